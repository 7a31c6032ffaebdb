/*
 * Tells whether a package name is listed in the table t_avl_w of the database DBManager opens.
 * isSecurity caches each answer in mWhiteMaps as 1 or 0, so each package is queried once per
 * instance. queryBypkgs reads the table on every call and returns the listed names among those
 * given. Both report nothing found, false or an empty list, when DBManager has no open database.
 */
package com.easy.security.model.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.junk.LogUtil;

import com.easy.security.model.db.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteAppDao {
    Context mContext=null;
    public final String KEY_PKG = "pkg";
    public final String KEY_WID = "wid";
    public final String TB = "t_avl_w";
    Map<String, Integer> mWhiteMaps = new HashMap();

    public WhiteAppDao(Context context) {
        mContext = context;
    }

    public boolean isSecurity(String pkg) {
        // Null means this package has not been asked about yet.
        Integer tExist = mWhiteMaps.get(pkg);
        if (tExist == null) {
            SQLiteDatabase db = DBManager.getInstance(mContext).getDatabase();
            boolean isWhite = false;
            // With no database nothing is cached, so the next call tries again.
            if (db != null) {
                // Any matching row counts; only the wid column is requested, and its value is
                // never read.
                Cursor cursor = db.query(TB, new String[]{KEY_WID},KEY_PKG + "=?", new String[]{pkg}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    isWhite = true;
                    mWhiteMaps.put(pkg, 1);
                    LogUtil.log(":isSecurity"+pkg);
                } else {
                    mWhiteMaps.put(pkg, 0);
                }
                cursor.close();
            }
            return isWhite;
        } else {
            return tExist != 0;
        }
    }

    public List<String> queryBypkgs(List<String> pkgList) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = DBManager.getInstance(mContext).getDatabase();
        // The empty check matters: with no names, the substring below would leave an invalid IN
        // clause.
        if (db != null && !pkgList.isEmpty()) {
            String pkgs="(";
            for(String key:pkgList){
                // escape quotes so each package name stays a plain SQL literal
                pkgs+= "\'"+String.valueOf(key).replace("'", "''")+"\',";
            }
            // Trailing comma removed and bracket closed; for a and b'c the clause becomes in
            // ('a','b''c').
            Cursor cursor = db.rawQuery("SELECT * FROM "+TB+" WHERE "+KEY_PKG+" in "+pkgs.substring(0,pkgs.length()-1)+")", null);
            if (cursor != null) {
                while(cursor.moveToNext()){
                    list.add(cursor.getString(cursor.getColumnIndex(KEY_PKG)));
                }
                cursor.close();
            }
        }
        return list;
    }
}
