/*
 * Stores and reads searched locations in the locationHistory table through the shared
 * LocationDBHelper. Every public method fetches the writable database into the db field, runs one
 * statement or query, and closes it again before returning, so no connection stays open between
 * calls. Rows are matched by uid for lookup, update and delete, and queryAll turns rows back into
 * SearchLocationBean objects, newest first. deleteDataByUid depends on hasDataByUid having just
 * set db, and deleteLastData hands its found uid to deleteDataByUid.
 */
package com.lorlara.logic.lochistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lorlara.data.beans.Location;
import com.lorlara.data.beans.SearchLocationBean;

import java.util.ArrayList;
import java.util.List;

public class LocationDBService {

	private Context mContext;

	private SQLiteDatabase db;

	private LocationDBHelper dbHelper;

	public LocationDBService(Context context) {
		mContext = context;
		dbHelper = LocationDBHelper.getInstance(mContext);
	}

	/**
	 * 创建 数据表
	 */
	public void CreateTable(String tablename) {
		db = dbHelper.getWritableDatabase();
		String sqlStr = "CREATE TABLE IF NOT EXISTS " + tablename
				+ "(id integer primary key autoincrement,"
				+ "uid varchar(50)," + "name varchar(20),"
				+ "area varchar(20)," + "detail varchar(30),"
				+ "city varchar(10)," + "district varchar(10),"
				+ "longtitude double," + "lanitude double" + ")";
		// If execSQL throws, setTransactionSuccessful is skipped, so endTransaction rolls the
		// statement back and the exception itself is dropped.
		db.beginTransaction();
		try {
			db.execSQL(sqlStr);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} catch (IllegalArgumentException e) {
		}
		db.endTransaction();
		db.close();
	}

	/**
	 * 向数据表中插入新数据
	 */
	public void insertData(SearchLocationBean bean) {

		db = dbHelper.getWritableDatabase();
		// A null location makes getLocation().getLng() throw; this catch logs it, no row is
		// inserted, and the close below still runs because it sits outside the try.
		try {
			ContentValues values = new ContentValues();
			values.put("uid", bean.getUid());
			values.put("name", bean.getName());
			values.put("area", bean.getArea());
			values.put("detail", bean.getAddress());
			// Longitude goes to longtitude and latitude to lanitude; queryAll reads them back in
			// the same pairing.
			values.put("longtitude", bean.getLocation().getLng());
			values.put("lanitude", bean.getLocation().getLat());
			values.put("city", bean.getCity());
			values.put("district", bean.getDistrict());
			db.insert(LocationDBHelper.TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
	}

	/**
	 * 遍历表 locationHistory
	 * @return
	 */
	public List<SearchLocationBean> queryAll() {
		db = dbHelper.getWritableDatabase();
		// id is autoincrement, so sorting it descending lists the most recently inserted rows
		// first.
		Cursor cursor = db.rawQuery("select * from " + LocationDBHelper.TABLE_NAME + " order by id desc" , null);
		List<SearchLocationBean> datas = new ArrayList<SearchLocationBean>();
		while (cursor.moveToNext()) {
			SearchLocationBean bean = new SearchLocationBean();
			bean.setName(cursor.getString(cursor.getColumnIndex("name")));
			bean.setArea(cursor.getString(cursor.getColumnIndex("area")));
			bean.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			bean.setCity(cursor.getString(cursor.getColumnIndex("city")));
			bean.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
			bean.setAddress(cursor.getString(cursor.getColumnIndex("detail")));
			double longt = cursor.getDouble(cursor.getColumnIndex("longtitude"));
			double lant = cursor.getDouble(cursor.getColumnIndex("lanitude"));
			// The Location takes the lanitude value first and the longtitude value second, the
			// reverse of the order they are read above.
			bean.setLocation(new Location(lant, longt));
			datas.add(bean);
		}
		cursor.close();
		db.close();
		return datas;
	}
	
	/**
	 * 在数据表 locationHistory 中 查找有没有相应的uid
	 * @param uid
	 * @return
	 */
	public boolean hasDataByUid(String uid) {
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from "
				+ LocationDBHelper.TABLE_NAME
				+ " where uid=?", new String[] { uid });
		// moveToFirst is true when at least one row has this uid, so duplicate uids still give
		// true and no match gives false.
		boolean hasData = cursor.moveToFirst();
		cursor.close();
		db.close();
		return hasData;
	}
	
	/**
	 * 计算数据表的大小信息
	 * @return
	 */
	public int getDBSize() {
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from "+LocationDBHelper.TABLE_NAME, null);
		cursor.moveToFirst();
		// count(*) returns one row even for an empty table, so reading column 0 is valid and gives
		// 0 in that case.
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * 在数据表中删除指定uid的字段
	 * @param uid
	 */
	public void deleteDataByUid(String uid) {
		if(hasDataByUid(uid)){
			// hasDataByUid has just assigned db and closed it, so this check reopens it; when no
			// row matched, nothing is opened or deleted.
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			// Removes every row with this uid, not just one.
			db.delete(LocationDBHelper.TABLE_NAME, "uid = ?", new String[] { uid });
			db.close();
		}
	}

	/**
	 * 删除 数据表 locationHistory 中所有的字段
	 */
	public void deleteAll() {
		db = dbHelper.getWritableDatabase();
		db.execSQL("delete from locationHistory");
		db.close();
	}
	
	/**
	 * 更新数据表 locationHistory
	 * @param bean
	 */
    public void updateData(SearchLocationBean bean){
        // No exception is caught here, so a failing put or update reaches the caller.
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uid", bean.getUid());
        values.put("name", bean.getName());
        values.put("area", bean.getArea());
        values.put("detail", bean.getAddress());
        values.put("city", bean.getCity());
        values.put("district", bean.getDistrict());
        values.put("longtitude", bean.getLocation().getLng());
        values.put("lanitude", bean.getLocation().getLat());
        // Every row whose uid matches is overwritten with the bean's values.
        db.update(LocationDBHelper.TABLE_NAME, values, "uid=?" , new String[]{bean.getUid()});
        db.close();
    }
    
	/**
	 * 删除数据表中的第一条记录
	 */
	public void deleteLastData() {
		getDBSize();
		db = dbHelper.getWritableDatabase();
		// Without ORDER BY, the row taken is whichever one SQLite returns first.
		Cursor cursor = db.rawQuery("select * from "
				+ LocationDBHelper.TABLE_NAME, null);
		while (cursor.moveToNext()) {
			// The loop returns on its first pass, so one moveToNext happens when rows exist; an
			// empty table falls through to the closes below.
			if (cursor.isFirst()) {
				String uid = cursor.getString(cursor.getColumnIndex("uid"));
				cursor.close();
				// Cursor and db are closed before deleteDataByUid, which opens and closes its own
				// connection.
				db.close();
				deleteDataByUid(uid);
				return;
			}
		}
		cursor.close();
		db.close();
	}
}
