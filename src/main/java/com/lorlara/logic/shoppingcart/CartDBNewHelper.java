/*
 * Defines the CartDatabaseNew SQLite database and its table of the same name, keyed by
 * offerItemId, holding product, supplier, quantity, created and updated times and sale price for
 * each cart item. One helper is shared through getInstance, which CartDBNewService calls with the
 * application context.
 */
package com.lorlara.logic.shoppingcart;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 购物车Helper类
 */
public class CartDBNewHelper extends SQLiteOpenHelper{

	private static final String TableName = "CartDatabaseNew";
	private static final int VERSION = 3;
	private static CartDBNewHelper mInstance;
	
	public static CartDBNewHelper getInstance(Context context) {
		if (mInstance == null) {
			synchronized (CartDBNewHelper.class) {
				if (mInstance == null) {
					mInstance = new CartDBNewHelper(context);
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Private, so getInstance is the only way in and every caller receives the same helper.
	 */
	private CartDBNewHelper( Context context) {
		super(context, TableName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String sql="CREATE TABLE IF NOT EXISTS "+ TableName +" (offerItemId LONG PRIMARY KEY "
				+ ",productId VARCHAR"
				+ ",supplierId VARCHAR"
				+ ",quantity INTEGER"
				+ ",createdAt INTEGER"
				+ ",updatedAt INTEGER"
				+ ",salePrice VARCHAR)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 3 only adds the price column, so a version 2 table keeps its rows. Other version
		// changes drop the table and all its rows.
		if (oldVersion == 2) {
			db.execSQL("ALTER TABLE "+TableName+" ADD COLUMN salePrice VARCHAR");
			return;
		}
		db.execSQL("DROP TABLE IF EXISTS "+TableName);
        onCreate(db);
	}

}
