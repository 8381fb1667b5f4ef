/*
 * Supplies the two rows of a list for picking a circle type. Each row has an icon and a radio
 * button, and only the row at the selected position is checked.
 */
package kr.co.talvatix.android.colorcalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

/**
 * 기록화면에서 원형타입 선택부분에 사용되는 Adapter입니다.
 */
class TypeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Row whose radio button is checked; 0 unless a position is given, and it never changes after
	 * construction.
	 */
	private int mPosition = 0;

	public TypeAdapter(Context c) {
		mContext = c;
		mPosition = 0;
	}
	
	public TypeAdapter(Context c, int position) {
		mContext = c;
		mPosition = position;
	}

	public int getCount() {
		return 2;
	}

	/**
	 * Rows carry no data object or id, so callers work with the position alone.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// A recycled row keeps its old icon and check state, so both are set again below.
		if (convertView == null) { // not recycled, so inflate a new row
			LayoutInflater li = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.edit_type_list, null);
		}

		ImageView iv = (ImageView) v.findViewById(R.id.type_icon);
		if (position == 0) {
			iv.setBackgroundResource(R.drawable.edit_type1);
		}
		if (position == 1) {
			iv.setBackgroundResource(R.drawable.edit_type2);
		}
		RadioButton radio = (RadioButton) v.findViewById(R.id.radio);
		// Unchecking explicitly clears a check left over from the row's previous position.
		if(position == mPosition) 
			radio.setChecked(true);
		else
			radio.setChecked(false);

		return v;
	}
}
