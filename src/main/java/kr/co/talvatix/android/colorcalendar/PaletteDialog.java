/*
 * Shows the palette list in a dialog-styled screen and hands the choice back to the caller. A row
 * tap only stores its position in the adapter's mPosition and redraws the list, so the mark
 * follows the last tap. Only Save puts adapter.getSelect() into the result, while Cancel finishes
 * without setting one.
 */
package kr.co.talvatix.android.colorcalendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import kr.co.talvatix.android.colorcalendar.method.BaseActivity;

/**
 * Lists the palettes; Save returns the marked one under "Palette", Cancel returns nothing.
 */
public class PaletteDialog extends BaseActivity {
	private PaletteAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog theme is applied before setContentView, because views take their theme
		// attributes when the layout is inflated.
		ThemeClass.onDialogCreateSetTheme(this);
		setContentView(R.layout.setting_palette_dialog);

		adapter = new PaletteAdapter(this);
		ListView list = (ListView) findViewById(R.id.paletteList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.mPosition = position;
				adapter.notifyDataSetChanged();
			}
		});

		((Button) findViewById(R.id.saveButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("Palette", adapter.getSelect()));
				finish();
			}
		});
		((Button) findViewById(R.id.cancelButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
