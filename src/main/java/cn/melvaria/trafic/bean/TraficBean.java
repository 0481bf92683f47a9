/*
 * Holds one app's stored traffic row in the traficBean table, mapped field by field through the
 * ahibernate annotations. The receivers load rows with the DAO's find and then rewrite curRecord,
 * offset and the lastShutDown, lastOpenWifi and lastCloseWifi values with raw SQL updates, so
 * these column names must match those statements. Every counter is a boxed Long that the receivers
 * unbox, so rows they touch need non-null values there.
 */
package cn.melvaria.trafic.bean;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * The table name must stay "traficBean" because the receivers' update statements use it literally.
 */
@Table(name = "traficBean")
public class TraficBean {
	@Id
	@Column(name = "id", type = "Integer")
	private Integer id;// 主键
	@Column(name = "packName")
	private String packName;// 应用包名
	@Column(name = "uid", type = "Integer")
	private Integer uid;// 应用uid
	/**
	 * WifiStateReceiver sets this to rx plus tx plus lastShutDown, e.g. rx 300, tx 200 and
	 * lastShutDown 1000 give 1500, so the total carries on across restarts.
	 */
	@Column(name = "curRecord", type = "Long")
	private Long curRecord;// 当前流量
	@Column(name = "trafic_3g", type = "Long")
	private Long trafic_3g;// 3g流量
	@Column(name = "trafic_wifi", type = "Long")
	private Long trafic_wifi;// wifi流量
	@Column(name = "lastOpenWifi", type = "Long")
	private Long lastOpenWifi;// 上一次打开wifi记录的流量
	@Column(name = "lastCloseWifi", type = "Long")
	private Long lastCloseWifi;// 上一次关闭wifi记录的流量
	/**
	 * Written at shutdown as curRecord minus offset; the Wi-Fi receiver adds it back onto the live
	 * rx and tx counts.
	 */
	@Column(name = "lastShutDown", type = "Long")
	private Long lastShutDown;// 上一次关机记录的流量
	/**
	 * Subtracted from curRecord for every snapshot; DeviceShutDownReceiver resets it to 0 after
	 * folding it into lastShutDown.
	 */
	@Column(name = "offset", type = "Long")
	private Long offset;// 流量偏差值

	public TraficBean() {
	}

	/**
	 * Stores every argument as given, with no null checks, in the same order as the fields.
	 */
	public TraficBean(Integer id, String packName, Integer uid,
			Long curRecord, Long trafic_3g, Long trafic_wifi,
			Long lastOpenWifi, Long lastCloseWifi, Long lastShutDown,
			Long offset) {
		super();
		this.id = id;
		this.packName = packName;
		this.uid = uid;
		this.curRecord = curRecord;
		this.trafic_3g = trafic_3g;
		this.trafic_wifi = trafic_wifi;
		this.lastOpenWifi = lastOpenWifi;
		this.lastCloseWifi = lastCloseWifi;
		this.lastShutDown = lastShutDown;
		this.offset = offset;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Long getCurRecord() {
		return curRecord;
	}

	public void setCurRecord(Long curRecord) {
		this.curRecord = curRecord;
	}

	public Long getTrafic_3g() {
		return trafic_3g;
	}

	public void setTrafic_3g(Long trafic_3g) {
		this.trafic_3g = trafic_3g;
	}

	public Long getTrafic_wifi() {
		return trafic_wifi;
	}

	public void setTrafic_wifi(Long trafic_wifi) {
		this.trafic_wifi = trafic_wifi;
	}

	public Long getLastOpenWifi() {
		return lastOpenWifi;
	}

	public void setLastOpenWifi(Long lastOpenWifi) {
		this.lastOpenWifi = lastOpenWifi;
	}

	public Long getLastCloseWifi() {
		return lastCloseWifi;
	}

	public void setLastCloseWifi(Long lastCloseWifi) {
		this.lastCloseWifi = lastCloseWifi;
	}

	public Long getLastShutDown() {
		return lastShutDown;
	}

	public void setLastShutDown(Long lastShutDown) {
		this.lastShutDown = lastShutDown;
	}

	public Long getOffset() {
		return offset;
	}

	public void setOffset(Long offset) {
		this.offset = offset;
	}

	@Override
	public String toString() {
		return "TraficBean [id=" + id + ", packName=" + packName + ", uid="
				+ uid + ", curRecord=" + curRecord + ", trafic_3g=" + trafic_3g
				+ ", trafic_wifi=" + trafic_wifi + ", lastOpenWifi="
				+ lastOpenWifi + ", lastCloseWifi=" + lastCloseWifi
				+ ", lastShutDown=" + lastShutDown + ", offset=" + offset + "]";
	}

}
