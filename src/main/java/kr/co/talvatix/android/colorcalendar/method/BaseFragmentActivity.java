/*
 * Support-library FragmentActivity base whose setContentView passes the layout id straight to the
 * superclass.
 */
package kr.co.talvatix.android.colorcalendar.method;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

	
	public BaseFragmentActivity(){
		
	}
	
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}


}
