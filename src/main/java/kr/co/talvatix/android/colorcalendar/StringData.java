package kr.co.talvatix.android.colorcalendar;

/**
 * Texts and colours shared by every screen. Colors and Colors_sub are indexed by emotion (0 to 4)
 * and come from the chosen palette; the default, sub and background colours come from the theme.
 */
public class StringData {
	public static int[] Colors = new int[5];
	public static int[] Colors_sub = new int[5];

	private static int defaultColor;
	private static int subColor;
	private static int backgroundColor;

	public static final String[] Month = { "January", "February", "March", "April", "May", "June",
			"July", "August", "September", "October", "November", "December" };
	/** Ordinal suffix of a WEEK_OF_MONTH value (0 to 6). */
	public static final String[] Week = { "th", "st", "nd", "rd", "th", "th", "th" };
	/** Short weekday names, Monday first. */
	public static final String[] TitleDay = { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" };
	public static final String[] Emotion = { "Happy", "Calm", "So so", "Sad", "Angry" };

	public static void changeColor(int[] colors) {
		Colors = colors;
	}

	public static void changeSubColor(int[] colors) {
		Colors_sub = colors;
	}

	public static void setDefaultColor(int color) {
		defaultColor = color;
	}

	public static int getDefaultColor() {
		return defaultColor;
	}

	public static void setSubColor(int color) {
		subColor = color;
	}

	public static int getSubColor() {
		return subColor;
	}

	public static void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public static int getBackgroundColor() {
		return backgroundColor;
	}
}
