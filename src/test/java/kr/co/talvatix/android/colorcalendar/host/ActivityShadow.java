package kr.co.talvatix.android.colorcalendar.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Host setting: a tab's activity finds the TabActivity that holds it, as on a phone. */
@Implements(Activity.class)
public class ActivityShadow extends ShadowActivity {
    @RealObject
    private Activity real;

    @Implementation
    @Override
    protected Activity getParent() {
        return ReflectionHelpers.getField(real, "mParent");
    }
}
