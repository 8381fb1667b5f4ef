/*
 * Starts the app: shows a landing screen that applies saved preferences and builds a Google
 * Calendar client, then, depending on Play services and the saved account, shows a login screen or
 * starts loading data. Background workers report to the main thread through handler with a
 * "Status" string in the message bundle, and each status moves startup to its next step. After an
 * account is picked, AsyncLoadCalendars runs; its GOOGLE_LOAD_END leads to resetDB, which merges
 * events into the local date table and starts the upload, and DB_SYNC_END finally opens
 * CalendarMainActivity. The settings and editor fields are shared and reassigned by many methods,
 * so getSharedSetting and writeSharedSetting need them assigned first.
 */
package kr.co.talvatix.android.colorcalendar;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.calendar.Calendar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import kr.co.talvatix.android.colorcalendar.method.BaseFragmentActivity;

import org.json.JSONObject;

public class StartActivity extends BaseFragmentActivity {
    
    final static String PACKAGE_NAME = "kr.co.talvatix.android.colorcalendar";
    final static String TAG = "ColorCalendar";
    /**
     * Request codes that onActivityResult uses to tell apart the Play services dialog,
     * authorization and account picker results.
     */
    final static int REQUEST_GOOGLE_PLAY_SERVICES = 0;
    final static int REQUEST_AUTHORIZATION = 1;
    final static int REQUEST_ACCOUNT_PICKER = 2;
    final static String API_URL = "https://api-calendar.example/1/version";
    
    /**
     * Transport and JSON factory handed to the Calendar.Builder in
     * LandingMainFragment.onCreateView.
     */
    final HttpTransport transport = AndroidHttp.newCompatibleTransport();
    final JsonFactory jsonFactory = new GsonFactory();
    
    
    GoogleAccountCredential credential;
    com.google.api.services.calendar.Calendar client;
    /**
     * Reset to false in LandingMainFragment.onCreateView and set true on its first onStart, so
     * startup work begins once per created view and not again when the fragment is merely
     * restarted.
     */
    private boolean isSync;
    CalendarModel model = new CalendarModel();
    /**
     * Time stamp stored as UPDATE_TIME; set when an account is picked and written again when the
     * upload ends.
     */
    long nowTime=0;
    long lastTime=0;
    /**
     * Copy of the "Turn" preference, which LoginFragment sets true when shown; once true,
     * haveGooglePlayServices goes straight to loading data instead of asking for a login.
     */
    private boolean hasEx = false;
    SharedPreferences settings;
    private static final String PREF_ACCOUNT_NAME = "accountName";
    SharedPreferences.Editor editor;
    /**
     * Per-day result of the last merge, keyed by the yyyyMMdd start date: true when syncLocal
     * inserted or overwrote the local row from the server event, false when the local row was
     * kept. Cleared at the start of each resetDB.
     */
    Map<String, Boolean> infoServerItem = new HashMap<String, Boolean>();
    private static final String UPDATE_TIME = "updateTime";
    ColorCalApplication.CalendarDBHelper mHelper;
    private final static boolean DEBUG = true;

    int numAsyncTasks;

    /**
     * Created as an activity field, so it is bound to the main thread and every branch may touch
     * views and start activities. Each message must carry a "Status" string; values not listed
     * here are ignored.
     */
    final Handler handler = new Handler() {
    	/* DB Thread와 서버 업로드 Thread 끝났다는 시그널을 기다림*/
    	@Override
    	public void handleMessage(Message msg) {
    		String status = msg.getData().getString("Status");
    		if(status.equals("DB_SYNC_END"))
    			syncEnd();
    		else if(status.equals("GOOGLE_LOAD_END"))
    			resetDB();
    		else if(status.equals("GOOGLE_UPLOAD_END")) {
    			// Records nowTime as the last update time before going on to the local load.
    			settings = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
                editor = settings.edit();
                editor.putLong(UPDATE_TIME, nowTime);
                editor.commit();
    			reverseSyncEnd();
    		} else if(status.equals("ASK_LOGIN_FRAGMENT"))
    			changeFragment();
    		else if(status.equals("CONNECT_FAIL")) {
    			// A failed connection takes the same path as a finished upload but leaves the
    			// stored update time unchanged.
    			reverseSyncEnd();
    		}
    	}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        setContentView(R.layout.main_activity);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
        // Removes the notification posted under id 1234, if one is showing.
        notificationManager.cancel(1234);
        
        // The landing fragment is shown first; its onStart begins the startup work.
        FragmentTransaction mainTrans = getSupportFragmentManager().beginTransaction();
        mainTrans.replace(R.id.landingFragment, new LandingMainFragment(StartActivity.this));
   	 	mainTrans.commit();
     }
    
    public void changeFragment() {
    	// Swaps the landing fragment for the login fragment with a fade; reached through handler,
    	// so the transaction runs on the main thread.
    	FragmentTransaction mainTrans = getSupportFragmentManager().beginTransaction();
    	mainTrans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
    	        android.R.anim.fade_in,android.R.anim.fade_out);
	    mainTrans.replace(R.id.landingFragment, new LoginFragment(StartActivity.this));
		mainTrans.commit();	
    }
    
    /**
     * onCreateView applies saved display settings and prepares credential and client; onStart then
     * begins the version check and the sync, which need both.
     */
    class LandingMainFragment extends Fragment {
    	private Context mContext;
    	
    	public LandingMainFragment(Context c) {
    		mContext = c;
    	}
    	
    	@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.landing_fragment, container, false);
            
            settings = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
            editor = settings.edit();
            Resources r = getResources();
            
            boolean onPush = settings.getBoolean("Push",false);
            int pushTime = settings.getInt("Time", 0);
            int theme = settings.getInt("Light", 1);
            int onSunday = settings.getInt("Sunday", 1); 

            String palette = settings.getString("Palette","pastel");
            String subPalette = palette.concat("_sub");
            hasEx = settings.getBoolean("Turn", false);
            
            // The palette preference names an array resource, "pastel" by default, and its sub
            // colors live in the array of the same name plus "_sub".
            int resId = getResources().getIdentifier(palette, "array", PACKAGE_NAME);
            TypedArray ta = getResources().obtainTypedArray(resId);
            int[] colors = new int[ta.length()];
            int i;
            // Colors are stored in reverse order: with five entries, item 0 lands at index 4 and
            // item 4 at index 0.
            for (i = 0; i < ta.length(); i++)
            	colors[ta.length() - i - 1] = ta.getColor(i, 0);          
            StringData.changeColor(colors);
            ta.recycle();
            
            int resSubId = getResources().getIdentifier(subPalette, "array", PACKAGE_NAME);
            ta = getResources().obtainTypedArray(resSubId);
            colors = new int[ta.length()];
            for (i = 0; i < ta.length(); i++)
            	colors[ta.length() - i - 1] = ta.getColor(i, 0);          
            StringData.changeSubColor(colors);
            ta.recycle();
          
            // Week start, push and theme are applied from preferences before DataStand.init() is
            // called.
            DataStand.changeFirstDayOfWeek(onSunday);
            DataStand.getInstance().setPush(onPush,pushTime);
            ThemeClass.setTheme(theme,r);
            DataStand.init();

            isSync = false;
        	// The credential asks for the calendar scope; its account comes from preferences and
        	// stays null until one has been picked.
        	credential = GoogleAccountCredential.usingOAuth2(mContext, "https://www.googleapis.com/auth/calendar");
        	lastTime = settings.getLong(UPDATE_TIME, 0);
        	credential.setSelectedAccountName(settings.getString(PREF_ACCOUNT_NAME, null));
        	mHelper = ((ColorCalApplication) getApplicationContext()).mHelper;
        	
        	// The root URL can be overridden by the "calendarRootUrl" preference; otherwise the
        	// library default is used.
        	client = new com.google.api.services.calendar.Calendar.Builder(
                    transport, jsonFactory, credential).setApplicationName("ColorCalendar/1.0")
                    .setRootUrl(settings.getString("calendarRootUrl", Calendar.DEFAULT_ROOT_URL)).build();
        	
            return v;
        }
    	
    	@Override
    	public void onStart() {
    		super.onStart();

    		if(isSync == false) {	
    			isSync = true;
    			
    			// The version check runs as its own task alongside the sync; it reads settings,
    			// which this fragment's onCreateView assigned, and the "versionUrl" preference
    			// overrides the default address.
    			new GetApiVersion().execute(getSharedSetting("versionUrl", API_URL));
    			// When Play services report a user-recoverable error, a dialog is shown and local
    			// data is loaded without Google; the dialog's answer comes back through
    			// onActivityResult.
    			if (checkGooglePlayServicesAvailable()) {
    				haveGooglePlayServices();
    			} else {
    				new DataloadingThread(mHelper, StartActivity.this, handler).start();
    			}	
    		}
    	}
    }
    
    /**
     * Creating its view sets "Turn" to true, which later launches read into hasEx, so this screen
     * is asked for only once. Login opens the account picker; skip loads the local data without an
     * account.
     */
    class LoginFragment extends Fragment {
    	private Button loginButton;
    	private Button skipButton;
    	
    	public LoginFragment(Context c) {
    	}
    	
    	@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.login_fragment, container, false);
            
            loginButton = (Button) v.findViewById(R.id.loginButton);
            skipButton = (Button) v.findViewById(R.id.skipButton);
            settings = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
            editor = settings.edit();
            editor.putBoolean("Turn",true);
            editor.commit();
            
            loginButton.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		chooseAccount();
                }
            });
            
            skipButton.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		new DataloadingThread(mHelper, StartActivity.this, handler).start();
                }
            });
            

            return v;
        }
    }
    
    /** 계정이 없고 처음 실행이면 로그인 화면을, 아니면 데이터 로딩을 시작한다. */
    private void haveGooglePlayServices() {
    	// With no account and no earlier login screen, a separate thread waits one second and asks
    	// handler to show the login fragment, so the landing screen stays visible that long. With
    	// an account, or after the login screen was seen, the local load starts right away.
    	if (credential.getSelectedAccountName() == null && !hasEx) {
    		new Thread() {
    			public void run() {
    				try {
    					Thread.sleep(1000);
    					Message msg = handler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("Status", "ASK_LOGIN_FRAGMENT");
						msg.setData(b);
						handler.sendMessage(msg);
    				} catch(Exception e) {
    				}
    			}
    		}.start();
    	}else if(credential.getSelectedAccountName() != null){
    		new DataloadingThread(mHelper, StartActivity.this, handler).start();
    	}else if(hasEx) {
    		new DataloadingThread(mHelper, StartActivity.this, handler).start();
    	}
    }
    
    private void chooseAccount() {
        // The chosen account comes back in onActivityResult under REQUEST_ACCOUNT_PICKER.
        startActivityForResult(credential.newChooseAccountIntent(),REQUEST_ACCOUNT_PICKER);
    }
    
    /**구글 서비스 API 존재 확인.
     *  
     */
    private boolean checkGooglePlayServicesAvailable() {
        // Returns false only for user-recoverable errors, after showing the dialog; success and
        // errors the user cannot fix both return true.
        final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        
        if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
            return false;
        }
        return true;
    }
    
    void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
        // The dialog is built and shown on the UI thread; its result arrives under
        // REQUEST_GOOGLE_PLAY_SERVICES.
        runOnUiThread(new Runnable() {
            public void run() {
                 Dialog dialog = GooglePlayServicesUtil.getErrorDialog(connectionStatusCode,
                      StartActivity.this, REQUEST_GOOGLE_PLAY_SERVICES);
                 dialog.show();
            }
        });
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Play services: on OK continue startup, otherwise check again, which may show the dialog
        // again. Authorization: on OK load calendars, otherwise return to the account picker.
        // Account picker: a cancelled pick or missing account name does nothing, leaving the login
        // screen up.
        switch (requestCode) {
	        case REQUEST_GOOGLE_PLAY_SERVICES:
	            if (resultCode == Activity.RESULT_OK) {
	                haveGooglePlayServices();
	            } else {
	                checkGooglePlayServicesAvailable();
	            }
	            break;
	            
	        case REQUEST_AUTHORIZATION:
	            if (resultCode == Activity.RESULT_OK) {
	                AsyncLoadCalendars.run(this,handler);
	            } else {
	                chooseAccount();
	            }
	            break;
	            
	        case REQUEST_ACCOUNT_PICKER:
	            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
	                String accountName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
	                if (accountName != null) {
	                    credential.setSelectedAccountName(accountName);
	                    settings = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
	                    editor = settings.edit();
	                    
	                    // The pick time becomes both nowTime and the stored UPDATE_TIME; the
	                    // account name is saved so later launches select it in onCreateView.
	                    nowTime= System.currentTimeMillis();
                		editor.putString(PREF_ACCOUNT_NAME, accountName);
                		editor.putLong(UPDATE_TIME, nowTime);
	                    editor.commit();
	                    // Loading the calendars goes on in AsyncLoadCalendars, which is given
	                    // handler to report back.
	                    AsyncLoadCalendars.run(this,handler);
	                }
	            }
	            break;
        }
    }
    
    /** DB 동기화가 끝나면 메인 화면으로 이동한다.*/
	void syncEnd() {
		Intent intent = new Intent(this, CalendarMainActivity.class);
		startActivity(intent);
		
		// Finishing keeps the startup screen off the back stack, so back from the main screen does
		// not return here.
		finish();
	}
	
	/* Google Calendar 로딩이 끝난 경우.*/
	void resetDB() {
        // Each merge starts from an empty map; the events in model are merged in sorted order,
        // then DatauploadThread runs and the handler's GOOGLE_UPLOAD_END branch continues from
        // there.
        infoServerItem.clear();
        for (EventInfo event: model.toSortedArray()) {	
        	syncLocal(event);	
        }
	    DatauploadThread.run(this, handler);
	}
	
	/* Google Calendar에 업로드가 끝났거나 연결에 실패한 경우. */
	void reverseSyncEnd() {
		// Both upload end and connection failure end in this same local load, started with handler
		// so it can report back.
		new DataloadingThread(mHelper, StartActivity.this, handler).start();
	}
	
	/** event에 있는 value값을 local DB에 Sync시킨다.
     * 
     *  @param event alldata를 담고있는 구조체
     */
	void syncLocal(EventInfo event)
    {
    	int mainEmotion = 0;
    	int subEmotion = 0;
    	
    	String _id = event.id;
    	String startTime = event.startTime.toString();
        // Keeps characters 0-3, 5-6 and 8-9, so a start time written as YYYY-MM-DD... becomes the
        // key YYYYMMDD used for the date table and infoServerItem.
        startTime = startTime.substring(0, 4) + startTime.substring(5, 7) + startTime.subSequence(8, 10);
        long updateTime = event.update.getValue();
        String summary = event.summary;
        String emotionType = event.emotionType;
        
        // A missing summary and the literal text "null" are both stored as empty.
        if (event.summary == null || event.summary.equals("null")) {
        	summary = "";
        }
        
        // No type is stored as "single" with both emotions 0; "single" parses only the main
        // emotion and "multiple" both; any other type is stored as is with zeros. Non-numeric
        // emotion text makes parseInt throw NumberFormatException.
        if(emotionType == null)
        {
        	emotionType = "single";
        }
        else if(emotionType.equals("single"))
        {
        	mainEmotion = Integer.parseInt(event.mainEmotion);
        }
        else if(emotionType.equals("multiple"))
        {
        	mainEmotion = Integer.parseInt(event.mainEmotion);
        	subEmotion = Integer.parseInt(event.subEmotion);
        }

        SQLiteDatabase idb = mHelper.getReadableDatabase();
		SQLiteDatabase odb = mHelper.getWritableDatabase();
		
		// Rows are looked up by day, not by event id, so a server event replaces or keeps whatever
		// local entry exists for that date.
		Cursor cursor = idb.rawQuery("SELECT _id, updateTime FROM date WHERE (startTime = ?)", new String[] { startTime });
		if(cursor.getCount() <=0 ) {
			// No row for the day: insert the server values with the last column fixed at 0 and
			// mark the day as taken from the server.
			odb.execSQL("INSERT INTO date VALUES (?,?,?,?,?,?,?,0);",
					new Object[] { _id, startTime, emotionType, mainEmotion, subEmotion, summary, updateTime });
			infoServerItem.put(startTime, true);
		}
		else {
		     cursor.moveToNext();
		     // The stored time is read as text and parsed; only the first matching row is
		     // compared.
		     long db_updateTime = Long.parseLong(cursor.getString(1));
		     // The newer copy wins: stored 100 against server 200 overwrites the row and clears
		     // isDelete; stored 200 against server 200 keeps the local content, only adopts the
		     // server _id, and marks the day false.
		     if(db_updateTime<updateTime) {
		    	 odb.execSQL("UPDATE date Set _id = ?, emotionType=?, mainEmotion = ?, subEmotion = ?, summary=?, updateTime=?, isDelete=0 where startTime=?",
		    			new Object[] { _id, emotionType, String.valueOf(mainEmotion), String.valueOf(subEmotion), summary, updateTime, startTime });
		    	 infoServerItem.put(startTime, true);
		     }
		     else {
				 odb.execSQL("UPDATE date Set _id = ? where startTime=?", new Object[] { _id, startTime });
				 infoServerItem.put(startTime,false);
			 }
		}
		cursor.close();
    }
	
	public String getSharedSetting(String key, String base) {
    	// Needs settings assigned first, which onCreateView and the handler do.
    	return settings.getString(key,base);
    }
	
	public void writeSharedSetting(String key, String value) {
    	// Uses the shared editor field, so one taken from settings must already exist; commit
    	// writes synchronously.
    	editor.putString(key,value);
    	editor.commit();
    }
	
	// ------------------------------------------------------------------------
	// Version check
	// ------------------------------------------------------------------------
	private class GetApiVersion extends AsyncTask<String, String, String> {
    	/**
    	 * Reads the whole response body into one string, takes its "android_version" value and,
    	 * once done, stores it in DataStand and in preferences under "version".
    	 */
    	StringBuilder jsonhtml = new StringBuilder();
		String resultStr = null;
		
    	@Override
    	protected String doInBackground(String... urls) {
    		try {
    			URL url = new URL(urls[0]);
    			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
    			
    			// Set request
    			conn.setConnectTimeout(5000);
    			// Connect and read each time out after five seconds; a timeout lands in the catch
    			// like any other failure.
    			conn.setReadTimeout(5000);
    			conn.connect();
    			
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                
                for (;;) {
                    String line = br.readLine();
                    if (line == null) break;
                    jsonhtml.append(line);
                }
                
                br.close();
    			
    			// Disconnection
                conn.disconnect();
                
                // Parse result string
                JSONObject jObject = new JSONObject(jsonhtml.toString());
                // A missing key makes getString throw, which also falls back to the saved version.
                resultStr = jObject.getString("android_version");
    		} catch (Exception e) {
                e.printStackTrace();
                if (DEBUG) Log.i(TAG, "API NetWork Error");
                // On error, fall back to the last saved version
                return getSharedSetting("version","1.0.0");
            }
    		
    		return resultStr;
    	}
    	
    	protected void onPostExecute(String result) { 
    		// Runs on the main thread; a fallback value is written back unchanged, so offline
    		// launches keep the last known version.
    		DataStand.getInstance().setVersion(result);
    		writeSharedSetting("version",result);
    	}
    }

}
