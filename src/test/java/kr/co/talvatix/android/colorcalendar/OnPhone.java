package kr.co.talvatix.android.colorcalendar;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.talvatix.android.colorcalendar.host.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CalendarServer;

/** A test on the phone, with the app pointed at the replacement server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class OnPhone {
    protected CalendarServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        server = new CalendarServer(0, "1.0.0");
        prefs().edit().putString("versionUrl", server.url() + "1/version")
                .putString("calendarRootUrl", server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Phone.PACKAGE, Context.MODE_PRIVATE);
    }
}
