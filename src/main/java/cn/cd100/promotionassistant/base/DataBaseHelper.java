/*
 * Stores user name and password pairs in a SQLite table named user, inside the database
 * PromotionAssistant at version 1. insertUser adds a new row or overwrites an existing one: it
 * reads every row through queryUser to look for the same user name, and when it finds one it keeps
 * that row's _id. Rows can be listed or deleted by _id.
 */
package cn.cd100.promotionassistant.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {

    //参数1：上下文
    //参数2：数据库文件名
    //参数3：要返回游标，一般写null
    //第四个参数：数据库版本号

    private final String TAG = "loginDB";
    private static final String TableName = "user";

    public DataBaseHelper(Context context) {

        // onUpgrade is empty, so raising this version number would run no schema change.
        super(context, "PromotionAssistant", null, 1);
    }

    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }


    // 数据库创建时调用，用来创建表
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // _id is AUTOINCREMENT, so a plain insert always gets a new id; this is why insertUser
        // passes the old id when it updates a row.
        String sql = "create table " + TableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,userName TEXT,passWord TEXT)";

        sqLiteDatabase.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    // 插入用户数据
    public void insertUser(String userName, String passWord) {
        ContentValues cv = new ContentValues();
        cv.put("userName", userName);
        cv.put("passWord", passWord);

        SQLiteDatabase dbWrit = this.getWritableDatabase();

        // 获取所有用户
        boolean have = false;
        int id = -1;
        // Every insert loads the whole table and compares names one by one.
        ArrayList<User> users = queryUser();
        for (User user : users) {
            // userName must not be null, because equals is called on it. Only the first row with a
            // matching name is used.
            if (userName.equals(user.userName)) {
                have = true;
                id=user.id;
                break;
            }
        }
        // replace会使id改变
        if (have) {
            // SQLite REPLACE deletes the row whose _id conflicts and inserts the new values, so
            // supplying the same _id keeps the user's id unchanged.
            cv.put("_id", id);
            dbWrit.replace(TableName, null, cv);
        } else {
            dbWrit.insert(TableName, null, cv);
        }

        // Closes the database opened above. queryUser does not close the connection it reads from.
        dbWrit.close();

    }

    // 获取所有用户
    public ArrayList<User> queryUser() {
        ArrayList<User> users = new ArrayList<>();

        SQLiteDatabase dbRead = this.getReadableDatabase();
        // All arguments after the table name are null, so every column of every row is returned in
        // the table's default order.
        Cursor c = dbRead.query(TableName, null, null, null, null, null, null, null);

        while (c.moveToNext()) {
            User user = new User();
            // Columns are looked up by name, so this code does not depend on the column order of
            // the create statement.
            user.id = c.getInt(c.getColumnIndex("_id"));
            user.userName = c.getString(c.getColumnIndex("userName"));
            user.passWord = c.getString(c.getColumnIndex("passWord"));
            users.add(user);
        }
        c.close();

        return users;
    }


    //删除用户
    public void deleteUser(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is passed as a bound argument. An id with no matching row deletes nothing.
        db.delete(TableName, "_id=?", new String[]{String.valueOf(id)});

    }

    /**
     * This is a non-static inner class, so each User is tied to a helper instance; queryUser
     * creates them for that reason.
     */
    public class User {
        public int id;
        public String userName;
        public String passWord;
    }
}
