/*
 * Stores per-item drawing data in a local SQLite table named MissionData. Each row is keyed by an
 * email id, an edu mission code and a work code, and holds a sheet index, image type, text and
 * styling, an image path, center, scale, angle and a line path. A caller must run open() first,
 * which creates the helper and gets a writable database. Then the insert, delete, fetch and update
 * methods run against that database, and close() releases it. The inner helper creates the table
 * on first use and, on a version change, drops and recreates it.
 */
package net.pelrolix.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MissionDBAdapter {

    /**
     * Each KEY_ constant must match a column name in DATABASE_CREATE exactly, since inserts,
     * updates and queries all refer to columns through these names.
     */
    public static final String KEY_ROWID = "_id";
    public static final String KEY_EMAIL_ID = "mwa_email_id";
    public static final String KEY_EDU_MISS_CODE = "mwa_edu_miss_code";
    public static final String KEY_WORK_CODE = "mwa_work_code";
    
    public static final String KEY_MISSION_SHEET_INDEX = "mwa_mission_sheet_index";
    public static final String KEY_IMAGE_TYPE = "mwa_image_type";
    public static final String KEY_IMAGE_TEXT = "mwa_image_text";
    /**
     * Declared as text in the table although the insert and update methods put int values. With
     * SQLite's TEXT affinity, such a number is stored as text.
     */
    public static final String KEY_IMAGE_TEXT_FONT_SIZE = "mwa_image_text_font_size";
    public static final String KEY_IMAGE_TEXT_PAINT_COLOR = "mwa_image_text_paint_color";

    public static final String KEY_IMAGE_PATH = "mwa_image_path";

    public static final String KEY_CENTER_X = "mwa_center_x";
    public static final String KEY_CENTER_Y = "mwa_center_y";
    public static final String KEY_SCALE_X = "mwa_scale_x";
    public static final String KEY_SCALE_Y = "mwa_scale_y";
    public static final String KEY_ANGLE = "mwa_angle";
    
    
    public static final String KEY_LINE_PATH = "mwa_line_path";

    private static final String TAG = "MissionDbAdapter";
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Only runs from onCreate, when the database file has no table yet. Changing the schema here
     * has no effect on an existing file unless DATABASE_VERSION also changes.
     */
    private static final String DATABASE_CREATE =
        "create table MissionData (_id integer primary key autoincrement, mwa_email_id text, mwa_edu_miss_code text, mwa_work_code text, mwa_mission_sheet_index integer, mwa_image_type text, mwa_image_text text, mwa_image_text_font_size text, mwa_image_text_paint_color text, mwa_image_path text, mwa_center_x float, mwa_center_y float, mwa_scale_x float, mwa_scale_y float, mwa_angle float,mwa_line_path text);";

    private static final String DATABASE_NAME = "MissionData.db";
    private static final String DATABASE_TABLE = "MissionData";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops
     * every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    private final Context mCtx;

    private class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Passing a null cursor factory uses the default cursor.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading db from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // A plain DROP TABLE throws if the table is missing. Recreating through onCreate
            // afterwards leaves an empty table with the current schema.
            db.execSQL("DROP TABLE MissionData");
            onCreate(db);
        }
    }

    public MissionDBAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Must be called before any other method here, because mDb stays null until then.
     * getWritableDatabase creates or upgrades the file on first call and can throw if the database
     * cannot be opened.
     */
    public MissionDBAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper also closes mDb. Calling this before open() throws, because mDbHelper
        // is still null.
        mDbHelper.close();
    }

    /**
     * Inserts one new row, even if a row with the same email, edu code and work code already
     * exists. It returns the new _id, or -1 if SQLite rejects the insert.
     */
    public long createMWAdb(
    		String aEmailID, 
    		String aEduCode, 
    		String aWorkCode, 
    		int aImageIndex,
    		String aImageType,
    		String aImageText,
    		int aImageTextSize,
    		int aImageTextColor,
    		String aImageUrl, 
    		float aCX,
    		float aCY,
    		float aSX,
    		float aSY,
    		float aAngle,
    		String aLinePath) 
    {
        // Size and color are put as ints, the five geometry values as floats, and all others as
        // strings.
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_EMAIL_ID, aEmailID);
        initialValues.put(KEY_EDU_MISS_CODE, aEduCode);
        initialValues.put(KEY_WORK_CODE, aWorkCode);
        
        initialValues.put(KEY_MISSION_SHEET_INDEX, aImageIndex);
        initialValues.put(KEY_IMAGE_TYPE, aImageType);
        initialValues.put(KEY_IMAGE_TEXT, aImageText);
        initialValues.put(KEY_IMAGE_TEXT_FONT_SIZE, aImageTextSize);
        initialValues.put(KEY_IMAGE_TEXT_PAINT_COLOR, aImageTextColor);
        
        initialValues.put(KEY_IMAGE_PATH, aImageUrl);
        
        initialValues.put(KEY_CENTER_X, aCX);
        initialValues.put(KEY_CENTER_Y, aCY);
        initialValues.put(KEY_SCALE_X, aSX);
        initialValues.put(KEY_SCALE_Y, aSY);
        initialValues.put(KEY_ANGLE, aAngle);
        
        initialValues.put(KEY_LINE_PATH, aLinePath);

        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Removes at most one row and returns true only if a row was deleted.
     */
    public boolean deleteMWAdb(long rowId) {

        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "='" + rowId+"'", null) > 0;
    }

    /**
     * Removes every row for this email and edu code, across all work codes. A null argument
     * becomes the text "null" through String.valueOf, so it matches that literal text and not SQL
     * NULL.
     */
    public boolean deleteMWAdb(String aMemmail, String aEduCode) {

        return mDb.delete(DATABASE_TABLE, KEY_EMAIL_ID + "=? AND " + KEY_EDU_MISS_CODE + "=?",
                new String[] {String.valueOf(aMemmail), String.valueOf(aEduCode)}) > 0;
    }

    /**
     * Same as the two-key delete, narrowed to one work code.
     */
    public boolean deleteMWAdb(String aMemmail, String aEduCode, String aWorkCode) {

        return mDb.delete(DATABASE_TABLE, KEY_EMAIL_ID + "=? AND " + KEY_EDU_MISS_CODE + "=? AND " + KEY_WORK_CODE + "=?",
                new String[] {String.valueOf(aMemmail), String.valueOf(aEduCode), String.valueOf(aWorkCode)}) > 0;
    }

    /**
     * Returns all rows with every column, in no stated order. The caller owns the cursor and must
     * close it.
     */
    public Cursor fetchAllMWAdb() {

        return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_EMAIL_ID, KEY_EDU_MISS_CODE, KEY_WORK_CODE,KEY_MISSION_SHEET_INDEX,
        		KEY_IMAGE_TYPE,KEY_IMAGE_TEXT,KEY_IMAGE_TEXT_FONT_SIZE,KEY_IMAGE_TEXT_PAINT_COLOR,
        		KEY_IMAGE_PATH, KEY_CENTER_X, KEY_CENTER_Y, KEY_SCALE_X, KEY_SCALE_Y, KEY_ANGLE, KEY_LINE_PATH}, null, null, null, null, null);
    }

    /**
     * The returned cursor starts before the first row. An unknown rowId gives an empty cursor
     * rather than an exception.
     */
    public Cursor fetchMWAdb(long rowId) throws SQLException {

        Cursor mCursor =

                mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, KEY_EMAIL_ID, KEY_EDU_MISS_CODE, KEY_WORK_CODE,KEY_MISSION_SHEET_INDEX,
                		KEY_IMAGE_TYPE,KEY_IMAGE_TEXT,KEY_IMAGE_TEXT_FONT_SIZE,KEY_IMAGE_TEXT_PAINT_COLOR,
                		KEY_IMAGE_PATH, KEY_CENTER_X, KEY_CENTER_Y, KEY_SCALE_X, KEY_SCALE_Y, KEY_ANGLE, KEY_LINE_PATH}, KEY_ROWID + "='" + rowId +"'", null,
                        null, null, null, null);
        return mCursor;

    }

    /**
     * Uses DISTINCT over all columns including _id, so every stored row matching the three keys
     * comes back, duplicates included.
     */
    public Cursor fetchMWAdb(String aMemmail, String aEduCode, String aWorkCode) throws SQLException {

        Cursor mCursor =

                mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, KEY_EMAIL_ID, KEY_EDU_MISS_CODE, KEY_WORK_CODE,KEY_MISSION_SHEET_INDEX,
                		KEY_IMAGE_TYPE,KEY_IMAGE_TEXT,KEY_IMAGE_TEXT_FONT_SIZE,KEY_IMAGE_TEXT_PAINT_COLOR,
                		KEY_IMAGE_PATH, KEY_CENTER_X, KEY_CENTER_Y, KEY_SCALE_X, KEY_SCALE_Y, KEY_ANGLE, KEY_LINE_PATH}, KEY_EMAIL_ID + "=? AND " + KEY_EDU_MISS_CODE + "=? AND " + KEY_WORK_CODE + "=?",
                        new String[] {String.valueOf(aMemmail), String.valueOf(aEduCode), String.valueOf(aWorkCode)},
                        null, null, null, null);
        return mCursor;

    }

    /**
     * Overwrites every column of the row with the given _id. It returns false when no row has that
     * id, and it never inserts.
     */
    public boolean updateMWAdb(
    		long rowId,
    		String aEmailID, 
    		String aEduCode, 
    		String aWorkCode, 
    		int aImageIndex,
    		String aImageType,
    		String aImageText,
    		int aImageTextSize,
    		int aImageTextColor,
    		String aImageUrl, 
    		float aCX,
    		float aCY,
    		float aSX,
    		float aSY,
    		float aAngle,
    		String aLinePath){
        ContentValues args = new ContentValues();
        
        args.put(KEY_EMAIL_ID, aEmailID);
        args.put(KEY_EDU_MISS_CODE, aEduCode);
        args.put(KEY_WORK_CODE, aWorkCode);
        
        args.put(KEY_MISSION_SHEET_INDEX, aImageIndex);
        args.put(KEY_IMAGE_TYPE, aImageType);
        args.put(KEY_IMAGE_TEXT, aImageText);
        args.put(KEY_IMAGE_TEXT_FONT_SIZE, aImageTextSize);
        args.put(KEY_IMAGE_TEXT_PAINT_COLOR, aImageTextColor);
        
        args.put(KEY_IMAGE_PATH, aImageUrl);
        
        args.put(KEY_CENTER_X, aCX);
        args.put(KEY_CENTER_Y, aCY);
        args.put(KEY_SCALE_X, aSX);
        args.put(KEY_SCALE_Y, aSY);
        args.put(KEY_ANGLE, aAngle);
        
        args.put(KEY_LINE_PATH, aLinePath);

        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "='" + rowId+"'", null) > 0;
    }
}
