/*
 * Shows one month as a seven-column grid of day cells and turns taps on them into selection, memo
 * popups and launches of EditDialog. A first tap on a day of the shown month marks the cell, a
 * second tap on it shows its memo or opens the editor, and a long press opens the editor at once.
 * Selected date, selected cell and records by date string live in the shared DataStand singleton.
 * Edited records return through onActivityResult, are stored there, and the parent MonthPager
 * redraws this page and, for edge rows, a neighbouring one.
 */
package kr.co.talvatix.android.colorcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import kr.co.talvatix.android.colorcalendar.method.BaseFragment;
import kr.co.talvatix.android.colorcalendar.method.ChangeData;
import kr.co.talvatix.android.colorcalendar.method.MakeBackgroundClass;

public class MonthFragment extends BaseFragment{
   	
	/**
	 * memoSize is one column's width in pixels and memoWidth the row width it rounds down to; both
	 * are recomputed on each tap and size the memo popup.
	 */
	private int memoWidth=0;
	private int memoSize=0;
	private DataStand MainData=DataStand.getInstance();
	/**
	 * Starts as the month this page shows; a tap inside that month replaces it with the tapped
	 * day, so later month checks compare against that day.
	 */
	private Calendar nowDate;		// selected Date
	private Calendar Today;
    public MonthPager mPager;	// parent fragment
    /**
     * Same array the adapter exposes; MonthPager indexes it by day of month.
     */
    public View[] itemView;
	private ImageView selectImage;		//selected 테두리
	int mPosition;
    
	
	public MonthFragment(){
	}
	
    public MonthFragment(Calendar date){
    	nowDate=date;
		Today=MainData.getTodayDate();
		mPager=(MonthPager)getParentFragment();
    }
    
    public MonthFragment(Calendar date, MonthPager p_mPager){
    	this(date);
    	mPager=p_mPager;
	}
    
    public MonthAdapter adapter;
	
	public Calendar getNowDate(){
		return nowDate;
	}
	
	public static final int GET_CODE=1;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Falls back to page 500 without arguments; the value is written back under the same
        // "Position" key when state is saved.
        mPosition=(getArguments()!=null ?getArguments().getInt("Position"): 500);
    }
    
    @Override
    public void onStart(){
    	super.onStart();
    	((CalendarMainActivity)getActivity()).viewTutorial();
    }
    
    @Override
    public void onResume(){
    	super.onResume();
		((CalendarMainActivity)getActivity()).changeUnlock();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		final View v=inflater.inflate(R.layout.monthly_grid, container, false);		
            adapter = new MonthAdapter(getActivity(), nowDate);
            GridView gridview = (GridView) v.findViewById(R.id.CalendarGrid);
            gridview.setAdapter(adapter);
            
            itemView=adapter.itemView;
    		// One icon view reused for every selection, centred inside whichever cell's layout it
    		// is added to.
    		selectImage=new ImageView(getActivity());			//selected 테두리
    		selectImage.setScaleType(ImageView.ScaleType.CENTER);
    		selectImage.setId(100);
    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    		selectImage.setLayoutParams(lp);
           
            
            
            
    		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view, final int position,
						long id) {
					// Integer division: a grid 705 px wide gives memoSize 100 and memoWidth 700.
					memoSize=parent.getWidth()/7;
					memoWidth=memoSize*7;
					TextView hiddenDate=(TextView)view.findViewById(R.id.hidden_date);
					final String selectData=hiddenDate.getText().toString();
			        final Calendar tempDate=ChangeData.stringToDate(selectData);
			        // Cells whose hidden date lies in another month do nothing on a plain tap.
			        if(tempDate.get(Calendar.MONTH)==nowDate.get(Calendar.MONTH))
			        {
			        	nowDate=tempDate;
			        	LayoutInflater layoutInflater
	                = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			        	final View memoView = layoutInflater.inflate(R.layout.memo_view, null);
						final CalendarData temp=MainData.getRecordDate(selectData);
						// Popup case: the tapped cell is already the selected one and its record
						// carries a memo.
						if(MainData.getSelectView()==view && temp!=null && temp.memo!=null)
						{
							// Today is recognised by comparing date strings in the ChangeData
							// format.
							boolean isToday=selectData.equals(ChangeData.dateToString(Today));
							if(temp.ColoringType==CalendarData.Single)
								memoView.setBackgroundDrawable(MakeBackgroundClass.makeLongColor(temp.BaseEmotion,isToday));
							else
								memoView.setBackgroundDrawable(MakeBackgroundClass.makeLongMultipleColor(temp.BaseEmotion, temp.SubEmotion,isToday));
							TextView memoText=(TextView)memoView.findViewById(R.id.memoView);
							memoText.setText(temp.memo);
						    final PopupWindow memoBox=new PopupWindow(memoView,memoWidth,memoSize);
						    memoBox.setTouchable(true);
						    memoBox.setFocusable(true);
						    memoBox.setOutsideTouchable(true);
						    // A non-null background is what lets outside touches dismiss a
						    // PopupWindow on older platform versions.
						    memoBox.setBackgroundDrawable(new BitmapDrawable());
						    
						    Rect mRect=new Rect();
							view.getGlobalVisibleRect(mRect);
							
							Log.i("TAG", "LEFT : "+mRect.left+"Right : "+mRect.top );

						    
						    
						    // Shifting left by the cell's own left edge lines the popup up with
						    // the grid's left side; a cell at left 200 gives xoff -200, and yoff
						    // raises it by memoSize pixels.
						    int xoff=view.getLeft()*-1; 
							int yoff=memoSize * -1;
							// For cell 0 the popup is anchored to the grid itself and raised by
							// the grid's full height, placing it at the grid's top.
							if(position==0)
								memoBox.showAsDropDown(parent, 0, parent.getHeight()*-1);
							else
								memoBox.showAsDropDown(view, xoff, yoff);

							Log.i("TAG","xoff : "+xoff+ "yoff : "+yoff);
							// Tapping the memo body just closes the popup.
							memoView.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									memoBox.dismiss();
								}
							});
							
					    	ImageView modifyView=(ImageView)memoView.findViewById(R.id.editIcon);
					    	modifyView.setOnClickListener(new View.OnClickListener(){

								@Override
								public void onClick(View v) {
									Intent intent =new Intent(getActivity(), EditDialog.class);
						        	// The record is read again at tap time; with none stored, an
						        	// empty CalendarData is sent so the editor always gets an
						        	// extra.
						        	CalendarData sendDate=MainData.getRecordDate(selectData);
						        	if(sendDate==null)
						        		sendDate=new CalendarData();
						        	intent.putExtra("Calendar",sendDate);
						        	startActivityForResult(intent,GET_CODE);

									memoBox.dismiss();
								}
					    	});
										
						}
						else if(MainData.getSelectView()==view)
						{
							Intent intent =new Intent(getActivity(), EditDialog.class);
				        	CalendarData sendDate=MainData.getRecordDate(selectData);
				        	if(sendDate==null)
				        		sendDate=new CalendarData();
				        	intent.putExtra("Calendar",sendDate);
				        	startActivityForResult(intent,GET_CODE);
				        	
						}
						else
	    				{
				        	// First tap: the icon shows edit when a record exists and add
				        	// otherwise, with the dark variants for every theme other than the two
				        	// light ones.
				        	if(temp!=null)
				        	{
				        		if(ThemeClass.getTheme()!=ThemeClass.THEME_LIGHT && ThemeClass.getTheme()!=ThemeClass.THEME_LIGHT_GRID)
				        			selectImage.setImageResource(R.drawable.modify_edit_nega);
				        		else
				        			selectImage.setImageResource(R.drawable.modify_edit);
				        	}
				        	else
				        	{
				        		if(ThemeClass.getTheme()!=ThemeClass.THEME_LIGHT && ThemeClass.getTheme()!=ThemeClass.THEME_LIGHT_GRID)
				        			selectImage.setImageResource(R.drawable.modify_add_nega);
				        		else
				        			selectImage.setImageResource(R.drawable.modify_add);
				        	}
				    		
		            		// The previously selected view is refreshed before the new one is
		            		// recorded, so the new cell's stroke is applied after the old one is
		            		// handled.
		            		MainData.setSelectedDate(nowDate);
		            		MainData.refreshSelectView();
		            		RelativeLayout lay=(RelativeLayout)view.findViewById(R.id.layout);
		            		lay.addView(selectImage);
		            		MainData.setSelectView(view, position);
		            		// The stroke of width 3 wraps the cell's current background rather
		            		// than replacing it.
		            		view.setBackgroundDrawable(MakeBackgroundClass.makeSelectStroke(view.getBackground(), 3));
	    				}
		            }
		        }
			});
    		
            gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
						long id) {
		        	TextView hiddenDate=(TextView)view.findViewById(R.id.hidden_date);
		        	final String selectData=hiddenDate.getText().toString();
		            // A long press takes no month check, so days from adjacent months can be
		            // edited too.
		            nowDate=ChangeData.stringToDate(selectData);
		        	Intent intent =new Intent(getActivity(), EditDialog.class);
		        	CalendarData sendDate=MainData.getRecordDate(selectData);
		        	if(sendDate==null)
		        		sendDate=new CalendarData();
		        	intent.putExtra("Calendar",sendDate);
		        	startActivityForResult(intent,GET_CODE);
		    		// Selection is updated after the editor is started; the result handler reads
		    		// this selected date to know where to store the record.
		    		MainData.setSelectedDate(nowDate);
		    		MainData.refreshSelectView();
            		MainData.setSelectView(view, position);
					// The long press is consumed, so no click follows it.
					return true;
				}
			});
            return v;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	
        if (requestCode == GET_CODE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
            	// The record is keyed by DataStand's selected date, not this fragment's nowDate.
            	CalendarData iData=data.getExtras().getParcelable("Calendar");
            	String dateData=ChangeData.dateToString(MainData.getSelectedDate());
            	MainData.putRecordDate(dateData,iData);
                mPager.refreshData();
                // Edge rows also appear on the neighbouring month page: positions 0-6 refresh the
                // previous page, and with 42 cells position 36 gives 43 >= 42 and refreshes the
                // next.
                if(MainData.SelectedPosition<7)
                	mPager.refreshData(false);
                else if(MainData.SelectedPosition+7 >= adapter.getCount())
                	mPager.refreshData(true);
            	((CalendarMainActivity)getActivity()).insert(iData, dateData);
            }
        }
    }
    
    /**
     * Redraws one cell from its record; a deleted record (delete == 1) gets grid background 5 with
     * a 1-px stroke, else a single or two-colour background chosen by ColoringType.
     */
    public void refreshView(View v, CalendarData data,boolean isToday){
		if(data.delete==1)
		{
			Drawable draw=MakeBackgroundClass.makeGridBack(5,isToday);
    		v.setBackgroundDrawable(MakeBackgroundClass.makeSelectStroke(draw, 1));
		}
		else{
	    	if(data.ColoringType==CalendarData.Single)
	    		v.setBackgroundDrawable(MakeBackgroundClass.makeGridBack(data.BaseEmotion,isToday));
	    	else
	    		v.setBackgroundDrawable(MakeBackgroundClass.makeMultipleGridBack(data.BaseEmotion, data.SubEmotion,isToday));	
    	}
		MainData.refreshDrawable();
    }
	
    @Override
    public void onSaveInstanceState(Bundle savedInstatnaceState){
    	super.onSaveInstanceState(savedInstatnaceState);
    	savedInstatnaceState.putInt("Position", mPosition);
    }
    
    public void refreshData(){
        // Rebinds every cell so changed records show.
        adapter.notifyDataSetChanged();
    }

}
