/*
 * Draws one small month as a title plus a grid of coloured squares, one square per day, seven
 * columns wide. setMonth parses a "yyyyMM" string, sets the title and calls refreshDays.
 * refreshDays fills days with blank leading cells and day numbers, and fills info with the
 * DataStand record for each day. onDraw colours each day square from its record: the emotion
 * colour, a second colour in a lower-right triangle for multiple colouring, or the default colour
 * when no record exists. setMonth must run before the first draw, because onDraw reads textTitle
 * and days.
 */
package kr.co.talvatix.android.colorcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MiniMonthView extends View {
  
  private String month;
  Calendar nowMonth;
  /**
   * Read from DataStand in the constructor; with a value of 1 the first grid column holds Mondays,
   * as traced in refreshDays.
   */
  private int FIRST_DAY_OF_WEEK = 1;
  String[] days;
  DataStand datastand;
  CalendarData[] info;
  Context mContext;
  Paint paint;
  Paint paintText;
  private String textTitle;
  /**
   * Height in pixels of the title band; every cell's y coordinate is shifted down by this amount.
   */
  final static int TEXT_POSITION = 50;
  
  public MiniMonthView(Context context) {
    this(context, null);
  }
  
  public MiniMonthView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MiniMonthView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mContext = context;
    FIRST_DAY_OF_WEEK = DataStand.First_day_of_week;
    paint = new Paint();
    paintText = new Paint();
  }
  
  public void setMonth(String month) {
    this.month = month;
    nowMonth = stringToCalendar(this.month);
    refreshDays();
  }

  public Calendar getDate(){
    return this.nowMonth;
  }

  /**
   * Calendar로 바꾼다.
   */
  Calendar stringToCalendar(String month) {
    // Characters 0-4 are the year and 4-6 the month number 1-12; Calendar months are zero-based,
    // hence the -1, which also indexes StringData.Month.
    int tyear = Integer.parseInt(month.substring(0, 4));
    int tmonth = Integer.parseInt(month.substring(4, 6));
    textTitle = StringData.Month[tmonth - 1];
    return new GregorianCalendar(tyear, tmonth - 1, 1);
  }

  /**
   * 달력에 표시될 날자들을 배열에 담는다.
   */
  public void refreshDays() {
    datastand = DataStand.getInstance();
    int now_lastday = nowMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
    int now_firstday = nowMonth.get(Calendar.DAY_OF_WEEK);

    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. With FIRST_DAY_OF_WEEK 1, a 31-day
    // month starting on Wednesday (4) gets 31 + 4 - 2 = 33 cells: 2 blanks, then days in cells
    // 2..32. No trailing cells are added after the last day.
    if (now_firstday == 1) {
      days = new String[now_lastday + FIRST_DAY_OF_WEEK * 6];
      info = new CalendarData[now_lastday + FIRST_DAY_OF_WEEK * 6];
    } else {
      days = new String[now_lastday + now_firstday - (FIRST_DAY_OF_WEEK + 1)];
      info = new CalendarData[now_lastday + now_firstday - (FIRST_DAY_OF_WEEK + 1)];
    }
    int firstIndex = FIRST_DAY_OF_WEEK;

    int start;
    int dayNumber;
    // 다른 달인 부분
    if (now_firstday > 1) {
      // This loop writes one blank more than needed; the day loop below begins at start - 1 and
      // overwrites the last one with day 1.
      for (int i = 0; i < now_firstday - FIRST_DAY_OF_WEEK; i++) {
        days[i] = "";
      }
      start = now_firstday - FIRST_DAY_OF_WEEK;
    } else { // now_firstday==1 일 때
      for (int i = 0; i < FIRST_DAY_OF_WEEK * 6; i++) {
        days[i] = "";
      }
      start = FIRST_DAY_OF_WEEK * 6 + 1;
    }
    // 날자 초기화
    dayNumber = 1;
    for (int i = start - 1; i < days.length; i++) {
      days[i] = "" + dayNumber;
      final String find_key;
      // Single-digit days get a leading "0", so day 5 yields the month string followed by "05";
      // info stays null when DataStand has no record, which onDraw paints in the default colour.
      if (days[i].length() == 1){
        find_key = this.month + 0 + days[i];
      } else {
        find_key = this.month + days[i];            
      }
      info[i] = datastand.getRecordDate(find_key);
      dayNumber++;
    }
  }
  
  @Override
  public void onDraw(Canvas canvas) {
    final int width = getWidth();
    // Cells are squares of width/7, and cell i sits at column i % 7, row i / 7; at width 700, cell
    // 9 spans (200, 150) to (300, 250) after the title offset.
    final int size = width/7;
    
    paintText.setColor(Color.GRAY);
    paintText.setTextSize(30);
    paintText.setAntiAlias(true);
    paintText.setTextAlign(Paint.Align.CENTER);
    Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/robotoregular.otf");
    paintText.setTypeface(tf);
    // The title is centred between the left edge and the right padding, with its baseline 18 px
    // above the top of the grid.
    canvas.drawText(this.textTitle, (width-getPaddingRight())/2, TEXT_POSITION - 18, paintText);
    
    for(int i=0; i<days.length; i++) {
      // Blank leading cells are not painted.
      if(days[i]!="") {
        if(info[i]==null) {
        paint.setColor(StringData.getDefaultColor());
          paint.setStyle(Paint.Style.FILL);
          paint.setAntiAlias(true);
          canvas.drawRect(i%7*size, (i/7*size)+TEXT_POSITION, (i%7+1)*size, (i/7+1)*size+TEXT_POSITION, paint);
        } else {
          paint.setColor(StringData.Colors[info[i].BaseEmotion]);
          paint.setStyle(Paint.Style.FILL);
          paint.setAntiAlias(true);
          canvas.drawRect(i%7*size, (i/7*size)+TEXT_POSITION, (i%7+1)*size, (i/7+1)*size+TEXT_POSITION, paint);
          // For multiple colouring, a triangle with corners at bottom-left, bottom-right and
          // top-right is painted in the SubEmotion colour over the base square; a filled path
          // closes itself.
          if(info[i].ColoringType == CalendarData.Multiple) {
            paint.setColor(StringData.Colors[info[i].SubEmotion]);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            Path path = new Path();
            path.moveTo(i%7*size, (i/7+1)*size+TEXT_POSITION);
            path.lineTo((i%7+1)*size, (i/7+1)*size+TEXT_POSITION);
            path.lineTo((i%7+1)*size, (i/7)*size+TEXT_POSITION);
            canvas.drawPath(path, paint);
          }
        }
      }
    }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(widthMeasureSpec, widthMeasureSpec+TEXT_POSITION);
  }
}
