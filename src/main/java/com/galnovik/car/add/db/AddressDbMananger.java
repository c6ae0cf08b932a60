/*
 * Copies the bundled "City.db" asset into the app's database location on first open, then opens it
 * with SQLite and reads query rows into lists of AddressDBItem. openDatabase must run before
 * getArea or getAreaFromId, since both read the shared database field, and closeDatabase ends the
 * session. Both readers map the same four columns: iCityId, sBelongCode, sCode and sName.
 */
package com.galnovik.car.add.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AddressDbMananger {
	
	public static final String PACKAGE_NAME = "com.galnovik.car/databases"; //应用的包名
	private final String TAG = "AddressDbMananger";
	/**
	 * Chunk size in bytes used when copying the asset to disk.
	 */
	private final int BUFFER_SIZE = 400000;
	public static final String DB_NAME = "bar_city.db"; //保存的数据库文件名
	/**
	 * With the usual data directory "/data" this yields "/data/data/com.galnovik.car/databases".
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME; //在手机里存放数据库的位置
	
	/**
	 * Null until openDatabase runs, and it stays null if the private open fails with an I/O error.
	 */
	private SQLiteDatabase database;
	private Context context;
	
	public AddressDbMananger(Context context){
		super();
		this.context = context;
		
	}
	
	public void openDatabase() {
		// The file path comes from context.getDatabasePath(DB_NAME), so DB_PATH plays no part in
		// opening.
		this.database = this.openDatabase(context.getDatabasePath(DB_NAME).getPath());
	}
	
	public void closeDatabase() {
		this.database.close();
	}
	
	/**
	 * Runs the caller's SQL as given, with no bound arguments, so the query must select the four
	 * columns read below. The list is sized to the row count, and a query with no rows yields an
	 * empty list.
	 */
	public ArrayList<AddressDBItem> getArea(String sql){
		Cursor cur = database.rawQuery(sql, null);
		ArrayList<AddressDBItem> area = null;
		if (cur != null) {
			int NUM_AREA = cur.getCount();
			area = new ArrayList<AddressDBItem>(NUM_AREA);
			if (cur.moveToFirst()) {
				do {
					AddressDBItem temp = new AddressDBItem();
					temp.setiCityId(cur.getInt(cur.getColumnIndex("iCityId")));
					temp.setsBelongCode(cur.getString(cur.getColumnIndex("sBelongCode")));
					temp.setsCode(cur.getString(cur.getColumnIndex("sCode")));
					temp.setsName(cur.getString(cur.getColumnIndex("sName")));
					area.add(temp);
				} while (cur.moveToNext());
			}
			cur.close();
		} else {
			cur.close();
		}
		return area;
	}
	
	/**
	 * Returns the tCity rows whose sBelongCode equals id, passed as a bound parameter. A null id
	 * compares against NULL, which matches no row.
	 */
	public ArrayList<AddressDBItem> getAreaFromId(String id){
		
		String sql = "SELECT * FROM tCity where sBelongCode=?";
		
		// an unbound parameter is NULL, matching the old "=null" comparison
		Cursor cur = database.rawQuery(sql, id == null ? null : new String[] { id });
		ArrayList<AddressDBItem> area = null;
		if (cur != null) {
			int NUM_AREA = cur.getCount();
			area = new ArrayList<AddressDBItem>(NUM_AREA);
			if (cur.moveToFirst()) {
				do {
					AddressDBItem temp = new AddressDBItem();
					temp.setiCityId(cur.getInt(cur.getColumnIndex("iCityId")));
					temp.setsBelongCode(cur.getString(cur.getColumnIndex("sBelongCode")));
					temp.setsCode(cur.getString(cur.getColumnIndex("sCode")));
					temp.setsName(cur.getString(cur.getColumnIndex("sName")));
					area.add(temp);
				} while (cur.moveToNext());
			}
		}
		
		return area;
	}
	
	/**
	 * Creates the parent directory if needed and copies the asset only when no file exists yet, so
	 * an existing database file is kept as it is. Returns null if an I/O error occurs.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase database = null;
		
		try {
			File dir = new File(dbfile).getParentFile();
			if (!dir.exists())
				dir.mkdir();
			if (!(new File(dbfile).exists())) {
				InputStream is = this.context.getAssets().open("City.db");
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(dbfile);
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					// read returns -1 at the end of the stream, which ends the loop.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} finally {
					// Both streams close on an I/O error too.
					is.close();
					if (fos != null)
						fos.close();
				}
			}
			// A null cursor factory makes SQLite use its default cursors.
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A copy broken off partway is removed, so the next open copies the asset again.
			new File(dbfile).delete();
		}
		return database;
	}
}
