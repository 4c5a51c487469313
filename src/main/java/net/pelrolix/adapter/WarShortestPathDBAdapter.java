/*
 * Reads precomputed shortest-path data from a fixed SQLite file under the app's files directory;
 * unlike the content adapters, it does not depend on the selected education entry. open() points
 * the inner helper at that file and keeps a readable handle. fetchdbSPNodeAllInfo reads one node's
 * row. fetchdbSPGroupInfo picks one of four group tables by number and reads the entry for a group
 * number and an ordered node pair. close() releases the handle, and each query needs open() to
 * have run first.
 */
package net.pelrolix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WarShortestPathDBAdapter {

	/**
	 * The group tables are queried for no, node1, node2 and distance.
	 */
	public static final String KEY_ROWID = "no";
	public static final String KEY_SP_NODE_1 = "node1";
	public static final String KEY_SP_NODE_2 = "node2";
	public static final String KEY_SP_DISTANCE = "distance";

	/**
	 * group_a to group_c are columns of sp_node_all_info, not the group table names defined below.
	 */
	public static final String KEY_SP_GROUP_A = "group_a";
	public static final String KEY_SP_GROUP_B = "group_b";
	public static final String KEY_SP_GROUP_C = "group_c";

	public static final String KEY_SP_LEVEL = "level";
	public static final String KEY_SP_GRADE = "grade";
	
	private static final String TAG = "WarShortestPathDB";
	
	private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private static final int DATABASE_VERSION = 1;
    
    private String dbLocation = null;
    /**
     * 테이블명 지정 (SP node)
     */
    private static final String DATABASE_TABLE_SP_NODE_ALL_INFO = "sp_node_all_info";

    /**
     * 테이블명 지정 (group1)
     */
    private static final String DATABASE_TABLE_SP_GROUP_A_INFO = "sp_group_a_info";

    /**
     * 테이블명 지정 (group2)
     */
    private static final String DATABASE_TABLE_SP_GROUP_B_INFO = "sp_group_b_info";

    /**
     * 테이블명 지정 (group3)
     */
    private static final String DATABASE_TABLE_SP_GROUP_C_INFO = "sp_group_c_info";

    /**
     * 테이블명 지정 (group4)
     */
    private static final String DATABASE_TABLE_SP_GROUP_D_INFO = "sp_group_d_info";
    
    
    /**
     * Numbers compared against table_num in fetchdbSPGroupInfo to pick a group table.
     */
    private final int GROUP_A_NO = 1;  
    private final int GROUP_B_NO = 2;  
    private final int GROUP_C_NO = 3;  
    private final int GROUP_D_NO = 4;  
    
    private final Context mCtx;
    
    public WarShortestPathDBAdapter (Context ctx){
    	this.mCtx = ctx;
    }
    
    /**
     * 데이터베이스 열기
     * @return
     * @throws SQLException
     */
	public WarShortestPathDBAdapter open() throws SQLException {
		
		// Fixed location <files dir>/ShortestPath/SC_ShortestPath.sqlite, with no configuration
		// lookup.
		String filePathNm = mCtx.getFilesDir() + "/ShortestPath";
		dbLocation = filePathNm + "/SC_ShortestPath.sqlite";
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getReadableDatabase();
		return this;
	}
	
	/**
	 * 자원 해제
	 */
	public void close() {
		// Needs open() first, because mDbHelper is assigned only there.
		mDbHelper.close();
	}
	
	
	/**
	 * 전송받은 정보에 해당하는 데이터를 반환해준다.
	 * @param nowNo
	 * @return Cursor
	 * @throws SQLException
	 */
	public Cursor fetchdbSPNodeAllInfo(int nowNo) throws SQLException {
		
		// The selection is built with quotes and no selection arguments; for example, nowNo 7
		// gives no='7'.
		Cursor mCursor =
		
			mDb.query(true, DATABASE_TABLE_SP_NODE_ALL_INFO, new String[] {KEY_ROWID, KEY_SP_DISTANCE,
					KEY_SP_GROUP_A, KEY_SP_GROUP_B,
					KEY_SP_GROUP_C, KEY_SP_LEVEL, KEY_SP_GRADE
					},
					
					KEY_ROWID + "='" + nowNo + "'", null,
					null, null, null, null);
		// Empty when no node has that number; the caller moves and closes the cursor.
		return mCursor;
	}
	
	/*
	table_num 1 : group a 테이블
	table_num 2 : group b 테이블
	table_num 3 : group c 테이블
	그 외 : group d 테이블
	*/
	public Cursor fetchdbSPGroupInfo(int table_num, int target_group_num, int startNodePosition, int endNodePosition) throws SQLException {

		// The nested conditional chooses the table: 1 gives sp_group_a_info, 2 gives b, 3 gives c,
		// and any other value, such as 0, 4 or -1, gives sp_group_d_info.
		Cursor mCursor =

			mDb.query(true,
					(table_num == GROUP_A_NO) ?	DATABASE_TABLE_SP_GROUP_A_INFO :	// group_a
					(table_num == GROUP_B_NO) ?	DATABASE_TABLE_SP_GROUP_B_INFO :	// group_b
					(table_num == GROUP_C_NO) ?	DATABASE_TABLE_SP_GROUP_C_INFO :	// group_c
					DATABASE_TABLE_SP_GROUP_D_INFO, new String[] {KEY_ROWID, KEY_SP_NODE_1, KEY_SP_NODE_2, KEY_SP_DISTANCE},
					
					KEY_ROWID + "='" + target_group_num + "' AND " + KEY_SP_NODE_1 + "='" + startNodePosition + "' AND " + KEY_SP_NODE_2 + "='" + endNodePosition + "'", null,
					null, null, null, null);
		return mCursor;
	}
	
	
    /**
     * The hooks create nothing, so the node table and the four group tables have to be in the
     * file.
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
