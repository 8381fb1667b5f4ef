/*
 * Fetches the user's Google calendars and events in the background for either StartActivity or
 * AccountDialog and fills the host's shared CalendarModel. The calendar list sets up the model, a
 * calendar titled CalendarModel.COLOR_CALENDAR is created on the server when the model has none,
 * and the chosen calendar's events are loaded. Success goes to the host's handler as
 * GOOGLE_LOAD_END; a failure leads to a Play services dialog, an authorization screen, or a
 * CONNECT_FAIL message.
 */
package kr.co.talvatix.android.colorcalendar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.Events;

import java.util.TimeZone;

class AsyncLoadCalendars extends AsyncTask<Void, Void, Boolean> {

	
	Handler mHandler;
	final CalendarModel model;
	/**
	 * Exactly one of activity and dialog is non-null, set by the constructor used, and the error
	 * paths below act on whichever one is set.
	 */
	final StartActivity activity;
	final Calendar client;
	final AccountDialog dialog;
	   
	public AsyncLoadCalendars(StartActivity activity, Handler handle) {
		    this.activity = activity;
		    this.model = activity.model;
		    this.client = activity.client;
            this.mHandler = handle;
            this.dialog = null;
	}
	public AsyncLoadCalendars(AccountDialog activity, Handler handle) {
	    this.activity = null;
	    this.model = activity.model;
	    this.client = activity.client;
        this.mHandler = handle;
        this.dialog = activity;
	}
	
	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	}
	/**
	 * Any failure throws out of this overload, so the varargs doInBackground alone decides the
	 * outcome. Each calendar is fetched with only its id and summary.
	 */
	protected void doInBackground() throws Exception{
		CalendarList feed = client.calendarList().list()
				.setFields("items(id,summary)").execute();
		model.reset(feed.getItems());

		// A lone calendar becomes the main one at once; the check below may still add a new
		// calendar and select it instead.
		if (model.size() == 1) {
	      model.setMain();
	    }
	    if (!model.hasColorCalendar()) {
		  TimeZone tz = TimeZone.getDefault();
		  	com.google.api.services.calendar.model.Calendar cal =
	            new com.google.api.services.calendar.model.Calendar();
	        cal.setSummary(CalendarModel.COLOR_CALENDAR);
	        cal.setTimeZone(tz.getID());
		  	// The model keeps the calendar the server returns, which carries its new id.
		  	com.google.api.services.calendar.model.Calendar makeFeed = client.calendars().insert(cal).execute();
		  	model.setCalendar(makeFeed);
	        model.setMain();
	    }
	    
	    Events EventList = client.events().list(model.getCalendarId()).setFields(
	    	EventInfo.FEED_FIELDS).execute();
	    // When the calendar has no events, the model's events are left as they were.
	    if (EventList.getItems() != null) {
		    model.resetEvent(EventList.getItems());
	     }
	  }
	
	@Override
	protected final Boolean doInBackground(Void... ignored) {

	    try {
	        doInBackground();

	      return true;
	    } catch (GooglePlayServicesAvailabilityIOException availability) {
	    	Log.i("SYNC","Error1");
	    	if (activity != null) {
	  	      activity.showGooglePlayServicesAvailabilityErrorDialog(availability.getConnectionStatusCode());
	        }
	    	if (dialog != null) {
	    		dialog.showGooglePlayServicesAvailabilityErrorDialog(
	    				availability.getConnectionStatusCode());
	    	}
	    	
	    } catch (UserRecoverableAuthIOException userRecoverable) {
	    	Log.i("SYNC", "Error2");
	      if (activity != null) {
	    	  activity.startActivityForResult(
	          userRecoverable.getIntent(), StartActivity.REQUEST_AUTHORIZATION);
	      }
	      if (dialog != null) {
	    	  dialog.startActivityForResult(
	    			  userRecoverable.getIntent(), AccountDialog.REQUEST_AUTHORIZATION);
	      }
	      
	    } catch (final Exception e) {
	    	Log.i("Error","What_Error");
            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("Status", "CONNECT_FAIL");
            msg.setData(b);
            mHandler.sendMessage(msg);
	    }
	    return false;
	  }

		
	@Override
	  protected final void onPostExecute(Boolean success) {
	    super.onPostExecute(success);

        if (success) {
        	Log.i("COLORCALENDAR","WHATFAIL2");
            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("Status", "GOOGLE_LOAD_END");
            msg.setData(b);
            mHandler.sendMessage(msg);
	    }
	  }
	  
	
	  
	  static void run(StartActivity activity, Handler h) {
		    new AsyncLoadCalendars(activity,h).execute();
		  }
	  static void run(AccountDialog activity, Handler h) {
		    new AsyncLoadCalendars(activity,h).execute();
		  }
	  
	
}
