/*
 * Hosts a vertical pager of year pages and keeps DataStand's selected date in step with the page
 * shown. It starts on DataStand.StartPage. Each page's year is fixed by where its position falls
 * relative to nowPage when it is built, using DataStand's previous, selected or next date. Swiping
 * and the two arrow buttons both move the selected date one step and update nowPage and the year
 * title. Fragments handed to the pager are tracked by position in mFragment so that deleteExtra
 * can tear down the visible page and its two neighbours.
 */
package kr.co.talvatix.android.colorcalendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.vertical.FragmentPagerAdapter;
import android.support.v4.view.vertical.VerticalViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class YearPager extends Fragment{
	
	VerticalViewPager mPager;
	MyAdapter mAdapter;
	int width;
	View PagerView;
	
	/**
	 * Fixed page count, so paging stops at positions 0 and 999.
	 */
	static final int NUM_ITEMS = 1000;
	
	private Calendar nowDate;
	private Calendar StartDate;
	public DataStand MainData = DataStand.getInstance();
	
	int nowPage;
	
	/**
	 * Holds only fragments built by getItem and not yet destroyed, keyed by pager position.
	 */
	Map<Integer,Object> mFragment = new HashMap<Integer,Object>();
	
	/**
	 * Each call goes through MyAdapter.destroyItem, so the matching map entries are removed too;
	 * positions not in the map are skipped.
	 */
	public void deleteExtra(){
		if(mFragment.containsKey(nowPage)){
        	mAdapter.destroyItem(mPager, nowPage, mFragment.get(nowPage));
        }
        if(mFragment.containsKey(nowPage-1)){
	        mAdapter.destroyItem(mPager, nowPage-1, mFragment.get(nowPage-1));
	    }
        if(mFragment.containsKey(nowPage+1)){
            mAdapter.destroyItem(mPager, nowPage+1, mFragment.get(nowPage+1));
        }
	}
	
    public class MyAdapter extends FragmentPagerAdapter {
    	
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
        	YearFragment f;
        	
        	// The date is chosen from nowPage at creation time, so a page built one step behind
        	// shows DataStand's previous date and opens scrolled down.
        	if(nowPage > position)
        		f = new YearFragment(MainData.getBeforeDate(),true);
        	else if(nowPage == position)
        		f = new YearFragment(MainData.getSelectedDate());
        	else
        		f = new YearFragment(MainData.getNextDate());
        	
        	Bundle args = new Bundle();
        	args.putInt("Position", position);
        	f.setArguments(args);
        	
        	mFragment.put(Integer.valueOf(position), f);
        	
        	return f;
        }

        @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
        	
        	if(object != null){
        		// After the base class detaches the fragment it is also removed, so the next visit
        		// to this position makes getItem build a fresh page with current dates.
        		super.destroyItem(container, position, object);
    	    	Fragment item = (Fragment) object;
    	    	FragmentManager manager = item.getFragmentManager();
    	    	FragmentTransaction trans = manager.beginTransaction();
    	    	trans.remove((Fragment) object);
    	    	trans.commit();
        	}
        	// The entry is dropped even when object is null, keeping mFragment in step with the
        	// pager.
        	mFragment.remove(Integer.valueOf(position));
        }

    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		Log.i("Cycle","onCreateView");
		
        nowPage = MainData.StartPage;
        StartDate = MainData.getSelectedDate();
        // Pages are added to the activity's fragment manager, not to a child manager of this
        // fragment.
        mAdapter = new MyAdapter(getActivity().getSupportFragmentManager());
		View v = inflater.inflate(R.layout.yearly_view, container, false);
		width = container.getWidth();
		PagerView = v;
		mPager = (VerticalViewPager) v.findViewById(R.id.YearPager);
		
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(nowPage);
		
		
		TextView TextYear = (TextView) PagerView.findViewById(R.id.string_year);
		TextYear.setText(Integer.toString(StartDate.get(Calendar.YEAR)));
		TextYear.setSelected(true);
	    
		mPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state){}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
			// Locks the activity while moving between years. The year page's onStart and the arrow
			// buttons call changeUnlock to release it.
			public void onPageSelected(int position){
				
				((CalendarMainActivity)getActivity()).changeLock();
				
				TextView TextYear = (TextView) getActivity().findViewById(R.id.string_year);
				
				// nowPage still holds the old page here, so comparing it with position gives the
				// direction of the move before it is overwritten below.
				if(nowPage > position){
					nowDate = MainData.getBeforeDate();
				}
				else if(nowPage == position)
					nowDate = MainData.getSelectedDate();
				else
					nowDate = MainData.getNextDate();
				
				MainData.setSelectedDate(nowDate);
				
				nowPage = position;
				
				TextYear.setText(Integer.toString(nowDate.get(Calendar.YEAR)));
			}
		});
		
		
		
		ImageButton leftButton = (ImageButton) v.findViewById(R.id.set_before);
		leftButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				nowDate = MainData.getBeforeDate();
				MainData.setSelectedDate(nowDate);
				
				// nowPage changes before setCurrentItem. So if the page-selected callback runs for
				// this move, it sees position equal to nowPage and keeps the date just set instead
				// of stepping again.
				nowPage--;
				mPager.setCurrentItem(nowPage);
				
				((CalendarMainActivity)getActivity()).changeUnlock();
			}
		});
		
		
		ImageButton rightButton = (ImageButton) v.findViewById(R.id.set_after);
		rightButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				// Mirrors the left button: the date and page move forward before the pager is
				// moved, so a page-selected callback keeps this date.
				nowDate =MainData.getNextDate();
				MainData.setSelectedDate(nowDate);
				
				nowPage++;
				mPager.setCurrentItem(nowPage);
				
				((CalendarMainActivity)getActivity()).changeUnlock();
			}
		});
    	
    	return v;
    }

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
	
}
