/*
 * Hosts the month view: a vertical pager of 1000 MonthFragment pages plus a seven-column weekday
 * header and month and year titles. Pages are built by MyAdapter relative to nowPage, taking the
 * previous, selected or next month from DataStand, and each is kept in mFragment by position so
 * refresh calls can reach the current page and its neighbours. Swipes and the arrow buttons move
 * DataStand's selected date by a month and update the titles. nowPage is set from
 * DataStand.StartPage before the adapter is attached, since getItem compares positions against it.
 */
package kr.co.talvatix.android.colorcalendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.vertical.FragmentPagerAdapter;
import android.support.v4.view.vertical.VerticalViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MonthPager extends Fragment {

	private static final boolean DEBUG = false;
	private static final String PACKAGE_NAME = "kr.co.talvatix.android.colorcalendar";
	private static final String TAG = "ColorCalendar";

	private Calendar StartDate;
	private Calendar nowDate; // Selected search date
	private MonthFragment beforeFragment;
	private MonthFragment afterFragment;
	private MonthFragment nowFragment;

	public DataStand MainData = DataStand.getInstance();

	GridView titleView;
	VerticalViewPager mPager;

	final static int NUM_ITEMS = 1000;

	View PagerView;
	TitleAdapter tAdapter;
	MyAdapter mAdapter;

	SharedPreferences settings;
	SharedPreferences.Editor editor;

	/**
	 * Live pages by pager position; filled in getItem and emptied in destroyItem.
	 */
	Map<Integer, Object> mFragment=new HashMap<Integer,Object>();
	
	int nowPage;
	
	/**
	 * Tears down the current page and the two beside it, for whichever of them are tracked.
	 */
	public void deleteExtra(){
	if(mFragment.containsKey(nowPage))
		mAdapter.destroyItem(mPager, nowPage,mFragment.get(nowPage));
	if(mFragment.containsKey(nowPage-1))
		mAdapter.destroyItem(mPager, nowPage-1, mFragment.get(nowPage-1));
	if(mFragment.containsKey(nowPage+1))
		mAdapter.destroyItem(mPager, nowPage+1, mFragment.get(nowPage+1));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		nowPage=MainData.StartPage;
		StartDate = MainData.getSelectedDate();
		tAdapter = new TitleAdapter(getActivity());
		mAdapter = new MyAdapter(getActivity().getSupportFragmentManager());
		View v = inflater.inflate(R.layout.monthly_view, container, false);

		titleView = (GridView) v.findViewById(R.id.titleView);
		titleView.setAdapter(tAdapter);
		PagerView = v;

		mPager = (VerticalViewPager) v.findViewById(R.id.gridPager);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(nowPage);

		final TextView TextMonth = (TextView) PagerView
				.findViewById(R.id.string_month);
		final TextView TextYear = (TextView) PagerView.findViewById(R.id.string_year);
		TextYear.setText(Integer.toString(StartDate.get(Calendar.YEAR)));
		TextMonth.setText(StringData.Month[StartDate.get(Calendar.MONTH)]);
		TextMonth.setSelected(true);
		
		mPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				((CalendarMainActivity)getActivity()).changeLock();
				final TextView TextMonth = (TextView)getActivity().findViewById(R.id.string_month);
				final TextView TextYear = (TextView)getActivity().findViewById(R.id.string_year);
				// Only the direction of the move is used: a lower position takes the month before,
				// a higher one the month after, and the before/now/after references rotate to
				// match.
				if (nowPage > position) {
					nowDate = MainData.getBeforeDate();
					afterFragment=nowFragment;
					nowFragment=beforeFragment;
				} else if (nowPage == position) {
					nowDate = MainData.getSelectedDate();
				} else {
					nowDate = MainData.getNextDate();
					beforeFragment=nowFragment;
					nowFragment=afterFragment;					
				}
				// The selected date is stored before nowPage changes, so pages created afterwards
				// are dated from it.
				MainData.setSelectedDate(nowDate);
				nowPage = position;
				// Turns Calendar's 1-7 day-of-week into 0-6, e.g. SUNDAY (1) becomes 0.
				int now_firstday = nowDate.get(Calendar.DAY_OF_WEEK);	//요일
				if (now_firstday == 0) {
					now_firstday += 7;
				}
				now_firstday -= 1;
				tAdapter.notifyDataSetChanged();
				titleView.invalidateViews();

				TextMonth.setText(StringData.Month[nowDate.get(Calendar.MONTH)]);
				TextYear.setText(Integer.toString(nowDate.get(Calendar.YEAR)));
				
				// Any selection from the old page is cleared when a new month comes into view.
				MainData.refreshSelectView();
				MainData.setSelectView(null);
				
				MonthFragment f = (MonthFragment)mFragment.get(nowPage);
				View item = f.itemView[nowDate.get(Calendar.DAY_OF_MONTH)];
				
			}
		});		
		
		final ImageButton leftButton = (ImageButton) v.findViewById(R.id.set_before);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nowDate = MainData.getBeforeDate();
				MainData.setSelectedDate(nowDate);
				// nowPage moves before setCurrentItem, so onPageSelected then sees position ==
				// nowPage and takes its middle branch, reading the date already set here.
				nowPage--;
				mPager.setCurrentItem(nowPage, true);
				((CalendarMainActivity)getActivity()).changeUnlock();
			}
		});
		final ImageButton rightButton = (ImageButton) v
				.findViewById(R.id.set_after);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nowDate = MainData.getNextDate();
				MainData.setSelectedDate(nowDate);
				nowPage++;
				mPager.setCurrentItem(nowPage, true);
				((CalendarMainActivity)getActivity()).changeUnlock();
			}
		});
		return v;
	}

	/**
	 * true refreshes the page after the current one, false the page before; the page must still be
	 * in mFragment.
	 */
	public void refreshData(boolean isNext){
		if (isNext == true) // next month
			((MonthFragment)mFragment.get(nowPage+1)).refreshData();
		else 
			((MonthFragment)mFragment.get(nowPage-1)).refreshData();
	}
	public void refreshData(){
		// The selection is dropped before rebinding, since the rebuilt cells replace the selected
		// view.
		MainData.setSelectView(null);
		((MonthFragment)mFragment.get(nowPage)).refreshData();
	}

	public class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);		
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		/**
		 * Which month a new page shows is decided by its position relative to nowPage at the
		 * moment it is created.
		 */
		@Override
		public Fragment getItem(int position) {
			MonthFragment f;
		      if(nowPage>position){
					f = new MonthFragment(MainData.getBeforeDate(), MonthPager.this);
					beforeFragment=f;
				}
				else if (nowPage == position) {
					f = new MonthFragment(MainData.getSelectedDate(), MonthPager.this);
					nowFragment = f;					
				}
				else {
					f = new MonthFragment(MainData.getNextDate(), MonthPager.this);
					afterFragment=f;					
				}
		      
				// The position goes into the arguments so MonthFragment can read it back in
				// onCreate.
				Bundle args = new Bundle();
				args.putInt("Position", position);
				f.setArguments(args);
				mFragment.put(position, f);
				return f;

		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Besides the base detach, the fragment is removed through its own manager; the map
			// entry is dropped even for a null object.
			if(object!=null){
				super.destroyItem(container, position, object);
				FragmentManager manager = ((Fragment)object).getFragmentManager();
				FragmentTransaction trans = manager.beginTransaction();
				trans.remove((Fragment)object);
				trans.commit();
			}
			mFragment.remove(position);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public class TitleAdapter extends BaseAdapter{

		private Context mContext;

		public TitleAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return 7;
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
			// With first_day_of_week 0 the highlighted columns are 0 and 6, otherwise 5 and 6.
			int first_day_of_week = DataStand.First_day_of_week;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi.inflate(R.layout.monthly_grid_menu, null);
				if (first_day_of_week == 0) {
					if (position == 0 || position == 6)
						v = vi.inflate(R.layout.monthly_grid_menu_active, null);
					else
						v = vi.inflate(R.layout.monthly_grid_menu, null);

				}
				else{
					if (position == 5 || position == 6)
						v = vi.inflate(R.layout.monthly_grid_menu_active, null);
					else
						v = vi.inflate(R.layout.monthly_grid_menu, null);
				}
			}
			final TextView dayView = (TextView) v.findViewById(R.id.date_menu);
			// Label index rotates with the first day: with first_day_of_week 0, column 0 reads
			// TitleDay[6]; with 1, it reads TitleDay[0].
			dayView.setText(StringData.TitleDay[(position + 6 + first_day_of_week) % 7]);
			v.setClickable(false);
			v.setFocusable(false);
			// A transparent background lets the header show the parent's.
			v.setBackgroundColor(Color.TRANSPARENT);
			return v;
		}
	}

}
