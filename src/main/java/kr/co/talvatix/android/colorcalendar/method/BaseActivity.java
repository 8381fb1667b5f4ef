/*
 * Activity base whose setContentView only hands the layout id to the framework, with no added
 * behaviour.
 */
package kr.co.talvatix.android.colorcalendar.method;

import android.app.Activity;
import android.graphics.Typeface;

public class BaseActivity extends Activity {

	private static Typeface mTypeface;

	public BaseActivity(){
		
	}
	
	@Override
	public void setContentView(int layoutResID) {		
		super.setContentView(layoutResID);
	}
}
