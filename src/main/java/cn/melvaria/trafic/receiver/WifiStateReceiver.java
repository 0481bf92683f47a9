/*
 * Reacts to Wi-Fi enable and disable broadcasts by saving every stored app's traffic total into
 * its row. onReceive reads the current per-app counters through TraficUtil and keys them by
 * package name. It then hands the map and the state to a worker thread, which records the Wi-Fi
 * flag in SPUtils and updates curRecord together with lastOpenWifi or lastCloseWifi. The sp and
 * dao fields are set in onReceive and read by the worker, so onReceive must run before either
 * helper method.
 */
package cn.melvaria.trafic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import cn.melvaria.trafic.bean.TraficBean;
import cn.melvaria.trafic.bean.TraficInfo;
import cn.melvaria.trafic.dao.TraficDao;
import cn.melvaria.trafic.sp.SPUtils;
import cn.melvaria.trafic.util.TraficUtil;

import java.util.List;
import java.util.Map;

/**
 * 网络状态改变接收器
 */
public class WifiStateReceiver extends BroadcastReceiver {
	private SPUtils sp;
	private TraficDao dao;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

			sp = SPUtils.getInstance(context);
			dao = TraficDao.getInstance(context);

			// The counters are read before the thread starts, so the snapshot is taken when the
			// broadcast arrives.
			List<TraficInfo> infos = TraficUtil.getInstance(context).getUid();
			Map<String, TraficInfo> map = TraficUtil.mapInfo(infos);
			// If the extra is missing it defaults to disabled, which is handled as Wi-Fi being
			// turned off.
			int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_DISABLED);
			new Thread(new DoChangeNetThread(map, wifistate)).start();
		}

	}

	class DoChangeNetThread implements Runnable {
		private Map<String, TraficInfo> map;
		private int wifiState;

		public DoChangeNetThread(Map<String, TraficInfo> map, int wifiState) {
			super();
			this.map = map;
			this.wifiState = wifiState;
		}

		@Override
		public void run() {
			// Other states, such as enabling or disabling in progress, match neither branch and
			// write nothing.
			if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
				// 关闭wifi
				doCloseWifi(map);
			} else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
				// 打开wifi
				doOpenWifi(map);
			}
		}
	}

	private void doOpenWifi(Map<String, TraficInfo> map) {
		sp.putBoolean(SPUtils.key_wifi_status, true);
		System.out.println("打开wifi");

		// 将所有的流量值记录前保存
		List<TraficBean> list = dao.find();
		for (int i = 0; i < list.size(); i++) {
			int id = list.get(i).getId();
			// map.get returns null for a stored package that has no current entry, and getRx then
			// throws.
			TraficInfo info = map.get(list.get(i).getPackName());
			long offset = list.get(i).getOffset();// 偏差值
			long lastShutDown = list.get(i).getLastShutDown();// 上一次关机记录的流量
			// 该应用在当前的流量值
			long curRecord = info.getRx() + info.getTx() + lastShutDown;
			long lastOpenWifi = curRecord - offset;

			String update = "update traficBean set curRecord=?,lastOpenWifi=? where id=?";
			dao.execSql(update, new String[] { curRecord + "",
					lastOpenWifi + "", id + "" });
		}
	}

	private void doCloseWifi(Map<String, TraficInfo> map) {
		sp.putBoolean(SPUtils.key_wifi_status, false);
		System.out.println("关闭wifi");

		// 将所有的流量值记录前保存
		List<TraficBean> list = dao.find();
		for (int i = 0; i < list.size(); i++) {
			int id = list.get(i).getId();
			TraficInfo info = map.get(list.get(i).getPackName());
			long offset = list.get(i).getOffset();// 偏差值
			long lastShutDown = list.get(i).getLastShutDown();// 上一次关机记录的流量
			// The arithmetic is the same as in doOpenWifi; only the snapshot column written
			// differs.
			long curRecord = info.getRx() + info.getTx() + lastShutDown;
			long lastCloseWifi = curRecord - offset;

			String update = "update traficBean set curRecord=?,lastCloseWifi=? where id=?";
			dao.execSql(update, new String[] { curRecord + "",
					lastCloseWifi + "", id + "" });
		}
	}
}
