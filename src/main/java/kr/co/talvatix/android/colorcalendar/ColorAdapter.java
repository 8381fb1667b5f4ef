/*
 * Supplies five emotion rows for a list, each showing the color and label from StringData at that
 * row's index, with a radio button that is checked only on the row equal to mPosition.
 */
package kr.co.talvatix.android.colorcalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

class ColorAdapter extends BaseAdapter {
	private Context mContext;
	public int mPosition;
	/**
	 * Selects the multi-color row layout. It is read only when a row is inflated, so a view passed
	 * back for reuse keeps the layout it was built with.
	 */
	boolean multi = false;
	public ColorAdapter(Context c, int position) {
		mContext = c;
		mPosition = position;
	}
	public void setMulti(boolean t) {
		multi = t;
	}
	public int getCount() {
		// The count is fixed at five, so StringData.Colors and StringData.Emotion need at least
		// five entries.
		return 5;
	}

	/**
	 * No item objects or ids are kept; rows are identified by position alone.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// Builds one emotion color row; the radio is checked for the selected position
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (multi) {
				v = vi.inflate(R.layout.edit_multicolor_list, null);
			} else {
				v = vi.inflate(R.layout.edit_color_list, null);
			}
		}
		// The row itself is made neither focusable nor clickable.
		v.setFocusable(false);
		v.setClickable(false);
		ImageView iv = (ImageView) v.findViewById(R.id.icon);
		iv.setBackgroundColor(StringData.Colors[position]);
		TextView tv = (TextView) v.findViewById(R.id.emotionText);
		tv.setText(StringData.Emotion[position]);
		final RadioButton radio = (RadioButton) v.findViewById(R.id.radio);

		// The radio state is set on every call, not only on inflation, because a reused row can
		// carry the previous row's checked state.
		if (position == mPosition) {
			radio.setChecked(true);
		} else
			radio.setChecked(false);

		return v;
	}

}
