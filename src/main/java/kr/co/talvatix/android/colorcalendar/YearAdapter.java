/*
 * Builds the cells of one month's grid and colours each one from stored records. The constructor
 * copies the given month, sets it to day 1 and calls refreshDays. refreshDays fills days with
 * blank strings for the leading offset, then "1" to "N", and records startPosition as the first
 * day cell. getView reads days back: cells before startPosition become transparent and
 * unclickable. Each day cell moves the shared nowMonth to its day, looks up its record in
 * DataStand by the formatted date and picks a one- or two-emotion background, marked when it is
 * today.
 */
package kr.co.talvatix.android.colorcalendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;

import kr.co.talvatix.android.colorcalendar.method.ChangeData;
import kr.co.talvatix.android.colorcalendar.method.MakeBackgroundClass;

public class YearAdapter extends BaseAdapter {

	private Context mContext;

	private Calendar Today;
	private Calendar Select;
	private Calendar nowMonth;

	private int FIRST_DAY_OF_WEEK = Calendar.SUNDAY;

	int tyear;
	int tmonth;
	int tdate;

	public String[] days;

	/**
	 * Indexed by day number, not grid position, so only slots 1 to 31 are filled, as getView binds
	 * each day cell.
	 */
	public View[] itemView = new View[50];

	public DataStand MainData = DataStand.getInstance();

	public int startPosition;
	public int endPosition;

	public YearAdapter(Context c, Calendar monthCalendar) {

		this.FIRST_DAY_OF_WEEK = DataStand.First_day_of_week;

		mContext = c;
		// Cloned so that setting the day here and in getView never moves the caller's Calendar.
		nowMonth = (Calendar) monthCalendar.clone();
		nowMonth.set(Calendar.DATE, 1);

		Today = Calendar.getInstance();
		Select = DataStand.getInstance().getSelectedDate();

		refreshDays();
	}

	public int getCount() {

		return days.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (convertView == null) {
			LayoutInflater vi =
					(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.yearly_grid_item, null);

		}

		if (position < startPosition) {
			v.setClickable(false);
			v.setBackgroundColor(Color.TRANSPARENT);
		} else {
			TextView hidden_view = (TextView) v.findViewById(R.id.hidden_date);
			// nowMonth works as a cursor: its day is overwritten for each cell, so after any
			// getView call it no longer points to day 1.
			nowMonth.set(Calendar.DATE, Integer.parseInt(days[position]));

			hidden_view.setText(ChangeData.dateToString(nowMonth));
			String stringDate = ChangeData.dateToString(nowMonth);
			itemView[Integer.parseInt(days[position])] = v;

			CalendarData dateInform = MainData.getRecordDate(stringDate);
			// Today is compared in the same string form, so only the formatted date matters and
			// the time of day is ignored.
			boolean isToday = stringDate.equals(ChangeData.dateToString(Today));
			
			if (dateInform != null) {
				if (dateInform.ColoringType == CalendarData.Single)
					v.setBackgroundDrawable(MakeBackgroundClass.makeGridBack(
							dateInform.BaseEmotion, isToday));
				else
					v.setBackgroundDrawable(MakeBackgroundClass
							.makeMultipleGridBack(dateInform.BaseEmotion,
									dateInform.SubEmotion, isToday));

			} else {
				// With no record for the date the cell still gets a grid background, and only the
				// today marking varies.
				v.setBackgroundDrawable(MakeBackgroundClass.makeGridBack(5,isToday));
			}
		}

		return v;
	}

	public void refreshDays() {

		int z = 0;

		int now_lastday = nowMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		int now_firstday = nowMonth.get(Calendar.DAY_OF_WEEK);

		// With Monday first (1), a 30-day month starting on a Sunday gets 30 + 6 = 36 cells. One
		// starting on a Wednesday (4) gets 30 + 4 - 2 = 32 cells.
		if (now_firstday == 1) {

			days = new String[now_lastday + 6 * FIRST_DAY_OF_WEEK];
		} else {

			// With FIRST_DAY_OF_WEEK 0, a 30-day month starting on Wednesday (4) gets 30 + 4 - 1 =
			// 33 cells, and one starting on Sunday gets 30.
			days = new String[now_lastday + now_firstday - (FIRST_DAY_OF_WEEK + 1)];

		}

		if (FIRST_DAY_OF_WEEK >= 1)
			z = FIRST_DAY_OF_WEEK;

		int j;

		// blank cells before the first day; the day numbers start at j - 1
		if (now_firstday > 1) {
			for (j = 0; j < now_firstday - FIRST_DAY_OF_WEEK; j++) {
				days[j] = "";

			}
		} else {
			for (j = 0; j < 6 * FIRST_DAY_OF_WEEK; j++) {
				days[j] = "";

			}
			j = 6 * FIRST_DAY_OF_WEEK + 1;
		}

		int dayNumber = 1;

		// The loop above leaves j one past the last blank, so the first day number overwrites that
		// blank. With FIRST_DAY_OF_WEEK 1 and a Wednesday start, blanks go to 0..2 and "1" lands
		// at 2, which leaves exactly now_lastday numbered cells.
		startPosition = j - 1;

		for (int i = j - 1; i < days.length; i++) {

			days[i] = "" + dayNumber;

			dayNumber++;
		}
	}

}
