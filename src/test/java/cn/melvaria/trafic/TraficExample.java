/*
 * Runs the library through three starts of a host app with two installed packages and prints each
 * result sorted by package name. The counters rise between starts. Between the second and third
 * start, a Wi-Fi disabled broadcast is delivered by idling the main looper, and the player row is
 * awaited until it holds a close mark, so the later growth is measured after Wi-Fi went off. The
 * last query names one installed package and one that is absent.
 */
package cn.melvaria.trafic;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import cn.melvaria.trafic.bean.TraficResultBean;
import cn.melvaria.trafic.device.ShadowTrafficStats;
import cn.melvaria.trafic.util.TraficUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Plays an app that embeds the library, in the Robolectric host: two apps use the network, on
 * Wi-Fi and then on mobile, and the app asks for the split at each of its starts.
 * Run it with: mvn -B -q test -Dtest=TraficExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTrafficStats.class)
public class TraficExample {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		TestHost.install(context, "com.example.reader", 10101);
		TestHost.install(context, "com.example.player", 10102);
		// Counters are set in bytes; TraficUtilTest shows the library reading them in whole
		// kilobytes, so this reads as 300 received and 100 sent.
		ShadowTrafficStats.setUidBytes(10101, 300 * 1024, 100 * 1024);
		ShadowTrafficStats.setUidBytes(10102, 2000 * 1024, 500 * 1024);
		// Wi-Fi is switched on before the first query, so that start is taken on Wi-Fi.
		wifi.setWifiEnabled(true);
		print("first start, on Wi-Fi", TraficUtil.getTraficInfo(context));

		ShadowTrafficStats.setUidBytes(10101, 800 * 1024, 200 * 1024);
		ShadowTrafficStats.setUidBytes(10102, 6000 * 1024, 1500 * 1024);
		print("second start, on Wi-Fi", TraficUtil.getTraficInfo(context));

		// The receiver only gets this intent once the main looper idles; setWifiEnabled(false)
		// separately makes WifiManager report off to the third query.
		context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		wifi.setWifiEnabled(false);
		// Runs the queued broadcast delivery; without it no receiver sees the intent.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The receiver's write lands off this thread, so the example waits for the close mark
		// before changing the counters again.
		TestHost.awaitRow(context, "com.example.player", row -> row.getLastCloseWifi() != 0);

		ShadowTrafficStats.setUidBytes(10101, 900 * 1024, 250 * 1024);
		ShadowTrafficStats.setUidBytes(10102, 6400 * 1024, 1600 * 1024);
		// com.example.absent is never installed, and TraficUtilTest expects such a name to be left
		// out of the result.
		print("third start, on mobile, for two names",
				TraficUtil.getTraficInfo(context, Arrays.asList("com.example.reader", "com.example.absent")));
	}

	/**
	 * A TreeMap orders the entries by package name, which keeps the printed order the same on
	 * every run.
	 */
	private static void print(String title, Map<String, TraficResultBean> result) {
		System.out.println(title + ":");
		for (TraficResultBean bean : new TreeMap<String, TraficResultBean>(result).values()) {
			System.out.println("  " + bean);
		}
	}
}
