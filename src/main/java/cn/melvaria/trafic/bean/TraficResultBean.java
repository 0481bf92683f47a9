/*
 * Holds one app's traffic result, split into Wi-Fi and mobile-network totals, as plain longs.
 */
package cn.melvaria.trafic.bean;

/**
 * 流量统计结果实体类
 */
public class TraficResultBean {
	/**
	 * 应用的包名
	 */
	private String packName;
	/**
	 * wifi上的流量
	 */
	private long wifi;
	/**
	 * 移动网络上的流量
	 */
	private long mobileNet;

	/**
	 * The values are stored as given; nothing here checks their sign or derives one total from the
	 * other.
	 */
	public TraficResultBean(String packName, long wifi, long mobileNet) {
		super();
		this.packName = packName;
		this.wifi = wifi;
		this.mobileNet = mobileNet;
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public long getWifi() {
		return wifi;
	}

	public void setWifi(long wifi) {
		this.wifi = wifi;
	}

	public long getMobileNet() {
		return mobileNet;
	}

	public void setMobileNet(long mobileNet) {
		this.mobileNet = mobileNet;
	}

	@Override
	public String toString() {
		return "TraficResultBean [packName=" + packName + ", wifi=" + wifi
				+ ", mobileNet=" + mobileNet + "]";
	}

}
