package kr.co.talvatix.android.colorcalendar;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Background thread that copies every row of the date table into DataStand, then posts
 * "DB_SYNC_END" under the "Status" key to the handler.
 */
public class DataloadingThread extends Thread {
	/**
	 * The tag name this class will use when logging any events (e.g. errors).
	 */
	private static final String TAG = "ColorCalendar";

	/**
	 * Whether to log debug messages.
	 */
	private static final boolean DEBUG = false;

	/**
	 * Package name
	 */
	private static final String PACKAGE_NAME = "kr.co.talvatix.android.colorcalendar";

	ColorCalApplication.CalendarDBHelper mHelper;
	SQLiteDatabase idb;
	Cursor cursor;
	StartActivity activity;
	AccountDialog dialog;

	Handler mHandler;

	// For Weekview
	static final int WEEK_TYPE = 0x0000;
	// For Monthview
	static final int MONTH_TYPE = 0x0001;
	// For Yearview
	static final int YEAR_TYPE = 0x0002;

	/**
	 * Exactly one of activity and dialog is non-null, depending on which constructor was used.
	 */
	DataloadingThread(ColorCalApplication.CalendarDBHelper helper, StartActivity activity,
			Handler handler) {
		mHelper = helper;
		mHandler = handler;
		this.activity = activity;
		dialog = null;
	}

	DataloadingThread(ColorCalApplication.CalendarDBHelper helper, AccountDialog activity,
			Handler handler) {
		mHandler = handler;
		mHelper = helper;
		dialog = activity;
		this.activity = null;
	}

	public void run() {
		try {
			sleep(1000);
			String query;
			idb = mHelper.getReadableDatabase();
			int emotionType = CalendarData.Single;
			query = "SELECT startTime, emotionType, mainEmotion, subEmotion, summary, isDelete FROM date";
			cursor = idb.rawQuery(query, null);

			String s, t;
			while (cursor.moveToNext()) {
				s = cursor.getString(1);
				// "single" maps to 0 and "multiple" to 1. Any other value keeps emotionType from
				// an earlier row, or 0 on the first row.
				if (s.equals("single"))
					emotionType = CalendarData.Single;
				else if (s.equals("multiple"))
					emotionType = CalendarData.Multiple;

				t = cursor.getString(4);
				// Both an empty summary and the literal text "null" become a null memo.
				if (t.equals("") || t.equals("null"))
					t = null;

				String startTime = cursor.getString(0);
				// Rows flagged isDelete = 1 are left out of DataStand.
				if (cursor.getInt(5) != 1) {
					DataStand.getInstance().putRecordDate(
							startTime,
							new CalendarData(emotionType, cursor.getInt(2),
									cursor.getInt(3), t));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null)
			cursor.close();
		// The end is sent after a failed load too, so the screen waiting for it goes on with the
		// days read so far.
		Message msg;
		msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("Status", "DB_SYNC_END");
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
}
