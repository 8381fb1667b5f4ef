/*
 * Shows one week as a list and handles taps and long presses on its day rows. The first tap on a
 * row selects it: the date and view go into DataStand, an add or edit icon is placed on the row
 * and a thicker stroke is drawn. A second tap on the selected row either shows a memo popup over
 * it, when a memo exists, or opens EditDialog directly. EditDialog's result comes back to
 * onActivityResult, which stores the record under the selected date, repaints the selected row and
 * passes the record to the host activity.
 */
package kr.co.talvatix.android.colorcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import kr.co.talvatix.android.colorcalendar.method.ChangeData;
import kr.co.talvatix.android.colorcalendar.method.MakeBackgroundClass;

public class WeekFragment extends Fragment{
	
	public WeekAdapter adapter;
	
	private Calendar nowDate;
	private Calendar Today;
	private DataStand MainData = DataStand.getInstance();
	
	public View[] itemView;
	
	public static final int GET_CODE = 1;
	TextView memoText;
	
	private int memoSize;
	private int memoWidth;
	
	int mPosition;
	
	 /**
	  * The date given here is replaced by the tapped date on every click or long press, and
	  * getNowDate returns that latest value.
	  */
	 public WeekFragment(Calendar date){
		 super();
		 nowDate = date;
		 Today = Calendar.getInstance();
	}
	
	 /**
	  * The host activity must be a CalendarMainActivity because of this cast.
	  */
	 public void onStart(){
		 super.onStart();
		 
		 ((CalendarMainActivity)getActivity()).changeUnlock();
	 }
	 
	public Calendar getNowDate(){
		return nowDate;
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// WeekPager always sets "Position"; 500 is used only when a fragment has no arguments.
		mPosition = (getArguments() != null) ? getArguments().getInt("Position"):500;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.weekly_list, container,false);
		
		adapter = new WeekAdapter(getActivity(), nowDate);
		
		ListView listview = (ListView)v.findViewById(R.id.weekList);
		
		listview.setAdapter(adapter);
		
		// This array is the adapter's own, so rows bound later still show up here.
		itemView = adapter.itemView;
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The popup is as wide as the list and one row high, which matches the adapter's
				// row size.
				memoSize = parent.getWidth()/7;
				memoWidth = parent.getWidth();
				
				TextView hiddenDate = (TextView)view.findViewById(R.id.hidden_wdata);
				final String selectData = hiddenDate.getText().toString();
				nowDate = ChangeData.stringToDate(selectData);
				LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View memoView = layoutInflater.inflate(R.layout.memo_view, null);
				CalendarData temp = MainData.getRecordDate(selectData);
				
				// The popup appears only when the tapped view is already the selected one and its
				// record has a memo.
				if(MainData.getSelectView()==view&&temp!=null&&temp.memo!=null){
					boolean isToday = selectData.equals(ChangeData.dateToString(Today));
					
					if(temp.ColoringType == CalendarData.Single)
						memoView.setBackgroundDrawable(MakeBackgroundClass.makeLongColor(temp.BaseEmotion, isToday));
					else
						memoView.setBackgroundDrawable(MakeBackgroundClass.makeLongMultipleColor(temp.BaseEmotion, temp.SubEmotion, isToday));
					memoText = (TextView)memoView.findViewById(R.id.memoView);
					if(temp.memo == null)
						memoText.setText("");
					else
						memoText.setText(temp.memo);
				final PopupWindow memoBox = new PopupWindow(memoView, memoWidth , memoSize);
				memoBox.setTouchable(true);
				memoBox.setFocusable(true);
				memoBox.setOutsideTouchable(false);
				memoBox.setBackgroundDrawable(new BitmapDrawable());
				
				// The x offset moves the popup back to the list's left edge. The y offset of minus
				// one row height lifts it from below the row onto the row itself. For example, a
				// 700 px list gives a 700 by 100 popup raised 100 px.
				memoBox.showAsDropDown(view, view.getLeft()*-1 , memoSize*-1);
				
				memoView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						memoBox.dismiss();
					}
				});
				
				ImageView modifyView = (ImageView)memoView.findViewById(R.id.editIcon);
				modifyView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A missing record is replaced by a new CalendarData, so EditDialog always
						// gets a "Calendar" extra.
						Intent intent = new Intent(getActivity(), EditDialog.class);
						CalendarData sendDate = MainData.getRecordDate(selectData);
						if(sendDate == null)
							sendDate = new CalendarData();
						intent.putExtra("Calendar", sendDate);
						startActivityForResult(intent, GET_CODE);
						memoBox.dismiss();
					}
				});
			}
			else if(MainData.getSelectView()==view){
				Intent intent = new Intent(getActivity(), EditDialog.class);
				CalendarData sendDate = MainData.getRecordDate(selectData);
				if(sendDate == null)
					sendDate = new CalendarData();
				intent.putExtra("Calendar", sendDate);
				startActivityForResult(intent, GET_CODE);
				
			}
			else{
				// The row is not yet selected. It gets an icon with id 100: an edit icon when a
				// record exists, an add icon otherwise, in the "_nega" variant unless a light
				// theme is active.
				final ImageView t = new ImageView(getActivity());
				t.setScaleType(ImageView.ScaleType.CENTER);
				t.setId(100);
				
				if(temp!=null){
					if(ThemeClass.getTheme()==ThemeClass.THEME_LIGHT||ThemeClass.getTheme()==ThemeClass.THEME_LIGHT_GRID)
						t.setImageResource(R.drawable.modify_edit);
					else
						t.setImageResource(R.drawable.modify_edit_nega);
				}
				else{
					if(ThemeClass.getTheme()==ThemeClass.THEME_LIGHT||ThemeClass.getTheme()==ThemeClass.THEME_LIGHT_GRID)
						t.setImageResource(R.drawable.modify_add);
					else
						t.setImageResource(R.drawable.modify_add_nega);
				}
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		                   RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				   lp.addRule(RelativeLayout.CENTER_VERTICAL);
				   lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				   // A right margin of 10 dp, converted to pixels, keeps the icon off the row's
				   // edge.
				   lp.setMargins(0,0, (int)ChangeData.pxFromDp(10), 0);
				   t.setLayoutParams(lp);
				   
				((RelativeLayout)view.findViewById(R.id.layout)).addView(t);
				
				t.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), EditDialog.class);
						CalendarData sendDate = MainData.getRecordDate(selectData);
						if(sendDate == null)
							sendDate = new CalendarData();
						intent.putExtra("Calendar", sendDate);
						startActivityForResult(intent, GET_CODE);
					}
				});
				
				
				// The selected date is stored before the editor can return, because
				// onActivityResult reads it. refreshSelectView runs before setSelectView swaps in
				// the tapped row, so the previous row is still the registered one during that
				// call.
				MainData.setSelectedDate(nowDate);
				MainData.refreshSelectView();
				MainData.setSelectView(view);
				// Width 3 marks the selection and wraps the row's current background.
				view.setBackgroundDrawable(MakeBackgroundClass.makeSelectStroke(view.getBackground(), 3));
			}
				
			}
			
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press opens the editor at once and updates the selected date and view,
				// but adds no icon or stroke.
				TextView hiddenDate = (TextView)view.findViewById(R.id.hidden_wdata);
				String selectData = hiddenDate.getText().toString();
				nowDate = ChangeData.stringToDate(selectData);
				Intent intent = new Intent(getActivity(), EditDialog.class);
				CalendarData sendDate = MainData.getRecordDate(selectData);
				if(sendDate == null)
					sendDate = new CalendarData();
				intent.putExtra("Calendar", sendDate);
				startActivityForResult(intent, GET_CODE);
				
				MainData.setSelectedDate(nowDate);
				MainData.refreshSelectView();
				MainData.setSelectView(view);
				// The long press is consumed, so no click follows it.
				return true;
			}
			
			
		});
		
		return v;
	}
	
	/**
	 * The returned record is saved under DataStand's selected date, not under any date carried in
	 * the result, so the selection made before opening the editor decides where it goes.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode==GET_CODE){
			if(resultCode==Activity.RESULT_OK){
				CalendarData t = data.getExtras().getParcelable("Calendar");
				String selectData = ChangeData.dateToString(MainData.getSelectedDate());
				Log.i("Calendar", selectData);
				MainData.putRecordDate(selectData,t);
				// refreshView replaces the background, so the next lines wrap the new one in the
				// width-3 selection stroke again.
				refreshView(MainData.getSelectView(),t,selectData.equals(ChangeData.dateToString(Today)));
				View v = MainData.getSelectView();
				v.setBackgroundDrawable(MakeBackgroundClass.makeSelectStroke(v.getBackground(), 3));
				TextView memoString = (TextView)v.findViewById(R.id.content);
				memoString.setText(t.memo);
				((CalendarMainActivity)getActivity()).insert(t, selectData);
			}
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * A record marked delete == 1 is drawn in the same colour index 5 used for dates without a
	 * record. Otherwise it uses one or two colours, as in the adapter but without the stroke.
	 */
	public void refreshView(View v, CalendarData t, boolean isToday){
		
		if(t.delete==1)
			v.setBackgroundDrawable(MakeBackgroundClass.makeLongColor(5, isToday));
		else{
			if(t.ColoringType==CalendarData.Single)
				v.setBackgroundDrawable(MakeBackgroundClass.makeLongColor(t.BaseEmotion, isToday));
			else
				v.setBackgroundDrawable(MakeBackgroundClass.makeLongMultipleColor(t.BaseEmotion, t.SubEmotion, isToday));
		}
		MainData.refreshDrawable();
	}

	
}
