/*
 * Type tab: a list that chooses single or multiple coloring for the shared
 * EditDialog.calendarData. After a choice it moves the parent to the color tab.
 */
package kr.co.talvatix.android.colorcalendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class EditTypeDialog extends Activity {
	ArrayList<String> TypeList;
	TypeAdapter adapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_type_dialog);

		TypeList = new ArrayList<String>();

		TypeList.add("One");
		TypeList.add("Two");

		// The cast means this activity must run as a tab inside EditDialog.
		final EditDialog Parent = (EditDialog) this.getParent();

		final ListView listType = (ListView) findViewById(R.id.typeChecker);
		adapter = new TypeAdapter(this, EditDialog.calendarData.ColoringType);
		listType.setAdapter(adapter);
		listType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 selects single coloring, and every other row selects multiple.
				if (position == 0) {
					EditDialog.calendarData.ColoringType = CalendarData.Single;
				} else {
					EditDialog.calendarData.ColoringType = CalendarData.Multiple;
				}
				listType.setItemChecked(position, true);
				Parent.getTabHost().setCurrentTab(1);
			}
		});
	}
}
