/*
 * Gives callers one shared DAO over TraficBean rows, built on the ahibernate base class with a
 * DBHelper.
 */
package cn.melvaria.trafic.dao;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import cn.melvaria.trafic.bean.TraficBean;
import cn.melvaria.trafic.db.DBHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

public class TraficDao extends BaseDaoImpl<TraficBean> {
	public static TraficDao instance = null;
	private static Context mContext;

	/**
	 * Only the first call stores its context and builds the instance; later calls return that same
	 * instance and ignore their argument.
	 */
	public static TraficDao getInstance(Context context) {
		if (instance == null) {
			mContext = context;
			instance = new TraficDao();
		}
		return instance;
	}

	private TraficDao() {
		// Reads the static mContext, so it depends on getInstance having set it first.
		super(new DBHelper(mContext), TraficBean.class);
	}

	public TraficDao(SQLiteOpenHelper dbHelper, Class clazz) {
		super(dbHelper, clazz);
	}
}
