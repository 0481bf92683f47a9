/*
 * Two queries seed a.app's row, and then an ACTION_SHUTDOWN broadcast is delivered by idling the
 * main looper. The test waits for the receiver to clear the offset. It expects the traffic above
 * the offset to be kept as lastShutDown and one shutdown to be counted in the preferences.
 */
package cn.melvaria.trafic.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.melvaria.trafic.TestHost;
import cn.melvaria.trafic.bean.TraficBean;
import cn.melvaria.trafic.device.ShadowTrafficStats;
import cn.melvaria.trafic.sp.SPUtils;
import cn.melvaria.trafic.util.TraficUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTrafficStats.class)
public class DeviceShutDownReceiverTest {

	@Test
	public void shutdownCountsAndKeepsTheTrafficPastTheOffset() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TestHost.reset();
		TestHost.install(context, "a.app", 10001);
		List<String> apps = Arrays.asList("a.app");
		ShadowTrafficStats.setUidBytes(10001, 100 * 1024, 0);
		// The first query sees 100 KB received and none sent, the total that the test expects to
		// become the offset.
		TraficUtil.getTraficInfo(context, apps);
		ShadowTrafficStats.setUidBytes(10001, 300 * 1024, 200 * 1024);
		// The second query sees 300 + 200 = 500 KB.
		TraficUtil.getTraficInfo(context, apps);

		context.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		shadowOf(Looper.getMainLooper()).idle();

		TraficBean row = TestHost.awaitRow(context, "a.app", r -> r.getOffset() == 0);
		// 500 KB live minus the 100 KB offset gives the 400 that is kept.
		assertEquals(400L, (long) row.getLastShutDown());
		// Robolectric starts each test with empty preferences, so one broadcast brings the count
		// from the default 0 to 1.
		assertEquals(1, SPUtils.getInstance(context).getInt(SPUtils.key_mobile_shutdown_time, 0));
	}
}
