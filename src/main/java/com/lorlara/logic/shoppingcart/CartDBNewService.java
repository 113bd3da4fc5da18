/*
 * Reads and writes cart rows in the CartDatabaseNew table through the shared CartDBNewHelper. The
 * constructor opens the writable database once and keeps it in db, and every method then runs on
 * that handle until closeDatabase closes it. Query methods hand back open cursors that the caller
 * must close, or null when the query fails; write methods swallow SQL errors, so a failed write
 * shows up only as an unchanged table. Rows are addressed by offerItemId, passed in as a string.
 */
package com.lorlara.logic.shoppingcart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lorlara.data.beans.CartProductNewBean;

/**
 * 购物车DBService
 */
public class CartDBNewService {
	private Context mContext;
	
	private SQLiteDatabase db;

	public CartDBNewService(Context context) {
		mContext = context;
		// The application context goes to the helper because the singleton keeps whichever context
		// first creates it.
		CartDBNewHelper dbHelper = CartDBNewHelper.getInstance(mContext.getApplicationContext());
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * 创建 数据表
	 */
	public  void CreateTable(String tablename) {
		// This builds five columns, without the createdAt and updatedAt columns that
		// CartDBNewHelper.onCreate adds.
		String sql="CREATE TABLE IF NOT EXISTS "+tablename+" (offerItemId LONG PRIMARY KEY "
				+ ",productId VARCHAR"
				+ ",supplierId VARCHAR"
				+ ",quantity INTEGER"
				+ ",salePrice VARCHAR)";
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
            // The argument is used as a database file path; if opening fails, db keeps its
            // previous handle.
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
			// Returns an open cursor over all rows that the caller must close, or null if the
			// query throws.
			cursor = db.rawQuery("select * from CartDatabaseNew", null);
		} catch (SQLException e) {
		} catch (IllegalArgumentException e) {
		}
		return cursor;
	}

	public Cursor queryAllsupplierId(){
		Cursor cursor = null;
		try {
			// One row per distinct supplierId, which lets a caller group cart items by supplier.
			cursor = db.rawQuery("select DISTINCT supplierId from CartDatabaseNew", null);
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
			cursor = db.query("CartDatabaseNew", null, " offerItemId=? ", new String[]{offerId}, null, null, null);
		} catch (SQLException e) {
		} catch (IllegalArgumentException e) {
		}
		return cursor;
	}

	public String queryPriceByOfferId(String offerId){
		String price = "";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from CartDatabaseNew where offerItemId = ?", new String[]{offerId});
			if(cursor!=null){
				// With several matching rows the last one's salePrice wins; with none the empty
				// string is returned.
				while(cursor.moveToNext()){
					price = cursor.getString(cursor.getColumnIndex("salePrice"));
				}
			}
		} catch (SQLException e) {
		} catch (IllegalArgumentException e) {
		} finally {
			// The finally block closes the cursor even when reading it throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return price;
	}

	public Cursor queryBySupplierId(String supplierId){
		Cursor cursor = null;
		try {
			cursor = db.query("CartDatabaseNew", null, " supplierId=? ", new String[]{supplierId}, null, null, null);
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
			cursor = db.query("CartDatabaseNew", null, " url=? ", new String[]{url}, null, null, null);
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
			value = new ContentValues();
			value.put("offerItemId", mCartProductBean.getOfferItemId());
			value.put("supplierId", mCartProductBean.getSupplierId());
			value.put("quantity", mCartProductBean.getQuantity());
			value.put("productId", mCartProductBean.getProductId());
			value.put("createdAt", mCartProductBean.getCreatedAt());
			value.put("updatedAt", mCartProductBean.getUpdatedAt());
			value.put("salePrice", mCartProductBean.getSalePrice());
			// A duplicate offerItemId breaks the primary key; SQLiteDatabase.insert then returns
			// -1 instead of throwing, and the existing row stays unchanged.
			db.insert("CartDatabaseNew", null, value);
		}catch (SQLException e) {
		}
	}

	/**
	 * 更改数量
	 * @param offerId
	 * @param Quantity 数量
	 */
	public void updateCount(String offerId,int Quantity){
		// Seconds since the epoch: integer division drops the milliseconds, so 12,345 ms becomes
		// 12.
		long updatedAt = System.currentTimeMillis()/1000;
		String sql = "update CartDatabaseNew set quantity = ?,updatedAt = ? where offerItemId = ?;" ;
		try {
			// Bind order follows the three placeholders: quantity, updatedAt, then offerItemId.
			db.execSQL(sql, new Object[]{Quantity, updatedAt, offerId});
		} catch (SQLException e) {
		}
	}

	/**
	 * 删除所有
	 */

	public void deleteAllData(){
		// Removes every row but keeps the table.
		String sql = "delete from CartDatabaseNew";
		try {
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
			db.delete("CartDatabaseNew", " offerItemId=? ", new String[]{offerId});
		} catch (SQLException e) {
		}
	}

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
		// Other CartDBNewService instances get the same database object from the shared helper, so
		// their db is closed by this too.
		db.close();
	}
}
