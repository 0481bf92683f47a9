/*
 * On the system shutdown broadcast, increments a shutdown count kept in SPUtils, then updates each
 * traffic row on a background thread. For each row it stores curRecord minus offset as
 * lastShutDown and resets offset to 0 in one update. The next Wi-Fi event then adds lastShutDown
 * back onto fresh counters.
 */
package cn.melvaria.trafic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.melvaria.trafic.bean.TraficBean;
import cn.melvaria.trafic.dao.TraficDao;
import cn.melvaria.trafic.sp.SPUtils;

import java.util.List;

/**
 * 关机广播接收器
 */
public class DeviceShutDownReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored.
		if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
			// 记录关机次数
			SPUtils sp = SPUtils.getInstance(context);
			int times = sp.getInt(SPUtils.key_mobile_shutdown_time, 0);
			times++;
			sp.putInt(SPUtils.key_mobile_shutdown_time, times);
			
			// 开启线程执行关机操作
			new Thread(new DoShutDownThread(context)).start();
		}

	}

	class DoShutDownThread implements Runnable {
		private Context context;

		public DoShutDownThread(Context context) {
			super();
			this.context = context;
		}

		@Override
		public void run() {
			// 实际的关机操作
			doShutDown(context);
		}

	}

	/**
	 * 实际的关机操作
	 * 
	 * @param context
	 */
	private void doShutDown(Context context) {
		TraficDao dao = TraficDao.getInstance(context);
		// 将当前的流量值减去偏差值作为关机记录设置到数据库中
		List<TraficBean> list = dao.find();
		// E.g. curRecord 1500 and offset 200 store lastShutDown 1300 with offset 0; execSql gets
		// every value as a string.
		for (int i = 0; i < list.size(); i++) {
			int id = list.get(i).getId();
			long lastShutDown = list.get(i).getCurRecord()
					- list.get(i).getOffset();

			String update = "update traficBean set offset=?,lastShutDown=? where id=?";
			dao.execSql(update, new String[] { "0", lastShutDown + "", id + "" });
		}

	}

}
