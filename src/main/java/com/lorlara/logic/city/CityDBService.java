/*
 * Reads rows of the city table through DBHelper and turns each into a CitySortModel. queryAll
 * returns every row, and queryByName returns rows whose name contains a substring. Both methods
 * build a model from the second column and the uppercased first character of the third column.
 */
package com.lorlara.logic.city;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorlara.ui.location.pinyin.CitySortModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * city数据库的服务类
 * 
 */
public class CityDBService {
	private Context mContext;

	DBHelper dbHelper;

	public CityDBService(Context context) {
		mContext = context;
		dbHelper = new DBHelper(mContext);
	}

	/**
	 * 获取数据库里City表的所有信息
	 * 
	 * @return List<CitySortModel>
	 */
	public List<CitySortModel> queryAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from city", null);
		List<CitySortModel> citys = new ArrayList<CitySortModel>();
		while (cursor.moveToNext()) {
			// The sort letter is the third column's first character uppercased with the Chinese
			// locale, so "beijing" gives "B"; an empty third column makes substring throw.
			CitySortModel city = new CitySortModel(cursor.getString(1),
					cursor.getString(2).substring(0,1).toUpperCase(Locale.CHINESE));
			citys.add(city);
		}
		cursor.close();

		return citys;
	}

	/**
	 * 通过城市名称模糊查询城市的信息
	 * 
	 * @param cityName
	 * @return List<CitySortModel> city列表
	 */
	public List<CitySortModel> queryByName(final String cityName) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The bound argument is wrapped in %, so "州" matches any name containing it, and an empty
		// cityName matches every row.
		Cursor cursor = db.rawQuery(
				"select * from city where name like ?",
				new String[] { "%" + cityName + "%" });

		List<CitySortModel> citys = new ArrayList<CitySortModel>();
		while (cursor.moveToNext()) {
			CitySortModel city = new CitySortModel(cursor.getString(1),
					cursor.getString(2).substring(0,1).toUpperCase(Locale.CHINESE));
			citys.add(city);
		}
		cursor.close();
		db.close();
		return citys;
	}
}
