/*
 * Tests the sync rules directly on the sync state of the start screen and the account dialog and
 * on the upload task, without showing a screen. Local days are seeded with row and read back
 * through rows as one text line each. The calendar client talks to the local test server. The
 * merge test runs StartActivity.syncLocal and AccountDialog.saveEventInLocal over the same days to
 * show that they share one rule: a strictly newer server time replaces the local day, while a tie
 * keeps it.
 */
package kr.co.talvatix.android.colorcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The rules the sync rests on. */
public class SyncRulesTest extends OnPhone {

    /**
     * Builds a server event for one day with single colour 4 in its shared properties, and its
     * updated time in milliseconds is weighed against the local row's time.
     */
    private static EventInfo event(String id, String date, long updated, String summary) {
        Map<String, String> shared = new HashMap<String, String>();
        shared.put("emotionType", "single");
        shared.put("mainEmotion", "4");
        return new EventInfo(new Event().setId(id).setSummary(summary).setUpdated(new DateTime(updated))
                .setStart(new EventDateTime().setDate(new DateTime(date)))
                .setExtendedProperties(new Event.ExtendedProperties().setShared(shared)));
    }

    @Test
    public void theNewerCopyWinsAndATieKeepsTheLocalDay() {
        // All three local days carry time 100, and the third has last value 1, the value the
        // upload test gives deleted days.
        row("temp20261201", "20261201", "single", 1, 0, "", 100, 0);
        row("temp20261202", "20261202", "single", 1, 0, "", 100, 0);
        row("temp20261203", "20261203", "single", 1, 0, "", 100, 1);
        StartActivity start = new StartActivity();
        start.mHelper = helper();
        // Event times 101, 100 and 200 test the strict rule: 101 replaces the day, 100 ties and
        // leaves the local row, and 200 replaces the third. The fourth day has no row and is
        // added.
        start.syncLocal(event("s1", "2026-12-01", 101, "newer"));
        start.syncLocal(event("s2", "2026-12-02", 100, "tie"));
        start.syncLocal(event("s3", "2026-12-03", 200, null));
        start.syncLocal(event("s4", "2026-12-04", 50, "new day"));
        assertEquals(Arrays.asList("20261201 single 4 0 newer 0", "20261202 single 1 0  0",
                "20261203 single 4 0  0", "20261204 single 4 0 new day 0"), rows());
        // infoServerItem records, per day, TRUE where the server copy won and FALSE where the
        // local day was kept.
        assertEquals(Boolean.TRUE, start.infoServerItem.get("20261201"));
        assertEquals(Boolean.FALSE, start.infoServerItem.get("20261202"));

        AccountDialog dialog = new AccountDialog();
        dialog.mHelper = helper();
        dialog.saveEventInLocal(event("s2", "2026-12-02", 100, "tie"));
        dialog.saveEventInLocal(event("s5", "2026-12-05", 100, null));
        // Time 300 beats the row that syncLocal left on the first day, so the dialog replaces it
        // again.
        dialog.saveEventInLocal(event("s1", "2026-12-01", 300, "newest"));
        assertEquals(Arrays.asList("20261201 single 4 0 newest 0", "20261202 single 1 0  0",
                "20261203 single 4 0  0", "20261204 single 4 0 new day 0", "20261205 single 4 0 null 0"), rows());
        assertEquals(Boolean.FALSE, dialog.infoServerItem.get("20261202"));
        assertEquals(Boolean.TRUE, dialog.infoServerItem.get("20261205"));
    }

    /** A start screen's sync state, with its Calendar client pointed at the server. */
    private StartActivity startWithClient() {
        StartActivity start = new StartActivity();
        start.mHelper = helper();
        // The root URL sends every request to the local server instead of the public Calendar
        // service.
        start.client = new com.google.api.services.calendar.Calendar.Builder(AndroidHttp.newCompatibleTransport(),
                new GsonFactory(), null).setRootUrl(server.url()).build();
        return start;
    }

    @Test
    public void uploadInsertsUpdatesDeletesOrLeavesEachChangedDay() throws Exception {
        StartActivity start = startWithClient();
        com.google.api.services.calendar.model.Calendar made = start.client.calendars()
                .insert(new com.google.api.services.calendar.model.Calendar().setSummary(CalendarModel.COLOR_CALENDAR)).execute();
        start.model.setCalendar(made);
        start.model.setMain();
        // Four server events are created: kept has no local row, updated and deleted have changed
        // rows, and synced has a changed row already marked as matching.
        String kept = start.client.events().insert(made.getId(), new Event().setSummary("kept")).execute().getId();
        String updated = start.client.events().insert(made.getId(), new Event().setSummary("old")).execute().getId();
        String deleted = start.client.events().insert(made.getId(), new Event().setSummary("deleted")).execute().getId();
        String synced = start.client.events().insert(made.getId(), new Event().setSummary("synced")).execute().getId();
        // Rows with a time newer than lastTime are uploaded, so time 20 qualifies while the sixth
        // day's time of 10 equals lastTime and stays local.
        start.lastTime = 10;
        row("temp20261201", "20261201", "single", 1, 0, "new", 20, 0);
        row(updated, "20261202", "single", 2, 0, "changed", 20, 0);
        row(deleted, "20261203", "single", 3, 0, "", 20, 1);
        row(synced, "20261204", "single", 4, 0, "synced", 20, 0);
        // This day has a temporary id and last value 1, so it never reached the server and leaves
        // nothing to delete or insert.
        row("temp20261205", "20261205", "single", 0, 0, "", 20, 1);
        row("temp20261206", "20261206", "single", 0, 0, "before the last sync", 10, 0);
        start.infoServerItem.put("20261202", false);
        start.infoServerItem.put("20261203", false);
        start.infoServerItem.put("20261204", true);

        // Calling doInBackground directly runs the upload on the test thread, so it has finished
        // when the call returns.
        new DatauploadThread(start, new Handler(Looper.getMainLooper())).doInBackground();

        Map<String, Event> events = server.events(made.getId());
        // Four events remain: kept, updated, synced and the one inserted for day one, while the
        // deleted event is gone.
        assertEquals(4, events.size());
        assertEquals("kept", events.get(kept).getSummary());
        assertEquals("changed", events.get(updated).getSummary());
        assertEquals("2", events.get(updated).getExtendedProperties().getShared().get("mainEmotion"));
        assertFalse(events.containsKey(deleted));
        assertEquals("synced", events.get(synced).getSummary());
        // The inserted row now holds the server's id in place of its temporary one, and idOf reads
        // that id back.
        String inserted = idOf("20261201");
        assertEquals("new", events.get(inserted).getSummary());
        assertEquals("2026-12-01", events.get(inserted).getStart().getDate().toStringRfc3339());
    }

    @Test
    public void aFailedUploadReportsOneFailure() {
        StartActivity start = startWithClient();
        // The calendar id was never created and the server is then stopped, so every request fails
        // to connect.
        start.model.setCalendar(new com.google.api.services.calendar.model.Calendar().setId("gone"));
        start.model.setMain();
        server.stop();
        row("temp20261201", "20261201", "single", 1, 0, "", 20, 0);
        List<String> statuses = new ArrayList<String>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                statuses.add(msg.getData().getString("Status"));
            }
        };
        DatauploadThread upload = new DatauploadThread(start, handler);
        upload.execute();
        // Pumps the main looper for at most ten seconds while the task runs, and the extra idle
        // delivers messages posted as it finished.
        long end = System.currentTimeMillis() + 10000;
        while (upload.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one status must arrive, a single failure for the whole upload rather than one
        // per day.
        assertEquals(Arrays.asList("CONNECT_FAIL"), statuses);
    }

    private static String idOf(String day) {
        android.database.Cursor cursor = helper().getReadableDatabase()
                .rawQuery("SELECT _id FROM date WHERE startTime = ?", new String[] { day });
        cursor.moveToNext();
        return cursor.getString(0);
    }

    private static CalendarListEntry calendar(String id, String summary) {
        return new CalendarListEntry().setId(id).setSummary(summary);
    }

    @Test
    public void modelFindsOrMakesTheMainCalendarAndSortsEvents() {
        CalendarModel model = new CalendarModel();
        model.reset(Arrays.asList(calendar("p", "me@example.com"), calendar("c", CalendarModel.COLOR_CALENDAR)));
        assertTrue(model.hasColorCalendar());
        assertEquals("c", model.getCalendarId());

        model.reset(Collections.singletonList(calendar("p", "me@example.com")));
        // Without a COLOR_CALENDAR entry, setMain falls back to the listed calendar p until
        // setCalendar supplies a new one.
        model.setMain();
        assertEquals("p", model.getCalendarId());
        assertFalse(model.hasColorCalendar());
        model.setCalendar(new com.google.api.services.calendar.model.Calendar().setId("n").setSummary(CalendarModel.COLOR_CALENDAR));
        model.setMain();
        assertEquals("n", model.getCalendarId());
        assertTrue(model.hasColorCalendar());

        model.reset(null);
        assertEquals(0, model.size());

        model.resetEvent(Arrays.asList(
                new Event().setId("b").setStart(new EventDateTime().setDate(new DateTime("2026-12-09"))),
                new Event().setId("a").setStart(new EventDateTime().setDate(new DateTime("2026-11-30")))));
        // Events are sorted by start date, so a on 2026-11-30 comes first even though it was
        // listed second.
        EventInfo[] sorted = model.toSortedArray();
        assertEquals("a", sorted[0].id);
        assertEquals("b", sorted[1].id);
    }

    @Test
    public void eventDefaultsToOneColourZero() {
        EventInfo bare = new EventInfo(new Event().setId("x").setStart(new EventDateTime().setDate(new DateTime("2026-12-01"))));
        // Missing shared properties default to single, main 0 and sub 0, and in partial properties
        // only the missing keys take defaults.
        assertEquals("single 0 0", bare.emotionType + " " + bare.mainEmotion + " " + bare.subEmotion);
        Map<String, String> shared = new HashMap<String, String>();
        shared.put("emotionType", "multiple");
        shared.put("subEmotion", "3");
        EventInfo partial = new EventInfo(new Event().setId("y").setStart(new EventDateTime().setDate(new DateTime("2026-12-01")))
                .setExtendedProperties(new Event.ExtendedProperties().setShared(shared)));
        assertEquals("multiple 0 3", partial.emotionType + " " + partial.mainEmotion + " " + partial.subEmotion);
    }
}
