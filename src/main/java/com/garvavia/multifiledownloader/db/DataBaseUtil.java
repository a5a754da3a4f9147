/*
 * Maps DownLoadBean records to and from rows of table_down through DBHelper: insert, look up one
 * by down_id, list all, update by down_id, and delete by down_id. Every method is static
 * synchronized on the class, so calls from different threads run one at a time. All nine fields
 * are written as strings, and isSupportRange is stored as "1" or "0" and read back as true for any
 * non-zero value.
 */
package com.garvavia.multifiledownloader.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.garvavia.multifiledownloader.DownLoadBean;

import java.util.ArrayList;

public class DataBaseUtil {
    /**
     * 添加一个下载记录
     */
    public synchronized static boolean insertDown(Context context, DownLoadBean downLoadImpl) {
        // Column names and values are paired by position, so both arrays must keep the same order.
        // String concatenation turns a null field into the text "null". The result is whatever
        // DBHelper.insertInfo returns.
        return DBHelper.insertInfo(context, true, "table_down",
                new String[]{"down_id", "down_name", "down_icon", "down_url", "down_file_path", "down_state",
                        "down_file_size", "down_file_size_ing", "down_support_range"},
                new String[]{downLoadImpl.id + "",//唯一标识
                downLoadImpl.appName + "",
                downLoadImpl.appIcon + "",
                downLoadImpl.url + "",
                downLoadImpl.path + "",
                downLoadImpl.downloadState + "",
                downLoadImpl.totalSize + "",
                downLoadImpl.currentSize + "",
                downLoadImpl.isSupportRange ? "1" : "0"
        });
    }

    /**
     * 根据id查找下载记录
     */
    public synchronized static DownLoadBean getDownLoadById(Context context, String appId) {
        Cursor mCursor = DBHelper.selectInfo(context, "table_down", new String[]{"*"},
                "down_id = ? ", new String[]{appId}, null, null, null, null);
        DownLoadBean downLoadImpl = null;
        // Only the first matching row is read. With no match the method returns null, and further
        // rows with the same id are ignored.
        if (mCursor.moveToNext()) {
            downLoadImpl = new DownLoadBean();
            downLoadImpl.id = mCursor.getString(mCursor.getColumnIndex("down_id"));//唯一标识
            downLoadImpl.appName = mCursor.getString(mCursor.getColumnIndex("down_name"));
            downLoadImpl.appIcon = mCursor.getString(mCursor.getColumnIndex("down_icon"));
            downLoadImpl.url = mCursor.getString(mCursor.getColumnIndex("down_url"));
            downLoadImpl.path = mCursor.getString(mCursor.getColumnIndex("down_file_path"));
            downLoadImpl.downloadState = mCursor.getInt(mCursor.getColumnIndex("down_state"));
            downLoadImpl.totalSize = mCursor.getLong(mCursor.getColumnIndex("down_file_size"));
            downLoadImpl.currentSize = mCursor.getLong(mCursor.getColumnIndex("down_file_size_ing"));
            // The column is read as a number so the "1" or "0" strings written by insert and
            // update come back as true or false.
            downLoadImpl.isSupportRange = mCursor.getLong(mCursor.getColumnIndex("down_support_range")) != 0;
        }
        // The cursor is closed in both the found and the not-found case.
        mCursor.close();
        return downLoadImpl;
    }

    /**
     * 获取所有下载记录
     */
    public synchronized static ArrayList<DownLoadBean> getDownLoad(Context context) {
        // The list is created before the query, so an empty table yields an empty list rather than
        // null.
        ArrayList<DownLoadBean> downLoadImpls = new ArrayList<DownLoadBean>();
        Cursor mCursor = DBHelper.selectInfo(context, "table_down", new String[]{"*"}, null, null, null, null, null, null);
        while (mCursor.moveToNext()) {
            DownLoadBean downLoadImpl = new DownLoadBean();
            downLoadImpl.id = mCursor.getString(mCursor.getColumnIndex("down_id"));//唯一标识
            downLoadImpl.appName = mCursor.getString(mCursor.getColumnIndex("down_name"));
            downLoadImpl.appIcon = mCursor.getString(mCursor.getColumnIndex("down_icon"));
            downLoadImpl.totalSize = mCursor.getLong(mCursor.getColumnIndex("down_file_size"));
            downLoadImpl.currentSize = mCursor.getLong(mCursor.getColumnIndex("down_file_size_ing"));
            downLoadImpl.downloadState = mCursor.getInt(mCursor.getColumnIndex("down_state"));
            downLoadImpl.url = mCursor.getString(mCursor.getColumnIndex("down_url"));
            downLoadImpl.path = mCursor.getString(mCursor.getColumnIndex("down_file_path"));
            downLoadImpl.isSupportRange = mCursor.getLong(mCursor.getColumnIndex("down_support_range")) != 0;
            downLoadImpls.add(downLoadImpl);
        }
        mCursor.close();

        return downLoadImpls;
    }

    /**
     * 更新Table中指定id的下载记录
     */
    public synchronized static void UpdateDownLoadById(Context context, DownLoadBean downLoadImpl) {
        // Rewrites all nine columns, including down_id itself, on the rows whose down_id equals
        // the bean's id; the id is passed unchanged as the selection argument.
        DBHelper.updateInfo(context,
                true,
                "table_down",
                new String[]{"down_id", "down_name", "down_icon", "down_url", "down_file_path", "down_state",
                        "down_file_size", "down_file_size_ing", "down_support_range"},
                new String[]{downLoadImpl.id +"",//唯一标识
                        downLoadImpl.appName + "",
                        downLoadImpl.appIcon + "",
                        downLoadImpl.url + "",
                        downLoadImpl.path + "",
                        downLoadImpl.downloadState + "",
                        downLoadImpl.totalSize + "",
                        downLoadImpl.currentSize + "",
                        downLoadImpl.isSupportRange ? "1" : "0"
                },
                "down_id =? ", new String[]{downLoadImpl.id});
    }

    /**
     * 删除存在Table中的下载记录
     */
    public synchronized static void DeleteDownLoadById(Context context, String id) {
        // A null or empty id returns without calling DBHelper.
        if (!TextUtils.isEmpty(id)) {
            DBHelper.deleteInfo(context, true, "table_down", "down_id =? ", new String[]{id});
        }
    }
}
