/*
 * Stores and reads favourite locations in a local SQLite database built from the DataBases schema.
 * A caller constructs it with a Context, calls open() before any other method, and calls close()
 * when finished. The open database lives in a static field, so every instance uses whichever
 * connection was opened last, and close() on any instance closes it. insertColumn removes a
 * matching entry before inserting, so a re-saved favourite becomes the newest row, and getItems
 * returns up to the twenty newest rows for one is_dpt value.
 */
package evnoNia.activity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Vector;

import evnoNia.activity.obj.objFavoritesLocation;

public class DbOpenHelper {
    private static final String DATABASE_NAME = "dbo_qtec_jinju.db";
    /**
     * Raising this number makes onUpgrade drop the table and every saved row.
     */
    private static final int DATABASE_VERSION = 1;

    public static SQLiteDatabase m_db;
    private Context mContext = null;
    private DatabaseHelper m_db_helper;

    private class DatabaseHelper extends SQLiteOpenHelper {

        // 생성자
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Runs only when the database file does not exist yet.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(DataBases.CreateDB._CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrades discard all stored favourites and rebuild the empty table.
            db.execSQL("DROP TABLE IF EXISTS " + DataBases.CreateDB._TABLENAME);
            onCreate(db);
        }
    }

    public DbOpenHelper(Context context) {
        this.mContext = context;
    }

    /**
     * getWritableDatabase creates or upgrades the file as needed before the handle is stored.
     */
    public DbOpenHelper open() throws SQLException {

        m_db_helper = new DatabaseHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
        m_db = m_db_helper.getWritableDatabase();

        return this;
    }

    public void close() {
        m_db.close();
    }


    /**
     * Deletes earlier rows with the same address, keyword and is_dpt, then inserts the new values.
     */
    public void insertColumn(String lat,
            String lon,
            String text,
            String keyword,
            String depth1,
            String depth2,
            String depth3,
            int is_dpt) {
        Cursor c = null;

        //기존 자료 삭제처리.
        try {
            c = m_db.query(
                    DataBases.CreateDB._TABLENAME,
                    new String[]{DataBases.CreateDB._ID,
                            DataBases.CreateDB.COLUMN_Favorites_text,
                            DataBases.CreateDB.COLUMN_Favorites_lat,
                            DataBases.CreateDB.COLUMN_Favorites_lon,
                            DataBases.CreateDB.COLUMN_Favorites_keyword,
                            DataBases.CreateDB.COLUMN_Favorites_depth1,
                            DataBases.CreateDB.COLUMN_Favorites_depth2,
                            DataBases.CreateDB.COLUMN_Favorites_depth3
                    },
                    null,
                    null,
                    null,
                    null,
                    null
            );

            if (c.getColumnCount() == 8) {

                while (c.moveToNext()) {
                    // In this projection index 1 is the address and 4 the keyword; the delete also
                    // requires is_dpt to match, so the same entry under another is_dpt value is
                    // kept.
                    if(text.equals(c.getString(1)) && keyword.equals(c.getString(4)))
                        m_db.execSQL(String.format("DELETE FROM %s WHERE %s = %d AND %s = %d",
                                DataBases.CreateDB._TABLENAME,
                                DataBases.CreateDB._ID, Integer.parseInt(c.getString(0)),
                                DataBases.CreateDB.COLUMN_Favorites_is_dpt,is_dpt));
                }
            }
        } catch (Exception e) {
            // 예외 처리.
            Log.e("Get Items Exception!", e.getMessage());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        // Any failure in the scan above is only logged, and the insert still runs.
        ContentValues values = new ContentValues();

        values.put(DataBases.CreateDB.COLUMN_Favorites_lat, lat);
        values.put(DataBases.CreateDB.COLUMN_Favorites_lon, lon);
        values.put(DataBases.CreateDB.COLUMN_Favorites_text, text);
        values.put(DataBases.CreateDB.COLUMN_Favorites_keyword, keyword);
        values.put(DataBases.CreateDB.COLUMN_Favorites_depth1, depth1);
        values.put(DataBases.CreateDB.COLUMN_Favorites_depth2, depth2);
        values.put(DataBases.CreateDB.COLUMN_Favorites_depth3, depth3);
        values.put(DataBases.CreateDB.COLUMN_Favorites_is_dpt, is_dpt);

        // The type column is not in these values, so new rows leave it null.
        m_db.insert(DataBases.CreateDB._TABLENAME, null, values);
    }

    public boolean deleteColumn(long rowId) {
        // True when at least one row was deleted.
        return m_db.delete(DataBases.CreateDB._TABLENAME, DataBases.CreateDB._ID + "=" + rowId, null) > 0;
    }

    public boolean deleteColumn(String text) {
        // Deletes every row with that address, whatever its keyword or is_dpt.
        return m_db.delete(DataBases.CreateDB._TABLENAME
                , DataBases.CreateDB.COLUMN_Favorites_text + "=?", new String[]{text}) > 0;
    }

    public Cursor getAllColumns() {
        // The caller owns the returned cursor and must close it; its columns follow the CREATE
        // order.
        return m_db.query(DataBases.CreateDB._TABLENAME, null, null, null, null, null, null);
    }

    public int getCount() {
        Cursor c = null;
        int nCount = 0;

        //쿼리 & 실행
        c = getAllColumns();

        //핸들링
        if ( c != null ) {
            // Counts rows of every is_dpt value together.
            nCount = c.getCount();
            c.close();
        }

        return nCount;
    }

    public String getFindColumn(String text) {
        Cursor c = null;
        String sRet = "";

        try {
            c = m_db.query(
                    DataBases.CreateDB._TABLENAME,
                    null,
                    DataBases.CreateDB.COLUMN_Favorites_text + "=?",
                    new String[]{text},
                    null,
                    null,
                    null);


            if (c.moveToFirst()) {

                // With a null projection, index 5 is depth1 in the CREATE order, so this returns
                // the first match's depth1, or "" when nothing matches.
                sRet = c.getString(5);
            }
        } catch (Exception e) {
            // 예외 처리.
            Log.e("Get Items Exception!", e.getMessage());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return sRet;
    }

    public Vector<objFavoritesLocation> getItems(int is_dpt) {

        objFavoritesLocation item = null;
        Vector<objFavoritesLocation> items = null;
        Cursor c = null;

        try {

            // Newest first by _id, at most 20 rows, filtered by is_dpt. The keyword sits at index
            // 2 here, unlike the projection in insertColumn.
            c = m_db.query(
                    DataBases.CreateDB._TABLENAME,
                    new String[]{DataBases.CreateDB._ID,
                            DataBases.CreateDB.COLUMN_Favorites_text,
                            DataBases.CreateDB.COLUMN_Favorites_keyword,
                            DataBases.CreateDB.COLUMN_Favorites_lat,
                            DataBases.CreateDB.COLUMN_Favorites_lon,
                            DataBases.CreateDB.COLUMN_Favorites_depth1,
                            DataBases.CreateDB.COLUMN_Favorites_depth2,
                            DataBases.CreateDB.COLUMN_Favorites_depth3
                    },
                    DataBases.CreateDB.COLUMN_Favorites_is_dpt + " = " + is_dpt,
                    null,
                    null,
                    null,
                    DataBases.CreateDB._ID + " DESC",
                    "20"
            );

            // Created only after the query succeeds, so an exception thrown by the query makes the
            // method return null, while no matches give an empty Vector.
            items = new Vector<objFavoritesLocation>();

            if (c.getColumnCount() == 8) {

                while (c.moveToNext()) {
                    item = new objFavoritesLocation();

                    item.m_id = c.getInt(0);
                    item.m_favorites_address = c.getString(1);
                    item.m_favorites_keyword = c.getString(2);
                    item.m_favorites_lat = c.getString(3);
                    item.m_favorites_lon = c.getString(4);
                    item.m_favorites_depth1 = c.getString(5);
                    item.m_favorites_depth2 = c.getString(6);
                    item.m_favorites_depth3 = c.getString(7);

                    items.add(item);
                }
            }
        } catch (Exception e) {
            // 예외 처리.
            Log.e("Get Items Exception!", e.getMessage());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return items;
    }

}
