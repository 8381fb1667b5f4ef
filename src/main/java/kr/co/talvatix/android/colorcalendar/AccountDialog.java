/*
 * Shows the saved Google account and runs a sync with Google Calendar from one screen. Sync (or
 * Login when no account is saved) builds a credential and Calendar client, then starts
 * AsyncLoadCalendars, whose results come back to handler as "Status" strings. The handler chains
 * the steps: downloaded events are written to the local date table, DatauploadThread is run, the
 * sync's start time is saved, and DataloadingThread is started before the progress dialog closes.
 * The steps share progress, nowTime, infoServerItem, model and mHelper, and client and mHelper are
 * set only in the Sync click listener, so every later step depends on that click having run.
 * Logout clears the saved account and closes the screen.
 */
package kr.co.talvatix.android.colorcalendar;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.calendar.Calendar;

import java.util.HashMap;

import kr.co.talvatix.android.colorcalendar.method.BaseActivity;

public class AccountDialog extends BaseActivity {
	private static final String TAG = "ColorCalendar";
	private static final boolean DEBUG =false;
	private static final String PACKAGE_NAME="kr.co.talvatix.android.colorcalendar";
	/**
	 * Key for the chosen account name; a missing value reads as the "no mail" marker used
	 * throughout to mean logged out.
	 */
	private static final String PREF_ACCOUNT_NAME="accountName";

    /**
     * Key for the time a sync started, written only after the upload step reports
     * GOOGLE_UPLOAD_END.
     */
    private static final String UPDATE_TIME = "updateTime";
	private static final int REQUEST_GOOGLE_PLAY_SERVICES = 0;
	/**
	 * Package-private so AsyncLoadCalendars can start the authorization intent with this code and
	 * have the answer arrive in onActivityResult.
	 */
	static final int REQUEST_AUTHORIZATION = 1;
	private static final int REQUEST_ACCOUNT_PICKER = 2;
    private static final int PROGRESS_DIALOG = 3;

    private Cursor cursor;
	
	/**
	 * AsyncLoadCalendars fills this same instance, and saveAndSyncGoogleData then reads it.
	 */
	CalendarModel model = new CalendarModel();
	
    GoogleAccountCredential credential;
    final HttpTransport transport = AndroidHttp.newCompatibleTransport();
    final JsonFactory jsonFactory = new GsonFactory();
    Calendar client;
    ColorCalApplication.CalendarDBHelper mHelper;
    int numAsyncTasks;
    /**
     * Set by onCreateDialog and null until the progress dialog is first shown, which is why
     * loadEnd and sendDialogMessage check it.
     */
    private ProgressDialog progress;

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private TextView emailText;
    private Button syncButton;
    private Button logoutButton;
    private String email;
    /**
     * Per-day flag keyed by yyyyMMdd: true when the server copy was written into the local row,
     * false when the local row was newer or equal and kept.
     */
    HashMap<String, Boolean> infoServerItem = new HashMap<String, Boolean>();

    /**
     * Set when Sync is pressed and stored as the update time only once upload ends, so the saved
     * value marks the start of the sync, not its end.
     */
    long nowTime = 0;
    long lastTime = 0;

    /**
     * Moves the sync to its next step according to the "Status" string in the message bundle;
     * CONNECT_FAIL and DB_SYNC_END both just close the progress dialog.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String status = b.getString("Status");
            if (status.equals("GOOGLE_LOAD_END")) {
                saveAndSyncGoogleData();
            } else if (status.equals("GOOGLE_UPLOAD_END")) {
                settings = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
                editor = settings.edit();
                editor.putLong(UPDATE_TIME, nowTime);
                editor.commit();
                loadingData();
            } else if (status.equals("CONNECT_FAIL")) {
                loadEnd();
            } else if (status.equals("DB_SYNC_END")) {
                loadEnd();
            }
        }
    };
    @Override
	public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        ThemeClass.onDialogCreateSetTheme(this);
        settings = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);

	    // "no mail" marks that no account is saved; the button label and the logout button's state
	    // below depend on it.
	    email = settings.getString(PREF_ACCOUNT_NAME, "no mail");
        setContentView(R.layout.setting_account);
        emailText = (TextView)this.findViewById(R.id.emailText);
        emailText.setText(email);
        syncButton = (Button)this.findViewById(R.id.syncButton);
        if (email.equals("no mail")) {
        	syncButton.setText("Login");
        }
        else {
        	syncButton.setText("Sync");
        }
        syncButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Credential and client are rebuilt on each press; the calendarRootUrl preference
        		// can override the root URL, which otherwise falls back to the library default.
        		credential = GoogleAccountCredential.usingOAuth2(
        				v.getContext(), "https://www.googleapis.com/auth/calendar");
        		client = new Calendar.Builder(
            	        transport, jsonFactory, credential).setApplicationName("ColorCalendar/1.0")
            	        .setRootUrl(settings.getString("calendarRootUrl", Calendar.DEFAULT_ROOT_URL)).build();
        		// With no saved account this sets null, and the picker's result supplies the name
        		// later in onActivityResult.
        		credential.setSelectedAccountName(settings.getString(PREF_ACCOUNT_NAME,null));
        		// mHelper is first assigned here, so saveEventInLocal and loadingData rely on this
        		// click having happened.
        		mHelper = ((ColorCalApplication)getApplicationContext()).mHelper;
        		if (email.equals("no mail")) {
            		chooseAccount();
        		}
        		else {
                    nowTime = System.currentTimeMillis();

                    // The dialog is shown before the task starts so sendDialogMessage has a
                    // showing dialog to update.
                    showDialog(PROGRESS_DIALOG);
                    AsyncLoadCalendars.run(AccountDialog.this,handler);
        		}
        	}
        });
        logoutButton = (Button)this.findViewById(R.id.logoutButton);
        if (email.equals("no mail")) {
        	logoutButton.setEnabled(false);
        }
        logoutButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// The "Turn" key is cleared along with the account name; the stored sync time
        		// stays.
        		SharedPreferences.Editor e = settings.edit();
                e.remove(PREF_ACCOUNT_NAME);
                e.remove("Turn");
                e.commit();
                finish();
        	}
        });

	}



	private void chooseAccount() {
	    startActivityForResult(credential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
	  }
	
	  /**
	   * The background task can call this, so the work is posted to the UI thread.
	   */
	  void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
		    runOnUiThread(new Runnable() {
		      public void run() {
		        // The sync stops here, so its progress dialog closes.
		        loadEnd();
		        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
		            connectionStatusCode, AccountDialog.this, REQUEST_GOOGLE_PLAY_SERVICES);
		        dialog.show();
		      }
		    });
		  }

		  /**
		   * Clears infoServerItem so flags from an earlier sync do not carry over, writes every
		   * downloaded event in the model's sorted order, then passes the same handler on to the
		   * upload step.
		   */
		  void saveAndSyncGoogleData() {
              sendDialogMessage("Save Data...");
              infoServerItem.clear();
			  for (EventInfo event : model.toSortedArray()) {
                  saveEventInLocal(event);
              }
              sendDialogMessage("Upload Data...");
              DatauploadThread.run(this, handler);
		  }



    /**
     * Merges one server event into the local date table, matching rows by day rather than by event
     * id. With no row for that day the event is inserted; with a row whose stored updateTime is
     * older, the whole row is overwritten; otherwise only the row's _id is replaced by the server
     * id and the local content stays. Each outcome records in infoServerItem whether the server
     * copy was taken.
     */
    void saveEventInLocal(EventInfo event) {
        String emotionType;
        int mainEmotion = 0;
        int subEmotion = 0;
        String _id = event.id;
        String startTime = event.startTime.toString();
        // yyyy-MM-dd... -> yyyyMMdd
        startTime = startTime.substring(0, 4) + startTime.substring(5, 7)
                + startTime.subSequence(8, 10);

        long updateTime = event.update.getValue();
        String summary = event.summary;
        emotionType = event.emotionType;
        // An event with no emotion type is stored as single with emotion 0; a type other than
        // single or multiple keeps both emotions at 0 and is stored as given. The emotion strings
        // are parsed as base-10 integers, and a non-numeric one throws NumberFormatException out
        // of this method.
        if (emotionType == null) {
            emotionType = "single";
            mainEmotion = 0;
        } else if (emotionType.equals("single")) {
            mainEmotion = Integer.parseInt(event.mainEmotion);
        } else if (emotionType.equals("multiple")) {
            mainEmotion = Integer.parseInt(event.mainEmotion);
            subEmotion = Integer.parseInt(event.subEmotion);
        }

        SQLiteDatabase idb = mHelper.getReadableDatabase();
        SQLiteDatabase odb = mHelper.getWritableDatabase();
        Cursor cursor = idb.rawQuery
                ("SELECT _id, updateTime FROM date WHERE (startTime = ?)", new String[] { startTime });
        if (cursor.getCount() <= 0) {
            // Eight values in column order: the seven bound ones, then a literal 0 as the last
            // column. String.valueOf turns a null summary into the text "null".
            odb.execSQL("INSERT INTO date VALUES (?,?,?,?,?,?,?," + 0 + ");",
                    new Object[] { _id, startTime, emotionType, mainEmotion, subEmotion,
                            String.valueOf(summary), updateTime });
            infoServerItem.put(startTime, true);
        } else {
            // Only the first matching row is read; its updateTime is read as text and parsed to a
            // long for the comparison.
            cursor.moveToNext();
            long db_updateTime = Long.parseLong(cursor.getString(1));
            // Strictly newer wins, so equal timestamps keep the local content: a stored 1000
            // against a server 1500 overwrites the row, while a stored 1500 against 1500 only
            // swaps the id.
            if (db_updateTime < updateTime) {
                String query = "UPDATE date Set "
                        + "_id = ?, "
                        + "emotionType=?, "
                        + "mainEmotion = ?, "
                        + "subEmotion = ?, "
                        + "summary=?, "
                        + "updateTime=?, "
                        + "isDelete=" + 0
                        + " where startTime=?";
                odb.execSQL(query, new Object[] { _id, emotionType, String.valueOf(mainEmotion),
                        String.valueOf(subEmotion), String.valueOf(summary), updateTime, startTime });
                infoServerItem.put(startTime, true);
            } else {
                odb.execSQL("UPDATE date Set "
                        + "_id = ? "
                        + "where startTime=?", new Object[] { _id, startTime });
                infoServerItem.put(startTime, false);

            }
        }
        cursor.close();
    }

		  /**
		   * Runs after upload; DataloadingThread gets the helper and this handler and is started
		   * on its own thread.
		   */
		  void loadingData()  {
              sendDialogMessage("Loading Data...");
			  DataloadingThread loadingData = new DataloadingThread(mHelper, AccountDialog.this, handler);
			  loadingData.start();
		  }


    /**
     * Dismisses only a dialog that is showing, so repeated calls from several end or failure paths
     * do nothing after the first.
     */
    void loadEnd() {
        if (progress != null && progress.isShowing()) {
            dismissDialog(PROGRESS_DIALOG);
        }
    }

	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
	      // Nothing is retried after the Play services dialog closes.
	      case REQUEST_GOOGLE_PLAY_SERVICES:
	          break;
	      // Granted access retries the sync; refused access ends it.
	      case REQUEST_AUTHORIZATION:
	          if (resultCode == RESULT_OK) {
	              AsyncLoadCalendars.run(this, handler);
	          } else {
	              loadEnd();
	          }
	          break;
	       case REQUEST_ACCOUNT_PICKER:
	        // A canceled picker or a missing name leaves everything unchanged, so the screen stays
	        // logged out.
	        if (resultCode == RESULT_OK && data != null &&
	            data.getExtras() != null) {
	          String accountName =
	              data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
	          if (accountName != null) {
	            credential.setSelectedAccountName(accountName);
        	    // Saving the name and updating email together make the next Sync press take the
        	    // sync branch instead of opening the picker again.
        	    SharedPreferences settings =
        	        getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        	    SharedPreferences.Editor editor = settings.edit();
        	    editor.putString(PREF_ACCOUNT_NAME, accountName);
        	    editor.commit();
        	    email = accountName;
        		emailText.setText(email);
        		syncButton.setText("Sync");
        		logoutButton.setEnabled(true);

	          }
	        }
	        break;


	    }
	  }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog calls this once per id and then reuses the dialog; it ignores touches outside
        // it and the back key, so it closes through loadEnd.
        switch (id) {
            case PROGRESS_DIALOG:
                progress = new ProgressDialog(AccountDialog.this);
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setMessage("Download Data....");
                progress.setCanceledOnTouchOutside(false);
                progress.setCancelable(false);
                break;
            default:
                break;
        }
        return progress;
    }

    /**
     * Updates the spinner text between steps; when no dialog is showing, the message is dropped.
     */
    public void sendDialogMessage(CharSequence message) {
        if (progress != null && progress.isShowing()) {
            progress.setMessage(message);
        }
    }
}
