package kr.co.talvatix.android.colorcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.SeekBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.co.talvatix.android.colorcalendar.host.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import server.CalendarServer;

/** A test on the phone, with the app pointed at the replacement server on this machine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class OnPhone {
    protected CalendarServer server;
    protected Phone phone;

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

    /** Launches the app with the tutorial already seen, skips the login, and gives the main screen. */
    protected CalendarMainActivity skipToMain() {
        prefs().edit().putBoolean("Tutorial", false).commit();
        phone = Phone.launch();
        phone.waitFor(() -> phone.top().findViewById(R.id.skipButton) != null, 10000);
        phone.click(R.id.skipButton);
        CalendarMainActivity main = phone.top(CalendarMainActivity.class);
        phone.run(500);
        return main;
    }

    /** Skips to the main screen and opens the settings. */
    protected SettingsActivity openSettings() {
        skipToMain();
        phone.click(R.id.icon_settings);
        return phone.top(SettingsActivity.class);
    }

    /** The month page shown on the main screen. */
    protected static MonthFragment monthPage(CalendarMainActivity main) {
        MonthPager pager = (MonthPager) main.getSupportFragmentManager().findFragmentById(R.id.bigcontainer);
        return (MonthFragment) pager.mFragment.get(pager.nowPage);
    }

    /** Taps a day of the month page shown. */
    protected void tapDay(CalendarMainActivity main, int day) {
        MonthFragment page = monthPage(main);
        GridView grid = (GridView) page.getView().findViewById(R.id.CalendarGrid);
        int position = page.adapter.startPosition + day - 1;
        grid.performItemClick(grid.getChildAt(position), position, 0);
        phone.step();
    }

    /** Long-presses a day of the month page shown. */
    protected void pressDay(CalendarMainActivity main, int day) {
        MonthFragment page = monthPage(main);
        GridView grid = (GridView) page.getView().findViewById(R.id.CalendarGrid);
        hold(grid, grid.getChildAt(page.adapter.startPosition + day - 1));
    }

    /** Holds a finger on an item of a list or grid past the long-press time, then lifts it. */
    protected void hold(AbsListView list, View item) {
        long start = SystemClock.uptimeMillis();
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        phone.step();
    }

    /** Moves a seek bar the way a finger does: start, move to progress, release. */
    protected void slide(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        phone.run(300);
    }

    /** Swipes a finger over a view from fromY to toY, down the middle, in 60 ms. */
    protected void swipe(View view, float fromY, float toY) {
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 60, MotionEvent.ACTION_UP, x, toY, 0));
        phone.run(300);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static ColorCalApplication.CalendarDBHelper helper() {
        return ((ColorCalApplication) RuntimeEnvironment.getApplication()).mHelper;
    }

    /** The rows of the date table, one "startTime emotionType main sub summary isDelete" each. */
    protected static List<String> rows() {
        List<String> rows = new ArrayList<String>();
        Cursor cursor = helper().getReadableDatabase()
                .rawQuery("SELECT startTime, emotionType, mainEmotion, subEmotion, summary, isDelete FROM date ORDER BY startTime", null);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getInt(2) + " " + cursor.getInt(3)
                    + " " + cursor.getString(4) + " " + cursor.getInt(5));
        }
        cursor.close();
        return rows;
    }

    /** Adds a day to the date table as the app stores it. */
    protected static void row(String id, String day, String type, int main, int sub, String memo, long time, int deleted) {
        helper().getWritableDatabase().execSQL(
                "INSERT INTO date VALUES (?,?,?,?,?,?,?,?)", new Object[] { id, day, type, main, sub, memo, time, deleted });
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Phone.PACKAGE, Context.MODE_PRIVATE);
    }
}
