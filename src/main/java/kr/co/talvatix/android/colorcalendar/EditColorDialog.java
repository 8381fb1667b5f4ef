/*
 * Color tab of the edit dialog. It shows a list for the main emotion color and, for multiple
 * coloring, a second list for the sub color. Each pick is written straight into the static
 * EditDialog.calendarData, which the other tabs share. The layout is chosen from the coloring type
 * when the tab is created.
 */
package kr.co.talvatix.android.colorcalendar;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import kr.co.talvatix.android.colorcalendar.method.BaseActivity;

public class EditColorDialog extends BaseActivity {
	private ColorAdapter mainAdapter;
	private ColorAdapter subAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (EditDialog.calendarData.ColoringType == CalendarData.Single) {
			setContentView(R.layout.edit_color_dialog);
		} else {
			setContentView(R.layout.edit_multicolor_dialog);
		}
		ListView listColor = (ListView) findViewById(R.id.ColorSelect);
		mainAdapter = new ColorAdapter(this,
				EditDialog.calendarData.BaseEmotion);

		if (EditDialog.calendarData.ColoringType != CalendarData.Single)
			mainAdapter.setMulti(true);

		listColor.setAdapter(mainAdapter);
		listColor
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The memo tab reads this shared value on resume to repaint its
						// background. Setting mPosition and refreshing moves the highlighted row.
						EditDialog.calendarData.BaseEmotion = position;
						mainAdapter.mPosition = position;
						mainAdapter.notifyDataSetChanged();
					}
				});

		ListView listSubColor = (ListView) findViewById(R.id.SubColorSelect);
		subAdapter = new ColorAdapter(this,
				EditDialog.calendarData.SubEmotion);
		subAdapter.setMulti(true);
		// The layout for single coloring may not hold the sub list, so findViewById can return
		// null here.
		if (listSubColor != null) {
			listSubColor.setAdapter(subAdapter);
			listSubColor
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							EditDialog.calendarData.SubEmotion = position;
							subAdapter.mPosition = position;
							subAdapter.notifyDataSetChanged();
						}
					});
		}
	}
}
