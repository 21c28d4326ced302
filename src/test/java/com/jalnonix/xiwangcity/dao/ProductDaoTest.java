package com.jalnonix.xiwangcity.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalnonix.xiwangcity.entity.CategoryDetailEntity;
import com.jalnonix.xiwangcity.entity.CategoryEntity;
import com.jalnonix.xiwangcity.entity.ProductEntity;
import com.jalnonix.xiwangcity.entity.SectionEntity;
import com.jalnonix.xiwangcity.entity.UserEntity;
import com.jalnonix.xiwangcity.entity.WitTagEntity;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class ProductDaoTest extends DaoTestBase {

	@Test
	public void listsAndSearchWithPaging() {
		ProductDao dao = new ProductDao(cnx);
		Set<Long> pids = new HashSet<Long>();
		int pages = 0;
		int count = -1;
		CategoryDetailEntity page;
		do {
			page = dao.getCategoryDetailList(-1, -1L, ++pages, null);
			ok(page);
			if (count == -1) {
				count = page.getDataCount();
			}
			assertEquals(count, page.getDataCount());
			for (CategoryDetailEntity p : page.getListDatas()) {
				assertTrue("pages overlap", pids.add(p.getPid()));
			}
		} while (!page.getListDatas().isEmpty() && pages < 100);
		assertEquals(count, pids.size());
		assertTrue("more than one page", pages > 2);

		CategoryDetailEntity all = dao.getCategoryDetailList(-1, -1L, 1, null);
		CategoryDetailEntity first = all.getListDatas().get(0);
		CategoryDetailEntity found = dao.getCategoryDetailList(-1, -1L, 1, first.getName());
		ok(found);
		assertTrue(found.getDataCount() >= 1 && found.getDataCount() < count);
		boolean hit = false;
		for (CategoryDetailEntity p : found.getListDatas()) {
			hit |= p.getPid() == first.getPid();
		}
		assertTrue(hit);
		CategoryDetailEntity none = dao.getCategoryDetailList(-1, -1L, 1, "没有这样的作品");
		ok(none);
		assertEquals(0, none.getDataCount());
		assertTrue(none.getListDatas().isEmpty());

		int inCategories = 0;
		for (Object o : new SystemDao(cnx).getAllCategory(1).getListDatas()) {
			for (Object ch : ((CategoryEntity) o).getChildren()) {
				long cid = ((WitTagEntity) ch).getCid();
				CategoryDetailEntity sub = dao.getCategoryDetailList(1, cid, 1, "");
				ok(sub);
				for (CategoryDetailEntity p : sub.getListDatas()) {
					assertTrue(p.getCid() == cid || p.getScid() == cid);
				}
				inCategories += sub.getDataCount();
			}
		}
		assertTrue(inCategories > 0 && inCategories <= count);
		CategoryDetailEntity byAge = dao.getCategoryDetailList(2, 1L, 1, "");
		ok(byAge);
		assertTrue(byAge.getDataCount() < count);
		CategoryDetailEntity byWit = dao.getCategoryDetailList(3, 1L, 1, "");
		ok(byWit);
		assertTrue(byWit.getDataCount() < count);
	}

	@Test
	public void detailRecommendationsLikeFavouritePlayAndDownload() {
		UserEntity user = newUser();
		long uid = user.getUid();
		UserDao users = new UserDao(cnx);
		UserEntity order = users.rechange(uid, 100, 1);
		ok(order);
		ok(users.rechangeSuccess(uid, order.getUsername(), 1, "PAY" + order.getUsername()));
		double coins = Double.parseDouble(users.getUserInfo(uid).getUseramount());

		ProductDao dao = new ProductDao(cnx);
		ProductEntity p = pricedProduct(dao, uid);
		Long pid = p.getOid();
		assertEquals(0, p.getIsfav());
		assertNotNull(p.getFirstCategory().getName());
		assertNotNull(p.getPlayUrl());

		CategoryDetailEntity rec = dao.getRecommandList(pid);
		ok(rec);
		assertFalse(rec.getListDatas().isEmpty());

		ok(dao.setDianzan(pid, uid, 1));
		ok(dao.setFavState(pid, uid, 1));
		ok(dao.play(pid, uid));
		SectionEntity section = priced(p);
		ok(dao.downloading(pid, uid, section.getOid()));

		ProductEntity after = dao.getProductDetail(pid, uid);
		ok(after);
		assertEquals(p.getLike_num() + 1, after.getLike_num());
		assertEquals(1, after.getIsfav());
		assertEquals(p.getPlayNum() + 1, after.getPlayNum());
		assertEquals(p.getDownCount() + 1, after.getDownCount());
		for (SectionEntity s : after.getChildren()) {
			assertEquals(s.getOid().equals(section.getOid()) ? 1 : 0, s.getIsDown());
		}
		double left = Double.parseDouble(users.getUserInfo(uid).getUseramount());
		assertEquals(coins - Double.parseDouble(section.getPrice()), left, 0.001);

		ok(dao.setDianzan(pid, uid, 0));
		ok(dao.setFavState(pid, uid, 0));
		ProductEntity undone = dao.getProductDetail(pid, uid);
		assertEquals(p.getLike_num(), undone.getLike_num());
		assertEquals(0, undone.getIsfav());
	}

	@Test
	public void downloadWithTooFewCoinsIsRefused() {
		long uid = newUser().getUid();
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
			assertEquals(item.getPid(), p.getOid().longValue());
			if (priced(p) != null) {
				return p;
			}
		}
		throw new AssertionError("no product with a priced section");
	}

	private static SectionEntity priced(ProductEntity p) {
		for (SectionEntity s : p.getChildren()) {
			if (Double.parseDouble(s.getPrice()) > 0) {
				return s;
			}
		}
		return null;
	}
}
