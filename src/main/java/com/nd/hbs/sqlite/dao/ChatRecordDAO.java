/*
 * Appends chat messages to the chat_record table and reads back pages of one doctor–patient
 * conversation in date_time order. It uses a writable database taken once from the shared
 * DBOpenHelper at construction.
 */
package com.nd.hbs.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.hbs.consult.ChatActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordDAO {
	 
	private DBOpenHelper helper ;
	private SQLiteDatabase db;
	
	public ChatRecordDAO(Context context){
		helper = DBOpenHelper.getHelper(context);
		db = helper.getWritableDatabase();
	}
    
	/**
	 * 存放聊天消息到聊天记录中
	 * @param doctor
	 * @param patient
	 * @param message
	 * @param say
	 * @param date_time
	 */
	public void saveToRecord(String doctor,String patient,String message,String say,String date_time){
		// Positional insert: the arguments must follow the table's column order doctor, patient,
		// message, say, date_time.
		String sql="insert into chat_record values(?,?,?,?,?)";
		Object[] bindArgs={doctor,patient,message,say,date_time};
		db.execSQL(sql, bindArgs);
	}
	public List<ChatActivity.ChatRecord> queryChatRecords(String doctor,String patient,int start,int limit){
		List<ChatActivity.ChatRecord> list=new ArrayList<ChatActivity.ChatRecord>();
		Cursor cursor = null;
		try{
			// date_time is a text column, so rows are ordered by string comparison; LIMIT
			// start,limit skips start rows, e.g. 10,20 returns rows 11 to 30.
			String sql="select * from chat_record where doctor=? and patient=?  order by date_time asc limit ?,?";
			String[] selectionArgs={doctor,patient,String.valueOf(start),String.valueOf(limit)};
			cursor = db.rawQuery(sql,selectionArgs);
			// The first row is read before the loop because moveToNext would skip it; on an empty
			// result that read throws, is caught, and an empty list is returned.
			cursor.moveToFirst();
			list.add(new ChatActivity.ChatRecord(cursor.getString(cursor.getColumnIndex("doctor")),
					cursor.getString(cursor.getColumnIndex("patient")),
					cursor.getString(cursor.getColumnIndex("message")),
					cursor.getString(cursor.getColumnIndex("say")),
					cursor.getString(cursor.getColumnIndex("date_time"))));
			while (cursor.moveToNext()) { 
				list.add(new ChatActivity.ChatRecord(cursor.getString(cursor.getColumnIndex("doctor")),
						cursor.getString(cursor.getColumnIndex("patient")),
						cursor.getString(cursor.getColumnIndex("message")),
						cursor.getString(cursor.getColumnIndex("say")),
						cursor.getString(cursor.getColumnIndex("date_time"))));
			}
		}catch(Exception e){
			e.printStackTrace();  
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return list;
	}
	
}
