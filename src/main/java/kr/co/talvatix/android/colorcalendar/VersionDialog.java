/*
 * Dialog-styled activity that compares the version string from DataStand with the text of the
 * layout's current-version label and tells the user whether to update. It offers one button that
 * opens the store page and another that closes the dialog.
 */
package kr.co.talvatix.android.colorcalendar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kr.co.talvatix.android.colorcalendar.method.BaseActivity;

/**
 * 버전 다이얼로그 설정을 처리하는 Activity
 */
public class VersionDialog extends BaseActivity {
	TextView lastestVersion, currentVersion, inform;
	Button updateButton, cancelButton;
	String lastestVersionValue, currentVersionValue;
	int mNum;
	Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be applied before setContentView so that the dialog style affects the
		// inflated views.
		ThemeClass.onDialogCreateSetTheme(this);
		setContentView(R.layout.setting_version_dialog);

		lastestVersion = (TextView) findViewById(R.id.lastVer);
		lastestVersionValue = DataStand.getInstance().getVersion();
		lastestVersion.setText(lastestVersionValue);
		currentVersion = (TextView) findViewById(R.id.currentVer);
		// The current version is whatever text the layout gives this label.
		currentVersionValue = currentVersion.getText().toString();
		inform = (TextView) findViewById(R.id.inform);
		
		// This is an exact string comparison, so any difference shows the update message,
		// including when the installed version is newer.
		if(lastestVersionValue.equals(currentVersionValue))
		{
			inform.setText("This is the lastest version");
		}
		else {
			inform.setText("Please update to the lastest version");
		}
		
		
		updateButton = (Button) findViewById(R.id.updateButton);
		updateButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the app's store listing; with no app to handle the URI the dialog stays.
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				String send_data = "market://details?id=kr.co.talvatix.android.colorcalendar";
				i.setData(Uri.parse(send_data));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
				}
			}
		});
		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Closes the dialog without changing anything.
				finish();
			}
		});
	}
}
