/*
 * Stores cached strings in the SQLite cache table through the shared DBOpenHelper, keyed by
 * attribute, and stamps each row with its write time in seconds. put inserts a new row or
 * overwrites the existing one. get and getTimStamp each read one column back by key, and clearAll
 * empties the table.
 */
package com.nd.hbs.sqlite.cache;

import android.content.Context;
import android.database.Cursor;

import com.nd.hbs.sqlite.dao.DBOpenHelper;

public class CacheContext implements Cache {

	private DBOpenHelper db = null;;
	
	public CacheContext(Context context){
		try{
			db = DBOpenHelper.getHelper(context);
		}catch(Exception e){ 
			e.printStackTrace();
		}
	}

	public void put(String attribute, String value) {
		try{	
			// The count decides between insert and update; attribute is the primary key, so the
			// count is 0 or 1.
			String sql = "select count(1) from cache where attribute=?";
			Cursor cursor = db.getWritableDatabase().rawQuery(sql,new String[]{attribute});
			cursor.moveToFirst(); 
			int cnt = cursor.getInt(0); 
			cursor.close();
			// Seconds since the epoch written as a decimal string, e.g. 12345 ms becomes "12".
			long modify = System.currentTimeMillis()/1000;
			String timestamp = String.format("%d", modify);
			if(cnt==0){
				sql = ("insert into cache(attribute,value,timstamp) values(?,?,?)");
				db.getWritableDatabase().execSQL(sql,new String[]{attribute,value,timestamp});
				return; 
			} 
			
			String updateSql = "update cache set value=?,timstamp=? where attribute=?";
			db.getWritableDatabase().execSQL(updateSql, new String[]{value,timestamp,attribute});
		} 
		catch(Exception e){ }
	}

	@Override
	public String get(String attribute) {
		// Returns null when no row matches the attribute.
		String value = null;
		Cursor cursor = db.getWritableDatabase().rawQuery("select value from cache where attribute=?", new String[]{attribute});
		while (cursor.moveToNext()) { 
			value = cursor.getString(0);
		}
		cursor.close();
		return value;
	}
	
	public String getTimStamp(String attribute) {
		String  value = null;
		Cursor cursor = db.getWritableDatabase().rawQuery("select timstamp from cache where attribute=?", new String[]{attribute});
		while (cursor.moveToNext()) { 
			value = cursor.getString(0);
		}
		cursor.close();
		return value;
	}
	
	public boolean clearAll(){
		boolean isSuccess = false; 
		try{
			db.getWritableDatabase().execSQL("delete from cache");
			isSuccess = true;
		}catch(Exception e){ }
		return isSuccess;
	} 
	 
	@Override
	public void put(String attribute, Object value) {
		
	}
	
}
