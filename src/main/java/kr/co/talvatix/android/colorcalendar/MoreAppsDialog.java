/*
 * Shows a themed dialog whose single button fires an ACTION_VIEW intent for a market: store
 * details URI of a fixed package id.
 */
package kr.co.talvatix.android.colorcalendar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import kr.co.talvatix.android.colorcalendar.method.BaseActivity;

public class MoreAppsDialog extends BaseActivity {

	private static final boolean DEBUG = false;
	private static final String PACKAGE_NAME = "kr.co.talvatix.android.colorcalendar";
	private static final String TAG = "ColorCalendar";
	
	private Button getAppButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog theme is applied before setContentView so the inflated views pick it up.
		ThemeClass.onDialogCreateSetTheme(this);
		setContentView(R.layout.setting_apps_dialog);
		
		getAppButton = (Button)findViewById(R.id.getAppButton);
		getAppButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i= new Intent();
				i.setAction(Intent.ACTION_VIEW);
		    	String send_data="market://details?id=" + "kr.co.talvatix.android.couple";
		    	i.setData(Uri.parse(send_data));
		    	startActivity(i);
			}
		});
	}
}
