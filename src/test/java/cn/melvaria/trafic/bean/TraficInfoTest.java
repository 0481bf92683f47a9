/*
 * Writes a TraficInfo into a Bundle, marshals it through a Parcel and reads it back, checking that
 * package, uid and both counters come out unchanged.
 */
package cn.melvaria.trafic.bean;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraficInfoTest {

	@Test
	public void travelsThroughABundleWithEveryFieldInPlace() {
		Bundle out = new Bundle();
		out.putParcelable("info", new TraficInfo("a.app", 10001, 3L, 4L));
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(out);
		// Rewinds the parcel so readBundle starts at the data just written.
		parcel.setDataPosition(0);

		// The class loader lets the bundle rebuild the TraficInfo when the typed getParcelable
		// asks for it.
		Bundle in = parcel.readBundle(TraficInfo.class.getClassLoader());
		TraficInfo info = in.getParcelable("info", TraficInfo.class);
		parcel.recycle();

		assertEquals("TraficBean [packName=a.app, uid=10001, rx=3, tx=4]", info.toString());
	}
}
