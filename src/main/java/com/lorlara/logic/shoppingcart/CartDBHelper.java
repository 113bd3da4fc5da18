/*
 * Defines the CartDatabase SQLite database with one table of the same name, one row per cart item
 * holding supplier, price, freight, tax, option and quantity columns. CartDBService builds a new
 * helper for each service instance and reads and writes this table through it. Any version change
 * drops the table with all rows and creates it again.
 */
package com.lorlara.logic.shoppingcart;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 购物车Helper类
 */
public class CartDBHelper extends SQLiteOpenHelper{

	private static final String TableName = "CartDatabase";
	private static final int VERSION = 1;
	public CartDBHelper( Context context) {
		super(context, TableName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// _id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, as
		// CartDBService.insert does.
		String sql="CREATE TABLE IF NOT EXISTS "+TableName+" (_id INTEGER PRIMARY KEY "
				+ ",supplierId VARCHAR"
				+ ",supplierLogo VARCHAR"
				+ ",id VARCHAR"
				+ ",productId VARCHAR"
				+ ",name VARCHAR"
				+ ",salePrice VARCHAR"
				+ ",price VARCHAR"
				+ ",photo VARCHAR"
				+ ",internationalFreight VARCHAR"
				+ ",overseasFreight VARCHAR"
				+ ",homeFreight VARCHAR"
				+ ",currency VARCHAR"
				+ ",country VARCHAR"
				+ ",weight VARCHAR"
				+ ",tax VARCHAR"
				+ ",tariff VARCHAR"
				+ ",offerId VARCHAR"
				+ ",option1 VARCHAR"
				+ ",option2 VARCHAR"
				+ ",option1Value VARCHAR"
				+ ",option2Value VARCHAR"
				+ ",limits VARCHAR"				
				+ ",quantity INTEGER)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+TableName);
        onCreate(db);
	}

}
