/*
 * Stores three ProductListChannelInsurance rows through KdbbDB, finds the two whose categoryId is
 * 7 with a "field=value" clause, deletes by the same clause and checks that only the category-8
 * row remains.
 */
package com.kd.koudaibaobiao.shell;

import static org.junit.Assert.assertEquals;

import com.kd.koudaibaobiao.modules.product.insurance.bean.ProductListChannelInsurance;
import com.kd.koudaibaobiao.util.KdbbDB;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KdbbDBTest {

	@Test
	public void savesFindsByFieldEqualsValueAndDeletes() {
		KdbbDB.addByEntityList(Arrays.asList(product("1", "7"), product("2", "7"), product("3", "8")));
		List<?> found = KdbbDB.findByWhere(ProductListChannelInsurance.class, "categoryId=7");
		assertEquals(2, found.size());
		assertEquals("保险1", ((ProductListChannelInsurance) found.get(0)).getTitle());

		KdbbDB.deleteByWhere(ProductListChannelInsurance.class, "categoryId=7");
		assertEquals(0, KdbbDB.findByWhere(ProductListChannelInsurance.class, "categoryId=7").size());
		assertEquals(1, KdbbDB.findAllByClass(ProductListChannelInsurance.class).size());
	}

	private static ProductListChannelInsurance product(String id, String categoryId) {
		// The title is built as "保险" followed by the id, and categoryId is the last constructor
		// argument.
		return new ProductListChannelInsurance(id, "保险" + id, "1", "", "", "", "", "", categoryId);
	}
}
