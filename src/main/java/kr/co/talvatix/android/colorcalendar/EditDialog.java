/*
 * Edit dialog for one day: a tab host with type, color and memo child activities that all read and
 * write the static calendarData. This activity fills that data from the Calendar extra and hands
 * it back as its result. Save returns the edited data, the trash icon returns it reset and marked
 * deleted, and cancel finishes without a result.
 */
package kr.co.talvatix.android.colorcalendar;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class EditDialog extends TabActivity {
	private TabHost mTabHost;
	public static CalendarData calendarData;
	private Button saveButton;
	private Button cancelButton;
	private ImageView trashIcon;

	public static final String TAB_1 = "Type";
	public static final String TAB_2 = "Color";
	public static final String TAB_3 = "Memo";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeClass.onDialogCreateSetTheme(this);
		setContentView(R.layout.edit_custom_activity);

		// calendarData is set before any tab is added because each child activity reads it in
		// onCreate. The Calendar extra, when present, replaces the blank default. getExtras is
		// used without a null check, so the launching intent must carry extras.
		calendarData = new CalendarData();
		Intent intent;

		if (getIntent().getExtras().getParcelable("Calendar") != null)
			calendarData = getIntent().getExtras().getParcelable("Calendar");

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();

		trashIcon = (ImageView) findViewById(R.id.trash);
		trashIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				calendarData.memo = null;
				calendarData.ColoringType = CalendarData.Single;
				// The data is reset to a blank single entry with delete set to 1, and the caller
				// receives it as an ordinary RESULT_OK.
				calendarData.SubEmotion = calendarData.BaseEmotion = 0;
				calendarData.delete = 1;
				EditDialog.this.setResult(RESULT_OK, new Intent().putExtra(
						"Calendar", calendarData));
				finish();
			}
		});

		intent = new Intent().setClass(this, EditTypeDialog.class);

		TabHost.TabSpec spec;

		spec = mTabHost.newTabSpec(TAB_1);
		spec.setIndicator(makeTabIndicator(TAB_1));
		spec.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		mTabHost.addTab(spec);

		intent = new Intent().setClass(this, EditColorDialog.class);

		spec = mTabHost.newTabSpec(TAB_2);
		spec.setIndicator(makeTabIndicator(TAB_2));
		spec.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		mTabHost.addTab(spec);

		intent = new Intent().setClass(this, EditMemoDialog.class);

		spec = mTabHost.newTabSpec(TAB_3);
		spec.setIndicator(makeTabIndicator(TAB_3));
		spec.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		mTabHost.addTab(spec);
		// Index 1 opens the Color tab first. The type tab also switches to this index after a
		// choice.
		mTabHost.setCurrentTab(1);

		saveButton = (Button) findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditDialog.this.setResult(RESULT_OK, new Intent().putExtra(
						"Calendar", calendarData));

				finish();
			}
		});
		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no setResult, the caller receives RESULT_CANCELED and no data.
				finish();
			}
		});
	}

	/**
	 * Inflates a new edit_tabwidget view for each tab, with the label as its text.
	 */
	private View makeTabIndicator(String s) {
		View view = LayoutInflater.from(this).inflate(R.layout.edit_tabwidget,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(s);
		return view;
	}
}
