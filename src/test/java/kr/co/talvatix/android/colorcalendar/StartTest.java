/*
 * Checks a fresh install, where the start screen offers login with a skip button and keeps it
 * through a rotation, while skipping opens the main calendar on the current month and year.
 */
package kr.co.talvatix.android.colorcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import java.util.Calendar;

import kr.co.talvatix.android.colorcalendar.host.Phone;

import org.junit.Test;

public class StartTest extends OnPhone {
    @Test
    public void freshInstallShowsLoginThenSkipOpensTheCurrentMonth() {
        Phone phone = Phone.launch();
        phone.waitFor(() -> phone.top().findViewById(R.id.skipButton) != null, 10000);
        phone.rotate();
        assertNotNull("the login stays when the phone turns", phone.top().findViewById(R.id.loginButton));

        phone.click(R.id.skipButton);
        CalendarMainActivity main = phone.find(CalendarMainActivity.class);
        phone.waitFor(() -> main.findViewById(R.id.CalendarGrid) != null, 3000);
        Calendar today = Calendar.getInstance();
        // StringData.Month is indexed by the zero-based Calendar month.
        assertEquals(StringData.Month[today.get(Calendar.MONTH)],
                text(main, R.id.string_month));
        assertEquals(Integer.toString(today.get(Calendar.YEAR)),
                text(main, R.id.string_year));
    }
}
