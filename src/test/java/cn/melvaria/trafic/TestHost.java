/*
 * Clears the cached instances of TraficDao, TraficUtil and SPUtils, along with the shadowed
 * counters, so each test starts from nothing. It also registers fake packages with Robolectric's
 * package manager and polls the stored rows until work done off the calling thread shows up. Tests
 * call reset first, then install packages and set counters before querying, and call awaitRow
 * after a broadcast is delivered.
 */
package cn.melvaria.trafic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import cn.melvaria.trafic.bean.TraficBean;
import cn.melvaria.trafic.dao.TraficDao;
import cn.melvaria.trafic.device.ShadowTrafficStats;
import cn.melvaria.trafic.sp.SPUtils;
import cn.melvaria.trafic.util.TraficUtil;

import java.lang.reflect.Field;
import java.util.function.Predicate;

/**
 * What the tests and the example need of the Android host: a fresh start for the library's
 * singletons and the counters, installed packages, and a wait for the receivers' threads.
 */
public final class TestHost {
	private TestHost() {
	}

	/** Robolectric keeps static fields between tests in one sandbox. */
	public static void reset() throws ReflectiveOperationException {
		// TraficDao's field is assigned directly, while the other two singletons are cleared
		// through reflection.
		TraficDao.instance = null;
		clear(TraficUtil.class);
		clear(SPUtils.class);
		// Also drops every uid's counters, so a uid that is not set again reads as
		// TrafficStats.UNSUPPORTED in the shadow.
		ShadowTrafficStats.reset();
	}

	/**
	 * Requires a static field named instance on owner, or NoSuchFieldException propagates;
	 * setAccessible allows writing a private field, and the null receiver works because the field
	 * is static.
	 */
	private static void clear(Class<?> owner) throws ReflectiveOperationException {
		Field instance = owner.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	public static void install(Context context, String packName, int uid) {
		PackageInfo info = new PackageInfo();
		info.packageName = packName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packName;
		info.applicationInfo.uid = uid;
		// After this the package appears in getInstalledPackages, which TraficUtilTest compares
		// against the stored rows.
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/** Polls the package's stored row until it passes the check, for five seconds at most. */
	public static TraficBean awaitRow(Context context, String packName, Predicate<TraficBean> check)
			throws InterruptedException {
		// Uses a wall-clock deadline; if no row ever matches, the error carries the last row read,
		// or null when the package has no row.
		long deadline = System.currentTimeMillis() + 5000;
		while (true) {
			// Each pass rereads the whole table and keys it by package name through mapDb.
			TraficBean row = TraficUtil.mapDb(TraficDao.getInstance(context).find()).get(packName);
			if (row != null && check.test(row)) {
				return row;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("the row of " + packName + " never changed: " + row);
			}
			// The short sleep leaves time for the receiver's write between reads.
			Thread.sleep(10);
		}
	}
}
