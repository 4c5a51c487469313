/*
 * Reads mission records from tb_mission and icon coordinates from sp_icon_position, both in the
 * selected education's content database. open() builds the file path from the PelrolixConfig entry
 * and keeps a readable handle. fetchdb looks up a mission by its sequence number,
 * fetchdbShortestIcon looks up an icon position by row number, and getMissionCount counts the
 * missions. Each query needs open() to have run, and close() releases the handle.
 */
package net.pelrolix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import soldelix.apiclass.PelrolixConfig;

public class WarTableMissionDBAdapter {

	/**
	 * Column names; the xpoint and ypoint names are used for both tables.
	 */
	public static final String KEY_ROWID = "no";
	public static final String KEY_MISSION_SEQUENCE = "mission_sequence";
	public static final String KEY_MISSION_CODE = "mission_code";
	public static final String KEY_MISSION_TYPE = "mission_type";
	public static final String KEY_MISSION_XPOINT = "xpoint";
	public static final String KEY_MISSION_YPOINT = "ypoint";

	private static final String TAG = "WarTableMission";
	
	private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private static final int DATABASE_VERSION = 1;
    
    private String dbLocation = null;
    /**
     * 테이블명 지정 (미션 데이터, 숏테스트 아이콘 좌표)
     */
    private static final String DATABASE_TABLE = "tb_mission";
    /**
     * Second table in the same file; fetchdbShortestIcon reads no, xpoint and ypoint from it.
     */
    private static final String DATABASE_SHORTEST_ICON_TABLE = "sp_icon_position";
    private final Context mCtx;
    
    public WarTableMissionDBAdapter (Context ctx){
    	this.mCtx = ctx;
    }
    
    /**
     * 데이터베이스 열기
     * @return
     * @throws SQLException
     */
	public WarTableMissionDBAdapter open() throws SQLException {
		
		// The education code and version for the path come from the list entry at this global
		// index.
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
		// Valid only after open(), which is where mDbHelper is assigned.
		mDbHelper.close();
	}
	
    /**
     * 전송받은 미션 순번에 해당하는 데이터를 반환해준다.
     * @param missionSequence
     * @return Cursor
     * @throws SQLException
     */
    public Cursor fetchdb(int missionSequence) throws SQLException {

        // Keyed on the sequence, not the row number: missionSequence 3 becomes
        // mission_sequence='3' as a quoted literal.
        Cursor mCursor =

        	mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, KEY_MISSION_SEQUENCE,
        		KEY_MISSION_CODE, KEY_MISSION_TYPE,
        		KEY_MISSION_XPOINT, KEY_MISSION_YPOINT},

        			KEY_MISSION_SEQUENCE + "='" + missionSequence + "'", null,
        			null, null, null, null);
        return mCursor;
    }
    
    /**
     * 숏테스트 이미지 좌표 요청
     * @param g_zone_rowId
     * @return Cursor
     * @throws SQLException
     */
    public Cursor fetchdbShortestIcon(int g_zone_rowId) throws SQLException {

        // For example, g_zone_rowId 12 gives no='12' in sp_icon_position; the cursor has the
        // columns no, xpoint and ypoint.
        Cursor mCursor =

        	mDb.query(true, DATABASE_SHORTEST_ICON_TABLE, new String[] {KEY_ROWID, KEY_MISSION_XPOINT,
        		KEY_MISSION_YPOINT },

        			KEY_ROWID + "='" + g_zone_rowId + "'", null,
        			null, null, null, null);
        return mCursor;
    }

	
    /**
     * The no-op hooks mean both tb_mission and sp_icon_position have to exist in the file.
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
     * 미션 정보 전체 갯수를 가져온다.
     * 
     * @return
     */
    public int getMissionCount() {
    	// Returned unchanged only when the query yields a null cursor.
    	int count = -1;
    	
    	// Distinct count over six tb_mission columns with no filter; rows equal in all six count
    	// once.
    	Cursor cData = mDb.query(true, DATABASE_TABLE,
    			new String[] {KEY_ROWID, KEY_MISSION_SEQUENCE,
        		KEY_MISSION_CODE, KEY_MISSION_TYPE,
        		KEY_MISSION_XPOINT, KEY_MISSION_YPOINT },
    			null, null,
    			null, null, null, null);
    	
    	if(cData != null)
    		count = cData.getCount();
    	
    	return count;
    }

}
