/*
 * Seeds rows for two packages, then delivers Wi-Fi disabled and enabled broadcasts and waits until
 * every row carries the matching mark. It checks the recorded totals and the wifi flag in the
 * AppParams preferences. b.app is first given a zero offset and a lastShutDown carry-over, so its
 * close mark shows that carry-over being added to the live counters, while a.app keeps the offset
 * from its first query.
 */
package cn.melvaria.trafic.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;

import cn.melvaria.trafic.TestHost;
import cn.melvaria.trafic.bean.TraficBean;
import cn.melvaria.trafic.dao.TraficDao;
import cn.melvaria.trafic.device.ShadowTrafficStats;
import cn.melvaria.trafic.sp.SPUtils;
import cn.melvaria.trafic.util.TraficUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTrafficStats.class)
public class WifiStateReceiverTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		TestHost.install(context, "a.app", 10001);
		TestHost.install(context, "b.app", 10002);
		// a.app starts at 100 KB and b.app at 200 KB; the query in this method stores these as the
		// offsets, as TraficUtilTest expects of a first start.
		ShadowTrafficStats.setUidBytes(10001, 100 * 1024, 0);
		ShadowTrafficStats.setUidBytes(10002, 0, 200 * 1024);
		TraficUtil.getTraficInfo(context, Arrays.asList("a.app", "b.app"));
	}

	@Test
	public void wifiOffThenOnMarksEveryRow() throws Exception {
		TraficDao dao = TraficDao.getInstance(context);
		int b = TraficUtil.mapDb(dao.find()).get("b.app").getId();
		// Gives b.app a zero offset and 3800 KB in lastShutDown, the state the shutdown receiver
		// leaves a row in.
		dao.execSql("update traficBean set offset=?,lastShutDown=? where id=?",
				new String[] { "0", "3800", b + "" });
		// The live totals are now 500 KB for a.app and 350 KB for b.app.
		ShadowTrafficStats.setUidBytes(10001, 300 * 1024, 200 * 1024);
		ShadowTrafficStats.setUidBytes(10002, 100 * 1024, 250 * 1024);

		broadcast(WifiManager.WIFI_STATE_DISABLED);
		// A mark on one row says nothing about the other, so each row is awaited on its own.
		TraficBean closedA = TestHost.awaitRow(context, "a.app", row -> row.getLastCloseWifi() != 0);
		TraficBean closedB = TestHost.awaitRow(context, "b.app", row -> row.getLastCloseWifi() != 0);
		// For a.app, curRecord is the live 500, and 500 minus the 100 offset gives the close mark
		// of 400.
		assertEquals(500L, (long) closedA.getCurRecord());
		assertEquals(400L, (long) closedA.getLastCloseWifi());
		// For b.app, the live 350 plus the 3800 carry-over gives 4150, and the zero offset leaves
		// the mark at 4150 too.
		assertEquals(4150L, (long) closedB.getCurRecord());
		assertEquals(4150L, (long) closedB.getLastCloseWifi());
		// The default here is true, so reading false shows the receiver stored Wi-Fi as off.
		assertFalse(prefs().getBoolean(SPUtils.key_wifi_status, true));

		// Only a.app grows, to 800 KB; b.app's counters stay the same, yet its row is still
		// expected to get an open mark.
		ShadowTrafficStats.setUidBytes(10001, 600 * 1024, 200 * 1024);
		broadcast(WifiManager.WIFI_STATE_ENABLED);
		TraficBean openedA = TestHost.awaitRow(context, "a.app", row -> row.getLastOpenWifi() != 0);
		TestHost.awaitRow(context, "b.app", row -> row.getLastOpenWifi() != 0);
		// 800 minus the 100 offset gives the open mark of 700, and the earlier close mark stays at
		// 400.
		assertEquals(800L, (long) openedA.getCurRecord());
		assertEquals(700L, (long) openedA.getLastOpenWifi());
		assertEquals(400L, (long) openedA.getLastCloseWifi());
		// The default here is false, so reading true shows the receiver stored Wi-Fi as on.
		assertTrue(prefs().getBoolean(SPUtils.key_wifi_status, false));
	}

	/**
	 * Posts the state change and idles the main looper so the registered receiver runs before the
	 * caller starts awaiting rows.
	 */
	private void broadcast(int state) {
		context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SharedPreferences prefs() {
		// AppParams is the preferences file that SPUtils writes to, as SPUtilsTest checks.
		return context.getSharedPreferences("AppParams", Context.MODE_PRIVATE);
	}
}
