/*
 * Keeps the app's local SQLite file with four tables: course schedule, news list, chat messages
 * and block words. onCreate builds all four on first open, and onUpgrade drops and rebuilds them.
 * refresh, dml and dql open the database through getReadableDatabase and run SQL given by the
 * caller; refresh empties SCHEDULE before DataProvider.scheduleProvider fills it again.
 */
package com.landaLia.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类，
 * 可以对数据库进行增删改查
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME="landaLia.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes every stored row.
     */
    private static final int DATABASE_VERSION=1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
      // dayTime and weekDay are integer columns, while all other SCHEDULE fields are stored as
      // text.
      String sql = "CREATE TABLE SCHEDULE(_id integer primary key autoincrement," +
              "code varchar(20),name varchar(50),classNum VARCHAR(50)," +
              "teacher VARCHAR(50),campus VARCHAR(50),time VARCHAR(50)," +
              "location VARCHAR(50),classroom VARCHAR(50),dayTime integer,weekDay integer)";
      sqLiteDatabase.execSQL(sql);
        sql="CREATE TABLE NewsList(_id integer primary key autoincrement," +
                "news_code varchar(20),news_title varchar(100),news_time varchar(20),news_type integer)";
      sqLiteDatabase.execSQL(sql);
        // Rows inserted without isHaveSend get the value 1 from the column default.
        sql="CREATE TABLE swjtu_chat_messages(" +
                "ID integer  PRIMARY KEY AUTOINCREMENT ," +
                "msgFrom VARCHAR( 16 )," +
                "msgTo VARCHAR(16)," +
                "msgContent VARCHAR( 10240 )," +
                "stuCode VARCHAR(16)," +
                "stuName VARCHAR(32)," +
                "msgCtime VARCHAR(32)," +
                "msgBelongTo varchar(32)," +
                "msgType integer," +
                "isHaveSend integer default 1)";
        sqLiteDatabase.execSQL(sql);
        sql="CREATE TABLE block_setting(" +
                "ID integer  PRIMARY KEY AUTOINCREMENT ," +
                "blockWord VARCHAR( 16 )," +
                "belongTo VARCHAR( 16 ))";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // All four tables are dropped so that onCreate can make them again; SQLite table names
        // are case-insensitive, so schedule matches SCHEDULE.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS schedule");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS NewsList");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS swjtu_chat_messages");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS block_setting");
        onCreate(sqLiteDatabase);
    }

    /**
     * 刷新课程数据，先将原来数据删除，然后请求数据，将最新数据插入本地数据库，
     */
        public int refresh(String username,String psword){
          SQLiteDatabase db=this.getReadableDatabase();
            // The condition "where 1" is true for every row, so the whole table is emptied; this
            // method does not restore those rows if refilling fails.
            db.execSQL("delete from SCHEDULE where 1");
            // The count or status returned by scheduleProvider is passed back unchanged.
            return DataProvider.scheduleProvider(db,username,psword);
        }

    /**
     *  对数据库进行更新操作，如插入一行数据
     */
    public void dml(String sql,Object[]str){
        SQLiteDatabase db=this.getReadableDatabase();
        // Each element of str binds to the next ? placeholder in sql, in order.
        db.execSQL(sql,str);
    }

    /**
     * 对数据库进行查询操作，如查询从表中取几行数据
     * @return 返回查询结果集合
     */
    public Cursor dql(String sql,String[]str){
        SQLiteDatabase db=this.getReadableDatabase();
        // The open cursor is handed to the caller, who must close it.
        Cursor cursor=db.rawQuery(sql,str);
        return cursor;
    }

}
