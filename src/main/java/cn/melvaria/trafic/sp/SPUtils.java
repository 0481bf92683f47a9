/*
 * Keeps app settings in one private SharedPreferences file named "AppParams" behind a lazily
 * created singleton. getInstance must run before any put or get, because it sets the shared
 * preferences and editor that every method uses. Each put commits at once, so the write is
 * synchronous. Each get returns the given default when the key is absent. The three key constants
 * name the Wi-Fi flag, start counter and shutdown counter that the traffic code reads and writes.
 */
package cn.melvaria.trafic.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static SPUtils instance;
    private static Context mContext;
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;

    public static final String key_wifi_status = "key_wifi_status";
    public static final String key_app_start_time = "key_app_start_time";
    public static final String key_mobile_shutdown_time = "key_mobile_shutdown_time";

    private SPUtils() {

    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static SPUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SPUtils();
            mContext = context;
            sp = mContext.getSharedPreferences("AppParams", Context.MODE_PRIVATE);
            editor = sp.edit();
        }
        return instance;
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously and returns a success flag, which is dropped here.
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    /**
     * This overload reads with getLong; the type of defValue decides which getFloat overload runs,
     * and so which stored type is read.
     */
    public long getFloat(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public boolean getFloat(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
