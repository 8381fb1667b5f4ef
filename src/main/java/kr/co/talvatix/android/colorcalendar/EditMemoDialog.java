/*
 * Memo tab: an edit box colored like the day's chosen emotion, whose text is copied into the
 * shared EditDialog.calendarData on every change. Single coloring paints a flat color indexed by
 * BaseEmotion, and multiple coloring paints a drawable built from BaseEmotion and SubEmotion.
 */
package kr.co.talvatix.android.colorcalendar;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import kr.co.talvatix.android.colorcalendar.method.BaseActivity;
import kr.co.talvatix.android.colorcalendar.method.MakeBackgroundClass;

public class EditMemoDialog extends BaseActivity {
	EditText memo;
	String message;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_memo_dialog);

		memo = (EditText) findViewById(R.id.memobox);
		if (EditDialog.calendarData.ColoringType == CalendarData.Single) {
			memo.setBackgroundColor(StringData.Colors[EditDialog.calendarData.BaseEmotion]);
		} else {
			memo.setBackgroundDrawable(MakeBackgroundClass.makeLongMultipleColor(EditDialog.calendarData.BaseEmotion,EditDialog.calendarData.SubEmotion, false));
		}

		memo.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// The text is stored after every edit, so the parent's save button sees the latest
			// memo without asking this tab.
			public void afterTextChanged(Editable s) {
				message = memo.getText().toString();
				EditDialog.calendarData.memo = message;
			}

		});

	}
	public void onResume() {
		super.onResume();

		// This runs again on resume because the type and color tabs can change the shared data
		// while this tab is hidden. setText also fires afterTextChanged, which writes the same
		// text back.
		if (EditDialog.calendarData.memo != null) {
			memo.setText(EditDialog.calendarData.memo);
		}
		if (EditDialog.calendarData.ColoringType == CalendarData.Single) {
			memo.setBackgroundColor(StringData.Colors[EditDialog.calendarData.BaseEmotion]);
		} else {
			memo.setBackgroundDrawable(MakeBackgroundClass.makeLongMultipleColor(EditDialog.calendarData.BaseEmotion,EditDialog.calendarData.SubEmotion, false));
		}

	}
}
