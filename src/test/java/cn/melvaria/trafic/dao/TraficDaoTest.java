/*
 * Runs TraficDao against Robolectric's SQLite. It inserts two rows, reads them back keyed by
 * package name, rewrites one whole row with update and changes two columns of the other through
 * bound SQL, then reads again. Comparing toString forms checks every column at once, including the
 * ids the database assigns.
 */
package cn.melvaria.trafic.dao;

import static org.junit.Assert.assertEquals;

import cn.melvaria.trafic.TestHost;
import cn.melvaria.trafic.bean.TraficBean;
import cn.melvaria.trafic.util.TraficUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TraficDaoTest {

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
	}

	@Test
	public void storesFindsUpdatesAndRunsBoundSql() {
		TraficDao dao = TraficDao.getInstance(RuntimeEnvironment.getApplication());
		// A null id leaves the key to the autoincrement column, so the two rows get ids 1 and 2 in
		// insert order.
		dao.insert(new TraficBean(null, "a.app", 10001, 5000L, 1L, 2L, 3L, 4L, 0L, 1200L));
		dao.insert(new TraficBean(null, "b.app", 10002, 60L, 10L, 20L, 30L, 40L, 50L, 0L));

		Map<String, TraficBean> rows = TraficUtil.mapDb(dao.find());
		assertEquals(2, rows.size());
		TraficBean a = rows.get("a.app");
		TraficBean b = rows.get("b.app");
		assertEquals(new TraficBean(1, "a.app", 10001, 5000L, 1L, 2L, 3L, 4L, 0L, 1200L).toString(),
				a.toString());
		assertEquals(new TraficBean(2, "b.app", 10002, 60L, 10L, 20L, 30L, 40L, 50L, 0L).toString(),
				b.toString());

		// update writes every column of b, matched by its id, so the only change is trafic_wifi
		// going from 20 to 99.
		b.setTrafic_wifi(99L);
		dao.update(b);
		// a's last two constructor values, lastShutDown and then offset, go from 0 and 1200 to
		// 3800 and 0.
		dao.execSql("update traficBean set offset=?,lastShutDown=? where id=?",
				new String[] { "0", "3800", a.getId() + "" });

		rows = TraficUtil.mapDb(dao.find());
		assertEquals(new TraficBean(1, "a.app", 10001, 5000L, 1L, 2L, 3L, 4L, 3800L, 0L).toString(),
				rows.get("a.app").toString());
		assertEquals(new TraficBean(2, "b.app", 10002, 60L, 10L, 99L, 30L, 40L, 50L, 0L).toString(),
				rows.get("b.app").toString());
	}
}
