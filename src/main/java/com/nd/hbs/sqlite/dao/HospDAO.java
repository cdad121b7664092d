/*
 * Keeps a local copy of hospital rows in the hosp table of the shared database: bulk loads, single
 * inserts, deletes, and lookups by city, by page or by hosp_id. Each public method refreshes the
 * db field from the shared helper before its statement, and each query builds HospEn objects
 * column by column and closes its cursor in finally. getPageList and getAll pair a row count with
 * one page of rows inside a HospitalList. Errors are printed or ignored and become empty lists,
 * null or zero rather than being thrown.
 */
package com.nd.hbs.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.hbs.en.HospEn;
import com.nd.hbs.en.HospitalList;

import java.util.ArrayList;
import java.util.List;

public class HospDAO {
	
	 
	/**
	 * Comes from DBOpenHelper.getHelper, so it is shared with the other DAOs and the cache.
	 */
	private DBOpenHelper helper ;
	private SQLiteDatabase db;
	
	public HospDAO(Context context){
		helper = DBOpenHelper.getHelper(context);
		db = helper.getWritableDatabase();
	}
	
	private void  closeDb(){
		
	}
	
	/**
	 * Re-reads the writable database from the helper into db; each operation calls this first.
	 */
	private void  getWritableDatabase(){
		db = helper.getWritableDatabase();
	}
	
	
	/**
	 * Replaces the whole table, not only the rows for city_code: delete() clears every hosp row,
	 * then each entity is tagged with city_code and inserted. The list items are modified in
	 * place. A null list leaves the table untouched, and a failing insert ends the loop, keeping
	 * the rows inserted before it.
	 */
	public void addMain(List<HospEn> list,String city_code){
		if(list!=null){
			try{
				delete();
				getWritableDatabase();
				for(int i=0;i<list.size();i++){
					list.get(i).setCity_code(city_code);
					HospEn e=list.get(i);
					db.execSQL("insert into hosp (hosp_id,alias,photo,city_code,hosp_name,book_days,bookstarttype) values (?,?,?,?,?,?,?)",new Object[]{e.getHosp_id(),e.getAlias(),e.getPhoto(),e.getCity_code(),e.getHosp_name(),e.getBook_days(),e.getBookstarttype()});
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				closeDb();
			}
		}
	}
	
	/**
	 * Inserts one row including bookstarttype; a duplicate hosp_id breaks the
	 * primary key and is only logged.
	 */
	public void add(HospEn e){
		try{
			getWritableDatabase();
			db.execSQL("insert into hosp (hosp_id,alias,photo,city_code,hosp_name,book_days,bookstarttype) values (?,?,?,?,?,?,?)",new Object[]{e.getHosp_id(),e.getAlias(),e.getPhoto(),e.getCity_code(),e.getHosp_name(),e.getBook_days(),e.getBookstarttype()});
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			closeDb();
		}
	}
	
	/**
	 * Inserts one row at a time through add(HospEn), so a duplicate hosp_id only skips that row
	 * and the rest still go in; unlike addMain, nothing is deleted first.
	 */
	public void add(List<HospEn> list,String city_code){
		if(list!=null){
			for(int i=0;i<list.size();i++){
				list.get(i).setCity_code(city_code);
				add(list.get(i));
			}
		}
		
	}
	
	/**
	 * 删除本地数据源
	 */
	public void detele(String cityCode){
		try{
			getWritableDatabase();
			// Removes only the rows of the given city; other cities stay.
			db.execSQL("delete from  hosp where city_code =?",new Object[]{cityCode});
		}catch(Exception e){
			e.printStackTrace();
			closeDb();
		}
	}
	/**
	 * 删除本地数据源
	 */
	public void delete(){
		try{
			getWritableDatabase();
			db.execSQL("delete from  hosp ",new Object[]{});
		}catch(Exception e){
		}finally{
			closeDb();
		}
	}
	
	
	public List<HospEn> getList(String city_code){
		List<HospEn> list=new ArrayList<HospEn>();
		Cursor cursor=null;
		try{
			getWritableDatabase();
			cursor = db.rawQuery("select * from hosp where city_code=?", new String[]{city_code});
			while (cursor.moveToNext()) { 
				// city_code is taken from the argument rather than the column; the two are equal
				// because of the WHERE clause.
				HospEn en =new HospEn(city_code,cursor.getString(cursor.getColumnIndex("hosp_id")),cursor.getString(cursor.getColumnIndex("alias")),cursor.getString(cursor.getColumnIndex("photo")),cursor.getString(cursor.getColumnIndex("hosp_name")),cursor.getString(cursor.getColumnIndex("book_days")),cursor.getInt(cursor.getColumnIndex("bookstarttype")));
				list.add(en);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			closeDb();
		}
		return list;
	}
	
	public List<HospEn> getList(int start,int rows,String city_code){
		List<HospEn> list=new ArrayList<HospEn>();
		Cursor cursor=null;
		try{
			getWritableDatabase();
			// LIMIT start,rows treats start as a row offset, e.g. 20,10 returns rows 21 to 30 of
			// the city.
			cursor = db.rawQuery("select * from hosp where city_code=? limit ?,?", new String[]{city_code,String.valueOf(start),String.valueOf(rows)});
			while (cursor.moveToNext()) { 
				HospEn en =new HospEn(cursor.getString(cursor.getColumnIndex("city_code")),cursor.getString(cursor.getColumnIndex("hosp_id")),cursor.getString(cursor.getColumnIndex("alias")),cursor.getString(cursor.getColumnIndex("photo")),cursor.getString(cursor.getColumnIndex("hosp_name")),cursor.getString(cursor.getColumnIndex("book_days")),cursor.getInt(cursor.getColumnIndex("bookstarttype")));
				list.add(en);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			closeDb();
		}
		return list;
	}
	
	
	public List<HospEn> getList(int start,int rows){
		List<HospEn> list=new ArrayList<HospEn>();
		Cursor cursor=null;
		try{
			getWritableDatabase();
			cursor = db.rawQuery("select * from hosp   limit ?,?", new String[]{String.valueOf(start),String.valueOf(rows)});
			while (cursor.moveToNext()) { 
				HospEn en =new HospEn(cursor.getString(cursor.getColumnIndex("city_code")),cursor.getString(cursor.getColumnIndex("hosp_id")),cursor.getString(cursor.getColumnIndex("alias")),cursor.getString(cursor.getColumnIndex("photo")),cursor.getString(cursor.getColumnIndex("hosp_name")),cursor.getString(cursor.getColumnIndex("book_days")),cursor.getInt(cursor.getColumnIndex("bookstarttype")));
				list.add(en);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			closeDb();
		}
		return list;
	}
	
	public HospEn getHospEn(String id){
		HospEn list=null;
		Cursor cursor=null;
		try{
			getWritableDatabase();
			// hosp_id is the primary key, so there is at most one row; returns null when none
			// matches or the read fails.
			cursor = db.rawQuery("select * from hosp  where hosp_id=?", new String[]{String.valueOf(id)});
			if (cursor.moveToNext()) { 
				list =new HospEn(cursor.getString(cursor.getColumnIndex("city_code")),cursor.getString(cursor.getColumnIndex("hosp_id")),cursor.getString(cursor.getColumnIndex("alias")),cursor.getString(cursor.getColumnIndex("photo")),cursor.getString(cursor.getColumnIndex("hosp_name")),cursor.getString(cursor.getColumnIndex("book_days")),cursor.getInt(cursor.getColumnIndex("bookstarttype")));
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			closeDb();
		}
		return list;
	}
	
	
	
	/**
	 * 获取记录总数
	 * @return
	 */
	public long getCount(String city_code){
		long count=0;
		Cursor cursor=null;
		try{
			getWritableDatabase();
			// Returns 0 if the query fails, since count keeps its initial value.
			cursor = db.rawQuery("select count(hosp_id) from hosp where city_code=? ", new String[]{city_code});
			if (cursor.moveToNext()) { 
				count=cursor.getLong(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			closeDb();
		}
		return count;
	}
	/**
	 * 获取记录总数
	 * @return
	 */
	public long getCount(){
		long count=0;
		Cursor cursor=null;
		try{
			getWritableDatabase();
			cursor = db.rawQuery("select count(hosp_id) from hosp  ", new String[]{});
			if (cursor.moveToNext()) { 
				count=cursor.getLong(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			closeDb();
		}
		return count;
	}
	
	/**
	 * page is passed to getList as the row offset: page=20, rows=10 gives rows 21 to 30, while
	 * total counts every row of the city.
	 */
	public HospitalList getPageList(String city_code,int page,int rows){
		HospitalList hospitalList=new HospitalList();
		hospitalList.setTotal(String.valueOf(this.getCount(city_code)));
		hospitalList.setHosp(this.getList(page, rows, city_code));
		return hospitalList;
	}
	
	/**
	 * Same as getPageList but over all cities: total comes from getCount(), the rows from
	 * getList(page, rows).
	 */
	public HospitalList getAll(int page,int rows){
		HospitalList hospitalList=new HospitalList();
		hospitalList.setTotal(String.valueOf(this.getCount()));
		hospitalList.setHosp(this.getList(page, rows));
		return hospitalList;
	}


	@Override 
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
