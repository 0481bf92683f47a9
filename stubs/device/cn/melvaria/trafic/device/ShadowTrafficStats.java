/*
 * Stand-in for the device's per-uid traffic counters: a Robolectric shadow of TrafficStats that
 * answers the bytes set for a uid, and UNSUPPORTED (-1) for a uid with none, as a device does.
 */
package cn.melvaria.trafic.device;

import android.net.TrafficStats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TrafficStats.class)
public class ShadowTrafficStats {
	private static final Map<Integer, long[]> counters = new ConcurrentHashMap<Integer, long[]>();

	public static void setUidBytes(int uid, long rx, long tx) {
		counters.put(uid, new long[] { rx, tx });
	}

	@Implementation
	protected static long getUidRxBytes(int uid) {
		long[] bytes = counters.get(uid);
		return bytes == null ? TrafficStats.UNSUPPORTED : bytes[0];
	}

	@Implementation
	protected static long getUidTxBytes(int uid) {
		long[] bytes = counters.get(uid);
		return bytes == null ? TrafficStats.UNSUPPORTED : bytes[1];
	}

	public static void reset() {
		counters.clear();
	}
}
