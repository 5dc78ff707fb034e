package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The shared read-only word database and null-aware readers of its cursor columns.
 */
public class CursorColumns {

    public static SQLiteDatabase database;

    public static Integer getInteger(Cursor cursor, int column) {
        return cursor.isNull(column) ? null : cursor.getInt(column);
    }

    public static Boolean getBoolean(Cursor cursor, int column) {
        return cursor.isNull(column) ? null : cursor.getInt(column) != 0;
    }

    /**
     * The column holds the constant's name.
     */
    public static <E extends Enum<E>> E getEnum(Cursor cursor, int column, Class<E> type) {
        return cursor.isNull(column) ? null : Enum.valueOf(type, cursor.getString(column));
    }
}
