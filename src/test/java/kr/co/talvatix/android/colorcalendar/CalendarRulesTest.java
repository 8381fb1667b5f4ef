/*
 * Checks the date rules under the calendar screens: how the month grid pads around the week start,
 * which neighbour dates each view type pages to, and which seven days a week page holds. It also
 * checks how days are written to and read back from the date table. The week start, view type and
 * selected date live in DataStand's shared state, which the helpers set and the @After hook
 * restores.
 */
package kr.co.talvatix.android.colorcalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import kr.co.talvatix.android.colorcalendar.method.ChangeData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the calendar screens rest on. */
public class CalendarRulesTest extends OnPhone {

    @After
    public void mondayFirst() {
        // 1 is Monday-first; otherwise the last start a helper set, possibly Sunday (0), would
        // carry into later tests.
        DataStand.changeFirstDayOfWeek(1);
    }

    private static MonthAdapter month(int firstDay, int year, int month) {
        DataStand.changeFirstDayOfWeek(firstDay);
        return new MonthAdapter(RuntimeEnvironment.getApplication(), new GregorianCalendar(year, month, 15));
    }

    @Test
    public void monthGridFollowsTheWeekStart() {
        // December 2026 starts on a Tuesday
        MonthAdapter monday = month(1, 2026, Calendar.DECEMBER);
        // Monday-first, December 2026 opens with one November cell, so day 31 lands at 1 + 30 =
        // 31, and January 1 to 3 fill cells 32 to 34, completing five weeks.
        assertEquals(1, monday.startPosition);
        assertEquals("30", monday.days[0]);
        assertEquals(31, monday.endPosition);
        assertArrayEquals(new String[] { "1", "2", "3" }, Arrays.copyOfRange(monday.days, 32, 35));
        // Sunday-first needs two leading cells, so 2 + 31 = 33 cells are padded to 35.
        MonthAdapter sunday = month(0, 2026, Calendar.DECEMBER);
        assertEquals(2, sunday.startPosition);
        assertArrayEquals(new String[] { "29", "30", "1" }, Arrays.copyOfRange(sunday.days, 0, 3));
        assertEquals(35, sunday.days.length);

        // February 2026 starts on a Sunday
        MonthAdapter mondayFeb = month(1, 2026, Calendar.FEBRUARY);
        // With Monday first, a Sunday falls in the last column: six January days lead, and 6 + 28
        // = 34 cells round up to 35.
        assertEquals(6, mondayFeb.startPosition);
        assertArrayEquals(new String[] { "26", "27", "28", "29", "30", "31", "1" },
                Arrays.copyOfRange(mondayFeb.days, 0, 7));
        assertEquals(35, mondayFeb.days.length);
        MonthAdapter sundayFeb = month(0, 2026, Calendar.FEBRUARY);
        // Sunday-first, February 2026 fills exactly four rows, so the grid is only 28 long.
        assertEquals(0, sundayFeb.startPosition);
        assertEquals(27, sundayFeb.endPosition);
        assertEquals(28, sundayFeb.days.length);
    }

    private static String[] neighbours(int viewType, int year, int month, int day) {
        DataStand data = DataStand.getInstance();
        data.setViewType(viewType);
        data.setSelectedDate(new GregorianCalendar(year, month, day));
        return new String[] { ChangeData.dateToString(data.getBeforeDate()), ChangeData.dateToString(data.getNextDate()) };
    }

    @Test
    public void neighbourDatesClampTheDayAndWrapTheYear() {
        // A month step keeps the day when it can and otherwise clamps to the month's last day:
        // March 31 gives February 28 in 2025 and February 29 in 2024.
        assertArrayEquals(new String[] { "20250228", "20250430" }, neighbours(DataStand.MONTH_TYPE, 2025, Calendar.MARCH, 31));
        assertArrayEquals(new String[] { "20240229", "20240430" }, neighbours(DataStand.MONTH_TYPE, 2024, Calendar.MARCH, 31));
        assertArrayEquals(new String[] { "20251215", "20260215" }, neighbours(DataStand.MONTH_TYPE, 2026, Calendar.JANUARY, 15));
        assertArrayEquals(new String[] { "20251130", "20260131" }, neighbours(DataStand.MONTH_TYPE, 2025, Calendar.DECEMBER, 31));
        assertArrayEquals(new String[] { "20251225", "20260108" }, neighbours(DataStand.WEEK_TYPE, 2026, Calendar.JANUARY, 1));
        // A year step from February 29 is not clamped: there is no February 29 in 2023 or 2025, so
        // both neighbours land on March 1.
        assertArrayEquals(new String[] { "20230301", "20250301" }, neighbours(DataStand.YEAR_TYPE, 2024, Calendar.FEBRUARY, 29));
        // DataStand is a singleton, so the month view is restored for the tests that follow.
        DataStand.getInstance().setViewType(DataStand.MONTH_TYPE);
    }

    private static String week(int firstDay, int year, int month, int day) {
        DataStand.changeFirstDayOfWeek(firstDay);
        WeekAdapter adapter = new WeekAdapter(RuntimeEnvironment.getApplication(), new GregorianCalendar(year, month, day));
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            days.append(i == 0 ? "" : " ").append(ChangeData.dateToString(adapter.hidden_days[i]).substring(4));
        }
        return adapter.days[0] + ": " + days;
    }

    @Test
    public void weekRunsAcrossMonthAndYearEnds() {
        assertEquals("MON 29: 1229 1230 1231 0101 0102 0103 0104", week(1, 2025, Calendar.DECEMBER, 31));
        assertEquals("MON 29: 1229 1230 1231 0101 0102 0103 0104", week(1, 2026, Calendar.JANUARY, 1));
        // January 1 2026 is a Thursday, so a Sunday-first week begins on December 28 and a
        // Monday-first one on December 29.
        assertEquals("SUN 28: 1228 1229 1230 1231 0101 0102 0103", week(0, 2026, Calendar.JANUARY, 1));
        assertEquals("MON 26: 0126 0127 0128 0129 0130 0131 0201", week(1, 2026, Calendar.JANUARY, 30));
        // a Sunday is the last day of a Monday-first week
        assertEquals("MON 29: 1229 1230 1231 0101 0102 0103 0104", week(1, 2026, Calendar.JANUARY, 4));
    }

    @Test
    public void insertAddsADayThenUpdatesIt() {
        CalendarMainActivity main = skipToMain();
        main.insert(new CalendarData(0, 3, 0, null), "20261201");
        assertEquals(Arrays.asList("20261201 single 3 0  0"), rows());
        CalendarData two = new CalendarData(1, 1, 2, "memo");
        main.insert(two, "20261201");
        two.delete = 1;
        main.insert(two, "20261202");
        // The second insert for 20261201 updated that row instead of adding one. The row for
        // 20261202 still has isDelete 0, even though the object's delete flag was set to 1.
        assertEquals(Arrays.asList("20261201 multiple 1 2 memo 0", "20261202 multiple 1 2 memo 0"), rows());
    }

    @Test
    public void loadingLeavesOutDeletedDays() {
        // Four stored days: a with two colours, b marked deleted (last value 1), c with the text
        // "null" as its memo, and d with an SQL null memo.
        row("a", "20261201", "multiple", 1, 2, "memo", 5, 0);
        row("b", "20261202", "single", 3, 0, "", 5, 1);
        row("c", "20261203", "single", 4, 0, "null", 5, 0);
        row("d", "20261204", "single", 2, 0, null, 5, 0);
        DataStand.init();
        List<String> ends = new ArrayList<String>();
        // run() is called directly, so the whole load happens on the test thread. Its status
        // messages queue on the main looper until idle() delivers them.
        new DataloadingThread(helper(), (StartActivity) null, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ends.add(msg.getData().getString("Status"));
            }
        }).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a row it cannot read still ends the loading", Arrays.asList("DB_SYNC_END"), ends);
        CalendarData first = DataStand.getInstance().getRecordDate("20261201");
        assertEquals(1, first.ColoringType);
        assertEquals("memo", first.memo);
        // Deleted rows are not loaded, and the stored text "null" comes back as a null memo.
        assertNull(DataStand.getInstance().getRecordDate("20261202"));
        assertNotNull(DataStand.getInstance().getRecordDate("20261203"));
        assertNull(DataStand.getInstance().getRecordDate("20261203").memo);
    }
}
