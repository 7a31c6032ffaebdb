/*
 * Looks up blacklisted app records in one SQLite table by signature hash and maps each row into a
 * VirusEntity.BlackDbEntity. A batch lookup builds an IN list from many signatures, and a single
 * lookup matches one signature plus package. Both get the database from DBManager and return empty
 * or null when it is unavailable.
 */
package com.easy.security.model.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easy.security.entity.info.VirusEntity;
import com.easy.security.model.db.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackAppDao {

    public final String TB = "t_avl_exl";

    public final static String KEY_PKG = "pkg";
    public final static String KEY_EXH = "exh";
    public final static String KEY_EXNAME = "name";

    Context mContext;
    /**
     * Per-instance cache keyed by signature alone, filled only by queryBlackDbEntityBySign; it is
     * never cleared.
     */
    Map<String, VirusEntity.BlackDbEntity> mBlackDbEntitys;

    public BlackAppDao(Context context) {
        mContext = context;
        mBlackDbEntitys = new HashMap<String, VirusEntity.BlackDbEntity>();
    }

    /**
     * Reads by column name, so the cursor must be on a row and must include the pkg, exh and name
     * columns.
     */
    public VirusEntity.BlackDbEntity mappingCursor(Cursor s) {
        VirusEntity.BlackDbEntity result = new VirusEntity.BlackDbEntity();
        int pkgIndex = s.getColumnIndex(KEY_PKG);
        result.pkg = s.getString(pkgIndex);
        int signIndex = s.getColumnIndex(KEY_EXH);
        result.sign = s.getString(signIndex);
        int nameIndex = s.getColumnIndex(KEY_EXNAME);
        result.vname = s.getString(nameIndex);
        return result;
    }


    public List<VirusEntity.BlackDbEntity> batchQuery(List<String> sings) {

        List<VirusEntity.BlackDbEntity> results = new ArrayList<>();
        SQLiteDatabase db = DBManager.getInstance(mContext).getDatabase();
        if (db == null)
            return results;
        // an empty "in ()" list is not valid SQL
        if (sings.isEmpty())
            return results;
        String sql = "SELECT * FROM " + TB + " WHERE " + KEY_EXH + " in ";
        String sb = "(";
        for (String sign : sings) {
            // Doubling apostrophes keeps each value inside its literal; for ["ab", "c'd"] the list
            // becomes ('ab','c''d',). String.valueOf turns a null signature into the text null.
            sb += "'" + String.valueOf(sign).replace("'", "''") + "',";
        }
        // Drops the trailing comma before closing the parenthesis.
        sb = sb.substring(0, sb.length() - 1) + ")";
        sql = sql + sb;
        // Batch results bypass the cache, and repeated input signatures still yield each matching
        // row once.
        Cursor cursor = db.rawQuery(sql, null);
        VirusEntity.BlackDbEntity blackDbEntity;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                blackDbEntity = mappingCursor(cursor);
                if (blackDbEntity != null) {
                    results.add(blackDbEntity);
                }
            }
            cursor.close();
        }
        return results;


    }


    /**
     * A cache hit returns without querying. A miss returns null and is not cached, so each later
     * call queries again.
     */
    public VirusEntity.BlackDbEntity queryBlackDbEntityBySign(String sign, String pkg) {
        VirusEntity.BlackDbEntity result = mBlackDbEntitys.get(sign);
        if (result == null) {
            SQLiteDatabase db = DBManager.getInstance(mContext).getDatabase();
            if (db == null) {
                return null;
            }
            Cursor cursor = db.query(TB,
                    new String[]{KEY_PKG, KEY_EXNAME, KEY_EXH},
                    KEY_EXH + "=? AND " + KEY_PKG + "=?", new String[]{sign, pkg}, null, null, null);
            if (cursor != null) {
                // Only the first matching row is used.
                if (cursor.moveToNext()) {
                    result = mappingCursor(cursor);
                    if (result != null) {
                        mBlackDbEntitys.put(sign, result);
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

}
