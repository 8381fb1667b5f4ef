/*
 * Keeps the chosen theme in static state and applies it to an activity. Each apply method sets the
 * activity style for the theme and stores three colours in StringData. Dark themes use white, dark
 * gray and a black background; light themes use black, light gray and a white background. The
 * Resources used for these colours is set only by the two-argument setTheme, so that call must
 * happen before any apply method. The grid variants differ from the plain ones only in the style
 * they choose.
 */
package kr.co.talvatix.android.colorcalendar;

import android.app.Activity;
import android.content.res.Resources;

/**
 * 테마 설정에 필요한 메소드들을 모아놓은 클래스입니다. 밝은 테마, 어두운 테마, 밝은 테마(격자무늬), 어두운 테마(격자무늬)가 있습니다.
 */
public class ThemeClass {
	/**
	 * Theme ids; any other value falls into the light branch of each switch.
	 */
	public static final int THEME_DARK = 1, THEME_LIGHT = 2,
			THEME_DARK_GRID = 3, THEME_LIGHT_GRID = 4;
	/**
	 * The theme is dark until setTheme is called.
	 */
	private static int sTheme = ThemeClass.THEME_DARK;
	/**
	 * Source of every colour lookup; it stays null until setTheme(int, Resources) runs.
	 */
	private static Resources resource;

	/**
	 * 테마를 정하는 메소드입니다.
	 * 
	 * @param theme
	 *            THEME_DARK, THEME_LIGHT, THEME_DARK_GRID, THEME_LIGHT_GRID 중
	 *            값을 넣습니다.
	 */
	public static void setTheme(int theme) {
		// Changes only the id and keeps whatever Resources was stored earlier.
		sTheme = theme;
	}

	public static void setTheme(int theme, Resources r) {
		sTheme = theme;
		resource = r;
	}

	public static int getTheme() {
		return sTheme;
	}

	/**
	 * Applies sTheme. activity.setTheme only affects views inflated after it, so call this before
	 * setContentView.
	 */
	public static void onActivityCreateSetTheme(Activity activity) {
		switch (sTheme) {
		case THEME_DARK:
			activity.setTheme(R.style.Theme_Dark);
			StringData.setSubColor(resource.getColor(R.color.bgWhite));
			StringData.setDefaultColor(resource.getColor(R.color.emptyDarkGray));
			StringData.setBackgroundColor(resource.getColor(R.color.bgBlack));
			break;
		case THEME_LIGHT:
		// default shares the light branch, so an unknown id behaves as THEME_LIGHT.
		default:
			activity.setTheme(R.style.Theme_Light);
			StringData.setSubColor(resource.getColor(R.color.bgBlack));
			StringData.setDefaultColor(resource.getColor(R.color.emptyLightGray));
			StringData.setBackgroundColor(resource.getColor(R.color.bgWhite));
			break;
		case THEME_DARK_GRID:
			activity.setTheme(R.style.Theme_Dark_Grid);
			StringData.setSubColor(resource.getColor(R.color.bgWhite));
			StringData.setDefaultColor(resource.getColor(R.color.emptyDarkGray));
			StringData.setBackgroundColor(resource.getColor(R.color.bgBlack));
			break;
		case THEME_LIGHT_GRID:
			activity.setTheme(R.style.Theme_Light_Grid);
			StringData.setSubColor(resource.getColor(R.color.bgBlack));
			StringData.setDefaultColor(resource.getColor(R.color.emptyLightGray));
			StringData.setBackgroundColor(resource.getColor(R.color.bgWhite));
			break;
		}
	}
	
	/**
	 * Applies tTheme instead of the stored theme and leaves sTheme unchanged.
	 */
	public static void onActivityCreateSetTheme(Activity activity, int tTheme) {
		switch (tTheme) {
		case THEME_DARK:
			activity.setTheme(R.style.Theme_Dark);
			StringData.setSubColor(resource.getColor(R.color.bgWhite));
			StringData.setDefaultColor(resource.getColor(R.color.emptyDarkGray));
			StringData.setBackgroundColor(resource.getColor(R.color.bgBlack));
			break;
		case THEME_LIGHT:
		default:
			activity.setTheme(R.style.Theme_Light);
			StringData.setSubColor(resource.getColor(R.color.bgBlack));
			StringData.setDefaultColor(resource.getColor(R.color.emptyLightGray));
			StringData.setBackgroundColor(resource.getColor(R.color.bgWhite));
			break;
		case THEME_DARK_GRID:
			activity.setTheme(R.style.Theme_Dark_Grid);
			StringData.setSubColor(resource.getColor(R.color.bgWhite));
			StringData.setDefaultColor(resource.getColor(R.color.emptyDarkGray));
			StringData.setBackgroundColor(resource.getColor(R.color.bgBlack));
			break;
		case THEME_LIGHT_GRID:
			activity.setTheme(R.style.Theme_Light_Grid);
			StringData.setSubColor(resource.getColor(R.color.bgBlack));
			StringData.setDefaultColor(resource.getColor(R.color.emptyLightGray));
			StringData.setBackgroundColor(resource.getColor(R.color.bgWhite));
			break;
		}
	}

	/**
	 * Sets the same colours as the activity version but picks the CustomDialog styles;
	 * VersionDialog calls it after super.onCreate and before setContentView.
	 */
	public static void onDialogCreateSetTheme(Activity activity) {
		switch (sTheme) {
		case THEME_DARK:
			activity.setTheme(R.style.CustomDialog_Dark);
			StringData.setSubColor(resource.getColor(R.color.bgWhite));
			StringData.setDefaultColor(resource.getColor(R.color.emptyDarkGray));
			StringData.setBackgroundColor(resource.getColor(R.color.bgBlack));
			break;
		case THEME_LIGHT:
		default:
			activity.setTheme(R.style.CustomDialog_Light);
			StringData.setSubColor(resource.getColor(R.color.bgBlack));
			StringData.setDefaultColor(resource.getColor(R.color.emptyLightGray));
			StringData.setBackgroundColor(resource.getColor(R.color.bgWhite));
			break;
		case THEME_DARK_GRID:
			activity.setTheme(R.style.CustomDialog_Dark_Grid);
			StringData.setSubColor(resource.getColor(R.color.bgWhite));
			StringData.setDefaultColor(resource.getColor(R.color.emptyDarkGray));
			StringData.setBackgroundColor(resource.getColor(R.color.bgBlack));
			break;
		case THEME_LIGHT_GRID:
			activity.setTheme(R.style.CustomDialog_Light_Grid);
			StringData.setSubColor(resource.getColor(R.color.bgBlack));
			StringData.setDefaultColor(resource.getColor(R.color.emptyLightGray));
			StringData.setBackgroundColor(resource.getColor(R.color.bgWhite));
			break;
		}
	}
}
