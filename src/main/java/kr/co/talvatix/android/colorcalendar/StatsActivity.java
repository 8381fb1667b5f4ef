/*
 * Shows statistics for the selected date in a StatsFragment and lets a seek bar with three stops
 * choose year, month or week view. Each move snaps the bar to a stop, and only when a touch ends
 * on a different view type are the labels re-highlighted, the type saved in DataStand and the
 * fragment told to change mode. The settings icon opens SettingsActivity; an OK result saves and
 * applies the returned palette, theme, week start and push settings, then restarts this screen so
 * they take effect.
 */
package kr.co.talvatix.android.colorcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import kr.co.talvatix.android.colorcalendar.component.CustomTextView;
import kr.co.talvatix.android.colorcalendar.method.BaseFragmentActivity;

public class StatsActivity extends BaseFragmentActivity {
	private static final String PACKAGE_NAME = "kr.co.talvatix.android.colorcalendar";
	private static final int REQUEST_SETTINGS = 0;
	private static final String TAG = "ColorCalendar";
	
	private CustomTextView weekStatus, monthStatus, yearStatus;
	
	private DataStand Select;
	private ImageButton statisticsIcon, settingsIcon;
	private SeekBar changeView;
	/**
	 * beforeView is the view type last applied, nowView the one picked by the bar's current band,
	 * nowPosition the snapped progress for it.
	 */
	private int beforeView = 4, nowView = 4, nowMode, nowPosition;
	private StatsFragment NowFragment;

	private ColorCalApplication.CalendarDBHelper mHelper;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// The screen builds its fragments anew on each creation, so none are restored from
		// the saved state.
		super.onCreate(null);
		ThemeClass.onActivityCreateSetTheme(this);
		setContentView(R.layout.stats_main);
		
		/* Icon setting and Event listener setting*/
		statisticsIcon = (ImageButton) findViewById(R.id.icon_calendars);
		Select = DataStand.getInstance();
		weekStatus = (CustomTextView)findViewById(R.id.textweek);
		monthStatus = (CustomTextView)findViewById(R.id.textmonth);
		yearStatus = (CustomTextView)findViewById(R.id.textyear);
		
		statisticsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing with a fade returns to the screen below.
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		settingsIcon = (ImageButton) findViewById(R.id.icon_settings);
		settingsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StatsActivity.this, SettingsActivity.class);
				// The settings result is handled in onActivityResult under REQUEST_SETTINGS.
				startActivityForResult(intent, REQUEST_SETTINGS);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		monthStatus.setBoldInit(); yearStatus.setBoldInit(); weekStatus.setBoldInit();
		changeView = (SeekBar) findViewById(R.id.seekbar);
		// The fragment gets the date selected in DataStand, and the bar starts at the stop
		// matching the saved view type: year at 0, month at 45, week at the bar's maximum.
		NowFragment = new StatsFragment(Select.getSelectedDate());
		beforeView = Select.getViewType();
		nowMode = 0;
		if(beforeView==DataStand.WEEK_TYPE){
			nowPosition = changeView.getMax();
			weekStatus.setSelected(true);
		}
		else if(beforeView==DataStand.YEAR_TYPE){
			nowPosition = 0;
			yearStatus.setSelected(true);
		}
		else if(beforeView==DataStand.MONTH_TYPE){
			nowPosition = 45;
			monthStatus.setSelected(true);
		}
		// 0 and 45 lie inside the year and month bands of onProgressChanged, so setting the
		// initial progress keeps the saved type.
		changeView.setProgress(nowPosition);
		/* DATABASE 초기화 */
		mHelper = ((ColorCalApplication) getApplicationContext()).mHelper;
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.statscontainer, NowFragment);
		transaction.commit();
		changeView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Work happens only when the finger lifts and the band differs from the applied
				// one, so dragging away and back to the same stop changes nothing.
				if(nowView != beforeView)
				{
					monthStatus.setBoldInit(); yearStatus.setBoldInit(); weekStatus.setBoldInit();
					if (nowView == DataStand.YEAR_TYPE) {
						yearStatus.setSelected(true);
					} else if (nowView == DataStand.MONTH_TYPE) {
						monthStatus.setSelected(true);
					} else {
						weekStatus.setSelected(true);
					}
					Select.setViewType(nowView);
					beforeView = nowView;
					NowFragment.changeMode();
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Bands: below 30 is year, 30 to 59 month, the rest week. A drag to 40 picks month
				// and snaps to 45; that setProgress fires this method again with 45, which falls
				// in the same band, so the bar settles.
				if (progress < 30) {
					nowView = DataStand.YEAR_TYPE;
					nowPosition = 0;
				}
				else if (progress < 60) {
					nowView = DataStand.MONTH_TYPE;
					nowPosition = 45;
				}
				else {
					nowView = DataStand.WEEK_TYPE;
					nowPosition = changeView.getMax();
				}
				changeView.setProgress(nowPosition);
			}
		});
	}
	
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		SharedPreferences settings = getSharedPreferences(PACKAGE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Only an OK result from settings is handled, and it expects data with extras.
		if (requestCode == REQUEST_SETTINGS && resultCode == Activity.RESULT_OK){
			// The palette is reapplied only when settings returned one; colors are reversed as at
			// startup, with item 0 placed last.
			if (data.getExtras().containsKey("Palette")) {
				String palette = data.getExtras().getString("Palette");
				editor.putString("Palette", palette);
				int resId = getResources().getIdentifier(palette, "array",
						PACKAGE_NAME);
				TypedArray ta = getResources().obtainTypedArray(resId);
				int[] colors = new int[ta.length()];
				for (int i = 0; i < ta.length(); i++)
					colors[ta.length() - i - 1] = ta.getColor(i, 0);
				
				StringData.changeColor(colors);
				ta.recycle();
				String subPalette = palette.concat("_sub");
				int resSubId = getResources().getIdentifier(subPalette, "array",
						PACKAGE_NAME);
				ta = getResources().obtainTypedArray(resSubId);
				colors = new int[ta.length()];
				for (int i = 0; i < ta.length(); i++) {
					colors[ta.length() - i - 1] = ta.getColor(i, 0);
				}
				StringData.changeSubColor(colors);
				ta.recycle();
			}
			
			// Extras that are absent read as 0 or false and are saved as such.
			int onLight = data.getExtras().getInt("Light");
			int onSunday = data.getExtras().getInt("Sunday");
			boolean onPush = data.getExtras().getBoolean("Push");
			int pushTime = data.getExtras().getInt("Time");
			
			editor.putInt("Sunday", onSunday);
			editor.putInt("Light", onLight);
			editor.putBoolean("Push", onPush);
			editor.putInt("Time", pushTime);
			editor.commit();
			 DataStand.getInstance().setPush(onPush,pushTime);
			ThemeClass.setTheme(onLight);
			DataStand.changeFirstDayOfWeek(onSunday);
			// After saving and applying, the main calendar screen is told to change theme, then
			// this screen finishes and starts a fresh copy with CLEAR_TOP and NEW_TASK so it is
			// rebuilt with the new settings.
			CalendarMainActivity.changeTheme();
			finish();
			
			Intent intent = new Intent(this, StatsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(intent);
		}
	}
	
    @Override
    public void onBackPressed() {
    	// Back closes with the same fade as the statistics icon.
    	finish();
    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
