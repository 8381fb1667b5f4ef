package kr.co.talvatix.android.colorcalendar.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host setting: lets the framework's own TabHost run, so tabs start their activities. */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
