/*
 * Opens the app's SQLite database his.db at schema version 6 and creates or migrates its tables
 * hosp, specialty, chat_record and cache. getHelper hands one helper to every DAO and to the
 * cache, so they all share one database. A new install creates the base tables and then runs the
 * upgrade path, which creates cache or chat_record if absent and adds the later hosp and specialty
 * columns.
 */
package com.nd.hbs.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.common.MLog;

public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * 数据库名称
	 */
	private static final String DBNAME="his.db";
	/**
	 * 数据库版本
	 */
	private static final int VERSION=6;
	private static DBOpenHelper instance;
	private DBOpenHelper(Context context) {
		
		this(context,DBNAME,null,VERSION);
		
	}
	
	/**
	 * Created on the first call; later calls ignore the context passed in and return that first
	 * instance.
	 */
	public static DBOpenHelper getHelper(Context context){
		if(instance == null){
			instance = new DBOpenHelper(context);
		}
		return instance;
	}
	
	public DBOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table hosp (hosp_id varchar(50) primary key,alias varchar(20),photo varchar(300),city_code varchar(10))");
		db.execSQL("create table specialty (specialty_id varchar(50) primary key,specialty_name varchar(50),photo varchar(300),hosp_id varchar(50))");
		db.execSQL("create table chat_record (doctor varchar(64),patient varchar(64),message text, say char(1), date_time varchar(64))");
		// Running the upgrade from 0 adds the cache table and the extra columns, so new installs
		// end with the same schema as upgraded ones.
		onUpgrade(db, 0, 6);
		MLog.i("db", "oncreate:version=6");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MLog.i("db", "onUpgrade:version=6");
		if (newVersion > oldVersion) {
			 // Each table is looked up in sqlite_master before it is created, so this step works
			 // on fresh databases and on ones that already have the table.
			 Cursor csr = db.rawQuery("SELECT count(1) FROM sqlite_master WHERE type='table' AND name='cache'", null);
			 if (csr.moveToFirst()) {
				  int cnt = csr.getInt(0);
				  if(cnt==0){
					  db.execSQL("create table cache(attribute varchar(64) primary key,value varchar(2000),timstamp varchar(64))");
				  }
			 } 
			 csr.close();
			 csr = db.rawQuery("SELECT count(1) FROM sqlite_master WHERE type='table' AND name='chat_record'", null);
			 if (csr.moveToFirst()) {
				  int cnt = csr.getInt(0);
				  if(cnt==0){
					  db.execSQL("create table chat_record (doctor varchar(64),patient varchar(64),message text, say char(1), date_time varchar(64))");
				  }
			 } 
			 
			 csr.close();
			 // Adding a column that already exists throws; each ALTER has its own try, so that
			 // error is ignored and the next ALTER still runs.
			 try {
				 db.execSQL("ALTER TABLE hosp ADD COLUMN hosp_name varchar(50)");
			 } catch (Exception e) {
			 }
			 try {
				 db.execSQL("ALTER TABLE hosp ADD COLUMN book_days varchar(10)");
			 } catch (Exception e) {
			 }
			 try {
				 db.execSQL("ALTER TABLE hosp ADD COLUMN bookstarttype smallint ");
			 	} catch (Exception e) {
			 }
			 try {
				 db.execSQL("ALTER TABLE specialty ADD COLUMN bookstarttype smallint ");
			 	} catch (Exception e) {
			 }
			 try {
				 db.execSQL("ALTER TABLE specialty ADD COLUMN book_days varchar(10) ");
			 	} catch (Exception e) {
			 }
		}

	}

}
