/*
 * Drives the app end to end on the emulated phone. Each test starts from the main screen at the
 * current month, so expected dates are computed from the real clock. The tests page the month,
 * week and year views by arrows, swipes and the view seek bar, and record days through the tabbed
 * editor. They check both what the screens show and the rows that rows() reads back from the date
 * table. The last test launches twice to check that the tutorial appears only the first time.
 */
package kr.co.talvatix.android.colorcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import kr.co.talvatix.android.colorcalendar.host.Phone;
import kr.co.talvatix.android.colorcalendar.method.ChangeData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Month, record a day, editor, week, year, switch view and tutorial. */
public class CalendarTest extends OnPhone {

    /**
     * Gives the date string of a day in the current month, the month the main screen opens on, so
     * it names the same day that tapDay and pressDay reach.
     */
    private static String today(int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        return ChangeData.dateToString(c);
    }

    @Test
    public void monthViewPagesByArrowsAndShowsRecordedDays() {
        CalendarMainActivity main = skipToMain();
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        phone.click(R.id.set_after);
        phone.run(300);
        // Both the month name and the year follow the page, so the year changes too when next
        // falls in January.
        assertEquals(StringData.Month[next.get(Calendar.MONTH)], text(main, R.id.string_month));
        assertEquals(Integer.toString(next.get(Calendar.YEAR)), text(main, R.id.string_year));
        phone.click(R.id.set_before);
        phone.run(300);
        assertEquals(StringData.Month[Calendar.getInstance().get(Calendar.MONTH)], text(main, R.id.string_month));

        MonthPager pager = (MonthPager) main.getSupportFragmentManager().findFragmentById(R.id.bigcontainer);
        swipe(pager.mPager, pager.mPager.getHeight() * 0.8f, pager.mPager.getHeight() * 0.1f);
        assertEquals("an upward swipe pages to the next month", StringData.Month[next.get(Calendar.MONTH)],
                text(main, R.id.string_month));
        // The reverse swipe, from 10% down to 80% of the height, goes back to the current month.
        swipe(pager.mPager, pager.mPager.getHeight() * 0.1f, pager.mPager.getHeight() * 0.8f);
        assertEquals(StringData.Month[Calendar.getInstance().get(Calendar.MONTH)], text(main, R.id.string_month));

        View day3 = monthPage(main).adapter.itemView[3];
        // With no record for that cell, the memo mark is INVISIBLE rather than GONE, so it keeps
        // its space in the cell.
        assertEquals(View.INVISIBLE, day3.findViewById(R.id.memo_included).getVisibility());

        // a turned phone builds the screen anew, which still pages
        phone.rotate();
        // Rotation builds a new activity, so the old reference is replaced by the new top activity
        // from here on.
        main = phone.top(CalendarMainActivity.class);
        phone.run(300);
        phone.click(R.id.set_after);
        phone.run(300);
        assertEquals(StringData.Month[next.get(Calendar.MONTH)], text(main, R.id.string_month));
    }

    @Test
    public void recordingADayStoresItAndShowsItsMemo() {
        CalendarMainActivity main = skipToMain();
        // an arrow, then a swipe back: the page redrawn after saving is still the one shown
        phone.click(R.id.set_after);
        phone.run(300);
        MonthPager pager = (MonthPager) main.getSupportFragmentManager().findFragmentById(R.id.bigcontainer);
        swipe(pager.mPager, pager.mPager.getHeight() * 0.1f, pager.mPager.getHeight() * 0.8f);
        // The arrow and the swipe back cancel out, so the tapped day is in the current month, as
        // today(10) assumes.
        tapDay(main, 10);
        View cell = monthPage(main).adapter.itemView[10];
        assertNotNull("the first tap marks the day", cell.findViewById(100));
        // A second tap on the marked day opens the editor.
        tapDay(main, 10);
        EditDialog edit = phone.top(EditDialog.class);
        phone.run(300);
        ListView colors = (ListView) edit.getLocalActivityManager().getActivity(EditDialog.TAB_2).findViewById(R.id.ColorSelect);
        // Item 2 of the colour list becomes the main emotion, checked below as BaseEmotion 2.
        colors.performItemClick(colors.getChildAt(2), 2, 0);
        // The third tab is shown before its activity's memo box is looked up.
        edit.getTabHost().setCurrentTab(2);
        phone.run(200);
        ((EditText) edit.getLocalActivityManager().getActivity(EditDialog.TAB_3).findViewById(R.id.memobox)).setText("a good day");
        phone.click(R.id.saveButton);
        phone.top(CalendarMainActivity.class);
        phone.run(300);

        CalendarData saved = DataStand.getInstance().getRecordDate(today(10));
        assertEquals(2, saved.BaseEmotion);
        assertEquals("a good day", saved.memo);
        // One row: single colour, main emotion 2, sub 0, the memo as summary and isDelete 0.
        assertEquals(Arrays.asList(today(10) + " single 2 0 a good day 0"), rows());
        cell = monthPage(main).adapter.itemView[10];
        assertEquals(View.VISIBLE, cell.findViewById(R.id.memo_included).getVisibility());

        // the selected day with a memo: a second tap shows the memo, whose edit icon opens the editor
        tapDay(main, 10);
        tapDay(main, 10);
        // The memo opens as a popup window, found as the latest one the application shadow
        // recorded.
        PopupWindow memo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(memo.isShowing());
        assertEquals("a good day", ((TextView) memo.getContentView().findViewById(R.id.memoView)).getText().toString());
        memo.getContentView().findViewById(R.id.editIcon).performClick();
        phone.step();
        // The editor receives the day's record as the "Calendar" parcelable extra, so the stored
        // memo reaches it.
        assertEquals("a good day", ((CalendarData) phone.top(EditDialog.class).getIntent().getParcelableExtra("Calendar")).memo);
    }

    @Test
    public void editorPicksTwoColoursCancelsAndTrashes() {
        CalendarMainActivity main = skipToMain();
        // A long press opens the editor directly, without a first tap to select the day.
        pressDay(main, 5);
        EditDialog edit = phone.top(EditDialog.class);
        edit.getTabHost().setCurrentTab(0);
        phone.run(200);
        ListView types = (ListView) edit.getLocalActivityManager().getActivity(EditDialog.TAB_1).findViewById(R.id.typeChecker);
        // Item 1 of the type list switches to two colours, setting ColoringType 1 on the editor's
        // static calendarData.
        types.performItemClick(types.getChildAt(1), 1, 0);
        phone.run(200);
        assertEquals(1, EditDialog.calendarData.ColoringType);
        Activity color = edit.getLocalActivityManager().getActivity(EditDialog.TAB_2);
        assertNotNull("two colours give two lists", color.findViewById(R.id.SubColorSelect));
        ListView sub = (ListView) color.findViewById(R.id.SubColorSelect);
        // Only a sub colour is picked, so the main emotion stays 0 in the stored row.
        sub.performItemClick(sub.getChildAt(4), 4, 0);
        phone.click(R.id.saveButton);
        phone.top(CalendarMainActivity.class);
        assertEquals(Arrays.asList(today(5) + " multiple 0 4  0"), rows());

        pressDay(main, 5);
        phone.top(EditDialog.class);
        phone.click(R.id.cancelButton);
        phone.top(CalendarMainActivity.class);
        // Cancel closes the editor and leaves the row as it was.
        assertEquals(Arrays.asList(today(5) + " multiple 0 4  0"), rows());

        pressDay(main, 5);
        phone.top(EditDialog.class);
        phone.click(R.id.trash);
        phone.top(CalendarMainActivity.class);
        assertNull(DataStand.getInstance().getRecordDate(today(5)));
        // Trashing removes the day from DataStand but keeps its row. The row is reset to single
        // with both emotions 0 and an empty summary, and isDelete is set to 1.
        assertEquals(Arrays.asList(today(5) + " single 0 0  1"), rows());
    }

    @Test
    public void weekViewShowsSevenDaysAndPagesByWeek() {
        CalendarMainActivity main = skipToMain();
        SeekBar bar = (SeekBar) main.findViewById(R.id.seekbar);
        // The seek bar's far end selects the week view.
        slide(bar, bar.getMax());
        WeekPager pager = (WeekPager) main.getSupportFragmentManager().findFragmentById(R.id.bigcontainer);
        WeekFragment page = (WeekFragment) pager.mFragment.get(pager.nowPage);
        assertEquals(7, page.adapter.getCount());
        Calendar today = Calendar.getInstance();
        assertTrue(Arrays.asList(page.adapter.hidden_days).stream()
                .anyMatch(c -> ChangeData.dateToString(c).equals(ChangeData.dateToString(today))));

        Calendar nextWeek = (Calendar) today.clone();
        nextWeek.add(Calendar.DATE, 7);
        // An arrow pages by one week, and the month header follows the week shown.
        phone.click(R.id.set_after);
        phone.run(300);
        page = (WeekFragment) pager.mFragment.get(pager.nowPage);
        assertTrue(Arrays.asList(page.adapter.hidden_days).stream()
                .anyMatch(c -> ChangeData.dateToString(c).equals(ChangeData.dateToString(nextWeek))));
        assertEquals(StringData.Month[nextWeek.get(Calendar.MONTH)], text(main, R.id.string_month));

        // recording: a tap marks the row, a second tap opens the editor, saving shows the memo
        ListView list = (ListView) page.getView().findViewById(R.id.weekList);
        list.performItemClick(list.getChildAt(3), 3, 0);
        phone.step();
        // As on the month grid, a first tap adds the marker view with id 100 to the row.
        assertNotNull(list.getChildAt(3).findViewById(100));
        list.performItemClick(list.getChildAt(3), 3, 0);
        EditDialog edit = phone.top(EditDialog.class);
        phone.run(200);
        edit.getTabHost().setCurrentTab(2);
        phone.run(200);
        ((EditText) edit.getLocalActivityManager().getActivity(EditDialog.TAB_3).findViewById(R.id.memobox)).setText("week memo");
        phone.click(R.id.saveButton);
        phone.top(CalendarMainActivity.class);
        // hidden_days holds each row's Calendar, so row 3 maps to the day checked in the stored
        // row.
        String day = ChangeData.dateToString(page.adapter.hidden_days[3]);
        assertEquals("week memo", ((TextView) list.getChildAt(3).findViewById(R.id.content)).getText().toString());
        assertEquals(Arrays.asList(day + " single 0 0 week memo 0"), rows());

        // a long press on a day with no record opens the editor once
        hold(list, list.getChildAt(5));
        phone.top(EditDialog.class);
        phone.click(R.id.cancelButton);
        phone.top(CalendarMainActivity.class);
        // a row taken back for a day with no record shows no memo
        View reused = page.adapter.getView(4, list.getChildAt(3), list);
        assertEquals("", ((TextView) reused.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void yearViewShowsTwelveMonthsAndOpensTheTappedOne() {
        CalendarMainActivity main = skipToMain();
        slide((SeekBar) main.findViewById(R.id.seekbar), 0);
        YearPager pager = (YearPager) main.getSupportFragmentManager().findFragmentById(R.id.bigcontainer);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(Integer.toString(year), text(main, R.id.string_year));
        phone.click(R.id.set_before);
        phone.run(300);
        assertEquals(Integer.toString(year - 1), text(main, R.id.string_year));

        YearFragment page = (YearFragment) pager.mFragment.get(pager.nowPage);
        // month[2] is the March tile; tapping it opens the month view on March of the year shown,
        // here last year.
        page.month[2].performClick();
        phone.run(300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.bigcontainer) instanceof MonthPager);
        assertEquals(StringData.Month[2], text(main, R.id.string_month));
        assertEquals(Integer.toString(year - 1), text(main, R.id.string_year));
    }

    @Test
    public void seekBarSwitchesBetweenYearMonthAndWeek() {
        CalendarMainActivity main = skipToMain();
        SeekBar bar = (SeekBar) main.findViewById(R.id.seekbar);
        // A release at 20 is moved to 0 and shows the year view. Below, a release at 50 is moved
        // to 45 for the month view.
        slide(bar, 20);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.bigcontainer) instanceof YearPager);
        assertEquals(0, bar.getProgress());
        assertTrue(main.findViewById(R.id.textyear).isSelected());
        slide(bar, 75);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.bigcontainer) instanceof WeekPager);
        // The label of the chosen view is selected, and the year label no longer is.
        assertTrue(main.findViewById(R.id.textweek).isSelected());
        assertFalse(main.findViewById(R.id.textyear).isSelected());
        slide(bar, 50);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.bigcontainer) instanceof MonthPager);
        assertEquals(45, bar.getProgress());
        assertTrue(main.findViewById(R.id.textmonth).isSelected());
    }

    @Test
    public void tutorialShowsTwoImagesOnTheFirstVisitOnly() {
        // Unlike skipToMain, this leaves the Tutorial preference unset, so the tutorial shows
        // after the skip.
        phone = Phone.launch();
        phone.waitFor(() -> phone.top().findViewById(R.id.skipButton) != null, 10000);
        phone.click(R.id.skipButton);
        TutorialActivity tutorial = phone.top(TutorialActivity.class);
        ImageView image = (ImageView) tutorial.findViewById(R.id.tutorial);
        assertEquals(R.drawable.tutorial_01, shadowOf(image.getDrawable()).getCreatedFromResId());
        phone.click(R.id.okButton);
        // Each OK moves to the next image; the second OK leads to the main screen.
        assertEquals(R.drawable.tutorial_02, shadowOf(image.getDrawable()).getCreatedFromResId());
        phone.click(R.id.okButton);
        phone.top(CalendarMainActivity.class);

        Phone again = Phone.launch();
        // A second launch reaches the main screen with no skip click, and after running on it is
        // still the top screen, so the tutorial is not shown again.
        again.top(CalendarMainActivity.class);
        again.run(500);
        assertTrue(again.top() instanceof CalendarMainActivity);
    }
}
