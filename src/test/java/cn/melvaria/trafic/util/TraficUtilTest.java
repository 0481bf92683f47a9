/*
 * Covers TraficUtil.getTraficInfo across successive starts. The first query stores each installed
 * package's current total as its offset, and later queries split the growth into Wi-Fi or mobile
 * according to the WifiManager state. A transitional state adds to neither split, and a name list
 * limits both the stored rows and the answer. Each test starts from two installed packages, with
 * counters set for a.app only and Wi-Fi on. The last test checks the uid listing and the
 * byte-to-kilobyte rounding it reports.
 */
package cn.melvaria.trafic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;

import cn.melvaria.trafic.TestHost;
import cn.melvaria.trafic.bean.TraficBean;
import cn.melvaria.trafic.bean.TraficInfo;
import cn.melvaria.trafic.bean.TraficResultBean;
import cn.melvaria.trafic.dao.TraficDao;
import cn.melvaria.trafic.device.ShadowTrafficStats;
import cn.melvaria.trafic.sp.SPUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTrafficStats.class)
public class TraficUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private WifiManager wifi;

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		TestHost.install(context, "a.app", 10001);
		TestHost.install(context, "b.app", 10002);
		// a.app totals 150 KB; b.app gets no counters, so the shadow answers -1 for both of its
		// reads.
		ShadowTrafficStats.setUidBytes(10001, 100 * 1024, 50 * 1024);
		wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
	}

	@Test
	public void firstStartStoresOffsetsThenWifiGrowthGoesToWifi() {
		Map<String, TraficResultBean> first = TraficUtil.getTraficInfo(context);
		Map<String, TraficBean> rows = rows();
		// The first start stores a row for every installed package, not only for those with
		// traffic.
		assertEquals(installedPackages(), rows.keySet());
		assertEquals(first.keySet(), rows.keySet());
		// The first start answers 0 for both splits.
		assertResult(0, 0, first.get("a.app"));
		// 100 + 50 KB is stored as a.app's offset, and b.app's -1 counters are expected to give 0.
		assertEquals(150L, (long) rows.get("a.app").getOffset());
		assertEquals(0L, (long) rows.get("b.app").getOffset());

		ShadowTrafficStats.setUidBytes(10001, 300 * 1024, 100 * 1024);
		// The total rises from 150 to 400 with Wi-Fi on, so the 250 above the offset counts as
		// Wi-Fi.
		assertResult(250, 0, TraficUtil.getTraficInfo(context).get("a.app"));
		// lastOpenWifi records 400 minus the 150 offset.
		assertEquals(250L, (long) rows().get("a.app").getLastOpenWifi());
	}

	@Test
	public void wifiOffMovesTheGrowthSinceTheCloseMarkToMobile() {
		// The offset is 100 this time: 100 KB received and none sent.
		ShadowTrafficStats.setUidBytes(10001, 100 * 1024, 0);
		TraficUtil.getTraficInfo(context);
		TraficDao dao = TraficDao.getInstance(context);
		// Fakes an earlier close mark of 300 and 50 KB already counted as mobile; the Long
		// arguments bind as numbers.
		dao.execSql("update traficBean set lastCloseWifi=?,trafic_3g=? where id=?",
				new Object[] { 300L, 50L, rows().get("a.app").getId() });
		// The live total is now 500 KB, which is 400 above the offset.
		ShadowTrafficStats.setUidBytes(10001, 400 * 1024, 100 * 1024);
		wifi.setWifiEnabled(false);

		// Growth since the 300 mark is 100, which added to the stored 50 gives mobile 150; the
		// rest of the 400 above the offset, 250, is Wi-Fi.
		assertResult(250, 150, TraficUtil.getTraficInfo(context).get("a.app"));
		// The close mark moves up to the new 400 above the offset.
		assertEquals(400L, (long) rows().get("a.app").getLastCloseWifi());
		// The default here is true, so reading false shows the query stored Wi-Fi as off.
		assertFalse(prefs().getBoolean(SPUtils.key_wifi_status, true));
	}

	@Test
	public void transitionalWifiStateKeepsTheTotalsAndCountsTheStart() {
		TraficUtil.getTraficInfo(context);
		ShadowTrafficStats.setUidBytes(10001, 300 * 1024, 100 * 1024);
		// ENABLING is neither fully on nor off.
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLING);

		// Neither split grows, even though the total rose by 250.
		assertResult(0, 0, TraficUtil.getTraficInfo(context).get("a.app"));
		TraficBean row = rows().get("a.app");
		// The live total of 300 + 100 = 400 KB is still recorded.
		assertEquals(400L, (long) row.getCurRecord());
		assertEquals(0L, (long) row.getTrafic_wifi());
		// Both calls count as starts, including the one in the transitional state.
		assertEquals(2, prefs().getInt(SPUtils.key_app_start_time, 0));
		// The default here is false, so reading true shows the stored flag is still on.
		assertTrue(prefs().getBoolean(SPUtils.key_wifi_status, false));
	}

	@Test
	public void chosenPackagesAloneAreStoredAndAnswered() {
		// not.installed has no package, so it is expected to get neither a row nor a result entry.
		List<String> names = Arrays.asList("a.app", "not.installed");
		Map<String, TraficResultBean> result = TraficUtil.getTraficInfo(context, names);
		assertEquals(new HashSet<String>(Arrays.asList("a.app")), result.keySet());
		assertEquals(result.keySet(), rows().keySet());

		ShadowTrafficStats.setUidBytes(10001, 300 * 1024, 100 * 1024);
		// The same 150 to 400 rise as in the first test gives 250 on Wi-Fi, and the name list does
		// not change that.
		assertResult(250, 0, TraficUtil.getTraficInfo(context, names).get("a.app"));
	}

	@Test
	public void uidsAndCountersInWholeKilobytes() {
		// 2047 bytes floor to 1 KB and 4096 bytes to 4 KB.
		ShadowTrafficStats.setUidBytes(10001, 2047, 4096);
		TraficUtil util = TraficUtil.getInstance(context);
		// mapInfo keys getUid's list by package name, and the list is expected to cover every
		// installed package.
		Map<String, TraficInfo> infos = TraficUtil.mapInfo(util.getUid());
		assertEquals(installedPackages(), infos.keySet());
		assertEquals("TraficBean [packName=a.app, uid=10001, rx=1, tx=4]", infos.get("a.app").toString());
		// b.app has no counters, and the shadow's -1 is expected to read as 0 here.
		assertEquals("TraficBean [packName=b.app, uid=10002, rx=0, tx=0]", infos.get("b.app").toString());
		// getUid(null) is expected to cover the same packages as getUid().
		assertEquals(infos.keySet(), TraficUtil.mapInfo(util.getUid(null)).keySet());
	}

	private Map<String, TraficBean> rows() {
		return TraficUtil.mapDb(TraficDao.getInstance(context).find());
	}

	private Set<String> installedPackages() {
		Set<String> names = new HashSet<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			names.add(info.packageName);
		}
		return names;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("AppParams", Context.MODE_PRIVATE);
	}

	/**
	 * Both expected values are in kilobytes, compared exactly.
	 */
	private static void assertResult(long wifi, long mobile, TraficResultBean result) {
		assertEquals(wifi, result.getWifi());
		assertEquals(mobile, result.getMobileNet());
	}
}
