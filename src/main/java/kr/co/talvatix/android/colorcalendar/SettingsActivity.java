/*
 * Shows the settings screen: it loads the saved theme, first-day-of-week and reminder state into
 * switches, and opens palette, push, version, account and more-apps dialogs. The fields
 * selectPalette, onLight, onSunday, onPush, time and nowHour/nowMinute are shared: switch
 * listeners and onActivityResult update them, and the save button reads them. On save, the values
 * go back to the caller as result extras, and a daily repeating AlarmReceiver broadcast is either
 * scheduled or cancelled. Cancel and back only finish the screen.
 */
package kr.co.talvatix.android.colorcalendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.Calendar;

import kr.co.talvatix.android.colorcalendar.component.CustomSwitch;
import kr.co.talvatix.android.colorcalendar.component.CustomTextView;
import kr.co.talvatix.android.colorcalendar.method.BaseActivity;

public class SettingsActivity extends BaseActivity {
	private CustomTextView design;
	private CustomTextView startWeek;
	private CustomTextView push;
	private CustomTextView version;
	private CustomTextView account;
	private CustomSwitch lightOn;
	private CustomSwitch gridOn;
	private CustomTextView Moreapps;
	private CustomSwitch sundayOn;
	private Button saveButton;
	private Button cancelButton;
	private String selectPalette;
	private boolean onPush;
	/**
	 * Reminder time as seconds since midnight; for example 30600 splits into nowHour 8 and
	 * nowMinute 30.
	 */
	private int time;
	/**
	 * Holds one of the four ThemeClass constants, which combine light or dark with grid or no
	 * grid.
	 */
	private int onLight;
	private int onGrid;
	/**
	 * A value of 1 leaves sundayOn unchecked; any other value checks it.
	 */
	private int onSunday;
	
	/**
	 * Request codes let onActivityResult tell the palette result from the push result.
	 */
	static final int REQUEST_PALETTE = 0;
	static final int REQUEST_PUSH = 1;
	static final String TAG = "ColorCalendar";
	/**
	 * The reminder's hour and minute: the saved time, or the one a push dialog result brings.
	 */
	int nowHour = 1;
	int nowMinute = 1;
	/**
	 * One day in milliseconds (86,400,000), matching the millisecond times passed to AlarmManager.
	 */
	final int DAY_SECOND = 24 * 60	* 60 * 1000;
	RelativeLayout palette;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Runs before setContentView, so any theme it applies is in effect when the layout
		// inflates.
		ThemeClass.onActivityCreateSetTheme(this);
		setContentView(R.layout.settings_main);
		design = (CustomTextView) findViewById(R.id.designTitle);
		startWeek = (CustomTextView) findViewById(R.id.startofWeekTitle);
		palette = (RelativeLayout) findViewById(R.id.paletteSet);
		push = (CustomTextView) findViewById(R.id.pushTitle);
		account = (CustomTextView) findViewById(R.id.AccountTitle);

		lightOn = (CustomSwitch) findViewById(R.id.light_on_off);
		gridOn = (CustomSwitch) findViewById(R.id.grid_on_off);
		sundayOn = (CustomSwitch) findViewById(R.id.startday_on_off);
		version = (CustomTextView) findViewById(R.id.versionTitle);
		Moreapps = (CustomTextView) findViewById(R.id.moreAppsTitle);


		
		design.setTypeface(null, design.Light);
		startWeek.setTypeface(null, startWeek.Light);
		push.setTypeface(null, push.Light);
		version.setTypeface(null, version.Light);
		Moreapps.setTypeface(null, Moreapps.Light);
		account.setTypeface(null, account.Light);
		onPush = DataStand.getInstance().isPushOn();
		time = DataStand.getInstance().getPushTime();
		nowHour = time/3600;
		nowMinute = (time%3600)/60;
		onLight = ThemeClass.getTheme();
		
	
		
		// Only the two dark themes leave lightOn unchecked; any other theme value checks it.
		if(onLight == ThemeClass.THEME_DARK || onLight == ThemeClass.THEME_DARK_GRID)
		{
			lightOn.setChecked(false);
		}else
		{
			lightOn.setChecked(true);
		}
		
		if(onLight == ThemeClass.THEME_DARK_GRID || onLight == ThemeClass.THEME_LIGHT_GRID){
			gridOn.setChecked(true);
			
		}else{
			gridOn.setChecked(false);
		}
		onSunday = DataStand.First_day_of_week;
		
		if(onSunday == 1){
			sundayOn.setChecked(false);
		}else{
			sundayOn.setChecked(true);
		}
		
		Log.i(TAG, ""+lightOn.isChecked());
		
		lightOn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Rebuilds onLight from both switch states. The four conditions cover every
				// combination, so exactly one assigns. The grid listener below uses the same
				// mapping.
				if(gridOn.isChecked() && lightOn.isChecked())
				{
					onLight = ThemeClass.THEME_LIGHT_GRID;
				}
				if(gridOn.isChecked() && !lightOn.isChecked())
				{
					onLight = ThemeClass.THEME_DARK_GRID;
				}
				if(!gridOn.isChecked() && lightOn.isChecked())
				{
					onLight = ThemeClass.THEME_LIGHT;
				}
				if(!gridOn.isChecked() && !lightOn.isChecked())
				{
					onLight = ThemeClass.THEME_DARK;
				}
			}
		});
		
		gridOn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(gridOn.isChecked() && lightOn.isChecked())
				{
					onLight = ThemeClass.THEME_LIGHT_GRID;
				}
				if(gridOn.isChecked() && !lightOn.isChecked())
				{
					onLight = ThemeClass.THEME_DARK_GRID;
				}
				if(!gridOn.isChecked() && lightOn.isChecked())
				{
					onLight = ThemeClass.THEME_LIGHT;
				}
				if(!gridOn.isChecked() && !lightOn.isChecked())
				{
					onLight = ThemeClass.THEME_DARK;
				}
				
			}
		});

		sundayOn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Inverse of the onCreate mapping: checked stores 0, unchecked stores 1.
				if(sundayOn.isChecked()){
					onSunday = 0;
				}else{
					onSunday = 1;
				}
							

			}
		});
		
		palette.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, PaletteDialog.class);

				// The chosen palette comes back through onActivityResult under REQUEST_PALETTE.
				startActivityForResult(intent, REQUEST_PALETTE);				
			}
		});

		push.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,PushDialog.class);
				// Passes the current time and push flag so the dialog opens showing them.
				intent.putExtra("Time",time);
				intent.putExtra("OnPush", onPush);
				startActivityForResult(intent, REQUEST_PUSH);
				

			}
		});

		version.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,VersionDialog.class);
				startActivity(intent);
			}
		});
		account.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,AccountDialog.class);
				startActivity(intent);

			}
		});

		Moreapps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,MoreAppsDialog.class);
				startActivity(intent);

			}
		});
		saveButton = (Button) findViewById(R.id.saveButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// "Palette" is only added when one was picked, so the caller sees no such key
				// otherwise.
				if (selectPalette != null) {
					intent.putExtra("Palette", selectPalette);
				}
				intent.putExtra("Light", onLight);
				intent.putExtra("Sunday", onSunday);
				intent.putExtra("Push", onPush);
				intent.putExtra("Time", time);

				setResult(RESULT_OK, intent);
			
				
				
				// Builds today's date at nowHour:nowMinute with seconds set to zero. For example,
				// if it is now 09:00 and the reminder is 08:30, setTime is already past, so a day
				// is added: the first alarm fires tomorrow at 08:30 and then every 24 hours.
				if(onPush){
					Calendar t = Calendar.getInstance();
					t.set(Calendar.HOUR_OF_DAY, nowHour);
					t.set(Calendar.MINUTE, nowMinute);
					t.set(Calendar.SECOND, 0);
					
					long nowTime = Calendar.getInstance().getTimeInMillis();
					long setTime = t.getTimeInMillis();
					Log.i("tag", "nowHour : "+nowHour+ "nowminue : "+ nowMinute + "setTime : "+setTime);
					// if today's time has already passed, start tomorrow
					if (nowTime > setTime) {
						setTime += DAY_SECOND;
					}
					long interval = DAY_SECOND;

					Intent rintent = new Intent(SettingsActivity.this,AlarmReceiver.class);
					// Both branches build the same intent with request code 0, so cancel in the
					// else branch matches the PendingIntent registered here.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(SettingsActivity.this, 0,rintent,0); 
					AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
					// RTC fires on wall-clock time without waking a sleeping device.
					am.setRepeating(AlarmManager.RTC, setTime, interval, pendingIntent) ;					
				}else{
					Log.i("tag", "time fail");
					Intent rintent = new Intent(SettingsActivity.this,AlarmReceiver.class);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(SettingsActivity.this, 0,rintent,0); 
					
					AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
					alarmManager.cancel(pendingIntent);
				}
				// setResult has already run, so the caller receives RESULT_OK with the extras.
				SettingsActivity.this.finish();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				// No setResult here, so the caller gets the default RESULT_CANCELED and the edits
				// are dropped.
				SettingsActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Fields change only on RESULT_OK, so a dismissed dialog leaves the previous values. The
		// code expects data and its extras to be present.
		if (requestCode == REQUEST_PALETTE && resultCode == RESULT_OK) {

			selectPalette = data.getExtras().getString("Palette");

		} else if (requestCode == REQUEST_PUSH && resultCode == RESULT_OK) {
			onPush = data.getExtras().getBoolean("OnPush");
			time = data.getExtras().getInt("Time");
			// Same split as in onCreate, keeping the hour and minute in step with the new time.
			nowHour = time/3600;
			nowMinute = (time%3600)/60;

			Log.i("tag", "time : "+time +"Push : "+onPush);
		}
	}

	@Override
	public void onBackPressed() {
		// Behaves like the cancel button: the screen closes with no result and uses the same fade
		// transition.
		SettingsActivity.this.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
