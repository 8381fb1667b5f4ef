package kr.co.talvatix.android.colorcalendar.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host setting: lets the framework's own TabActivity run. */
@Implements(TabActivity.class)
public class TabActivityShadow extends ActivityGroupShadow {
}
