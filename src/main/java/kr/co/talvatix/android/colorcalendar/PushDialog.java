/*
 * Activity shown as a dialog for editing a notification switch and a time of day. onCreate reads
 * "Time" and "OnPush" from the launching intent and shows the time as 12-hour text. A time picker
 * dialog updates the chosen hour and minute. Save returns both values to the caller as a result,
 * and cancel finishes without calling setResult.
 */
package kr.co.talvatix.android.colorcalendar;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import kr.co.talvatix.android.colorcalendar.component.CustomSwitch;
import kr.co.talvatix.android.colorcalendar.method.BaseActivity;

public class PushDialog extends BaseActivity {
	Button saveButton;
	Button cancelButton;
	RelativeLayout timePicker;
	boolean onPush;
	TextView timeString;
	CustomSwitch pushOn;
	/**
	 * Hour (0-23) and minute: set from the intent in onCreate, changed by the time picker, and
	 * read back on save.
	 */
	int nowHour = 1;
	int nowMinute = 1;
	int time;
	final int DAY_SECOND = 24 * 60 * 60 * 1000;
	PendingIntent pendingIntent;

	Context mContext;
	int mNum;

	public PushDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeClass.onDialogCreateSetTheme(PushDialog.this);
		setContentView(R.layout.setting_push_dialog);

		// "Time" is the number of seconds since midnight
		time = getIntent().getExtras().getInt("Time");
		// Splits the seconds into an hour and a minute, dropping leftover seconds; e.g. 30600
		// gives hour 8 and minute 30.
		nowHour = time / 3600;
		nowMinute = (time % 3600) / 60;
		onPush = getIntent().getExtras().getBoolean("OnPush");

		timePicker = (RelativeLayout) findViewById(R.id.timePicker);
		timeString = (TextView) findViewById(R.id.time);
		pushOn = (CustomSwitch) findViewById(R.id.switchPush);
		if (onPush)
			pushOn.setChecked(true);
		else
			pushOn.setChecked(false);

		timeString.setText(timetoString(nowHour, nowMinute));

		timePicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dialog id 1 is handled by onCreateDialog, which builds the picker from nowHour
				// and nowMinute.
				showDialog(1);

			}
		});

		saveButton = (Button) findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("OnPush", pushOn.isChecked());
				// Sends the time back in the same seconds-since-midnight form it was received in;
				// e.g. 8:30 gives 30600.
				intent.putExtra("Time", nowHour * 60 * 60 + nowMinute * 60);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public String timetoString(int hour, int minute) {
		boolean isPM = false;

		// Noon counts as PM and stays 12, while hours 13 to 23 become 1 to 11 and midnight becomes
		// 12. For example, (12, 5) gives "12:05" with the PM suffix.
		if (hour >= 12) {
			isPM = true;
		} else {
			isPM = false;
		}
		if (hour > 12) {
			hour = hour - 12;
		} else if (hour == 0) {
			hour = 12;
		}
		String time = "" + hour + ":";
		// Pads a single-digit minute, so (9, 5) yields "9:05".
		if (minute < 10)
			time += "0";

		time += minute + " ";
		if (isPM) {
			// The suffix follows a space: the PM word here and the AM word below.
			time += "오후";
		} else {
			time += "오전";
		}
		return time;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ignores id and builds a 12-hour picker (the last argument is false) that starts at the
		// current hour and minute; 0 is the theme argument.
		return new TimePickerDialog(this, 0, timeListener, nowHour,
				nowMinute, false);
	}

	/**
	 * Stores the picked time for the save button to read, then refreshes the label through
	 * timetoString.
	 */
	TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			nowHour = hourOfDay;
			nowMinute = minute;

			timeString.setText(timetoString(nowHour, nowMinute));

		}
	};
}
