/*
 * Checks that values written through SPUtils outlive a reset of its cached instance. A new
 * instance reads the int back, and the string is read straight from the AppParams preferences,
 * which shows where SPUtils stores its values.
 */
package cn.melvaria.trafic.sp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.melvaria.trafic.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

	@Test
	public void parametersAreKeptInAppParamsAcrossStarts() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TestHost.reset();
		SPUtils.getInstance(context).putInt(SPUtils.key_app_start_time, 3);
		SPUtils.getInstance(context).putString("name", "value");

		// Drops the cached SPUtils instance while the preferences file stays, so the reads below
		// must come from storage.
		TestHost.reset();
		SPUtils sp = SPUtils.getInstance(context);
		assertEquals(3, sp.getInt(SPUtils.key_app_start_time, 0));
		assertEquals("value", context.getSharedPreferences("AppParams", Context.MODE_PRIVATE)
				.getString("name", null));
	}
}
