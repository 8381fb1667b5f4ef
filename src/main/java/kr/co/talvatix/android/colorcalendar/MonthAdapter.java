/*
 * Supplies the cells of a month grid, padded to whole weeks with trailing days of the previous
 * month and leading days of the next month. The constructor pins the shown month to day 1, works
 * out the neighbouring months (wrapping the year), fetches today's date and calls refreshDays.
 * refreshDays produces days plus startPosition and endPosition, which bound the current month.
 * getView builds each cell: it sets a hidden date string, picks a background and memo icon from
 * the DataStand record for that date, and dims cells that fall outside the current month.
 */
package kr.co.talvatix.android.colorcalendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import kr.co.talvatix.android.colorcalendar.method.ChangeData;
import kr.co.talvatix.android.colorcalendar.method.MakeBackgroundClass;

public class MonthAdapter extends BaseAdapter {
  /** Tag */
  static final String TAG = "ColorCalendar";
  /** The context. */
  private Context mContext;
  /**
   * Taken from DataStand; it sets how many leading cells come from the previous month.
   */
  private int FIRST_DAY_OF_WEEK = 1;
  /** date. */
  private Calendar nowMonth, beforeMonth, nextMonth, Today;
  /** nowMonth, beforeMonth, nextMonth을 구분하기 위한 변수들 */
  int tyear, tmonth, tdate;
  /** 달력에 표시될 날자들을 담기 위한 배열. */
  public String[] days;
  /** 시작과 끝 index */
  public int startPosition, endPosition;
  /** 하나의 달에 대한 View들의 참조 */
  public View[] itemView = new View[50];
  /** 메인 데이터 */
  public DataStand MainData = DataStand.getInstance();

  /**
   * Constructor
   */
  public MonthAdapter(Context c, Calendar monthCalendar) {
    // App에서 설정한 정보
    mContext = c;
    FIRST_DAY_OF_WEEK = DataStand.First_day_of_week;

    // 이전 달, 이번 달, 다음 달을 초기화 한다.
    nowMonth = (Calendar) monthCalendar.clone();
    // refreshDays reads the weekday of nowMonth, so it expects the calendar to be on day 1, as set
    // here.
    nowMonth.set(Calendar.DAY_OF_MONTH, 1);
    tyear = nowMonth.get(Calendar.YEAR);
    tmonth = nowMonth.get(Calendar.MONTH);
    // Month 0 is January and 11 is December; those two wrap into the previous and the next year.
    if (tmonth == 0) {
      beforeMonth = new GregorianCalendar(tyear - 1, 11, 1);
    } else {
      beforeMonth = new GregorianCalendar(tyear, tmonth - 1, 1);
    }
    if (tmonth == 11) {
      nextMonth = new GregorianCalendar(tyear + 1, 0, 1);
    } else {
      nextMonth = new GregorianCalendar(tyear, tmonth + 1, 1);
    }
    // 오늘 입니다.
    Today = DataStand.getInstance().getTodayDate();

    refreshDays();
  }

  @Override
  public int getCount() {
    return days.length;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  // create a new view for each item referenced by the Adapter
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;

    if (convertView == null) {
      // if it's not recycled, inflate a new item view
      LayoutInflater vi = (LayoutInflater) mContext
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(R.layout.monthly_grid_item, null);
    }

    // Each cell is a square one seventh of the grid's width.
    v.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth() / 7, parent.getWidth() / 7));
    RelativeLayout viewLayout = (RelativeLayout) v.findViewById(R.id.layout);
    // A child with id 100 is removed, so a recycled view does not carry it into this position.
    View t2 = v.findViewById(100);
    if (t2 != null) {
      viewLayout.removeView(t2);
    }

    TextView dayView = (TextView) v.findViewById(R.id.date);
    TextView hidden_view;
    String stringDate = "";
    // Cells before startPosition belong to the previous month and cells after endPosition to the
    // next; both are made non-clickable and get their hidden date from the matching neighbour
    // calendar.
    if (position < startPosition) {
      v.setClickable(false);
      hidden_view = (TextView) v.findViewById(R.id.hidden_date);
      beforeMonth.set(Calendar.DAY_OF_MONTH, Integer.parseInt(days[position]));
      stringDate = ChangeData.dateToString(beforeMonth);
      hidden_view.setText(stringDate);
    } else if (position > endPosition) {
      v.setClickable(false);
      hidden_view = (TextView) v.findViewById(R.id.hidden_date);
      nextMonth.set(Calendar.DAY_OF_MONTH, Integer.parseInt(days[position]));
      hidden_view.setText(ChangeData.dateToString(nextMonth));
      stringDate = ChangeData.dateToString(nextMonth);
    } else {
      hidden_view = (TextView) v.findViewById(R.id.hidden_date);
      nowMonth.set(Calendar.DAY_OF_MONTH, Integer.parseInt(days[position]));
      hidden_view.setText(ChangeData.dateToString(nowMonth));
      stringDate = ChangeData.dateToString(nowMonth);
      // Keeps a reference to the cell under its day number for later lookup.
      itemView[Integer.parseInt(days[position])] = v;
    }
    ImageView hasMemo = (ImageView)v.findViewById(R.id.memo_included);

    // The same date string serves both as the record key and for the comparison with today, which
    // picks the highlighted background.
    CalendarData dateInform = MainData.getRecordDate(stringDate);
    boolean isToday = stringDate.equals(ChangeData.dateToString(Today));
    if(dateInform != null){
      if(dateInform.ColoringType == CalendarData.Single)
        v.setBackgroundDrawable(MakeBackgroundClass.makeGridBack(dateInform.BaseEmotion, isToday));
      else
        v.setBackgroundDrawable(MakeBackgroundClass.makeMultipleGridBack(dateInform.BaseEmotion, dateInform.SubEmotion, isToday));
      if(dateInform.memo == null){
        hasMemo.setVisibility(ImageView.INVISIBLE);
      } else {
        hasMemo.setVisibility(ImageView.VISIBLE);
      }
    } else {
      v.setBackgroundDrawable(MakeBackgroundClass.makeSelectStroke(MakeBackgroundClass.makeGridBack(5, isToday), 1));
      hasMemo.setVisibility(ImageView.INVISIBLE);
    }

    // The overlay goes in at child index 3; the getChildAt(3) check stops a recycled view from
    // gaining a second overlay.
    if (position < startPosition || endPosition < position) {
      RelativeLayout tle = (RelativeLayout) v.findViewById(R.id.layout);
      if (tle.getChildAt(3) == null) {
        View t = new View(mContext);
        int tColor = StringData.getBackgroundColor();
        // translucent overlay for days outside the current month
        tColor = tColor - 0x6A000000;
        t.setBackgroundColor(tColor);
        tle.addView(t, 3, new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
      }
    }

    dayView.setText(days[position]);
    dayView.setTextColor(Color.WHITE);
    return v;
  }

  /**
   * 달력에 표시될 날자들을 배열에 담는다.
   */
  public void refreshDays() {
    // Builds the day labels for whole weeks. For a 30-day previous month and a 31-day current
    // month starting on Wednesday, with FIRST_DAY_OF_WEEK 1, the labels are "29", "30", then
    // "1".."31" in cells 2..32, then "1", "2". So startPosition is 2 and endPosition is 32.
    int before_lastday = beforeMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
    int now_lastday = nowMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
    int now_firstday = nowMonth.get(Calendar.DAY_OF_WEEK);
    int next_firstday = 1; // 다음 달 날자 카운트

    if (now_firstday == 1) {
      int num = now_lastday + FIRST_DAY_OF_WEEK * 6;
      // Truncating (num + 6) / 7 rounds num up to whole weeks, so 33 cells become 35.
      days = new String[(int) (((num + 6) / 7.0f)) * 7];
    } else {
      int num = now_lastday + now_firstday - (FIRST_DAY_OF_WEEK + 1);
      days = new String[(int) (((num + 6) / 7.0f)) * 7];
    }
    int firstIndex = FIRST_DAY_OF_WEEK;

    int start;
    int dayNumber;
    // 앞 달의 부분
    if (now_firstday > 1) {
      // In the example, dnum starts at 29 and the loop writes 29, 30, 31; the last of these is
      // overwritten by day 1 below. When the month starts on Sunday, six cells run from
      // before_lastday - 5 up to before_lastday.
      int dnum = before_lastday - (now_firstday - FIRST_DAY_OF_WEEK - 2);

      for (int i = 0; i < now_firstday - FIRST_DAY_OF_WEEK; i++) {
        days[i] = (dnum) + "";
        dnum++;
      }
      start = now_firstday - FIRST_DAY_OF_WEEK;
    } else { // now_firstday==1 일 때
      int dnum = before_lastday - (FIRST_DAY_OF_WEEK * 6 + 1 - 2);
      for (int i = 0; i < FIRST_DAY_OF_WEEK * 6; i++) {
        days[i] = (dnum) + "";
        dnum++;
      }
      start = FIRST_DAY_OF_WEEK * 6 + 1;
    }
    // 날자 초기화
    dayNumber = 1;
    // getView uses startPosition and endPosition to tell the three months apart.
    startPosition = start - 1;
    for (int i = start - 1; i < days.length; i++) {
      if (dayNumber <= now_lastday) {
        days[i] = dayNumber + "";
        dayNumber++;
        endPosition = i;
      } else {
        // Cells after the month's last day count up from 1 as days of the next month.
        days[i] = next_firstday + "";
        next_firstday++;
      }
    }
  }
}
