/*
 * Tracks per-app network traffic across calls, split between Wi-Fi and mobile. getUid reads each
 * app's cumulative received and sent bytes per uid from TrafficStats, in kilobytes. getTraficInfo
 * compares those totals with rows stored through TraficDao and inserts rows for unseen packages.
 * For known packages it moves the growth since the last mark into the Wi-Fi or mobile bucket,
 * according to the current Wi-Fi state. SPUtils holds a start counter, which every getTraficInfo
 * call increments, and a shutdown counter; together they decide when current totals become the
 * baseline offset.
 */
package cn.melvaria.trafic.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;

import cn.melvaria.trafic.bean.TraficBean;
import cn.melvaria.trafic.bean.TraficInfo;
import cn.melvaria.trafic.bean.TraficResultBean;
import cn.melvaria.trafic.dao.TraficDao;
import cn.melvaria.trafic.sp.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流量工具类
 *
 */
public class TraficUtil {

    private static TraficUtil instance;
    /**
     * Context from the first getInstance call; getUid uses it to reach the PackageManager.
     */
    private static Context mContext;

    private TraficUtil() {
    }

    public static TraficUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TraficUtil();
            mContext = context;
        }
        return instance;
    }

    /**
     * 将系统中所有应用的uid获取
     *
     * @return 返回包名+对应流量的list
     */
    public List<TraficInfo> getUid() {
        PackageManager pm = mContext.getPackageManager();
        // TrafficStats counts per uid, so packages sharing a uid each get an entry carrying the
        // same totals.
        List<PackageInfo> packinfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<TraficInfo> list = new ArrayList<TraficInfo>();
        for (PackageInfo info : packinfos) {
            String packname = info.applicationInfo.packageName;
            int uid = info.applicationInfo.uid;
            // Integer division truncates to whole kilobytes, e.g. 2047 bytes gives 1; the -1
            // TrafficStats returns when unsupported also becomes 0.
            long rx = TrafficStats.getUidRxBytes(uid) / 1024;
            long tx = TrafficStats.getUidTxBytes(uid) / 1024;
            TraficInfo bean = new TraficInfo(packname, uid, rx, tx);
            list.add(bean);
        }
        return list;
    }

    /**
     * 获取多个app的uid和该uid上产生的流量，如果packageNames为空，则同获取所有应用的uid
     *
     * @return 应用对应的uid和流量
     */
    public List<TraficInfo> getUid(List<String> packageNames) {
        // A null list falls back to all installed packages, while an empty list yields an empty
        // result.
        if (packageNames == null)
            return getUid();

        List<TraficInfo> list = new ArrayList<TraficInfo>();
        PackageManager pm = mContext.getPackageManager();
        for (String packageName : packageNames) {
            PackageInfo pi;
            try {
                pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                String packname = pi.applicationInfo.packageName;
                int uid = pi.applicationInfo.uid;
                long rx = TrafficStats.getUidRxBytes(uid) / 1024;
                long tx = TrafficStats.getUidTxBytes(uid) / 1024;
                TraficInfo bean = new TraficInfo(packname, uid, rx, tx);
                list.add(bean);
            } catch (PackageManager.NameNotFoundException e) {
                // A name that is not installed is skipped, so the result can be shorter than the
                // input.
                System.out.println("系统中没有安装与该报名 " + packageName + " 相应的应用");
            }
        }
        return list;
    }

    /**
     * When two rows share a package name, the later one wins.
     */
    public static Map<String, TraficBean> mapDb(List<TraficBean> db) {
        Map<String, TraficBean> map = new HashMap<String, TraficBean>();
        for (int i = 0; i < db.size(); i++) {
            map.put(db.get(i).getPackName(), db.get(i));
        }
        return map;
    }

    public static Map<String, TraficInfo> mapInfo(List<TraficInfo> infos) {
        Map<String, TraficInfo> map = new HashMap<String, TraficInfo>();
        for (int i = 0; i < infos.size(); i++) {
            map.put(infos.get(i).getPackName(), infos.get(i));
        }
        return map;
    }

    /**
     * Returns each app's stored Wi-Fi and mobile totals in kilobytes, keyed by package name, after
     * updating the stored rows from the live counters.
     */
    public static Map<String, TraficResultBean> getTraficInfo(Context context) {
        Map<String, TraficResultBean> result = new HashMap<String, TraficResultBean>();
        TraficDao dao = TraficDao.getInstance(context);
        SPUtils sp = SPUtils.getInstance(context);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Only DISABLED and ENABLED are recorded; transitional or unknown states leave the stored
        // flag alone, and below they leave both buckets unchanged.
        int state = wifiManager.getWifiState();
        if (state == WifiManager.WIFI_STATE_DISABLED) {
            sp.putBoolean(SPUtils.key_wifi_status, false);
        } else if (state == WifiManager.WIFI_STATE_ENABLED) {
            sp.putBoolean(SPUtils.key_wifi_status, true);
        }

        //应用启动次数
        int times = sp.getInt(SPUtils.key_app_start_time, 0);
        int mobile = sp.getInt(SPUtils.key_mobile_shutdown_time, 0);
        // Pre-increment makes the very first call see times == 1, the case that sets baselines
        // below.
        sp.putInt(SPUtils.key_app_start_time, ++times);
        if (dao != null) {
            // The list comes from the static getInstance(context); if the singleton already
            // exists, the first stored context is used instead.
            List<TraficInfo> list = TraficUtil.getInstance(context).getUid();
            List<TraficBean> db = dao.find();
            Map<String, TraficBean> map = mapDb(db);
            for (int i = 0; i < list.size(); i++) {
                TraficBean bean = null;
                String key = list.get(i).getPackName();
                // Live total for the uid in kilobytes, received plus sent.
                long rt = list.get(i).getRx() + list.get(i).getTx();
                if (!map.containsKey(key)) {
                    bean = new TraficBean();
                    bean.setPackName(list.get(i).getPackName());
                    bean.setUid(list.get(i).getUid());

                    bean.setCurRecord(0L);
                    bean.setTrafic_wifi(0L);
                    bean.setTrafic_3g(0L);
                    bean.setLastCloseWifi(0L);
                    bean.setLastOpenWifi(0L);
                    bean.setLastShutDown(0L);
                    //首次启动且没有关机记录时，以当前流量作为偏移量，否则偏移量为0
                    if (times == 1 && mobile == 0) {
                        bean.setOffset(rt);
                    } else {
                        bean.setOffset(0L);
                    }
                    // A new row starts with all marks at zero, so this call reports 0 and 0 for
                    // the package.
                    dao.insert(bean);
                    result.put(list.get(i).getPackName(), new TraficResultBean(list
                            .get(i).getPackName(), 0, 0));
                } else {
                    bean = map.get(key);
                    long lastShutDown = bean.getLastShutDown();
                    // Counts kept in lastShutDown are added to the live total; e.g. rt 300 and
                    // lastShutDown 200 give curRecord 500.
                    bean.setCurRecord(rt + lastShutDown);
                    // On the first start with no shutdown record, existing rows also rebase their
                    // offset to the current live total.
                    if (times == 1 && mobile == 0) {
                        bean.setOffset(rt);
                    }

                    long curRecord = bean.getCurRecord();
                    long offset = bean.getOffset();
                    long lastCloseWifi = bean.getLastCloseWifi();
                    long lastOpenWifi = bean.getLastOpenWifi();
                    long g3 = bean.getTrafic_3g();
                    long wifi = bean.getTrafic_wifi();

                    if (state == WifiManager.WIFI_STATE_DISABLED) {
                        // Wi-Fi off: the growth since the last off-mark is added to mobile, and
                        // Wi-Fi is the rest. Example: curRecord 500, offset 100, lastCloseWifi
                        // 300, g3 50. This gives g3 = 150 and wifi = 400 - 150 = 250.
                        g3 = (curRecord - offset - lastCloseWifi + g3);
                        wifi = (curRecord - offset - g3);
                        bean.setTrafic_3g(g3);
                        bean.setTrafic_wifi(wifi);
                        // The net total becomes the off-state mark that the next off-state call
                        // subtracts; lastOpenWifi is left as it was.
                        bean.setLastCloseWifi(curRecord - offset);
                    } else if (state == WifiManager.WIFI_STATE_ENABLED) {
                        // Mirror of the off case: e.g. curRecord 500, offset 100, lastOpenWifi 300
                        // and wifi 50 give wifi 150, g3 400 - 150 = 250, and a new lastOpenWifi of
                        // 400.
                        wifi = (curRecord - offset - lastOpenWifi + wifi);
                        g3 = (curRecord - offset - wifi);
                        bean.setTrafic_3g(g3);
                        bean.setTrafic_wifi(wifi);
                        bean.setLastOpenWifi(curRecord - offset);
                    }
                    // The row is written even in a transitional state, which saves the new
                    // curRecord and any new offset while the buckets are unchanged.
                    dao.update(bean);
                    result.put(list.get(i).getPackName(), new TraficResultBean(list
                            .get(i).getPackName(), wifi, g3));
                }
            }
            return result;
        }
        // A null dao gives an empty map, though the start counter has already been incremented.
        return result;
    }

    /**
     * Same update as getTraficInfo(Context), limited to packageNames, where null means all
     * packages. Rows for packages outside the list are not touched, yet the shared start counter
     * still advances, so the first-start baseline runs on whichever overload is called first.
     */
    public static Map<String, TraficResultBean> getTraficInfo(Context context, List<String> packageNames) {
        Map<String, TraficResultBean> result = new HashMap<String, TraficResultBean>();
        TraficDao dao = TraficDao.getInstance(context);
        SPUtils sp = SPUtils.getInstance(context);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int state = wifiManager.getWifiState();
        if (state == WifiManager.WIFI_STATE_DISABLED) {
            sp.putBoolean(SPUtils.key_wifi_status, false);
        } else if (state == WifiManager.WIFI_STATE_ENABLED) {
            sp.putBoolean(SPUtils.key_wifi_status, true);
        }

        int times = sp.getInt(SPUtils.key_app_start_time, 0);
        int mobile = sp.getInt(SPUtils.key_mobile_shutdown_time, 0);
        sp.putInt(SPUtils.key_app_start_time, ++times);
        if (dao != null) {
            // Names that are not installed are absent from the list, so they get neither a row nor
            // a result entry.
            List<TraficInfo> list = TraficUtil.getInstance(context).getUid(packageNames);
            List<TraficBean> db = dao.find();
            Map<String, TraficBean> map = mapDb(db);
            for (int i = 0; i < list.size(); i++) {
                TraficBean bean = null;
                String key = list.get(i).getPackName();
                long rt = list.get(i).getRx() + list.get(i).getTx();
                if (!map.containsKey(key)) {
                    bean = new TraficBean();
                    bean.setPackName(list.get(i).getPackName());
                    bean.setUid(list.get(i).getUid());
                    bean.setCurRecord(0L);
                    bean.setTrafic_wifi(0L);
                    bean.setTrafic_3g(0L);
                    bean.setLastCloseWifi(0L);
                    bean.setLastOpenWifi(0L);
                    bean.setLastShutDown(0L);
                    //首次启动且没有关机记录时，以当前流量作为偏移量，否则偏移量为0
                    if (times == 1 && mobile == 0) {
                        bean.setOffset(rt);
                    } else {
                        bean.setOffset(0L);
                    }
                    dao.insert(bean);
                    result.put(list.get(i).getPackName(), new TraficResultBean(list
                            .get(i).getPackName(), 0, 0));
                } else {
                    bean = map.get(key);
                    long lastShutDown = bean.getLastShutDown();
                    bean.setCurRecord(rt + lastShutDown);
                    if (times == 1 && mobile == 0) {
                        bean.setOffset(rt);
                    }
                    long curRecord = bean.getCurRecord();
                    long offset = bean.getOffset();
                    long lastCloseWifi = bean.getLastCloseWifi();
                    long lastOpenWifi = bean.getLastOpenWifi();
                    long g3 = bean.getTrafic_3g();
                    long wifi = bean.getTrafic_wifi();

                    if (state == WifiManager.WIFI_STATE_DISABLED) {
                        // Wi-Fi off: growth since lastCloseWifi goes to mobile, and Wi-Fi is the
                        // remainder of the net total.
                        g3 = (curRecord - offset - lastCloseWifi + g3);
                        wifi = (curRecord - offset - g3);
                        bean.setTrafic_3g(g3);
                        bean.setTrafic_wifi(wifi);
                        bean.setLastCloseWifi(curRecord - offset);
                    } else if (state == WifiManager.WIFI_STATE_ENABLED) {
                        wifi = (curRecord - offset - lastOpenWifi + wifi);
                        g3 = (curRecord - offset - wifi);
                        bean.setTrafic_3g(g3);
                        bean.setTrafic_wifi(wifi);
                        bean.setLastOpenWifi(curRecord - offset);
                    }
                    dao.update(bean);
                    result.put(list.get(i).getPackName(), new TraficResultBean(list
                            .get(i).getPackName(), wifi, g3));
                }
            }
            return result;
        }
        return result;
    }
}
