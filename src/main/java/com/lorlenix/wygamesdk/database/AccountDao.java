/*
 * Keeps saved accounts in the SQLite table account, using a DatabaseHelper built on ResUtil's
 * context for each call. Rows are matched by uid: saveAccount updates every row with that uid or
 * inserts one, while updatePwd and updateToken only update existing rows and do nothing for an
 * unknown uid. Saving and both updates stamp timestamp with the current epoch milliseconds, which
 * queryAccounts uses to list the newest first. Each writing method closes its helper before
 * returning, but queryAccounts hands back an open cursor.
 */
package com.lorlenix.wygamesdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorlenix.wygamesdk.utils.ResUtil;

import java.util.Date;

/**
 * 账号
 **/
public class AccountDao {

    /**
     * 查询所有账户
     *
     * @return Cursor
     */
    public static Cursor queryAccounts() {
        // Returns all columns ordered newest first; the helper stays open so the cursor remains
        // usable, and the caller must close the cursor.
        Cursor cursor;
        DatabaseHelper databaseHelper = new DatabaseHelper(ResUtil.getContext());
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        cursor = database.query("account", null,
                null, null, null,
                null, "timestamp DESC");
        return cursor;
    }

    /**
     * 更新密码
     *
     * @param uid uid
     * @param pwd pwd
     */
    public static void updatePwd(String uid, String pwd) {
        ContentValues contentValues = new ContentValues();
        // The values include uid, so the update rewrites uid with the same value it matched on.
        contentValues.put("uid", uid);
        contentValues.put("pwd", pwd);
        // Refreshing the timestamp moves this account to the top of the queryAccounts list.
        contentValues.put("timestamp", new Date().getTime());

        DatabaseHelper databaseHelper = new DatabaseHelper(ResUtil.getContext());
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        // 查询是否存在该账号的数据，有则更新
        Cursor cursor = database.query("account", null,
                "uid = ?", new String[]{uid},
                null, null, null);
        // The cursor is used only for its count; if several rows share the uid, the update changes
        // all of them.
        int count = cursor.getCount();
        if (count > 0) {
            database.update("account", contentValues, "uid = ?", new String[]{uid});
        }
        // The cursor is closed before the helper so the database is not closed under an open
        // cursor.
        cursor.close();
        databaseHelper.close();
    }


    /**
     * 保存账号信息
     *
     * @param uid       uid
     * @param account   账号
     * @param pwd       密码
     * @param token     token
     * @param loginType loginType
     * @param phone     手机号
     */
    public static void saveAccount(String uid, String account, String pwd, String token,
                                   String loginType, String phone) {
        // All seven columns are replaced on update, and a null argument stores SQL NULL in its
        // column.
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", uid);
        contentValues.put("account", account);
        contentValues.put("pwd", pwd);
        contentValues.put("token", token);
        contentValues.put("timestamp", new Date().getTime());
        contentValues.put("login_type", loginType);
        contentValues.put("phone", phone);

        DatabaseHelper databaseHelper = new DatabaseHelper(ResUtil.getContext());
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        // 查询是否存在该账号的数据，有则更新，否则添加
        Cursor cursor = database.query("account", null,
                "uid = ?", new String[]{uid},
                null, null, null);
        int count = cursor.getCount();
        if (count > 0) {
            database.update("account", contentValues, "uid = ?", new String[]{uid});
        } else {
            // A null nullColumnHack is acceptable here because contentValues is never empty.
            database.insert("account", null, contentValues);
        }
        cursor.close();
        databaseHelper.close();
    }

    /**
     * The selection and its arguments go straight to delete, so a null selection deletes every row
     * in the table.
     */
    public static void deleteAccount(String selection, String[] selectionArgs) {
        DatabaseHelper databaseHelper = new DatabaseHelper(ResUtil.getContext());
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        database.delete("account", selection, selectionArgs);
        databaseHelper.close();
    }

    /**
     * 更新token
     *
     * @param uid   uid
     * @param token token
     */
    public static void updateToken(String uid, String token) {
        // Follows the same update-only-if-present pattern as updatePwd, but writes the token
        // instead of the password.
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", uid);
        contentValues.put("token", token);
        contentValues.put("timestamp", new Date().getTime());

        DatabaseHelper databaseHelper = new DatabaseHelper(ResUtil.getContext());
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        // 查询是否存在该账号的数据，有则更新
        Cursor cursor = database.query("account", null,
                "uid = ?", new String[]{uid},
                null, null, null);
        int count = cursor.getCount();
        if (count > 0) {
            database.update("account", contentValues, "uid = ?", new String[]{uid});
        }
        cursor.close();
        databaseHelper.close();
    }

}
