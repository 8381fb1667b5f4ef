/*
 * Backs a list of six named colour palettes, each row showing the name, a PaletteView drawn for
 * that name and a radio button checked only for the row at mPosition. getSelect returns the name
 * at mPosition, so the array order defines what each index means.
 */
package kr.co.talvatix.android.colorcalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

class PaletteAdapter extends BaseAdapter {

	private Context mContext;
	private PaletteView pv;
	private FrameLayout pv_layout;
    /**
     * Index into paletteNames; must stay within 0-5.
     */
    public int mPosition;	//theme index
    private String[] paletteNames = {"pastel", "tropical", "neon", "sweater", "watermelon", "sweet_potato"};

    public PaletteAdapter(Context c) {
        mContext = c;
        mPosition=0;
    }

    public int getCount() {
        // Matches the length of paletteNames.
        return 6;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	View v=convertView;        
        if (convertView == null) {
        	LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	v = vi.inflate(R.layout.setting_palette_list, null);
        }
        
        // Rows stay non-focusable and non-clickable so the containing list receives the item
        // clicks.
        v.setFocusable(false);
        v.setClickable(false);
        
    	final TextView tv = (TextView)v.findViewById(R.id.paletteString);
    	tv.setText(paletteNames[position]);
    			
    	//pv_layout – Make color gradient view 
    	pv_layout = (FrameLayout)v.findViewById(R.id.paletteView);
    	// A PaletteView is created for the palette name on every bind and added to the row's
    	// frame.
    	pv = new PaletteView(mContext, paletteNames[position]);
    	pv_layout.addView(pv);
    	
    	final RadioButton radio = (RadioButton)v.findViewById(R.id.radio);
    	// The check is set on every bind, so a recycled row never keeps the state of its previous
    	// position.
    	if(position == mPosition) radio.setChecked(true);
    	else radio.setChecked(false);

       return v;
    }
    
    public String getSelect(){
    	return paletteNames[mPosition];
    }
}
