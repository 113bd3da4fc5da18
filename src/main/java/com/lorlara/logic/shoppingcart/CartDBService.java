/*
 * Reads and writes cart rows in the CartDatabase table, opening the database through a new
 * CartDBHelper in each constructor and keeping the writable handle in db until closeDatabase. Rows
 * are matched on the offerId column, which insert fills from the bean's offer item id. Each query
 * returns an open cursor the caller must close, or null on failure, while SQL errors in writes are
 * swallowed. isExitTable counts schema entries by name, and ShoppingCartHelper uses queryAll to
 * count cart rows.
 */
package com.lorlara.logic.shoppingcart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lorlara.data.beans.CartProductNewBean;
import com.lorlara.utils.LogsUtil;

/**
 * 购物车DBService
 */
public class CartDBService {
	private Context mContext;
	
	private SQLiteDatabase db;

	public CartDBService(Context context) {
		mContext = context;
		// A fresh helper per service, unlike the singleton used by CartDBNewService;
		// getWritableDatabase creates or upgrades the table on first open.
		CartDBHelper dbHelper = new CartDBHelper(mContext);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * 创建 数据表
	 */
	public  void CreateTable(String tablename) {
		// Same column list as CartDBHelper.onCreate.
		String sql="CREATE TABLE IF NOT EXISTS "+tablename+" (_id INTEGER PRIMARY KEY "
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
		// A failing execSQL skips setTransactionSuccessful, so endTransaction rolls back and the
		// exception is dropped.
		db.beginTransaction();
		try {
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} catch (IllegalArgumentException e) {
		}
		db.endTransaction();
	}

	public void openDatabase(String tablename){

        try {
            // The argument is treated as a file path; if opening fails, db keeps the earlier
            // handle.
            db = SQLiteDatabase.openDatabase(tablename, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLException e) {
        } catch (IllegalArgumentException e) {
        }
	}

	/**
	 * 遍历 数据表
	 * @return
	 */
	public Cursor queryAll(){
		Cursor cursor = null;
		try {
			 // Ordering by supplierId keeps items from the same supplier next to each other in the
			 // cursor.
			 cursor = db.rawQuery("select * from  CartDatabase ORDER BY supplierId", null);
		} catch (SQLException e) {
		} catch (IllegalArgumentException e) {
		}
		return cursor;
	}

	public Cursor queryAllsupplierId(){
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select DISTINCT supplierId from CartDatabase", null);
		} catch (SQLException e) {
		} catch (IllegalArgumentException e) {
		}
		return cursor;
	}

	/**
	 * 按offerId查询
	 * @param offerId
	 * @return
	 */
	public Cursor queryByOfferId(String offerId){
		Cursor cursor = null;
		try {
			// Matches the offerId column, which insert fills from getOfferItemId.
			cursor = db.query("CartDatabase", null, " offerId=? ", new String[]{offerId}, null, null, null);
		} catch (SQLException e) {
		} catch (IllegalArgumentException e) {
		}
		return cursor;
	}

	public String queryPriceByOfferId(String offerId){
		String price = "";
		try {
			Cursor cursor = db.rawQuery("select * from CartDatabase where offerId = ?", new String[]{offerId});
			if(cursor!=null){
				// With several matching rows the last row's salePrice is returned; no match
				// returns the empty string.
				while(cursor.moveToNext()){
					price = cursor.getString(cursor.getColumnIndex("salePrice"));
				}
				cursor.close();
			}
		} catch (SQLException e) {
		} catch (IllegalArgumentException e) {
		}
		return price;
	}

	/**
	 * 按supplierId查询
	 */
	public Cursor queryBySupplierId(String supplierId){
		Cursor cursor = null;
		try {
			cursor = db.query("CartDatabase", null, " supplierId=? ", new String[]{supplierId}, null, null, null);
		} catch (SQLException e) {
		} catch (IllegalArgumentException e) {
		}
		return cursor;
	}

	/**
	 * 按url查询
	 */
	public Cursor queryByUrl(String url){
		Cursor cursor = null;
		try {
			cursor = db.query("CartDatabase", null, " url=? ", new String[]{url}, null, null, null);
		} catch (SQLException e) {
		} catch (IllegalArgumentException e) {
		}
		return cursor;
	}

	/**
	 * 向数据表中插入新数据
	 */
	public void insert(CartProductNewBean mCartProductBean){
		ContentValues value = null;
		try {
			// Columns id and name are never put, so they stay null, and _id is assigned by SQLite.
			value = new ContentValues();
			value.put("salePrice", mCartProductBean.getSalePrice());
			value.put("price", mCartProductBean.getPrice());
			value.put("photo", mCartProductBean.getPhoto());
			value.put("internationalFreight", mCartProductBean.getInternationalFreight());
			value.put("overseasFreight", mCartProductBean.getOverseasFreight());
			value.put("homeFreight", mCartProductBean.getHomeFreight());
			value.put("supplierId", mCartProductBean.getSupplierId());
			value.put("supplierLogo", mCartProductBean.getSupplierLogo());
			value.put("currency", mCartProductBean.getCurrency());
			value.put("country", mCartProductBean.getCountry());
			value.put("weight", mCartProductBean.getWeight());
			value.put("tax", mCartProductBean.getTax());
			value.put("tariff", mCartProductBean.getTariff());
			value.put("option1", mCartProductBean.getOption1());
			value.put("option2", mCartProductBean.getOption2());
			value.put("option1Value", mCartProductBean.getOption1Value());
			value.put("option2Value", mCartProductBean.getOption2Value());
			value.put("limits", mCartProductBean.getLimits());
			value.put("quantity", mCartProductBean.getQuantity());
			// The offer item id is stored under offerId, the column used by the lookups,
			// updateCount and deleteByofferId.
			value.put("offerId", mCartProductBean.getOfferItemId());
			value.put("productId", mCartProductBean.getProductId());
			// offerId is not a key, so inserting the same offerId twice adds a second row.
			db.insert("CartDatabase", null, value);
		}catch (SQLException e) {
		}
	}

	/**
	 * 更改数量
	 * @param offerId
	 * @param Quantity 数量
	 */
	public void updateCount(String offerId,int Quantity){
		String sql = "update CartDatabase set quantity = ? where offerId = ?;" ;
		try {
			// Every row with this offerId gets the new quantity; no match changes nothing.
			db.execSQL(sql, new Object[]{Quantity, offerId});
		} catch (SQLException e) {
		}
	}

	/**
	 * 删除所有
	 */

	public void deleteAllData(){
		String sql = "delete from CartDatabase";
		try {
			// Empties the table but keeps it.
			db.execSQL(sql);
		} catch (SQLException e) {
		}
	}

	/**
	 * 删除商品
	 * @param offerId
	 */

	public void deleteByofferId(String offerId){
		try {
			// Removes all rows that share this offerId.
			db.delete("CartDatabase", " offerId=? ", new String[]{offerId});
		} catch (SQLException e) {
		}
	}

	/**
	 * 根据表中主键id更新指定字段的值（state）
	 * @param tablename
	 * @param id
	 * @param state
	 */
	public void updateState(String tablename,String id,String state){
		try {
			ContentValues values = new ContentValues();
			values.put("state", state);
			db.update(tablename, values, "id=?", new String[] { id });
		} catch (SQLException e) {
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * 删除数据表
	 * @param tablename
	 */
	public void dropTable(String tablename){
		// The table name is concatenated unquoted into the statement.
		String sql="DROP TABLE IF EXISTS "+tablename;
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase(){
		// db cannot be used again after this unless openDatabase reassigns it.
		db.close();
	}

	/** 输出sqlite_master中指定名称的表信息
	 * @param tableName
	 */
	public int isExitTable(String tableName) {
		String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='" + tableName + "';";
		int count = 0;
		try {
			// Matches any sqlite_master entry with this name, whatever its type, and counts them;
			// the result is 0 when the name is absent or the query fails.
			Cursor cursor = db.rawQuery("select * from sqlite_master where name=?;", new String[]{tableName});
			while(cursor.moveToNext()) {
				// Column 0 of sqlite_master is its type column, so the entry type is what gets
				// logged.
				String name=cursor.getString(0);
				LogsUtil.i("System.out",name);
				count++;
			}
			cursor.close();
		} catch (SQLException e) {
		} catch (IllegalArgumentException e) {
		}
		return count;
	}
}
