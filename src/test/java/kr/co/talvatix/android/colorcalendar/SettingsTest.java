/*
 * Drives the statistics, settings, palette, reminder, version and more-apps screens through the
 * inherited phone host. Each test seeds days with row or opens settings, clicks views by id, and
 * checks the next top activity or dialog, plus preferences and shared singletons such as
 * ThemeClass, DataStand and StringData. Tests that need server data replace or stop the shared
 * local server before opening the screen that reads it.
 */
package kr.co.talvatix.android.colorcalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import java.util.Calendar;

import kr.co.talvatix.android.colorcalendar.component.CustomSwitch;
import kr.co.talvatix.android.colorcalendar.host.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** Statistics, settings, palette, daily reminder, version and more apps. */
public class SettingsTest extends OnPhone {

    /**
     * Looks the fragment up anew on each call, so it returns the fragment of whichever activity is
     * passed, including one rebuilt after a rotation.
     */
    private StatsFragment stats(StatsActivity activity) {
        return (StatsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.statscontainer);
    }

    @Test
    public void statisticsShowTheSharesOfThePeriod() {
        Calendar today = Calendar.getInstance();
        // Builds the current month as yyyyMM, adding 1 because Calendar months start at 0, so both
        // seeded days fall in the month the statistics screen opens on.
        String month = String.format("%04d%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
        row("a", month + "01", "single", 1, 0, "", 5, 0);
        row("b", month + "02", "multiple", 1, 3, "", 5, 0);
        skipToMain();
        phone.click(R.id.icon_statistics);
        StatsActivity activity = phone.top(StatsActivity.class);
        phone.run(500);
        // The five colour shares of the two seeded days add up to 360, the same total an empty
        // month's goal takes below, and only colours 1 and 3 receive any of it.
        assertArrayEquals(new float[] { 0, 240, 0, 120, 0 }, stats(activity).values, 0.01f);

        phone.click(R.id.set_after);
        phone.run(500);
        // The goal values sit in private fields of the graph, so reflection reaches them through
        // the fragment.
        float[] goal = ReflectionHelpers.getField(ReflectionHelpers.getField(stats(activity), "graph"), "goal_value");
        assertArrayEquals("an empty month draws NO DATA FOUND", new float[] { 360 }, goal, 0.01f);
        // The expected month advances with the screen, and Calendar.add rolls the year over, so
        // December followed by set_after expects January.
        today.add(Calendar.MONTH, 1);
        assertEquals(StringData.Month[today.get(Calendar.MONTH)], text(activity, R.id.string_month));

        View page = stats(activity).getView();
        // A drag from 60% to 20% of the page height is an upward fling, which shows the following
        // month, and the reverse drag steps back one month.
        swipe(page, page.getHeight() * 0.6f, page.getHeight() * 0.2f);
        today.add(Calendar.MONTH, 1);
        assertEquals("an upward fling shows the next month", StringData.Month[today.get(Calendar.MONTH)],
                text(activity, R.id.string_month));
        swipe(page, page.getHeight() * 0.2f, page.getHeight() * 0.6f);
        today.add(Calendar.MONTH, -1);
        assertEquals(StringData.Month[today.get(Calendar.MONTH)], text(activity, R.id.string_month));

        // Moving the bar to its first position switches the shared DataStand view to yearly and
        // selects the year label.
        slide((SeekBar) activity.findViewById(R.id.seekbar), 0);
        assertEquals(DataStand.YEAR_TYPE, DataStand.getInstance().getViewType());
        assertTrue(activity.findViewById(R.id.textyear).isSelected());
        // The rebuilt top activity is queried, not the old one, because only the new screen shows
        // whether the selection was restored.
        phone.rotate();
        assertTrue("a turned phone builds the screen anew", phone.top(StatsActivity.class).findViewById(R.id.textyear).isSelected());
        phone.click(R.id.icon_calendars);
        phone.top(CalendarMainActivity.class);
    }

    @Test
    public void settingsSaveThemeAndWeekStartAndCancelKeepsThem() {
        SettingsActivity settings = openSettings();
        assertFalse(((CustomSwitch) settings.findViewById(R.id.light_on_off)).isChecked());
        phone.click(R.id.light_on_off);
        phone.click(R.id.grid_on_off);
        phone.click(R.id.startday_on_off);
        // Flipping three switches and then cancelling must leave the dark theme the light switch
        // started on.
        phone.click(R.id.cancelButton);
        phone.top(CalendarMainActivity.class);
        assertEquals(ThemeClass.THEME_DARK, ThemeClass.getTheme());

        phone.click(R.id.icon_settings);
        phone.top(SettingsActivity.class);
        phone.click(R.id.light_on_off);
        phone.click(R.id.startday_on_off);
        phone.click(R.id.saveButton);
        CalendarMainActivity main = phone.top(CalendarMainActivity.class);
        phone.run(500);
        assertEquals(ThemeClass.THEME_LIGHT, ThemeClass.getTheme());
        // Saving stores light as 2 and Sunday as 0, sets the first weekday to 0, and the header's
        // first cell then reads SUN.
        assertEquals(2, prefs().getInt("Light", 0));
        assertEquals(0, prefs().getInt("Sunday", 1));
        assertEquals(0, DataStand.First_day_of_week);
        assertEquals("SUN", text(main, R.id.date_menu));
    }

    @Test
    public void settingsSavedFromStatisticsRestartBothScreens() {
        skipToMain();
        phone.click(R.id.icon_statistics);
        phone.top(StatsActivity.class);
        phone.click(R.id.icon_settings);
        phone.top(SettingsActivity.class);
        phone.click(R.id.grid_on_off);
        // Saving from settings opened over statistics must restart both the statistics screen and
        // the main screen beneath it with the dark grid style.
        phone.click(R.id.saveButton);
        StatsActivity stats = phone.top(StatsActivity.class);
        phone.run(300);
        assertEquals(ThemeClass.THEME_DARK_GRID, ThemeClass.getTheme());
        assertEquals(R.style.Theme_Dark_Grid, (int) shadowOf(stats).callGetThemeResId());
        phone.back();
        CalendarMainActivity main = phone.top(CalendarMainActivity.class);
        assertEquals(R.style.Theme_Dark_Grid, (int) shadowOf(main).callGetThemeResId());
    }

    @Test
    public void chosenPaletteRecoloursTheDays() {
        openSettings();
        phone.click(R.id.paletteSet);
        PaletteDialog dialog = phone.top(PaletteDialog.class);
        ListView list = (ListView) dialog.findViewById(R.id.paletteList);
        // Position 2 of the list is the neon palette, which the preference must name afterwards.
        list.performItemClick(list.getChildAt(2), 2, 0);
        phone.click(R.id.saveButton);
        phone.top(SettingsActivity.class);
        phone.click(R.id.saveButton);
        phone.top(CalendarMainActivity.class);
        assertEquals("neon", prefs().getString("Palette", null));
        TypedArray neon = RuntimeEnvironment.getApplication().getResources().obtainTypedArray(R.array.neon);
        // The saved palette fills StringData.Colors in reverse, so neon's first colour lands in
        // slot 4 and its fifth in slot 0.
        assertEquals(neon.getColor(0, 0), StringData.Colors[4]);
        assertEquals(neon.getColor(4, 0), StringData.Colors[0]);
    }

    @Test
    public void reminderIsSetAtTheChosenTimeAndPostsTheNotification() {
        openSettings();
        phone.click(R.id.pushTitle);
        PushDialog push = phone.top(PushDialog.class);
        phone.click(R.id.switchPush);
        // The time listener is called directly instead of operating the picker, and 21:05 is shown
        // in 12-hour form as 9:05 with the afternoon marker.
        push.timeListener.onTimeSet(null, 21, 5);
        assertEquals("9:05 오후", text(push, R.id.time));
        phone.click(R.id.saveButton);
        phone.top(SettingsActivity.class);
        phone.click(R.id.saveButton);
        phone.top(CalendarMainActivity.class);

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The reminder must repeat daily, first fire at 21:05 local time, and send its pending
        // intent to AlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Firing the receiver by hand posts notification 1234 without a tag, and tapping it opens
        // StartActivity.
        new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(null, 1234);
        assertEquals(StartActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        Phone.launch();
        // Launching the app again must clear every posted notification.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void versionDialogComparesAndUpdateOpensTheStore() throws Exception {
        server.stop();
        // A server announcing 1.2.0 replaces the shared one, and the preference points at it
        // before settings reads the version.
        server = new server.CalendarServer(0, "1.2.0");
        prefs().edit().putString("versionUrl", server.url() + "1/version").commit();
        openSettings();
        phone.click(R.id.versionTitle);
        VersionDialog version = phone.top(VersionDialog.class);
        assertEquals("1.2.0", text(version, R.id.lastVer));
        assertEquals("1.0.0", text(version, R.id.currentVer));
        assertEquals("Please update to the lastest version", text(version, R.id.inform));
        phone.click(R.id.updateButton);
        // phone.outside collects intents that leave the app, and the last one must open this
        // package's store page.
        assertEquals("market://details?id=kr.co.talvatix.android.colorcalendar",
                phone.outside.get(phone.outside.size() - 1).getDataString());
    }

    @Test
    public void moreAppsOpensTheOtherAppsStorePage() {
        openSettings();
        phone.click(R.id.moreAppsTitle);
        phone.top(MoreAppsDialog.class);
        phone.click(R.id.getAppButton);
        Intent store = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=kr.co.talvatix.android.couple", store.getDataString());
    }
}
