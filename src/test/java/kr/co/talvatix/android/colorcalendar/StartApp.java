package kr.co.talvatix.android.colorcalendar;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import java.io.File;

import kr.co.talvatix.android.colorcalendar.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.CalendarServer;

/**
 * The start command (see README): the app on a phone, pointed at the replacement Calendar and
 * version server on this machine, run until its first screens have shown. PNGs of them go to
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        CalendarServer server = new CalendarServer(0, "1.0.0");
        RuntimeEnvironment.getApplication().getSharedPreferences(Phone.PACKAGE, Context.MODE_PRIVATE).edit()
                .putString("versionUrl", server.url() + "1/version")
                .putString("calendarRootUrl", server.url()).commit();
        Phone phone = Phone.launch(new File("target/screens"));
        phone.run(300);
        phone.waitFor(() -> phone.top() instanceof CalendarMainActivity
                || phone.top().findViewById(R.id.loginButton) != null, 10000);
        assertNotNull(phone.top());
        server.stop();
    }
}
