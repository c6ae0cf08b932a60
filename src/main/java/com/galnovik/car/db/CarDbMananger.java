/*
 * Opens the local SQLite database through OrmLite, creates the CarItem table and fills it from the
 * bt_car.sql asset. On upgrade, the table is dropped, the car comparison cache is cleared, and the
 * table is rebuilt and refilled the same way. Raising dbCarVersion therefore reloads all car data
 * on existing installs.
 */
package com.galnovik.car.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galnovik.mainfragment.check.CheckCache;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

public class CarDbMananger extends OrmLiteSqliteOpenHelper {

	public static final String dbCarName = "barCars";
	public static final int dbCarVersion = 2;
	private Context context;

	public CarDbMananger(Context context) {
		super(context, dbCarName, null, dbCarVersion);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		Log.e("db", "create");
		try {
			TableUtils.createTableIfNotExists(connectionSource, CarItem.class);

			addData(database);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		Log.e("db", "update");
		try {
			TableUtils.dropTable(connectionSource, CarItem.class, true);
			// 删除选择车对比缓存
			CheckCache.getInstance().clear();
			
			TableUtils.createTableIfNotExists(connectionSource, CarItem.class);

			addData(database);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向数据库添加数据
	 * @param database 数据库
	 */
	private void addData(SQLiteDatabase database) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					context.getAssets().open("bt_car.sql")));
			String buffer = "";
			String line;
			// Lines are joined with no separator until one ends with ';'. The statement then runs
			// with every ';' removed, so a statement may span lines but cannot keep a ';' inside a
			// value.
			while ((line = in.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";")) {
					// 执行
					database.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
			if (null != in) {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
