package kr.co.talvatix.android.colorcalendar.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * On/off switch of the settings screens: a click toggles it, then runs its click listener.
 */
public class CustomSwitch extends ToggleButton {

	public CustomSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
