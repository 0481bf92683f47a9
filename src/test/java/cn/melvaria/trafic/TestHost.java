package cn.melvaria.trafic;

import cn.melvaria.trafic.dao.TraficDao;
import cn.melvaria.trafic.sp.SPUtils;
import cn.melvaria.trafic.util.TraficUtil;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields between tests: this drops the library's singletons so that each
 * test starts on its own context, database and preferences.
 */
public final class Singletons {
	private Singletons() {
	}

	public static void reset() throws ReflectiveOperationException {
		TraficDao.instance = null;
		clear(TraficUtil.class);
		clear(SPUtils.class);
	}

	private static void clear(Class<?> owner) throws ReflectiveOperationException {
		Field instance = owner.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
