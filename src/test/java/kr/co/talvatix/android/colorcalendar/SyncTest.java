/*
 * Runs login and sync end to end through the start screen and the account dialog against the local
 * Calendar server. A Google account is registered on the device before each test. Tests seed local
 * rows and server events, answer the account picker by hand from the intents the app sends out,
 * then compare both sides: local days through DataStand and rows, server days through serverDays.
 */
package kr.co.talvatix.android.colorcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

import java.util.HashMap;
import java.util.Map;

import kr.co.talvatix.android.colorcalendar.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Login and sync at start, the account dialog, and the version check. */
public class SyncTest extends OnPhone {
    private static final String ACCOUNT = "me@example.com";

    @Before
    public void accountOnTheDevice() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ACCOUNT, "com.google"));
    }

    /**
     * A separate client writes server data before the app runs, independent of the app's own
     * account handling.
     */
    private com.google.api.services.calendar.Calendar client() {
        return new com.google.api.services.calendar.Calendar.Builder(AndroidHttp.newCompatibleTransport(),
                new GsonFactory(), null).setRootUrl(server.url()).setApplicationName("test").build();
    }

    private static Event day(String date, String type, int main) {
        Map<String, String> shared = new HashMap<String, String>();
        shared.put("emotionType", type);
        shared.put("mainEmotion", Integer.toString(main));
        shared.put("subEmotion", "0");
        EventDateTime start = new EventDateTime().setDate(new DateTime(date));
        // Start and end share one all-day date, and the summary marks the event as coming from the
        // server.
        return new Event().setSummary("from the server").setStart(start).setEnd(start)
                .setExtendedProperties(new Event.ExtendedProperties().setShared(shared));
    }

    /** The server's events of the app's calendar, one "date type main summary" each, by date. */
    private String serverDays() {
        // Reads the first server calendar, sorts the lines by their leading date and joins them,
        // and an empty calendar yields an empty string.
        String id = server.calendars().get(0).getId();
        return server.events(id).values().stream()
                .map(e -> e.getStart().getDate().toStringRfc3339() + " " + e.getExtendedProperties().getShared().get("emotionType")
                        + " " + e.getExtendedProperties().getShared().get("mainEmotion") + " " + e.getSummary())
                .sorted().reduce((a, b) -> a + ", " + b).orElse("");
    }

    private void loginAtStart() {
        phone = Phone.launch();
        phone.waitFor(() -> phone.top().findViewById(R.id.loginButton) != null, 10000);
        phone.click(R.id.loginButton);
        // The first intent to leave the app is the account picker, and answering it with the
        // account name continues the login.
        Intent picker = phone.outside.get(0);
        phone.answer(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        // A login can end on the tutorial or on the main screen, so either one ends the wait.
        phone.waitFor(() -> phone.top() instanceof CalendarMainActivity || phone.top() instanceof TutorialActivity, 15000);
    }

    @Test
    public void loginAtStartUploadsTheLocalDaysToANewCalendar() {
        row("temp20261201", "20261201", "single", 3, 0, "walk", 5, 0);
        row("temp20261202", "20261202", "multiple", 1, 2, "", 5, 0);
        loginAtStart();

        assertEquals(CalendarModel.COLOR_CALENDAR, server.calendars().get(0).getSummary());
        // The second day's empty summary leaves a trailing space in its line.
        assertEquals("2026-12-01 single 3 walk, 2026-12-02 multiple 1 ", serverDays());
        assertTrue(prefs().getLong("updateTime", 0) > 0);
        assertEquals(ACCOUNT, prefs().getString("accountName", null));
        // After the upload, every local row carries the server's event id instead of a temporary
        // one.
        assertFalse("local rows carry the server ids", rows().toString().contains("temp"));
        assertEquals(3, DataStand.getInstance().getRecordDate("20261201").BaseEmotion);
    }

    @Test
    public void loginAtStartMergesServerAndLocalDays() throws Exception {
        com.google.api.services.calendar.Calendar client = client();
        String calendar = client.calendars().insert(new com.google.api.services.calendar.model.Calendar()
                .setSummary(CalendarModel.COLOR_CALENDAR)).execute().getId();
        client.events().insert(calendar, day("2026-12-01", "single", 4)).execute();
        client.events().insert(calendar, day("2026-12-02", "single", 4)).execute();
        client.events().insert(calendar, day("2026-12-03", "single", 4)).execute();
        client.events().insert(calendar, day("2026-12-04", "single", 4)).execute();
        // future lies a day ahead, so those local rows are newer than server copies made now.
        long future = System.currentTimeMillis() + 86400000L;
        row("temp20261201", "20261201", "single", 1, 0, "older here", 5, 0);
        row("temp20261202", "20261202", "single", 2, 0, "newer here", future, 0);
        row("temp20261203", "20261203", "single", 2, 0, "", future, 1);
        loginAtStart();

        // Day one's time 5 loses to the server's colour 4. Day two's future time keeps colour 2
        // and uploads its summary. Day three, with last value 1, is deleted on both sides. Day
        // four exists only on the server and is copied down.
        assertEquals(4, DataStand.getInstance().getRecordDate("20261201").BaseEmotion);
        assertEquals(2, DataStand.getInstance().getRecordDate("20261202").BaseEmotion);
        assertNull(DataStand.getInstance().getRecordDate("20261203"));
        assertEquals(4, DataStand.getInstance().getRecordDate("20261204").BaseEmotion);
        assertEquals("2026-12-01 single 4 from the server, 2026-12-02 single 2 newer here, "
                + "2026-12-04 single 4 from the server", serverDays());
    }

    @Test
    public void accountDialogLogsInSyncsAndLogsOut() {
        row("temp20261205", "20261205", "single", 0, 0, "", 5, 0);
        openSettings();
        phone.click(R.id.AccountTitle);
        AccountDialog dialog = phone.top(AccountDialog.class);
        // Before login the dialog shows no mail and its button reads Login, and after the picker
        // answer it shows the account and reads Sync.
        assertEquals("no mail", text(dialog, R.id.emailText));
        Button sync = (Button) dialog.findViewById(R.id.syncButton);
        assertEquals("Login", sync.getText().toString());
        phone.click(R.id.syncButton);
        phone.answer(phone.outside.get(0), Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        assertEquals(ACCOUNT, text(dialog, R.id.emailText));
        assertEquals("Sync", sync.getText().toString());

        phone.click(R.id.syncButton);
        // The progress dialog is private, so it is read by reflection, and it must show while the
        // sync runs and close when it ends.
        ProgressDialog progress = ReflectionHelpers.getField(dialog, "progress");
        assertTrue(progress.isShowing());
        phone.waitFor(() -> !progress.isShowing(), 15000);
        assertEquals("2026-12-05 single 0 ", serverDays());
        assertTrue(rows().get(0).startsWith("20261205 single 0 0"));
        assertFalse(rows().toString().contains("temp"));

        phone.click(R.id.logoutButton);
        phone.top(SettingsActivity.class);
        // Logout clears the saved account, so a fresh launch offers the login again.
        assertNull(prefs().getString("accountName", null));
        Phone again = Phone.launch();
        again.waitFor(() -> again.top().findViewById(R.id.loginButton) != null, 10000);
    }

    @Test
    public void syncWithTheServerDownEndsAndClosesTheProgress() {
        prefs().edit().putString("accountName", ACCOUNT).commit();
        // With an account saved and the tutorial done, the launch opens the main screen directly.
        skipToMainWithAccount();
        phone.click(R.id.icon_settings);
        phone.top(SettingsActivity.class);
        phone.click(R.id.AccountTitle);
        AccountDialog dialog = phone.top(AccountDialog.class);
        // The server stops after the dialog has opened, so the sync fails and must still close its
        // progress.
        server.stop();
        phone.click(R.id.syncButton);
        ProgressDialog progress = ReflectionHelpers.getField(dialog, "progress");
        phone.waitFor(() -> !progress.isShowing(), 15000);
    }

    private void skipToMainWithAccount() {
        prefs().edit().putBoolean("Tutorial", false).commit();
        phone = Phone.launch();
        phone.top(CalendarMainActivity.class);
    }

    @Test
    public void versionFallsBackToTheLastSavedOneWithoutAServer() {
        server.stop();
        // With no server answering, the version saved under the key version is shown as the
        // latest.
        prefs().edit().putString("version", "1.1.0").commit();
        openSettings();
        phone.click(R.id.versionTitle);
        VersionDialog version = phone.top(VersionDialog.class);
        assertEquals("1.1.0", text(version, R.id.lastVer));
    }
}
