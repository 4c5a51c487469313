/*
 * Reads beacon detail records from the beacon_detail_view table of the selected education's
 * content database. open() resolves the file from PelrolixConfig and keeps a readable handle.
 * fetchdb returns a record by row number, isExisted checks whether the table is present, and
 * getMissionCount counts its rows. Querying an absent table raises an SQLiteException, so
 * isExisted can be checked before the other two. Each method needs open() first, and close() ends
 * use.
 */
package net.pelrolix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import soldelix.apiclass.PelrolixConfig;

public class WarTableDetailViewDBAdapter {

	/**
	 * Fourteen column names; fetchdb and getMissionCount both project all of them in this order.
	 */
	public static final String KEY_ROWID = "no";
	public static final String KEY_MEDIA_TYPE = "media_type";
	public static final String KEY_MEDIA_FILE_NAME = "media_file_name";
	public static final String KEY_IMAGE_FILE_NAME = "image_file_name";
	public static final String KEY_SOUND_FILE_NAME = "sound_file_name";
	public static final String KEY_EXPLAIN_TEXT = "explain_text";
	public static final String KEY_BEACON_UUID = "beacon_uuid";
	public static final String KEY_MAJOR = "major";
	public static final String KEY_MINOR = "minor";
	public static final String KEY_MESSAGE_TEXT = "message_text";
	public static final String KEY_TAG = "tag";
	public static final String KEY_XPOINT = "xpoint";
	public static final String KEY_YPOINT = "ypoint";
	public static final String KEY_IMAGE_LIST = "image_file_list";

	private static final String TAG = "WarTableDetailViewDBAdapter";
	
	private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private static final int DATABASE_VERSION = 1;
    
    private String dbLocation = null;
    /**
     * 테이블명 지정 (비콘 상세 데이터)
     */
    public static final String DATABASE_TABLE = "beacon_detail_view";
    private final Context mCtx;
    
    public WarTableDetailViewDBAdapter (Context ctx){
    	this.mCtx = ctx;
    }
    
    /**
     * 데이터베이스 열기
     * @return
     * @throws SQLException
     */
	public WarTableDetailViewDBAdapter open() throws SQLException {

		// The code and version for the path both come from the list entry at this index.
		int selIdx = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
		String sVersion = PelrolixConfig.instance().getGlobalEC().get(selIdx).g_file_version;
		dbLocation = mCtx.getFilesDir() + "/soldelix/war_contents/" + PelrolixConfig.instance().getGlobalEC().get(selIdx).g_edu_code + "/"+ sVersion +"/EduDB.sqlite";
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getReadableDatabase();
		return this;
	}
	
	/**
	 * 자원 해제
	 */
	public void close() {
		// Needs a prior open(), since mDbHelper is set only there.
		mDbHelper.close();
	}
	
    /**
     * 전송받은 고유번호에 해당하는 데이터를 반환해준다.
     * @param rowId
     * @return Cursor
     * @throws SQLException
     */
    public Cursor fetchdb(String rowId) throws SQLException {

        // Filters on no with rowId as a bound argument; an empty cursor means no record, and the
        // caller closes the cursor.
        Cursor mCursor =

        	mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, KEY_MEDIA_TYPE,
        		KEY_MEDIA_FILE_NAME, KEY_IMAGE_FILE_NAME,
        		KEY_SOUND_FILE_NAME, KEY_EXPLAIN_TEXT, KEY_BEACON_UUID,
        		KEY_MAJOR, KEY_MINOR, KEY_MESSAGE_TEXT, KEY_TAG, KEY_XPOINT, KEY_YPOINT, KEY_IMAGE_LIST },

        			KEY_ROWID + "=?", new String[] {String.valueOf(rowId)},
        			null, null, null, null);
        return mCursor;
    }

	
    /**
     * Opens the file at dbLocation as version 1; the empty hooks mean the tables come only from
     * the file itself.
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
    
    /**
     * 테이블 name 찾기(있을 경우 true, 없을 경우 false)
     * @return
     */
	public boolean isExisted() {
		// Matches only entries whose type is table, so a view named beacon_detail_view would make
		// this return false.
		String strSQL = "SELECT name FROM sqlite_master WHERE type='table' AND name ='" + DATABASE_TABLE + "'";
		Cursor cur = null;
		cur = mDb.rawQuery(strSQL, null);
		cur.moveToFirst();
	    // The row count alone decides the result; the earlier moveToFirst call does not affect it.
	    if (cur.getCount() > 0){
	        return true;
	    }else{
	        return false;
	    }
	}
    
    /**
     * 비콘 정보 전체 갯수를 가져온다.
     * 
     * @return
     */
    public int getMissionCount() {
    	// Stays -1 only if the query gives back a null cursor.
    	int count = -1;
    	
    	// DISTINCT over all fourteen columns with no filter, so two rows are counted once only if
    	// they agree in every listed column.
    	Cursor cData = mDb.query(true, DATABASE_TABLE,
    			new String[] {KEY_ROWID, KEY_MEDIA_TYPE,
    		KEY_MEDIA_FILE_NAME, KEY_IMAGE_FILE_NAME,
    		KEY_SOUND_FILE_NAME, KEY_EXPLAIN_TEXT, KEY_BEACON_UUID,
    		KEY_MAJOR, KEY_MINOR, KEY_MESSAGE_TEXT, KEY_TAG, KEY_XPOINT, KEY_YPOINT, KEY_IMAGE_LIST },
    			null, null,
    			null, null, null, null);
    	
    	if(cData != null)
    		count = cData.getCount();
    	
    	return count;
    }

}
