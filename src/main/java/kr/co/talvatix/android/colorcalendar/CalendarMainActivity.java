/*
 * Hosts the calendar screen, where one of three pager fragments (week, month or year) fills the
 * main container, three labels mark the active one, and a seek bar switches between them. The
 * chosen view type lives in the shared DataStand singleton. onCreate, onStart, the seek bar
 * listener and changeYeartoMonth each swap the view with the same steps: call deleteExtra on the
 * old pager, reset the labels, set the type, create the new pager and replace it with a fade. The
 * class also writes day records to the SQLite "date" table through the application's helper. It
 * applies settings results by saving preferences and restarting itself, and it opens the tutorial
 * at most once.
 */
package kr.co.talvatix.android.colorcalendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import kr.co.talvatix.android.colorcalendar.component.CustomTextView;
import kr.co.talvatix.android.colorcalendar.method.BaseFragmentActivity;

public class CalendarMainActivity extends BaseFragmentActivity {
	// / Custum View 3개에대한 Object와 Fragment
	private CustomTextView weekStatus, monthStatus, yearStatus;
	/**
	 * Pager currently in R.id.bigcontainer; it is checked against each concrete pager type so
	 * deleteExtra can be called on it before it is replaced.
	 */
	private Fragment NowFragment = null;
	private SeekBar changeView;
	/**
	 * The process-wide DataStand, assigned in onCreate; onStart reads it, which relies on onCreate
	 * having run first.
	 */
	private DataStand Select;

	/**
	 * Seek bar stop that matches the chosen view: 0 for year, 45 for month and the bar's maximum
	 * for week.
	 */
	private int nowPosition;
	/**
	 * beforeSelect is the view type on screen and nowSelect the one that is wanted; a fragment
	 * swap happens only when they differ. The starting value 4 matches none of the DataStand types
	 * 0 to 3.
	 */
	private int beforeSelect = 4, nowSelect = 4;

	/**
	 * Request code for the settings screen, checked in onActivityResult.
	 */
	private static final int REQUEST_SETTINGS = 0;
    private static final String TAG = "ColorCalendar";
    private static final String PACKAGE_NAME = "kr.co.talvatix.android.colorcalendar";
	private ColorCalApplication.CalendarDBHelper mHelper;
    /**
     * Count of viewTutorial calls; the tutorial check runs only on the third call.
     */
    private int cnt = 0;
    // / mChange는 Stat과 Calendar페이지 전환
	private boolean mChange = true;
	
	/**
	 * Most recently created instance, used by the static changeTheme; it is null until the first
	 * onCreate.
	 */
	private static CalendarMainActivity now; 

	@Override
	public void onStart() {
		super.onStart();
		// DataStand is shared, so the wanted type is read again here in case it changed while this
		// screen was stopped.
		nowSelect = Select.getViewType();
		// / 바뀌었을 때만 다시 띄워준다.
		if ((nowSelect != beforeSelect) || mChange) {
			// mChange starts true, so the first onStart after onCreate always rebuilds the pager.
			// The statistics button sets it again, so returning from StatsActivity also rebuilds.
			mChange = false;
			if (NowFragment instanceof YearPager) {
				((YearPager) NowFragment).deleteExtra();
			}
			if (NowFragment instanceof MonthPager) {
				((MonthPager) NowFragment).deleteExtra();
			}
			if (NowFragment instanceof WeekPager) {
				((WeekPager) NowFragment).deleteExtra();
			}
			weekStatus.setBoldInit();
			yearStatus.setBoldInit();
			monthStatus.setBoldInit();
			// A type other than week, month or year matches no case, so NowFragment and
			// nowPosition keep their old values.
			switch (Select.getViewType()) {
			case DataStand.WEEK_TYPE: // / week
				weekStatus.setSelected(true);
				Select.setViewType(DataStand.WEEK_TYPE);
				beforeSelect = DataStand.WEEK_TYPE;
				NowFragment = new WeekPager();
				nowPosition = changeView.getMax();
				break;

			case DataStand.MONTH_TYPE:
				monthStatus.setSelected(true);
				Select.setViewType(DataStand.MONTH_TYPE);
				beforeSelect = DataStand.MONTH_TYPE;
				NowFragment = new MonthPager();
				nowPosition = 45;
				break;

			case DataStand.YEAR_TYPE:
				yearStatus.setSelected(true);
				Select.setViewType(DataStand.YEAR_TYPE);
				beforeSelect = DataStand.YEAR_TYPE;
				NowFragment = new YearPager();
				nowPosition = 0;
				break;

			}
			// Snaps the thumb to the stop for the new view and locks the bar; changeUnlock must be
			// called before the user can drag again.
			changeView.setProgress(nowPosition);
			changeView.setEnabled(false);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out);
			transaction.replace(R.id.bigcontainer, NowFragment);
			transaction.commit();
		}
	}
	
	/**
	 * Re-enables the seek bar, which every fragment swap in this class leaves disabled.
	 */
	public void changeUnlock() {
		changeView.setEnabled(true);
	}
	
	/**
	 * Disables the seek bar, so touches cannot change the view type.
	 */
	public void changeLock() {
		changeView.setEnabled(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The screen builds its fragments anew on each creation, so none are restored from
		// the saved state.
		super.onCreate(null);
		// Recorded first so that changeTheme can restart this instance.
		now = this;
		// The theme is applied before setContentView so the layout inflates with it.
		ThemeClass.onActivityCreateSetTheme(this);
		setContentView(R.layout.calendar_main);
		weekStatus = (CustomTextView) findViewById(R.id.textweek);
		monthStatus = (CustomTextView) findViewById(R.id.textmonth);
		yearStatus = (CustomTextView) findViewById(R.id.textyear);
		weekStatus.setBoldInit();
		yearStatus.setBoldInit();
		monthStatus.setBoldInit();
		// Uses the single database helper created in ColorCalApplication.onCreate.
		mHelper = ((ColorCalApplication) getApplicationContext()).mHelper;

        ImageButton statisticsIcon = (ImageButton) findViewById(R.id.icon_statistics);
        ImageButton settingsIcon = (ImageButton) findViewById(R.id.icon_settings);
        statisticsIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mChange = true;
                Intent intent = new Intent(CalendarMainActivity.this, StatsActivity.class);

                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }

        });

        settingsIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CalendarMainActivity.this, SettingsActivity.class);
                // Started for a result so that onActivityResult can apply the new settings.
                startActivityForResult(intent, REQUEST_SETTINGS);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }

        });

		Select = DataStand.getInstance();
		Select.density = getResources().getDisplayMetrics().density;

		changeView = (SeekBar) findViewById(R.id.seekbar);
		// A newly created activity always has a null NowFragment, so the month pager is installed
		// here; onStart later moves the bar to stop 45.
		if (NowFragment == null) {
			weekStatus.setBoldInit();
			yearStatus.setBoldInit();
			monthStatus.setBoldInit();
			NowFragment = new MonthPager();
			Select.setViewType(DataStand.MONTH_TYPE);
			beforeSelect = DataStand.MONTH_TYPE;
			monthStatus.setSelected(true);
			nowPosition = 45;
			changeView.setEnabled(false);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out);
			transaction.replace(R.id.bigcontainer, NowFragment);
			transaction.commit();
		}
		changeView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				weekStatus.setBoldInit();
				yearStatus.setBoldInit();
				monthStatus.setBoldInit();
				// Acts only when the drag ends on a view type different from the one shown;
				// releasing on the same band leaves the pager in place.
				if (nowSelect != beforeSelect) {
					if (NowFragment instanceof YearPager) {
						((YearPager) NowFragment).deleteExtra();
					}
					if (NowFragment instanceof MonthPager) {
						((MonthPager) NowFragment).deleteExtra();
					}
					if (NowFragment instanceof WeekPager) {
						((WeekPager) NowFragment).deleteExtra();
					}
					Select.setViewType(nowSelect);
					beforeSelect = nowSelect;
					if (nowSelect == DataStand.YEAR_TYPE) {
						yearStatus.setSelected(true);
						NowFragment = new YearPager();
						beforeSelect = DataStand.YEAR_TYPE;
					}

					else if (nowSelect == DataStand.MONTH_TYPE) {
						monthStatus.setSelected(true);
						NowFragment = new MonthPager();
						beforeSelect = DataStand.MONTH_TYPE;
					} else {
						weekStatus.setSelected(true);
						NowFragment = new WeekPager();
						Select.setViewType(DataStand.WEEK_TYPE);
						beforeSelect = DataStand.WEEK_TYPE;
					}
					changeView.setEnabled(false);
					FragmentTransaction transaction = getSupportFragmentManager()
							.beginTransaction();
					transaction.setCustomAnimations(android.R.anim.fade_in,
							android.R.anim.fade_out);
					transaction.replace(R.id.bigcontainer, NowFragment);
					transaction.commit();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Maps the raw position to three bands: 0–29 is year (snapped to 0), 30–59 is
				// month (snapped to 45) and 60 and above is week (snapped to the maximum). For
				// example, dragging to 52 selects month and moves the thumb to 45. The setProgress
				// call fires this listener again with 45, which falls in the same band.
				if (progress < 30) {
					nowSelect = DataStand.YEAR_TYPE;
					nowPosition = 0;
				} else if (progress < 60) {
					nowSelect = DataStand.MONTH_TYPE;
					nowPosition = 45;
				} else {
					nowSelect = DataStand.WEEK_TYPE;
					nowPosition = changeView.getMax();
				}
				changeView.setProgress(nowPosition);
			}
		});
	}

	/**
	 * Saves one day's record keyed by its date string. If a row with that startTime exists, its
	 * fields are overwritten; otherwise a new row is added. The lookup cursor is read before
	 * either write and closed at the end.
	 */
	public void insert(CalendarData t, String date) {
		final SQLiteDatabase odb = mHelper.getWritableDatabase();
		final SQLiteDatabase idb = mHelper.getReadableDatabase();

        final Cursor cursor = idb.rawQuery("SELECT _id FROM date WHERE (startTime = ?)",
                new String[] { String.valueOf(date) });
		final long updateTime = System.currentTimeMillis();
		
		final String emotionType;
		// Only CalendarData.Multiple is stored as "multiple"; every other coloring type is stored
		// as "single".
		if (t.ColoringType == CalendarData.Multiple) {
			emotionType = "multiple";
		} else {
			emotionType = "single";
		}
		String memo = t.memo;
		// A null memo is stored as an empty summary.
		if (memo == null) {
			memo = "";
		}
		
		if(cursor.getCount()>0) {
		    // startTime is the table's primary key, so at most one row matches and only that row
		    // is read.
		    cursor.moveToNext();
		    final int isDelete = t.delete;
		    final String _id = cursor.getString(0);
		    // The existing _id is written back unchanged. isDelete is copied from the record, so a
		    // deletion is stored as a flag and the row stays in the table.
		    odb.execSQL("UPDATE date Set _id = ?, emotionType = ?, mainEmotion = ?, subEmotion = ?, summary = ?, updateTime = ?, isDelete = ? where startTime = ?",
		            new Object[] { _id, emotionType, t.BaseEmotion, t.SubEmotion, memo, updateTime, isDelete, String.valueOf(date) });
		}
		
        else {
            // A new row's id is "temp" followed by the date string, and the statement's final
            // literal sets isDelete to 0.
            final String _id = "temp" + date;
         String query = "INSERT INTO date VALUES (?,?,?,?,?,?,?,0);";
            Log.i(TAG, query);
         // Values follow the table's column order: _id, startTime, emotionType, mainEmotion,
         // subEmotion, summary, updateTime.
         odb.execSQL(query, new Object[] { _id, String.valueOf(date), emotionType, t.BaseEmotion, t.SubEmotion, memo, updateTime });
        }
        cursor.close();

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		SharedPreferences settings = getSharedPreferences(
				PACKAGE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Only a successful return from the settings screen is handled; any other result goes
		// straight to the superclass call at the end.
		if (requestCode == REQUEST_SETTINGS && resultCode == RESULT_OK) {

			// The palette is optional. When present, its name selects both a color array resource
			// and a second one with "_sub" appended.
			if(data.getExtras().containsKey("Palette")) {
			final String palette = data.getExtras().getString("Palette");
			editor.putString("Palette", palette);
			final int resId = getResources().getIdentifier(palette, "array", PACKAGE_NAME);
			TypedArray ta = getResources().obtainTypedArray(resId);
			
			int[] colors = new int[ta.length()];
			for(int i = 0 ; i < ta.length(); i++) {
				// Colors are stored in reverse order: with five entries, resource item 0 goes to
				// slot 4 and item 4 goes to slot 0.
				colors[ta.length() - i - 1] = ta.getColor(i, 0);
			}
			StringData.changeColor(colors);
			// The TypedArray is recycled once its colors are copied, before the variable is reused
			// for the sub palette.
			ta.recycle();
			
			final String subPalette = palette.concat("_sub");
			final int resSubId = getResources().getIdentifier(subPalette, "array", PACKAGE_NAME);
			ta = getResources().obtainTypedArray(resSubId);
			colors = new int[ta.length()];
			
			for(int i = 0 ; i < ta.length(); i++) {
				colors[ta.length() - i - 1] = ta.getColor(i, 0);
			}
			StringData.changeSubColor(colors);
			ta.recycle();
			}
			
			// For absent keys, getInt returns 0 and getBoolean returns false.
			final int onLight = data.getExtras().getInt("Light");
			final int onSunday = data.getExtras().getInt("Sunday");
			final boolean onPush = data.getExtras().getBoolean("Push");
			final int pushTime = data.getExtras().getInt("Time");
			
			editor.putInt("Sunday", onSunday);
			editor.putInt("Light", onLight);
			editor.putBoolean("Push", onPush);
			editor.putInt("Time", pushTime);
			// The preferences are written synchronously before the restart below.
			editor.commit();
			// The same values are also applied in memory, to DataStand, the theme and the first
			// day of the week.
			DataStand.getInstance().setPush(onPush, pushTime);
			ThemeClass.setTheme(onLight);
			DataStand.changeFirstDayOfWeek(onSunday);
			// The screen finishes and starts a fresh instance, so the layout is rebuilt under the
			// new theme.
			finish();
			Intent intent = new Intent(this, CalendarMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Restarts the most recently created instance, which requires onCreate to have run at least
	 * once because now is null before that.
	 */
	public static void changeTheme() {
		now.finish();
		Intent intent = new Intent(now, CalendarMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		now.startActivity(intent);
	}
	
	/**
	 * Switches from year to month view, and NowFragment must be a YearPager or the cast throws
	 * ClassCastException. Setting the bar to 45 fires onProgressChanged, which sets nowSelect to
	 * month; beforeSelect is set to match, so a later touch release does not swap again.
	 */
	public void changeYeartoMonth() {
		changeView.setProgress(45);
		((YearPager) NowFragment).deleteExtra();
		Select.setViewType(DataStand.MONTH_TYPE);
		yearStatus.setBoldInit();
		monthStatus.setSelected(true);
		NowFragment = new MonthPager();
		beforeSelect = DataStand.MONTH_TYPE;
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		transaction.replace(R.id.bigcontainer, NowFragment);
		transaction.commit();
	}
	
	/**
	 * Counts calls and on the third call opens the tutorial if the "Tutorial" preference is still
	 * true, which is the default. It then stores false so the tutorial does not open again, and
	 * calls after the third skip the check.
	 */
	public void viewTutorial() {
        SharedPreferences settings = getSharedPreferences(
                PACKAGE_NAME, Context.MODE_PRIVATE);
        cnt++;
        if(cnt == 3) {
        boolean needTutorial = settings.getBoolean("Tutorial", true);
        if(needTutorial) {
            Intent i = new Intent(CalendarMainActivity.this,TutorialActivity.class);
            startActivity(i);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("Tutorial", false);
            editor.commit();
        }
        }
	}
}
