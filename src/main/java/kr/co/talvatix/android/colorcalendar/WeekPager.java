/*
 * Shows weeks in a vertical pager of 1000 pages, each page a WeekFragment. MyAdapter gives a new
 * page a date from DataStand: the date before, the selected date or the date after, depending on
 * where the page lies relative to nowPage. mFragment maps page positions to their live fragments
 * so that the page listener and the two arrow buttons can reach a page. Swipes and button presses
 * store the new date in DataStand and rewrite the year, month and week-of-month header.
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

public class WeekPager extends Fragment {
	static final String TAG = "ColorCalendar";
    /**
     * Paging stops at pages 0 and 999.
     */
    static final int NUM_ITEMS = 1000;
    public DataStand SingleTone = DataStand.getInstance();
    
    VerticalViewPager mPager;
    View PagerView;
    
    MyAdapter mAdapter;
    
    int nowPage;
    public Calendar nowDate;
    public Calendar StartDate;
    
    
    /**
     * getItem fills this map and destroyItem clears it, so it holds only pages the adapter has
     * created and not yet destroyed.
     */
    HashMap<Integer, Object> mFragment = new HashMap<Integer, Object>();
    
    /**
     * Destroys the current page and its two neighbours when they are in the map, removing each
     * from the FragmentManager and from mFragment.
     */
    public void deleteExtra(){
    	if(mFragment.containsKey(nowPage))
    		mAdapter.destroyItem(mPager, nowPage, mFragment.get(nowPage));
    	if(mFragment.containsKey(nowPage-1))
    		mAdapter.destroyItem(mPager, nowPage - 1, mFragment.get(nowPage-1));
    	if(mFragment.containsKey(nowPage+1))
    		mAdapter.destroyItem(mPager, nowPage + 1, mFragment.get(nowPage+1));
    }
    
    public class MyAdapter extends FragmentPagerAdapter{
        public MyAdapter(FragmentManager fm){
                super(fm);
        }
        
        @Override
        public int getCount(){
                return NUM_ITEMS;
        }
        
        @Override
        public Fragment getItem(int position){
        	WeekFragment f;
           
        	// Pages are compared with nowPage at creation time: with nowPage 500, page 499 gets
        	// getBeforeDate and page 501 gets getNextDate.
        	if(nowPage>position){
        		f = new WeekFragment(SingleTone.getBeforeDate());
       
        	}
        	else if(nowPage==position)
        		f = new WeekFragment(SingleTone.getSelectedDate());
        	else{
        	
        		f = new WeekFragment(SingleTone.getNextDate());
        		
        	}
        	Bundle args = new Bundle();
        	// WeekFragment.onCreate reads this value into mPosition.
        	args.putInt("Position", position);
        	f.setArguments(args);
        	mFragment.put(position, f);
        	return f;
                
        }
       
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	
        	if(object!=null){
        		// The fragment is removed in its own transaction after the base class detaches it.
        		// A null object skips that step but its map entry is still cleared.
        		super.destroyItem(container, position, object);
        		
        		FragmentManager manager = ((Fragment)object).getFragmentManager();
        		FragmentTransaction trans = manager.beginTransaction();
        		trans.remove(((Fragment)object));
        		trans.commit();
        	}
        	mFragment.remove(position);
        }
    }
    
    @Override
    public void onDetach(){
   
    	super.onDetach();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            
  
            Log.i("Week", "WeekPager");

            // nowPage must be set before setAdapter, because getItem compares positions with it
            // while creating the first pages.
            nowPage = SingleTone.StartPage;
            Log.i("Week", "nowPage : " + nowPage);
            
            StartDate = SingleTone.getSelectedDate();
            
            mAdapter = new MyAdapter(getActivity().getSupportFragmentManager());
            View v = inflater.inflate(R.layout.weekly_view, container,false);
            PagerView = v;
            
            mPager = (VerticalViewPager)v.findViewById(R.id.WeekPager);
            
            
            
            mPager.setAdapter(mAdapter);
            
            
            
           // Jumps to the start page without animation, so no scroll to it is shown.
           mPager.setCurrentItem(nowPage,false);
          
           
            TextView TextWeek = (TextView)v.findViewById(R.id.string_week);
            TextView TextMonth = (TextView)v.findViewById(R.id.string_month);
            TextView TextYear = (TextView)v.findViewById(R.id.string_year);
            TextView TextWeekSub = (TextView)v.findViewById(R.id.string_sub);
            
            
            TextYear.setText(Integer.toString(StartDate.get(Calendar.YEAR)));
            TextMonth.setText(StringData.Month[StartDate.get(Calendar.MONTH)]);
            TextWeek.setText(Integer.toString(StartDate.get(Calendar.WEEK_OF_MONTH)));
            // StringData.Week is indexed by the 1-based WEEK_OF_MONTH value.
            TextWeekSub.setText(StringData.Week[StartDate.get(Calendar.WEEK_OF_MONTH)]);
            TextWeekSub.setSelected(true);
            TextWeek.setSelected(true);
           
            mPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener(){
            	
            	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
            	
            	public void onPageScrollStateChanged(int state){ }
            	
            	public void onPageSelected(int position){
            		Log.i("Week", "position : " + position);
            		((CalendarMainActivity)getActivity()).changeLock();
            		TextView TextMonth = (TextView)getActivity().findViewById(R.id.string_month);
                    TextView TextWeek = (TextView)getActivity().findViewById(R.id.string_week);
                    TextView TextWeekSub = (TextView)getActivity().findViewById(R.id.string_sub);
                    TextView TextYear = (TextView)getActivity().findViewById(R.id.string_year);
            		// The new position is compared with the old nowPage before it is overwritten,
            		// so one step up or down picks the date before or after.
            		if(nowPage>position)
            			nowDate = SingleTone.getBeforeDate();
            		else if(nowPage==position)
            			nowDate = SingleTone.getSelectedDate();
            		else{
            			nowDate = SingleTone.getNextDate();
            		}
            		// The header views are looked up through the activity, and the selected view
            		// is cleared because the old row belongs to another page.
            		SingleTone.setSelectedDate(nowDate);
            		nowPage = position;
            		
            		TextWeek.setText(Integer.toString(nowDate.get(Calendar.WEEK_OF_MONTH)));
                    TextWeekSub.setText(StringData.Week[nowDate.get(Calendar.WEEK_OF_MONTH)]);
                    TextMonth.setText(StringData.Month[nowDate.get(Calendar.MONTH)]);
                    TextYear.setText(Integer.toString(nowDate.get(Calendar.YEAR)));
                    SingleTone.refreshSelectView();
                    SingleTone.setSelectView(null);
            		WeekFragment nowFragment = (WeekFragment)mFragment.get(nowPage);
            		
            		// Converts DAY_OF_WEEK to a row index: Sunday (1) gives 0, Monday (2) gives 1
            		// and Saturday (7) gives 6.
            		View view = nowFragment.itemView[(nowDate.get(Calendar.DAY_OF_WEEK)+6)%7];
            		
            }});
            
           
            ImageButton leftButton = (ImageButton)v.findViewById(R.id.set_before);
            
            leftButton.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View v) {
                	Log.i("Week", "Page : " + nowPage);
					// The neighbouring page must already be in mFragment. nowPage is lowered
					// before setCurrentItem, so onPageSelected finds nowPage equal to the position
					// and keeps the date just stored.
					WeekFragment nowFragment = (WeekFragment)mFragment.get(nowPage-1);
					nowDate = nowFragment.getNowDate();
					SingleTone.setSelectedDate(nowDate);
					nowPage--;
					mPager.setCurrentItem(nowPage,true);
					((CalendarMainActivity)getActivity()).changeUnlock();
                }
            });
            
            ImageButton rightButton = (ImageButton)v.findViewById(R.id.set_after);
            rightButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	Log.i("Week", "Page : " + nowPage);
                	// This mirrors the left button, using the next page and raising nowPage.
                	WeekFragment nowFragment = (WeekFragment)mFragment.get(nowPage+1);
					nowDate = nowFragment.getNowDate();
					SingleTone.setSelectedDate(nowDate);
					nowPage++;
					mPager.setCurrentItem(nowPage,true);
					((CalendarMainActivity)getActivity()).changeUnlock();
                }
            });
            
            return v;
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    public void onResume(){
    	// Nothing is reloaded here, so the pages keep the state they already had.
    	super.onResume();
    	Log.i("Cycle","Resume");
    	
    }
    
}
