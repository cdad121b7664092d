/*
 * Keeps a local copy of hospital specialties in the specialty table of the shared database: bulk
 * replace, single inserts, a full delete, paged reads by hosp_id and row counts. Each operation
 * re-reads the db field from the shared helper first, and each query closes its cursor in finally.
 * getPageList combines a count and one page of rows into a SpecialtyList. Errors are printed or
 * ignored and become empty lists or zero.
 */
package com.nd.hbs.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.en.SpecialtyList;

import java.util.ArrayList;
import java.util.List;

public class SpecialtyDAO {
	
	private DBOpenHelper helper ;
	private SQLiteDatabase db;
	
	public SpecialtyDAO(Context context){
		helper = DBOpenHelper.getHelper(context);
		db = helper.getWritableDatabase();
	}
	
	private void  closeDb(){
		
	}
	
	/**
	 * Refreshes db from the shared helper; every public method calls it before its statement.
	 */
	private void  getWDatabase(){
		db = helper.getWritableDatabase();
	}
	
	
	/**
	 * delete() clears every specialty row, for all hospitals, before the list is tagged with
	 * hospid and inserted. List items are changed in place, a null list changes nothing, and the
	 * first failing insert ends the loop.
	 */
	public void addMain(List<SpecialtyEn> list,String hospid){
		if(list!=null){
			try{
				delete();
				getWDatabase();
				for(int i=0;i<list.size();i++){
					list.get(i).setHosp_id(hospid);
					SpecialtyEn e=list.get(i);
					db.execSQL("insert into specialty (specialty_id,specialty_name,photo,hosp_id,book_days,bookstarttype) values (?,?,?,?,?,?)",new Object[]{e.getSpecialty_id(),e.getSpecialty_name(),e.getPhoto(),e.getHosp_id(),e.getBook_days(),e.getBookstarttype()});
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				closeDb();
			}
		}
	}
	
	public void add(SpecialtyEn e){
		try{
			getWDatabase();
			db.execSQL("insert into specialty (specialty_id,specialty_name,photo,hosp_id,book_days,bookstarttype) values (?,?,?,?,?,?)",new Object[]{e.getSpecialty_id(),e.getSpecialty_name(),e.getPhoto(),e.getHosp_id(),e.getBook_days(),e.getBookstarttype()});
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			closeDb();
		}
	}
	
	/**
	 * Inserts row by row without deleting first; a failing row, e.g. a duplicate specialty_id, is
	 * printed and the loop goes on.
	 */
	public void add(List<SpecialtyEn> list,String hospid){
		if(list!=null){
			for(int i=0;i<list.size();i++){
				list.get(i).setHosp_id(hospid);
				add(list.get(i));
			}
		}
		
	}
	
	
	/**
	 * 删除本地数据源
	 */
	public void delete(){
		try{
			getWDatabase();
			db.execSQL("delete from  specialty ",new Object[]{});
		}catch(Exception e){
		}finally{
			closeDb();
		}
	}
	
	public List<SpecialtyEn> getList(int start,int rows,String hosp_id){
		List<SpecialtyEn> list=new ArrayList<SpecialtyEn>();
		Cursor cursor=null;
		try{
			getWDatabase();
			// start is a row offset: start=0, rows=15 returns the first 15 specialties of the
			// hospital.
			cursor = db.rawQuery("select * from specialty where hosp_id=? limit ?,?", new String[]{hosp_id,String.valueOf(start),String.valueOf(rows)});
			while (cursor.moveToNext()) { 
				SpecialtyEn specialtyEn=new SpecialtyEn();
				specialtyEn.setHosp_id(cursor.getString(cursor.getColumnIndex("hosp_id")));
				specialtyEn.setSpecialty_id(cursor.getString(cursor.getColumnIndex("specialty_id")));
				specialtyEn.setSpecialty_name(cursor.getString(cursor.getColumnIndex("specialty_name")));
				specialtyEn.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
				specialtyEn.setBook_days(cursor.getString(cursor.getColumnIndex("book_days")));
				specialtyEn.setBookstarttype(cursor.getInt(cursor.getColumnIndex("bookstarttype")));
				list.add(specialtyEn);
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
	public long getCount(String hospid){
		long count=0;
		Cursor cursor=null;
		try{
			getWDatabase();
			// Returns 0 when the query fails, as count keeps its starting value.
			cursor = db.rawQuery("select count(specialty_id) from specialty where hosp_id=? ", new String[]{hospid});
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
			getWDatabase();
			cursor = db.rawQuery("select count(specialty_id) from specialty  ", new String[]{});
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
	 * page is passed straight through as getList's row offset, e.g. page=15, rows=15 gives rows 16
	 * to 30; total is the hospital's full count.
	 */
	public SpecialtyList getPageList(String hospId,int page,int rows){
		SpecialtyList hospitalList=new SpecialtyList();
		hospitalList.setTotal(String.valueOf(this.getCount(hospId)));
		hospitalList.setSpecialty(this.getList(page, rows, hospId));
		return hospitalList;
	}
	
	@Override 
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
