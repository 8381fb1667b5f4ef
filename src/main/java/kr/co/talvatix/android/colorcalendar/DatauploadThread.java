/*
 * Pushes local day records changed since the last sync to a Google calendar on a background
 * thread, then reports the outcome to a Handler. Each constructor copies the database helper, the
 * server-state map, the calendar model, the API client and the last sync time from its host
 * screen, and run starts a new task. The background pass walks a cursor over the changed rows, and
 * for each row it deletes, updates or inserts the matching server event. The helper methods read
 * the cursor's current row, so they only work while the loop is on a row. onPostExecute closes
 * that cursor and posts GOOGLE_UPLOAD_END or CONNECT_FAIL.
 */
package kr.co.talvatix.android.colorcalendar;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import kr.co.talvatix.android.colorcalendar.method.ChangeData;

/**
 * Asynchronously uploads locally changed records to the Google calendar.
 * 
 */
class DatauploadThread extends AsyncTask<Void, Void, Boolean> {

	/**
	 * The tag name this class will use when logging any events (e.g. errors).
	 */
	private static final String TAG = "ColorCalendar";

	/**
	 * Whether to log debug messages.
	 */
	private static final boolean DEBUG = false;

	// For Weekview
	static final int WEEK_TYPE = 0x0000;
	// For Monthview
	static final int MONTH_TYPE = 0x0001;
	// For Yearview
	static final int YEAR_TYPE = 0x0002;

	private SQLiteDatabase idb;
	private Cursor cursor;
	private ColorCalApplication.CalendarDBHelper mHelper;
	private long lastTime;
	private TimeZone tz = TimeZone.getDefault();
	/**
	 * Keyed by startTime. true marks a day already in sync, and false marks a day the server has
	 * that still needs sending. It holds the host's own map, not a copy.
	 */
	private Map<String, Boolean> infoServerItem;
	final CalendarModel model;
	final StartActivity activity;
	final AccountDialog dialog;
	final Calendar client;

	Handler mHandler;

	public DatauploadThread(AccountDialog activity, Handler handler) {
		mHandler = handler;
		mHelper = activity.mHelper;
		infoServerItem = activity.infoServerItem;
		model = activity.model;
		client = activity.client;
		// lastTime is copied as a number, so later changes to the host's lastTime do not reach
		// this task.
		lastTime = activity.lastTime;
		dialog = activity;
		// Each constructor sets exactly one of activity and dialog, which is why the error
		// handling tests each one for null.
		this.activity = null;
	}

	public DatauploadThread(StartActivity activity, Handler handler) {
		mHandler = handler;
		mHelper = activity.mHelper;
		infoServerItem = activity.infoServerItem;
		model = activity.model;
		client = activity.client;
		lastTime = activity.lastTime;
		this.activity = activity;
		dialog = null;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Uploads the records changed since the last sync: deletes, updates or
	 * inserts the matching server events.
	 * 
	 * @throws IOException
	 *             if fails to access calendar API.
	 */
	protected void doInBackground() throws IOException {
		String query;

		SQLiteDatabase idb = mHelper.getReadableDatabase();
		// Only rows with updateTime strictly greater than lastTime are read, so a row stamped
		// exactly at lastTime is not sent again. The column order sets the indexes the helpers
		// read: 0 _id, 1 startTime, 2 emotionType, 5 summary, 6 updateTime, 7 isDelete.
		query = "SELECT _id, startTime, emotionType, mainEmotion, subEmotion, summary, updateTime, isDelete FROM date WHERE (updateTime > "
				+ lastTime + ")";
		cursor = idb.rawQuery(query, null);
		while (cursor.moveToNext()) {
			String startTime = cursor.getString(1);
			int isDelete = cursor.getInt(7);
			// A day the server knows is touched only when its map value is false: a deleted row
			// removes the server event, and any other row overwrites it. A day the server lacks is
			// inserted unless it was deleted locally.
			if (infoServerItem.containsKey(startTime)) {
				boolean alreadySync = infoServerItem.get(startTime);
				if (!alreadySync) {
					if (isDelete == 1) {
						deleteServerItem();
					} else {
						updateServerItem();
					}
				}
			} else {
				if (isDelete != 1)
					insertServerItem();
			}
		}
	}

	@Override
	protected final Boolean doInBackground(Void... ignored) {
		try {
			// An IOException ends the whole pass at the failing row, so later rows wait for the
			// next run. The two subclasses caught first let the host show a Play services dialog
			// or ask for authorization before false is returned.
			doInBackground();
			return true;
		} catch (GooglePlayServicesAvailabilityIOException availabilityException) {
			if (activity != null) {
				activity.showGooglePlayServicesAvailabilityErrorDialog(availabilityException
						.getConnectionStatusCode());
			}
			if (dialog != null) {
				dialog.showGooglePlayServicesAvailabilityErrorDialog(availabilityException
						.getConnectionStatusCode());
			}
		} catch (UserRecoverableAuthIOException userRecoverableException) {
			if (activity != null) {
				activity.startActivityForResult(
						userRecoverableException.getIntent(),
						StartActivity.REQUEST_AUTHORIZATION);
			}
			if (dialog != null) {
				dialog.startActivityForResult(
						userRecoverableException.getIntent(),
						AccountDialog.REQUEST_AUTHORIZATION);
			}
		} catch (IOException e) {
			// onPostExecute reports the failure, once.
		}
		return false;
	}

	@Override
	protected final void onPostExecute(final Boolean success) {
		super.onPostExecute(success);
		cursor.close();

		if (success) {
			Message msg;
			msg = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("Status", "GOOGLE_UPLOAD_END");
			msg.setData(b);
			mHandler.sendMessage(msg);
		} else {
			Message msg;
			msg = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("Status", "CONNECT_FAIL");
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	static void run(StartActivity activity, Handler handler) {
		new DatauploadThread(activity, handler).execute();
	}

	static void run(AccountDialog activity, Handler handler) {
		new DatauploadThread(activity, handler).execute();
	}

	public void deleteServerItem() throws IOException {
		// The local _id column holds the server event id that insertServerItem writes back.
		client.events().delete(model.getCalendarId(), cursor.getString(0))
				.execute();
	}

	public Event makeEvent() {
		String startTime = cursor.getString(1);
		String emotionType = cursor.getString(2);
		int mainEmotion = cursor.getInt(3);
		int subEmotion = cursor.getInt(4);
		String summary = cursor.getString(5);
		long updateTime = cursor.getLong(6);

		Event event = new Event();
		event.setSummary(summary);

		DateTime start = new DateTime(ChangeData.StringToRFC3339(startTime));
		// One date object serves as both start and end, so the event is a single all-day entry on
		// that date.
		EventDateTime t = new EventDateTime().setDate(start);
		event.setStart(t);
		event.setEnd(t);

		// The emotion fields travel as shared extended properties, under the keys EventInfo.update
		// reads back.
		Event.ExtendedProperties temp = new Event.ExtendedProperties();
		Map<String, String> emotionInfo = new HashMap<String, String>();
		emotionInfo.put("emotionType", emotionType);
		emotionInfo.put("mainEmotion",
				Integer.toString(mainEmotion));
		emotionInfo.put("subEmotion",
				Integer.toString(subEmotion));
		temp.setShared(emotionInfo);
		event.setExtendedProperties(temp);

		// The offset is in minutes: a raw offset of 32400000 ms gives 540. getRawOffset leaves out
		// daylight saving.
		event.setUpdated(new DateTime(updateTime,
				tz.getRawOffset() / 60000));
		return event;
	}

	protected void insertServerItem() throws IOException {
		String startTime = cursor.getString(1);
		Event event = makeEvent();
		Log.i(TAG, "before INSERT");
		Event createdEvent = client.events()
				.insert(model.getCalendarId(), event).execute();
		Log.i(TAG, "after INSERT");
		SQLiteDatabase odb;
		// The server assigns the id on insert, so it is stored as the day's _id, which later
		// updates and deletes use to address the event.
		odb = mHelper.getWritableDatabase();
		odb.execSQL("UPDATE date Set _id=? where startTime=?",
				new Object[] { createdEvent.getId(), startTime });
	}

	public void updateServerItem() throws IOException {
		String _id = cursor.getString(0);
		Event event = makeEvent();
		// The row's _id is sent as the event id, so update replaces the existing server event.
		event.setId(_id);
		client.events()
				.update(model.getCalendarId(), event.getId(), event).execute();
	}

}
