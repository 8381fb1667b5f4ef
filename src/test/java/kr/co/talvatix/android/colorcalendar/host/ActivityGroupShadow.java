package kr.co.talvatix.android.colorcalendar.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host setting: lets the framework's own ActivityGroup run. */
@Implements(ActivityGroup.class)
public class ActivityGroupShadow extends ActivityShadow {
}
