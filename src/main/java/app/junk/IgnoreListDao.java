/*
 * Stores the big files the user chose to ignore in table tb_bf_ignore_list. Each BigFile field
 * maps to a bf_ column and back through BaseDao's reads and writes. BigFileScanner loads the whole
 * table before each scan and skips any file whose path matches a row. Rows are removed by path.
 */
package app.junk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListDao extends BaseDao<BigFile> {

    /**
     * _ID is read by queries but never mapped into BigFile, and bf_from holds the source field.
     */
    public static final String[] COLUMNS = new String[]{
            _ID,
            "bf_path",
            "bf_name",
            "bf_type",
            "bf_size",
            "bf_from"
    };

    public IgnoreListDao(Context c, SQLiteDatabase db) {
        super(c, db);
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public BigFile fromCursor(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex("bf_path"));
        String name = cursor.getString(cursor.getColumnIndex("bf_name"));
        String type = cursor.getString(cursor.getColumnIndex("bf_type"));
        long size = cursor.getLong(cursor.getColumnIndex("bf_size"));
        String from = cursor.getString(cursor.getColumnIndex("bf_from"));

        BigFile bigFile = new BigFile();
        bigFile.setPath(path);
        bigFile.setName(name);
        bigFile.setType(type);
        bigFile.setSize(size);
        bigFile.setSource(from);
        return bigFile;
    }

    @Override
    public void writeValues(ContentValues values, BigFile bigFile) {
        values.put("bf_path", bigFile.getPath());
        values.put("bf_name", bigFile.getName());
        values.put("bf_type", bigFile.getType());
        values.put("bf_size", bigFile.getSize());
        values.put("bf_from", bigFile.getSource());
    }

    /**
     * Deletes every row whose bf_path equals the entity's path; the other fields are not compared.
     */
    public void removeOne(BigFile regret) {
        List<BigFile> items = new ArrayList<>();
        items.add(regret);
        removeAll(items);
    }

    /**
     * A null list is a no-op. All deletes share one transaction: on failure the rethrow skips
     * setTransactionSuccessful, so endTransaction rolls back every delete in the batch.
     */
    public void removeAll(List<BigFile> bigFiles) {

        if (bigFiles == null) {
            return;
        }

        //Transaction
        database.beginTransaction();
        try {
            for (int i = 0; i < bigFiles.size(); i++) {
                String path = bigFiles.get(i).getPath();
                database.delete(getTableName(), "bf_path=?", new String[]{
                        path
                });
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            throw ex;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public String getTableName() {
        return "tb_bf_ignore_list";
    }
}
