/*
 * Reads true/false quiz rows from the qna_ox table of a content SQLite file. The file's location
 * depends on the education entry currently selected in the global PelrolixConfig. open() builds
 * the path from that entry, creates the inner helper with it and keeps a readable handle in mDb.
 * fetchdb and fetchdbPortfolioURL query that handle, and close() releases it, so open() has to
 * come first and each returned Cursor belongs to the caller.
 */
package net.pelrolix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import soldelix.apiclass.PelrolixConfig;

public class WarQnAOXDBAdapter {
	
	/**
	 * Column names of qna_ox, in the order fetchdb projects them; callers can pass them to
	 * Cursor.getColumnIndex.
	 */
	public static final String KEY_ROWID = "no";
	public static final String KEY_MISSION_CODE = "mission_code";
	public static final String KEY_HAS_INTRO = "has_intro";
	public static final String KEY_INTRO_TYPE = "intro_type";
	public static final String KEY_HAS_CLOSING = "has_closing";
	public static final String KEY_CLOSING_TYPE = "closing_type";
	public static final String KEY_INTRO_MEDIA = "intro_media";
	public static final String KEY_CLOSING_MEDIA = "closing_media";
	public static final String KEY_EXPLAIN_IMAGE = "explain_image";
	public static final String KEY_TITLE = "title";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_QNA_BODY_IMAGE = "qnabody_img";
	public static final String KEY_CORRECT = "correct";
	public static final String KEY_SUCCESS_IMAGE = "success_image";
	public static final String KEY_FAIL_IMAGE = "fail_image";
	public static final String KEY_PORTFOLIO_URL = "portfolio_url";
	public static final String KEY_PORTFOLIO_IMG = "portfolio_img";

	private static final String TAG = "WarQnAOXDBAdapter";
	
	private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private static final int DATABASE_VERSION = 1;
    
    /**
     * Stays null until open() runs; the helper's constructor reads it, so it has to be assigned
     * before the helper is built.
     */
    private String dbLocation = null;
    /**
     * 테이블명 지정
     */
    private static final String DATABASE_TABLE = "qna_ox";
    private final Context mCtx;
    
    public WarQnAOXDBAdapter (Context ctx){
    	this.mCtx = ctx;
    }
    
    /**
     * 데이터베이스 열기
     * @return
     * @throws SQLException
     */
	public WarQnAOXDBAdapter open() throws SQLException {
		
		// The version and the education code below both come from the list entry at this global
		// index.
		int selIdx = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		String sVersion = PelrolixConfig.instance().getGlobalEC().get(selIdx).g_file_version;
		// For example, education code E01 with version 3 gives <files
		// dir>/soldelix/war_contents/E01/3/EduDB.sqlite.
		dbLocation = mCtx.getFilesDir() + "/soldelix/war_contents/" + PelrolixConfig.instance().getGlobalEC().get(selIdx).g_edu_code + "/"+ sVersion +"/EduDB.sqlite";
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getReadableDatabase();
		return this;
	}
	
	/**
	 * 자원 해제
	 */
	public void close() {
		// Closing the helper closes the database it opened; mDbHelper is assigned only in open(),
		// so close() needs open() to have run first.
		mDbHelper.close();
	}
	
    /**
     * 전송받은 미션 코드에 해당하는 데이터를 반환해준다.
     * @param rowId
     * @return Cursor
     * @throws SQLException
     */
    public Cursor fetchdb(String rowId) throws SQLException {

        // Distinct query with mission_code bound as a selection argument; String.valueOf on a null
        // rowId yields the text "null", which matches only rows holding that text.
        Cursor mCursor =

        	mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, KEY_MISSION_CODE,
        			KEY_HAS_INTRO, KEY_INTRO_TYPE,
        			KEY_HAS_CLOSING, KEY_CLOSING_TYPE,
        			KEY_INTRO_MEDIA, KEY_CLOSING_MEDIA, KEY_EXPLAIN_IMAGE,
        			KEY_TITLE, KEY_DESCRIPTION, KEY_QNA_BODY_IMAGE, KEY_CORRECT,
        			KEY_SUCCESS_IMAGE, KEY_FAIL_IMAGE, KEY_PORTFOLIO_URL, KEY_PORTFOLIO_IMG},

        			KEY_MISSION_CODE + "=?", new String[] {String.valueOf(rowId)},
        			null, null, null, null);
        // The cursor starts before its first row and is empty when no mission matches; the caller
        // moves and closes it.
        return mCursor;
    }

	/**
	 * 전송받은 미션 코드에 해당하는 포트폴리오 URL을 반환해준다.
	 * @param rowId
	 * @return
	 * @throws SQLException
	 */
    public Cursor fetchdbPortfolioURL(String rowId) throws SQLException {

        // Same mission_code filter as fetchdb, but it projects only portfolio_url, so that value
        // sits at column index 0.
        Cursor mCursor =

        	mDb.query(true, DATABASE_TABLE, new String[] {KEY_PORTFOLIO_URL},

        			KEY_MISSION_CODE + "=?", new String[] {String.valueOf(rowId)},
        			null, null, null, null);
        return mCursor;
    }

	
    /**
     * Opens the file at dbLocation with version 1; the create and upgrade hooks add nothing, so
     * the schema and data come entirely from the existing file.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        /**
         *  생성자 (데이터베이스를 읽어오고, 객체가 없으면 만들게 됨)
         * @param context
         */
        public DatabaseHelper(Context context) {
            super(context, dbLocation, null, DATABASE_VERSION);
        }

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
    }

}
