/*
 * Opens the SQLite database that holds the location history table and builds or rebuilds that
 * table. LocationDBService reaches it only through getInstance, so all of its calls share one
 * helper. TABLE_NAME is passed as the database name, so the database file and the table are both
 * called locationHistory, and a version change drops every stored row.
 */
package com.lorlara.logic.lochistory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocationDBHelper extends SQLiteOpenHelper {
	/**
	 * Same column layout as the table built by LocationDBService.CreateTable.
	 */
	private String createSql = "CREATE TABLE IF NOT EXISTS "+ "locationHistory" + "(id integer primary key autoincrement,"
			+ "uid varchar(50),"
			+ "name varchar(20),"
			+ "area varchar(20),"
			+ "detail varchar(30),"
			+ "city varchar(10),"
			+ "district varchar(10),"
			+ "longtitude double,"
			+ "lanitude double"
			+ ")";
	private static final int VERSION = 3;
	
	static final String TABLE_NAME="locationHistory";
	
	private static LocationDBHelper instance;

	public LocationDBHelper(Context context) {
		super(context, TABLE_NAME, null, VERSION);
	}

	/**
	 * The first caller's context is kept inside the single helper and serves every later call.
	 */
	public static LocationDBHelper getInstance(Context context){
		if(instance == null){
			synchronized (LocationDBHelper.class) {
				if(instance == null){
					instance = new LocationDBHelper(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
		onCreate(db);
	}

}
