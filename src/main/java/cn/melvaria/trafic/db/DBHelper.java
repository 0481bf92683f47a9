/*
 * Sets the SQLite file name and version and registers TraficBean as the one entity class for the
 * ahibernate helper.
 */
package cn.melvaria.trafic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.melvaria.trafic.bean.TraficBean;

import com.tgb.lk.ahibernate.util.MyDBHelper;

public class DBHelper extends MyDBHelper {
	/**
	 * 数据库名称
	 */
	private static final String DBNAME = "traficStatistics.db";
	/**
	 * 数据库版本号
	 */
	private static final int DBVERSION = 2;
	/**
	 * Passed to the base helper as the list of entity classes it manages.
	 */
	private static final Class<?>[] clazz = { TraficBean.class };

	public DBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
