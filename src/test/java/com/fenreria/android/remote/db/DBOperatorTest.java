/*
 * Tests CollectService and DBOperator against the database that Robolectric gives the application.
 * The first test inserts rows for channels 1, 5 and 7 and expects two of them for the query "6".
 * It then deletes all rows and reads the table with a null where map to find none. The second test
 * reads the phone-parameter row for one model, with a where key that carries its own "=" operator.
 */
package com.fenreria.android.remote.db;

import static org.junit.Assert.assertEquals;

import com.fenreria.android.remote.bean.RMTTVCollect;
import com.fenreria.android.remote.service.CollectService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBOperatorTest {
	@Test
	public void whereKeysCarryTheirOperatorAndNullMeansEveryRow() {
		CollectService collect = new CollectService(RuntimeEnvironment.getApplication());
		List<RMTTVCollect> rows = new ArrayList<RMTTVCollect>();
		for (String ch : new String[] { "1", "5", "7" }) {
			RMTTVCollect row = new RMTTVCollect();
			row.setTVch(ch);
			rows.add(row);
		}
		collect.insertCollect(rows);
		assertEquals(2, collect.queryRMTCoollect("6").size());
		collect.delCollect();
		assertEquals(0, collect.dBOperator.queryBeanList("TB_RMTTVCOLLECT", null).size());
	}

	@Test
	public void phoneTableIsSeededFromTheModels() {
		List<Object> rows = DBOperator.GetInstance(RuntimeEnvironment.getApplication())
				.queryBeanList("TB_PHONE_PARAMETER",
						Collections.singletonMap("modelnumber=", "HUAWEI T8950N"));
		assertEquals("8000", ((DBParameter) rows.get(0)).getInSampleF());
	}
}
