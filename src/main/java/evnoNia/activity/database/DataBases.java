/*
 * SQLite schema for the favourite-locations table: its name, column names and CREATE statement,
 * all read by DbOpenHelper. Queries and inserts there refer to these constants, so renaming a
 * column here changes every statement at once.
 */
package evnoNia.activity.database;

import android.provider.BaseColumns;

public final class DataBases {

    /**
     * Inherits _ID ("_id") from BaseColumns, which the CREATE statement makes an autoincrementing
     * primary key.
     */
    public static final class CreateDB implements BaseColumns {
        // 테이블명
        public static final String _TABLENAME = "tbQtecJinjuFavorite";

        // 컬럼명
        public static final String COLUMN_Favorites_type = "type";
        /**
         * The address column is declared last in the CREATE statement. A query with a null
         * projection therefore returns _id, type, lat, lon, keyword, depth1, depth2, depth3,
         * is_dpt, address in that order.
         */
        public static final String COLUMN_Favorites_text = "address";
        public static final String COLUMN_Favorites_lat = "lat";
        public static final String COLUMN_Favorites_lon = "lon";
        public static final String COLUMN_Favorites_keyword = "keyword";
        public static final String COLUMN_Favorites_depth1 = "depth1";
        public static final String COLUMN_Favorites_depth2 = "depth2";
        public static final String COLUMN_Favorites_depth3 = "depth3";
        public static final String COLUMN_Favorites_is_dpt = "is_dpt";

        // 테이블 생성
        public static final String _CREATE =
                "create table " + _TABLENAME + "(" + _ID + " integer primary key autoincrement, "
                        + COLUMN_Favorites_type + " Integer , "
                        + COLUMN_Favorites_lat + " text , "
                        + COLUMN_Favorites_lon + " text , "
                        + COLUMN_Favorites_keyword + " text ,"
                        + COLUMN_Favorites_depth1 + " text , "
                        + COLUMN_Favorites_depth2 + " text , "
                        + COLUMN_Favorites_depth3 + " text , "
                        + COLUMN_Favorites_is_dpt + " Integer , "
                        + COLUMN_Favorites_text + " text "
                        + ");";

    }

}
