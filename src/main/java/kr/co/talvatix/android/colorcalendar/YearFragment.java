/*
 * Shows one year as twelve mini month views in a scroll view and hands off to the month screen
 * when one is tapped. onCreateView binds each month view to a key of the year followed by a
 * two-digit month, taken from the date passed in. A tap stores that view's date as DataStand's
 * selected date and asks the activity to switch to the month view. onStart releases the activity's
 * paging lock and, for a page built as an earlier year, scrolls to the bottom once. The pager
 * position arrives in the arguments and is written back on save.
 */
package kr.co.talvatix.android.colorcalendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

public class YearFragment extends Fragment{

	private DataStand MainData = DataStand.getInstance();
	private Calendar nowDate;
	private Calendar Today;
	
	ScrollView scroll;
	
	public TextView dayString[] = new TextView[12];
	public YearAdapter adapter[] = new YearAdapter[12];
	public GridView monthGrid[] = new GridView[12];
	public View itemView[];
	
	MiniMonthView month[] = new MiniMonthView[12];
	
	public  static final int GET_CODE = 1;
	
	/**
	 * True for pages created behind the current one, so moving back a year opens at the end of
	 * that year.
	 */
	private boolean isBefore = false;
	private boolean isFirst = true;
	
	int mPosition;
	
	public YearFragment(Calendar date){
		nowDate = date;
		Today = Calendar.getInstance();
	}
	
	public YearFragment(Calendar date, boolean isBefore){
		nowDate = date;
		this.isBefore = isBefore;
		Today = Calendar.getInstance();
	}
	
	public Calendar getNowDate(){
		return nowDate;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// 500 is used only when the fragment was created without arguments.
		mPosition = getArguments() != null ? getArguments().getInt("Position") : 500;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		((CalendarMainActivity)getActivity()).changeUnlock();
		if(isBefore && isFirst){
			// Posted so that the scroll runs after the current layout work, once the content has
			// its full height.
			scroll.post(new Runnable(){
				public void run(){
					scroll.fullScroll(ScrollView.FOCUS_DOWN);
				
				}
			});
			// Cleared so that later restarts of the same page keep the user's scroll position.
			isFirst = false;
		}
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.yearly_scroll, container,false);
		
		scroll = (ScrollView) v.findViewById(R.id.scrollView);
    	
		int tyear = nowDate.get(Calendar.YEAR);
		
		month[0] = (MiniMonthView)v.findViewById(R.id.January);
		month[1] = (MiniMonthView)v.findViewById(R.id.February);
		month[2] = (MiniMonthView)v.findViewById(R.id.March);
		month[3] = (MiniMonthView)v.findViewById(R.id.April);
		month[4] = (MiniMonthView)v.findViewById(R.id.May);
		month[5] = (MiniMonthView)v.findViewById(R.id.June);
		month[6] = (MiniMonthView)v.findViewById(R.id.July);
		month[7] = (MiniMonthView)v.findViewById(R.id.August);
		month[8] = (MiniMonthView)v.findViewById(R.id.September);
		month[9] = (MiniMonthView)v.findViewById(R.id.October);
		month[10] = (MiniMonthView)v.findViewById(R.id.November);
		month[11] = (MiniMonthView)v.findViewById(R.id.December);

		for(int i = 0 ; i < 12 ; i++){
			
			String key;
			
			// Months below 10 get a leading zero: index 8 gives "09" and index 9 gives "10".
			if(i < 9)
				key = tyear + "0" +(i+1);
			else
				key = tyear + ""+(i+1);
			month[i].setMonth(key);

			month[i].setOnClickListener(new View.OnClickListener(){
				public 	void onClick(View v){
					// The tapped view is the MiniMonthView itself, so its own date becomes the
					// selection the month screen opens on.
					DataStand.getInstance().setSelectedDate(((MiniMonthView)v).getDate());					
					((CalendarMainActivity)getActivity()).changeYeartoMonth();
					
				}
			});
		}
		
		return v;
	}
	
	@Override
    public void onSaveInstanceState(Bundle savedInstatnaceState) {
        super.onSaveInstanceState(savedInstatnaceState);        
        savedInstatnaceState.putInt("Position", mPosition);
    }
}
