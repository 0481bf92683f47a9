/*
 * Carries one app's package name, uid and received and sent byte counts, and can travel through a
 * Parcel. writeToParcel writes the fields in the same order that the private Parcel constructor
 * reads them back, and CREATOR uses that constructor to rebuild instances, so changing one order
 * without the other would misread the values. WifiStateReceiver adds rx and tx together to get an
 * app's current total.
 */
package cn.melvaria.trafic.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TraficInfo implements Parcelable {
	private String packName;
	private int uid;
	private long rx;
	private long tx;

	public TraficInfo(String packName, int uid, long rx, long tx) {
		this.packName = packName;
		this.uid = uid;
		this.rx = rx;
		this.tx = tx;
	}

	private TraficInfo(Parcel in) {
		this.packName = in.readString();
		this.uid = in.readInt();
		this.rx = in.readLong();
		this.tx = in.readLong();
	}

	/**
	 * Required by the Parcelable contract; newArray only allocates the array, leaving every slot
	 * null.
	 */
	public static final Parcelable.Creator<TraficInfo> CREATOR = new Parcelable.Creator<TraficInfo>() {
		public TraficInfo createFromParcel(Parcel in) {
			return new TraficInfo(in);
		}

		public TraficInfo[] newArray(int size) {
			return new TraficInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 与 TraficInfo(Parcel) 的读取顺序一致
		dest.writeString(packName);
		dest.writeInt(uid);
		dest.writeLong(rx);
		dest.writeLong(tx);
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public long getRx() {
		return rx;
	}

	public void setRx(long rx) {
		this.rx = rx;
	}

	public long getTx() {
		return tx;
	}

	public void setTx(long tx) {
		this.tx = tx;
	}

	@Override
	public String toString() {
		return "TraficBean [packName=" + packName + ", uid=" + uid + ", rx="
				+ rx + ", tx=" + tx + "]";
	}

}
