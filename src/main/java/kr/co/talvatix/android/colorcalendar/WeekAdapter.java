/*
 * Builds the seven dated rows of one week for a list and binds each row to its stored record.
 * refreshdays works out seven dates from the given Calendar and the week start kept in DataStand,
 * and fills a label array and a matching Calendar array. getView looks up each date in the
 * DataStand singleton, colours the row and writes the date string into a hidden view.
 */
package kr.co.talvatix.android.colorcalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import kr.co.talvatix.android.colorcalendar.method.ChangeData;
import kr.co.talvatix.android.colorcalendar.method.MakeBackgroundClass;

public class WeekAdapter extends BaseAdapter {
	public String[] days;
	public Calendar[] hidden_days;
	private int FIRST_DAY_OF_WEEK = 1;
	private Context mContext;
	/**
	 * getView stores the view most recently bound at each position here; only indexes 0 to 6 are
	 * used, and WeekFragment shares this array.
	 */
	public View[] itemView = new View[10];
	public DataStand MainData = DataStand.getInstance();
	
	private Calendar Today;
	private Calendar SelectDay;
	private Calendar nowDate;
	
	public WeekAdapter(Context c, Calendar nowDate){
		mContext = c ;
		FIRST_DAY_OF_WEEK = DataStand.First_day_of_week;
		Today = Calendar.getInstance();
		SelectDay = MainData.getSelectedDate();
		this.nowDate = nowDate;
		// The week start is written into the caller's own Calendar object, so the holder of that
		// reference sees it too.
		nowDate.setFirstDayOfWeek(FIRST_DAY_OF_WEEK);
		
		refreshdays();
	}
	
	public void refreshdays(){
		int tYear = nowDate.get(Calendar.YEAR);
		int tMonth = nowDate.get(Calendar.MONTH);
		int tDate = nowDate.get(Calendar.DATE);
		int maxday;
		// step back to the day before the first day of this week
		tDate -= (nowDate.get(Calendar.DAY_OF_WEEK) + 6 - FIRST_DAY_OF_WEEK) % 7 + 1;
		
		// Example: the 10th with DAY_OF_WEEK 4 and FIRST_DAY_OF_WEEK 1 leaves tDate at 7, and the
		// loop fills the 8th to the 14th; a Sunday 14th leaves it at 7 too. A value of 0 stays in this month because the loop
		// increments before use. A negative value borrows from the previous month, going from
		// January back to December: -2 after a 30-day month gives 28.
		if(tDate<0){
			tMonth--;
			if(tMonth<0){
				tYear--;
				tMonth=11;
			}
			
			Calendar Temp = new GregorianCalendar(tYear, tMonth, 1);
			maxday = Temp.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Adds the negative offset to the previous month's length, so the loop's first
			// increment lands on the right day.
			tDate = maxday + tDate;
		}
		else{
			maxday = nowDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		
		days = new String[7];
		hidden_days = new Calendar[7];
		
		for(int i=0; i<7; i++ ){
			tDate++;
			// Past the month's last day the date rolls to day 1 of the next month, and from
			// December to January of the next year.
			if(tDate>maxday){
				if(tMonth==11){
					tMonth = 0;
					tYear++;
				}
				else{
					tMonth++;
				}
				tDate = 1;
			}
			// The label index shifts with the week start: with FIRST_DAY_OF_WEEK 1, slot 0 takes
			// TitleDay[0]; with 2 it takes TitleDay[1].
			days[i] = StringData.TitleDay[(i+6+FIRST_DAY_OF_WEEK)%7] + " " + tDate;
			hidden_days[i] = new GregorianCalendar(tYear, tMonth, tDate);
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
	
		
		if(v==null){
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.weekly_list_item, null);
		}
		
		// Row height is one seventh of the list width, so a 700 px wide list gives 700 by 100 px
		// rows.
		v.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), parent.getWidth()/7));
		
		itemView[position] = v;
		
		TextView dayView = (TextView)v.findViewById(R.id.date);
		TextView contentView = (TextView)v.findViewById(R.id.content);
		TextView hiddenView = (TextView)v.findViewById(R.id.hidden_wdata);
		dayView.setText(days[position]);
		
		
		String nowStringDate = ChangeData.dateToString(hidden_days[position]);
		CalendarData dateInform = MainData.getRecordDate(nowStringDate);
		boolean isToday = nowStringDate.equals(ChangeData.dateToString(Today));
		
		if(dateInform != null){
		// Single colouring draws one colour; any other type draws two colours inside a stroke of
		// width 1.
		if(dateInform.ColoringType == CalendarData.Single)
			v.setBackgroundDrawable(MakeBackgroundClass.makeLongColor(dateInform.BaseEmotion, isToday));
		else
			v.setBackgroundDrawable(MakeBackgroundClass.makeSelectStroke(MakeBackgroundClass.makeLongMultipleColor(dateInform.BaseEmotion, dateInform.SubEmotion, isToday), 1));
		contentView.setText(dateInform.memo);
		}
		else {
			// A date with no record gets colour index 5 and an empty memo.
			v.setBackgroundDrawable(MakeBackgroundClass.makeLongColor(5, isToday));
			contentView.setText(null);
		}
		// WeekFragment reads this string back and parses it into the tapped date.
		hiddenView.setText(nowStringDate);
		
		return v;
	}
}
