package com.lorlara.logic.city;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The city database: table city (id, name, pinyin), filled on creation from the asset city.csv,
 * one "name,pinyin" line per city. CityDBService reads column 1 as the name and the first letter
 * of column 2 as the index letter.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "city.db";
	private static final int DB_VERSION = 1;
	private final Context mContext;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table city (id integer primary key autoincrement, name text not null, pinyin text not null)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mContext.getAssets().open("city.csv"), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.trim().split(",");
					if (fields.length == 2) {
						db.execSQL("insert into city (name, pinyin) values (?, ?)", new Object[] { fields[0], fields[1] });
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// onCreate runs inside the open transaction; failing here rolls the table back, so the
			// next open tries again.
			throw new IllegalStateException("city.csv could not be read", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists city");
		onCreate(db);
	}
}
