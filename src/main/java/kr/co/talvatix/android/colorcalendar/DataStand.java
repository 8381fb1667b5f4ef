/*
 * Holds shared calendar state in one eagerly created instance: the active view type and mode, the
 * selected date with its previous and next neighbours, a cache of day records, the highlighted
 * cell view and the push settings. Each setter that changes the view type, mode or selected date
 * calls refresh, which recomputes BeforeDate and NextDate for the current view type, so the
 * neighbours match the latest change. init resets the dates, types and cache on the existing
 * instance instead of creating a new one.
 */
package kr.co.talvatix.android.colorcalendar;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class DataStand {
                /**
                 * View type values; refresh computes neighbours only for WEEK, MONTH and YEAR.
                 */
                static final int NONE_TYPE = 0;
                static final int WEEK_TYPE = 1;
                static final int MONTH_TYPE = 2;
                static final int YEAR_TYPE = 3;
                /**
                 * Mode values for setModeType; refresh does not read the mode.
                 */
                static final int STAT_MODE = 0;
                static final int CALENDAR_MODE = 1;
                /**
                 * Static first day of the week, replaced with the settings value by
                 * changeFirstDayOfWeek.
                 */
                static int First_day_of_week = 1;
                
                private boolean onPush = false;
                private int pushTime; 
                private String version;

                /**
                 * Position recorded by the two-argument setSelectView; passing a null view leaves
                 * it unchanged.
                 */
                int SelectedPosition;
                /**
                 * Created when the class loads, so getInstance never returns null and all callers
                 * share this object.
                 */
                private static DataStand instance = new DataStand();
                /**
                 * Today and SelectedDate start as the same Calendar object, so changing one
                 * through its getter also changes the other until setSelectedDate replaces
                 * SelectedDate.
                 */
                private Calendar Today, SelectedDate, BeforeDate, NextDate;

                private int nowViewType = MONTH_TYPE;
                private int nowModeType = CALENDAR_MODE;
                
                /**
                 * The highlighted cell and its earlier background, which refreshSelectView
                 * restores.
                 */
                private View SelectedView;
                private Drawable BeforeDraw;
                public float density;

                public int StartPage = 500;

                /**
                 * Day records keyed by string; putRecordDate removes deleted records instead of
                 * storing them.
                 */
                private Map<String, CalendarData> cashingData = new HashMap<String, CalendarData>();
                /**
                 * 5000 public flags; no method in this class reads or writes them.
                 */
                public boolean[] iscashYear = new boolean[5000];

                /**
                 * 싱글톤으로 구현, 캐쉬할 수 있는 메모리를 더욱 쉽게 관리한다.
                 */
                private DataStand() {

                                cashingData.clear();
                                // SelectedDate must be set before refresh, which reads it.
                                SelectedDate = Today = Calendar.getInstance();
                                nowViewType = MONTH_TYPE;
                                nowModeType = CALENDAR_MODE;
                                refresh();
                }

                /**
                 * Only stores the value; nothing in this class is recomputed from it.
                 */
                public static void changeFirstDayOfWeek(final int first_day) {
                    First_day_of_week = first_day;
                }
                
                public void setPush(boolean on, int time) {
                    onPush = on;
                    pushTime = time;
                }
                
                public boolean isPushOn() {
                 return onPush;   
                }
                
                public int getPushTime() {
                    return pushTime;
                }
                
                public void setVersion(String version) {
                    this.version = version;
                }
                
                public String getVersion() {
                    return version;
                }
                
                /**
                 * Resets the shared instance to today, month view and calendar mode and empties
                 * the record cache. Push settings, version, the selected view and density keep
                 * their values.
                 */
                public static void init() {
                                instance.cashingData.clear();
                                instance.SelectedDate = instance.Today = Calendar.getInstance();
                                instance.nowViewType = MONTH_TYPE;
                                instance.nowModeType = CALENDAR_MODE;
                                instance.refresh();
                }
                
                /**
                 * Returns null for a key that was never stored or that was removed as deleted.
                 */
                public CalendarData getRecordDate(String key) {
                                if (cashingData.containsKey(key)) {
                                                return cashingData.get(key);
                                } else {
                                                return null;
                                }
                }

                public void putRecordDate(String key, CalendarData value) {
                                // A record with delete == 1 evicts its key, so later lookups
                                // return null just as for a day with no record.
                                if(value.delete == 1) {
                                                if(cashingData.containsKey(key)) {
                                                cashingData.remove(key);
                                                }
                                } else {
                                cashingData.put(key, value);
                                }
                }

                /**
                 * Calendar의 Mode를 변경한다.
                 */
                public void setModeType(int type) {
                                // Also recomputes the neighbours, although they depend only on the
                                // view type and the selected date.
                                nowModeType = type;
                                refresh();
                }

                /**
                 * Calendar의 View를 변경한다.
                 */
                public void setViewType(int type) {
                                // Changing the view changes the step that refresh uses, for
                                // example one week instead of one month.
                                nowViewType = type;
                                refresh();
                }

                public int getViewType() {
                                return nowViewType;
                }

                public int getModeType() {
                                return nowModeType;
                }

                /**
                 * Sets both values and recomputes the neighbours once.
                 */
                public void setType(int view, int mode) {
                                nowViewType = view;
                                nowModeType = mode;
                                refresh();
                }

                public Calendar getTodayDate() {
                                return Today;
                }

                public static DataStand getInstance() {
                                return instance;
                }

                public Calendar getSelectedDate() {
                                return SelectedDate;
                }

                /**
                 * Returns the highlighted cell view, or null when none is set.
                 */
                public View getSelectView() {
                                if (SelectedView == null) {
                                                return null;
                                }
                                return SelectedView;
                }

                /**
                 * Undoes the highlight on the stored cell by restoring its saved background and
                 * removing the child with id 100 from its R.id.layout container. The stored view
                 * stays set, so moving or clearing the highlight needs setSelectView.
                 */
                public void refreshSelectView() {
                                if (SelectedView != null) {
                                                if (BeforeDraw != null) {
                                                                SelectedView.setBackgroundDrawable(BeforeDraw);
                                                }
                                                RelativeLayout t = (RelativeLayout) SelectedView
                                                                                .findViewById(R.id.layout);
                                                View t2 = SelectedView.findViewById(100);
                                                if (t2 != null) {
                                                                t.removeView(t2);
                                                }
                                }
                }

                public void setSelectView(View v) {
                                if (v == null) {
                                                BeforeDraw = null;
                                                SelectedView = null;
                                } else {
                                                // The background is captured before the caller
                                                // restyles the view, so refreshSelectView can put it
                                                // back.
                                                BeforeDraw = v.getBackground();
                                                SelectedView = v;
                                }
                }

                /**
                 * Like the one-argument form, but it also records the position.
                 */
                public void setSelectView(View v, int position) {
                                if (v == null) {
                                                BeforeDraw = null;
                                                SelectedView = null;
                                } else {
                                                BeforeDraw = v.getBackground();
                                                SelectedView = v;
                                                SelectedPosition = position;
                                }
                }

                /**
                 * Takes the cell's current background as the one to restore, replacing the one
                 * saved by setSelectView.
                 */
                public void refreshDrawable() {
                                if (SelectedView != null) {
                                                BeforeDraw = SelectedView.getBackground();
                                }
                }

                /**
                 * 날짜가 변경될 때면 SeletedDate의 값을 변경한다.
                 */
                public void setSelectedDate(Calendar c1) {
                                // Stores the caller's Calendar object itself, then recomputes the
                                // neighbours.
                                SelectedDate = c1;
                                refresh();
                }

                /**
                 * 선택된 날자를 토대로 NextDate와 BeforeDate를 변경해준다.
                 */
                public void refresh() {
                                // Example in month view with SelectedDate on 31 March: BeforeDate
                                // starts on 1 February, whose last day is 28 (29 in a leap year),
                                // so it is clamped to 28. NextDate starts on 1 April, whose last
                                // day is 30, so it becomes 30 April.
                                long time = SelectedDate.getTimeInMillis();
                                BeforeDate = Calendar.getInstance();
                                NextDate = Calendar.getInstance();
                                final int tyear = SelectedDate.get(Calendar.YEAR);
                                final int tmonth = SelectedDate.get(Calendar.MONTH);
                                final int tdate = SelectedDate.get(Calendar.DAY_OF_MONTH);
                                int maxdate;
                                // NONE_TYPE or any other value matches no case, so both neighbours
                                // stay at the current time.
                                switch (nowViewType) {
                                                case DataStand.WEEK_TYPE:
                                                                // Shifts by a fixed 604,800,000 ms: 60*60*24*1000 is
                                                                // 86,400,000, which fits in an int before the long
                                                                // multiply by 7L. Because the step counts
                                                                // milliseconds, the neighbour's clock time moves by
                                                                // an hour across a daylight-saving change.
                                                                BeforeDate.setTimeInMillis(time - 60 * 60 * 24 * 1000 * 7L);
                                                                NextDate.setTimeInMillis(time + 60 * 60 * 24 * 1000 * 7L);
                                                                break;
                                                // The month and year cases build dates at midnight,
                                                // while the week case keeps the selected time of
                                                // day.
                                                case DataStand.MONTH_TYPE:
                                                                // January steps back to December of the previous
                                                                // year; December has 31 days, so the day needs no
                                                                // clamping.
                                                                if (tmonth == 0) {
                                                                                BeforeDate = new GregorianCalendar(tyear - 1, 11, tdate);
                                                                } else {
                                                                                // The date is built on day 1 so that
                                                                                // getActualMaximum reads the target month, and then
                                                                                // the day is clamped to that month's last day.
                                                                                BeforeDate = new GregorianCalendar(tyear, tmonth - 1, 1);
                                                                                maxdate = BeforeDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                                                                                if (tdate > maxdate) {
                                                                                                BeforeDate.set(Calendar.DATE, maxdate);
                                                                                } else {
                                                                                                BeforeDate.set(Calendar.DATE, tdate);
                                                                                }
                                                                }
                                                                // December steps forward to January of the next
                                                                // year, which also has 31 days.
                                                                if (tmonth == 11) {
                                                                                NextDate = new GregorianCalendar(tyear + 1, 0, tdate);
                                                                } else {
                                                                                NextDate = new GregorianCalendar(tyear, tmonth + 1, 1);
                                                                                maxdate = NextDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                                                                                if (tdate > maxdate) {
                                                                                                NextDate.set(Calendar.DATE, maxdate);
                                                                                } else {
                                                                                                NextDate.set(Calendar.DATE, tdate);
                                                                                }
                                                                }
                                                                break;
                                                case DataStand.YEAR_TYPE:
                                                                // Same month and day one year away.
                                                                // GregorianCalendar is lenient by default, so 29
                                                                // February in a non-leap target year rolls over to 1
                                                                // March.
                                                                BeforeDate = new GregorianCalendar(tyear - 1, tmonth, tdate);
                                                                NextDate = new GregorianCalendar(tyear + 1, tmonth, tdate);
                                                                break;
                                }
                }

                public Calendar getBeforeDate() {
                                return BeforeDate;
                }

                public Calendar getNextDate() {
                                return NextDate;
                }

}
