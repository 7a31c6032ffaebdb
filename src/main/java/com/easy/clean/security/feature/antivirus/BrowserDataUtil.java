/*
 * Reads and deletes browser history and search entries through the content providers of the stock
 * browser and Chrome. The getters query each provider in turn and append the stock browser's rows
 * before Chrome's, so a provider that is missing or fails adds nothing and the result is never
 * null. The clear methods issue one delete per provider and swallow every exception, so callers
 * get no sign of failure. Providers store times as millisecond strings, which are turned here into
 * local "yyyy-MM-dd HH:mm:ss" text.
 */
package com.easy.clean.security.feature.antivirus;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.easy.security.entity.info.BrowsInfo;
import com.easy.security.entity.info.SearchInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 浏览历史工具类
 */
public class BrowserDataUtil {
    //系统浏览器
    private final static Uri browserSearchesUri = Uri.parse("content://browser/searches");
    //chrome 浏览器
    private final static Uri chromeSearchesUri = Uri.parse("content://com.android.chrome.browser/searches");
    //三星系统浏览器
    private final static Uri sbrowserSearchesUri = Uri.parse("content://com.sec.android.app.sbrowser.browser/searches");

    private final static Uri browserBookmarksUri = Uri.parse("content://browser/bookmarks");
    private final static Uri chromeBookmarksUri = Uri.parse("content://com.android.chrome.browser/bookmarks");
    private final static Uri sbrowserBookmarksUri = Uri.parse("content://com.sec.android.app.sbrowser.browser/bookmarks");

    public static List<BrowsInfo> getBrowserBookmarks(Context ctx){
        List<BrowsInfo> allList  = new ArrayList<>();
        List<BrowsInfo> list1  = queryBookmarks(ctx,browserBookmarksUri);
        if (list1 != null){
            allList.addAll(list1);
        }
        List<BrowsInfo> list2  = queryBookmarks(ctx,chromeBookmarksUri);
        if (list2 != null){
            allList.addAll(list2);
        }
        return allList;
    }

    private static List<BrowsInfo> queryBookmarks(Context ctx,Uri uri){
        List<BrowsInfo> histories = new ArrayList<>();
        try {
            // Keeps rows whose bookmark flag is not 1, which leaves saved bookmarks out. It also
            // keeps only rows whose date differs from the bound argument "null", and sorts newest
            // first.
            Cursor c = ctx.getContentResolver().query(uri,new String[] {"title","url","date","bookmark" }, "date!=? and bookmark!=1",new String[]{"null"}, "date desc");
            if (c == null){
                return histories;
            }
            // A row whose date is null or not a number makes Long.parseLong throw. The catch then
            // returns the items already added, so one bad row cuts the list short.
            while(c.moveToNext()) {
                BrowsInfo item = new BrowsInfo();
                String title = c.getString(c.getColumnIndex("title"));
                String url = c.getString(c.getColumnIndex("url"));
                String time = c.getString(c.getColumnIndex("date"));
                item.setTitle(title);
                item.setUrl(url);
                // Example: a date of "1000" formats as one second past the epoch in the device's
                // time zone.
                item.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(time))));
                histories.add(item);
            }
            c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return histories;
    }

    //清理浏览搜索历史
    public static void clearSearches(Context context) {
        // A null selection removes every row of each searches table.
        deleteAll(context,browserSearchesUri);
        deleteAll(context,chromeSearchesUri);
    }

    //清理浏览历史（保留收藏夹）
    public static void clearBookmarks(Context context) {
        // Only rows whose bookmark flag is not 1 are deleted, so saved bookmarks survive.
        deleteNonBookmarks(context,chromeBookmarksUri);
        deleteNonBookmarks(context,browserBookmarksUri);
    }

    //删除全部数据
    public static void deleteAll(Context context, Uri uri){
        try {
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除非收藏夹的数据
    public static void deleteNonBookmarks(Context context, Uri uri){
        try {
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(uri, "bookmark!=1", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like queryBookmarks but on the searches tables. The search text becomes the title, and
     * on any exception the cursor is closed and the items read so far are returned.
     */
    private static List<SearchInfo> querySearches(Context ctx ,Uri uri){
        List<SearchInfo> historiy = new ArrayList<>();
        Cursor c = null;
        try {
            c = ctx.getContentResolver().query(uri,
                    new String[] { "search", "date" }, null, null, "date desc");
            if (c == null){
                return historiy;
            }

            while(c.moveToNext()) {
                SearchInfo item = new SearchInfo();
                String title = c.getString(c.getColumnIndex("search"));
                String time = c.getString(c.getColumnIndex("date"));
                item.setTitle(title);
                item.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(time))));
                historiy.add(item);
            }
            c.close();
        }catch (Exception e){
            if (c != null){
                c.close();
            }
        }
        return historiy;
    }

    /**
     * Each provider's part is sorted newest first, but the merged list is not sorted as a whole:
     * every stock-browser search comes before every Chrome search.
     */
    public static List<SearchInfo> getSearchHistory(Context ctx){
        List<SearchInfo> allList = new ArrayList<>();
        List<SearchInfo> list1  = querySearches(ctx,browserSearchesUri);
        if (list1 != null){
            allList.addAll(list1);
        }
        List<SearchInfo> list2;
        list2 = querySearches(ctx,chromeSearchesUri);
        if (list2 != null){
            allList.addAll(list2);
        }
        return allList;
    }
}
