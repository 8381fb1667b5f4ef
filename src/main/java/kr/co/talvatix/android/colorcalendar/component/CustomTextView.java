/*
 * Text view that ignores whatever typeface it is given and shows one of three fonts loaded from
 * the app's assets, chosen by style: bold, the Light code, or regular for anything else. The fonts
 * sit in static fields shared by every instance. They are loaded together by the first call that
 * finds one of them missing. The helper methods below also set the selected state.
 */
package kr.co.talvatix.android.colorcalendar.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

	/**
	 * Static, so all instances share one copy of each font after the first load.
	 */
	private static Typeface mTypeface;
	private static Typeface mBoldTypeface;
	private static Typeface mLightTypeface;
	
	/**
	 * Style code that setTypeface(tf, style) maps to the light face.
	 */
	public static int Light = 3;

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextView(Context context) {
		super(context);
	}

	/**
	 * The tf argument is never used, so only the style code decides the font.
	 */
	@Override
	public void setTypeface(Typeface tf, int style) {
		if(mTypeface==null){
			getNowTypeFace();
		}
		
	    if(style == Typeface.BOLD){
	        	super.setTypeface(mBoldTypeface);
	    }
	    else if(style == Light){
        	super.setTypeface(mLightTypeface);
	    }else{
	    	super.setTypeface(mTypeface);
	    }
	}
	
	public void setBoldInit(){
		if(mBoldTypeface==null){
			getNowTypeFace();
		}
		
		super.setTypeface(mBoldTypeface);
		this.setSelected(false);
	}
	
	public void setRegularInit(){
		if(mTypeface==null){
			getNowTypeFace();
		}
		
		super.setTypeface(mTypeface);
		this.setSelected(false);
	}
	
	public void setBoldSelect(){
		if(mBoldTypeface==null){
			getNowTypeFace();
		}
		
		super.setTypeface(mBoldTypeface);
		this.setSelected(true);
	}
	
	/**
	 * Reads and replaces all three fonts at once, whichever one was found missing.
	 */
	public void getNowTypeFace(){

		mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/robotoregular.otf");
		mBoldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/robotobold.otf");
		mLightTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/robotolight.ttf");
	}
}
