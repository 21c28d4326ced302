/*
 * A new user with no coins must be refused with code 210, both for a whole product and for a
 * single priced section. The test also checks that neither refusal changes the download count or
 * marks anything downloaded. pricedProduct searches the first page of the product list for a
 * product with a section whose price is above zero.
 */
package com.jalnonix.xiwangcity.dao;

import static org.junit.Assert.assertEquals;

import com.jalnonix.xiwangcity.entity.CategoryDetailEntity;
import com.jalnonix.xiwangcity.entity.ProductEntity;
import com.jalnonix.xiwangcity.entity.SectionEntity;

import org.junit.Test;

public class ProductDaoTest extends DaoTestBase {

	@Test
	public void downloadWithTooFewCoinsIsRefused() {
		long uid = logInNewUser();
		ProductDao dao = new ProductDao(cnx);
		ProductEntity p = pricedProduct(dao, uid);
		refused(210, dao.downloadingAll(p.getOid(), uid));
		refused(210, dao.downloading(p.getOid(), uid, priced(p).getOid()));
		ProductEntity after = dao.getProductDetail(p.getOid(), uid);
		assertEquals(p.getDownCount(), after.getDownCount());
		assertEquals(0, after.getIsdown());
		assertEquals(0, priced(after).getIsDown());
	}

	/** The first product of the list with a section that costs coins, read through the detail. */
	private ProductEntity pricedProduct(ProductDao dao, long uid) {
		for (CategoryDetailEntity item : dao.getCategoryDetailList(-1, -1L, 1, null).getListDatas()) {
			ProductEntity p = dao.getProductDetail(item.getPid(), uid);
			ok(p);
			// Each list item's pid must equal the oid of the detail read for it.
			assertEquals(item.getPid(), p.getOid().longValue());
			if (priced(p) != null) {
				return p;
			}
		}
		throw new AssertionError("no product with a priced section");
	}

	private static SectionEntity priced(ProductEntity p) {
		for (SectionEntity s : p.getChildren()) {
			// A price that is not a number throws NumberFormatException; if every section is free
			// the method returns null.
			if (Double.parseDouble(s.getPrice()) > 0) {
				return s;
			}
		}
		return null;
	}
}
