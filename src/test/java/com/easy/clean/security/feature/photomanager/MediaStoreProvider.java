package com.easy.clean.security.feature.photomanager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's media provider for the tests (Robolectric has none): the images table of
 * MediaStore ("content://media/external/images/media") in SQLite, with query, insert, delete by id
 * and reading a row's file.
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Holds the images table; it lives only as long as this provider instance, so each
     * registration starts empty.
     */
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        // A SQLiteOpenHelper with a null name gives an in-memory database; getWritableDatabase
        // triggers onCreate, which builds the table before any query can run.
        database = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER, "
                        + "datetaken INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT, orientation INTEGER, "
                        + "title TEXT, _display_name TEXT, description TEXT, bucket_display_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = selection;
        String[] args = selectionArgs;
        // An item URI such as ".../images/media/42" replaces any caller selection with _id=42; a
        // collection URI keeps the caller's selection and arguments.
        if (isItem(uri)) {
            where = "_id=?";
            args = new String[]{uri.getLastPathSegment()};
        }
        return database.query("images", projection, where, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // Only fills the size when _data is given, using File.length, which is 0 for a path that
        // does not exist.
        if (!row.containsKey(MediaStore.MediaColumns.SIZE) && row.getAsString(MediaStore.MediaColumns.DATA) != null) {
            row.put(MediaStore.MediaColumns.SIZE, new File(row.getAsString(MediaStore.MediaColumns.DATA)).length());
        }
        long id = database.insert("images", null, row);
        // The returned URI is built on the external images collection whatever URI the caller
        // passed, so it can be fed back into query, delete or openFile.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isItem(uri)) {
            return database.delete("images", "_id=?", new String[]{uri.getLastPathSegment()});
        }
        return database.delete("images", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update("images", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the same JPEG type, whether it names a row or the collection.
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Going through query lets an item URI find its row by id; the mode argument is not
        // consulted and the file is always opened read-only.
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /**
     * True only for a non-empty all-digit last segment: "/media/7" matches, while "/media" and
     * "/media/7a" do not.
     */
    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }
}
