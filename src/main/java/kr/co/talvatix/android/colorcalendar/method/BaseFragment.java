/*
 * Support-library fragment base whose onCreate only calls the superclass, adding nothing else.
 */
package kr.co.talvatix.android.colorcalendar.method;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	
	public BaseFragment(){
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
