/*
 * At application start, creates the one SQLiteOpenHelper that CalendarMainActivity reaches through
 * the application context. The helper defines the single "date" table that holds a record for each
 * day.
 */
package kr.co.talvatix.android.colorcalendar;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ColorCalApplication extends Application {
    private static final String TAG = "ColorCalendar";
    private static final String PACKAGE_NAME = "kr.co.talvatix.android.colorcalendar";
    private static final String DB_NAME = "colorcalendar.db";
    private static final boolean DEBUG = false;


    /**
     * Package-private, so activities in this package can read it after casting the application
     * context.
     */
    CalendarDBHelper mHelper;

    @Override
    public void onCreate() {
        super.onCreate();
       mHelper = new CalendarDBHelper(this); 
    }

    class CalendarDBHelper extends SQLiteOpenHelper {

        public CalendarDBHelper(Context context) {
            // Schema version 1; a higher version number would trigger onUpgrade.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // startTime is the primary key, so each date string has at most one row, which
            // CalendarMainActivity.insert relies on.
            db.execSQL("CREATE TABLE date (_id TEXT,startTime TEXT PRIMARY KEY,emotionType TEXT,mainEmotion INTEGER,subEmotion INTEGER,summary TEXT,updateTime INTEGER,isDelete INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops the table with all stored records and recreates it empty.
            db.execSQL("DROP TABLE IF EXISTS date");
            onCreate(db);
        }

    }
}
