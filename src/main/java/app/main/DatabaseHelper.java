package app.main;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the bundled "v4.db" from the app's files directory, copying it from the assets when no
 * readable copy exists there yet.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TAG = DatabaseHelper.class.getSimpleName();
    public final String databasePath;
    public final String databaseFilePath;
    public SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        // Version 1 with empty onCreate and onUpgrade, so all tables come from the asset file and
        // no SQL runs here.
        super(context, "v4.db", null, 1);
        // Database folder inside the app's files directory: <files dir>/databases/
        this.databasePath = new ContextWrapper(context).getFilesDir().getAbsolutePath()+"/databases/";
        Log.i(TAG, "DB absolute path: "+ this.databasePath);

        this.databaseFilePath = this.databasePath + "v4.db";
        Log.i(TAG, "DB absolute file path: "+ this.databaseFilePath);

        // Existence is probed by a read-only open. A missing or unreadable file throws
        // SQLiteException, which leaves the flag false so the copy runs.
        boolean dataBaseExists = false;
        try {
            SQLiteDatabase checkDatabase = SQLiteDatabase.openDatabase(this.databaseFilePath, null, SQLiteDatabase.OPEN_READONLY);
            if (checkDatabase != null) {
                checkDatabase.close();
            }
            dataBaseExists = checkDatabase != null;
        } catch (SQLiteException ignore) {
        }

        if (!dataBaseExists) {
            this.getReadableDatabase();
            try {
                this.copyDatabase(context);
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Copies the database from the assets folder into the database folder,
     * after deleting the older database files found there.
     * This is done by transferring bytestream.
     * */
    public final void copyDatabase(Context context) throws IOException {
        Log.i(TAG, "New database is being copied to device!");

        // Create the database path, if not exists
        File databaseFolder = new File(this.databasePath);
        // mkdir creates only the last directory level, and its result is not checked. A failure
        // shows up later, when the output file is opened.
        if (!databaseFolder.exists()) {
            Log.i(TAG, "Create database sub dir: " + this.databasePath);
            databaseFolder.mkdir();
        }

        // Remove all older database files
        File[] oldDatabaseFiles = databaseFolder.listFiles(DatabaseFileFilter.instance);
        // listFiles returns null when the path is not a readable directory; then nothing is
        // deleted.
        if (oldDatabaseFiles != null) {
            for (File oldFile : oldDatabaseFiles) {
                try {
                    Log.i(TAG, "Delete older database: " + oldFile);
                    oldFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Copies in 1 KB chunks. read returns -1 at end of stream, which ends the loop.
        byte[] buffer = new byte[1024];
        int length;

        // Copy errors are logged and passed on to the constructor, and the streams are closed
        // either way.
        try (
            // Open the db in the assets as the input stream
            InputStream databaseInput = context.getAssets().open("v4.db");
            // Open the target db file as the output stream
            OutputStream databaseOutput = new FileOutputStream(this.databasePath + "v4.db")) {
            // transfer bytes from the databaseInput to the databaseOutput
            while ((length = databaseInput.read(buffer)) > 0) {
                databaseOutput.write(buffer, 0, length);
            }
            // Close the streams
            databaseOutput.close();
            databaseOutput.flush();
            databaseInput.close();

            Log.i(TAG, "New database has been copied to device!");
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public synchronized void close() {
        // Closes the cached database field, if set, before the helper's own connection.
        Log.i(TAG, "close: Open " + (this.database != null && this.database.isOpen()));
        if (this.database != null) {
            this.database.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
