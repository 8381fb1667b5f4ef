/*
 * Checks the number rules behind the statistics and settings screens: the pie graph's scaling and
 * its animation, the theme code built from two switches, the twelve-hour reminder text, and the
 * day a saved reminder is first scheduled for. Screens and views are built directly with
 * Robolectric rather than reached by walking through the app.
 */
package kr.co.talvatix.android.colorcalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The rules the statistics and settings screens rest on. */
public class SettingsRulesTest extends OnPhone {

    @Test
    public void graphScalesCountsToDegreesAndAnEmptyPeriodToOneWholeSlice() {
        GraphView graph = new GraphView(RuntimeEnvironment.getApplication());
        float[] counts = { 1, 1, 2, 0, 0 };
        // setData rewrites the array in place: a total of 4 makes each count worth 360 / 4 = 90
        // degrees, so 2 becomes 180.
        graph.setData(counts);
        assertArrayEquals(new float[] { 90, 90, 180, 0, 0 }, counts, 0.001f);
        float[] empty = { 1 };
        graph.setData(empty);
        assertArrayEquals(new float[] { 360 }, empty, 0.001f);
    }

    @Test
    public void drawingReachesItsGoalUpAndDown() {
        GraphView graph = new GraphView(RuntimeEnvironment.getApplication());
        float[] now = { 0, 200, 0, 160, 0 };
        float[] goal = { 240, 0, 0, 120, 0 };
        DrawThread thread = new DrawThread(graph, now, goal);
        int frames = 0;
        // Each call steps now toward goal, and the loop stops when it returns false. Values rise
        // (0 to 240), fall (200 to 0, 160 to 120) or stay put, and all must end exactly on goal.
        while (thread.calculate()) {
            frames++;
            assertTrue("the animation ends", frames < 100);
        }
        assertArrayEquals(goal, now, 0.001f);
    }

    private static SettingsActivity settings() {
        // The dark theme is set before the activity is built, so the switch sequence below starts
        // from a fixed code.
        ThemeClass.setTheme(ThemeClass.THEME_DARK, RuntimeEnvironment.getApplication().getResources());
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void themeCodeComesFromBothSwitches() {
        SettingsActivity settings = settings();
        int[] codes = new int[4];
        settings.findViewById(R.id.light_on_off).performClick();
        codes[0] = ReflectionHelpers.getField(settings, "onLight");
        settings.findViewById(R.id.grid_on_off).performClick();
        codes[1] = ReflectionHelpers.getField(settings, "onLight");
        settings.findViewById(R.id.light_on_off).performClick();
        codes[2] = ReflectionHelpers.getField(settings, "onLight");
        settings.findViewById(R.id.grid_on_off).performClick();
        codes[3] = ReflectionHelpers.getField(settings, "onLight");
        // Starting from dark, light on gives 2, grid on as well gives 4, light off with grid still
        // on gives 3, and both off again gives 1.
        assertArrayEquals(new int[] { 2, 4, 3, 1 }, codes);
    }

    @Test
    public void reminderTextIsTwelveHour() {
        PushDialog push = new PushDialog();
        // Hour 0 reads as 12 before noon and hour 13 as 1 after noon; hours are unpadded, while
        // minutes take two digits.
        assertEquals("12:05 오전", push.timetoString(0, 5));
        assertEquals("11:59 오전", push.timetoString(11, 59));
        assertEquals("12:00 오후", push.timetoString(12, 0));
        assertEquals("1:07 오후", push.timetoString(13, 7));
    }

    @Test
    public void aReminderTimeThatHasPassedStartsTomorrow() {
        // The reminder is on at time 0, which the alarm below shows as 00:00. That moment of today
        // has already passed, so saving schedules it for tomorrow.
        DataStand.getInstance().setPush(true, 0);
        SettingsActivity settings = settings();
        settings.findViewById(R.id.saveButton).performClick();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
    }
}
