package net.pelrolix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import soldelix.apiclass.PelrolixConfig;

public class WarQnALineDBAdapter {
	private static final String TAG = "WarQnALineDBAdapter";
	private String dbLocation="";	
	public static final String KEY_ROWID = "no";
	public static final String KEY_MISSION_CODE = "mission_code", KEY_HAS_INTRO = "has_intro", KEY_INTRO_TYPE = "intro_type", KEY_HAS_CLOSING = "has_closing", KEY_CLOSING_TYPE = "closing_type", KEY_INTRO_MEDIA = "intro_media", KEY_CLOSING_MEDIA = "closing_media";	
	public static final String KEY_EXPLAIN_IMAGE = "explain_image", KEY_QNA_BODY_IMAGE = "qnabody_img", KEY_LEFT_BOGI = "left_bogi", KEY_RIGHT_BOGI = "right_bogi", KEY_CORRECT_ANSWER = "correct_answer", KEY_SUCCESS_IMAGE = "success_image", KEY_FAIL_IMAGE = "fail_image", KEY_PORTFOLIO_URL = "portfolio_url", KEY_PORTFOLIO_IMG = "portfolio_img";
	public static final String KEY_LEFT_BOGI_TYPE = "left_bogi_type", KEY_RIGHT_BOGI_TYPE = "right_bogi_type";
	private static final String DATABASE_TABLE = "qna_line";
	private static final int DATABASE_VERSION = 1;	
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;	
	public WarQnALineDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}	
	/**
	 * The order matters: the helper's constructor reads dbLocation, so the path is computed before
	 * the helper is created. Reopening picks up any change to the config index.
	 */
	public WarQnALineDBAdapter open() throws SQLException {
		int g_EduListIndex = 0;
		String g_file_version = "";
		String g_DirInfo = "";	
		g_EduListIndex  = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		g_file_version  = PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_file_version;
		g_DirInfo 		= mCtx.getFilesDir() + "/soldelix/war_contents/"+ PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_edu_code;
		dbLocation 		= g_DirInfo + "/" + g_file_version + "/EduDB.sqlite";		
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getReadableDatabase();
		return this;
	}	
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			// Uses database version 1, and the callbacks below do nothing, so the qna_line table
			// must already be present in the file.
			super(context, dbLocation, null, DATABASE_VERSION);
		}	
		@Override
		public void onCreate(SQLiteDatabase db) {
		}	
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}	
	/**
	 * Relies on open() having assigned mDbHelper.
	 */
	public void close() {
		mDbHelper.close();
	}	
	/**
	 * Returns a distinct cursor, with the two bogi type columns placed last; callers reading by
	 * index must follow this order. A null dbPK matches the text "null". The caller closes the
	 * cursor.
	 */
	public Cursor fetchdb(String dbPK) throws SQLException {
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] {
				KEY_ROWID, KEY_MISSION_CODE, KEY_HAS_INTRO, KEY_INTRO_TYPE, KEY_HAS_CLOSING, KEY_CLOSING_TYPE, KEY_INTRO_MEDIA, KEY_CLOSING_MEDIA, KEY_EXPLAIN_IMAGE, KEY_QNA_BODY_IMAGE, KEY_LEFT_BOGI, KEY_RIGHT_BOGI, KEY_CORRECT_ANSWER, KEY_SUCCESS_IMAGE, KEY_FAIL_IMAGE, KEY_PORTFOLIO_URL, KEY_PORTFOLIO_IMG, KEY_LEFT_BOGI_TYPE, KEY_RIGHT_BOGI_TYPE
		}, KEY_MISSION_CODE + "=?", new String[] { String.valueOf(dbPK) }, null, null, null, null);
		return mCursor;
	}
	/**
	 * Projects just portfolio_url for the matching mission_code.
	 */
	public Cursor fetchdbPortfolioURL(String dbPK) throws SQLException {
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] {
				KEY_PORTFOLIO_URL
		}, KEY_MISSION_CODE + "=?", new String[] { String.valueOf(dbPK) }, null, null, null, null);
		return mCursor;
	}
}
