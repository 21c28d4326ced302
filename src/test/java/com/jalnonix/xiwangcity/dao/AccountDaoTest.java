package com.jalnonix.xiwangcity.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalnonix.xiwangcity.entity.AccountDetailEntity;
import com.jalnonix.xiwangcity.entity.CategoryDetailEntity;
import com.jalnonix.xiwangcity.entity.MessageEntity;
import com.jalnonix.xiwangcity.entity.RechCardEntity;
import com.jalnonix.xiwangcity.entity.UserEntity;
import com.jalnonix.xiwangcity.entity.UserInfoEntity;

import org.junit.Test;

public class AccountDaoTest extends DaoTestBase {

	/** Recharge cards of the stub server's seed (stubs/server/data/users.json), one for each test. */
	private static final String CARD_A = "XWC0001", CARD_A_PWD = "111111";
	private static final String CARD_B = "XWC0002", CARD_B_PWD = "222222";

	@Test
	public void favouritesAndMessages() {
		long uid = newUser().getUid();
		UserDao dao = new UserDao(cnx);
		ProductDao products = new ProductDao(cnx);
		CategoryDetailEntity empty = dao.getCategoryDetailList(uid, 1);
		ok(empty);
		assertEquals(0, empty.getDataCount());
		long pid = products.getCategoryDetailList(-1, -1L, 1, null).getListDatas().get(0).getPid();
		ok(products.setFavState(pid, uid, 1));
		CategoryDetailEntity favs = dao.getCategoryDetailList(uid, 1);
		ok(favs);
		assertEquals(1, favs.getDataCount());
		assertEquals(pid, favs.getListDatas().get(0).getPid());
		assertTrue(favs.getListDatas().get(0).getFid() > 0);

		MessageEntity msgs = dao.getMessageList(uid, 1);
		ok(msgs);
		assertFalse(msgs.getListDatas().isEmpty());
		assertTrue(msgs.getDataCount() >= msgs.getListDatas().size());
		MessageEntity m = msgs.getListDatas().get(0);
		assertFalse(m.getTitle().isEmpty());
		assertNotNull(m.getTime());
	}

	@Test
	public void revenueAndPaymentLists() {
		long uid = newUser().getUid();
		UserDao dao = new UserDao(cnx);
		ok(dao.getAccountDetail(0, 1, uid));
		assertEquals(0, dao.getAccountDetail(1, 1, uid).getDataCount());
		UserEntity order = dao.rechange(uid, 50, 1);
		ok(dao.rechangeSuccess(uid, order.getUsername(), 1, "PAY-" + order.getUsername()));
		int coins = (int) Double.parseDouble(dao.getUserInfo(uid).getUseramount());

		AccountDetailEntity in = dao.getAccountDetail(0, 1, uid);
		ok(in);
		assertEquals(1, in.getDataCount());
		assertEquals(coins, in.getListDatas().get(0).getCoin());
		assertFalse(in.getListDatas().get(0).getTime().isEmpty());

		ProductDao products = new ProductDao(cnx);
		long pid = products.getCategoryDetailList(-1, -1L, 1, null).getListDatas().get(0).getPid();
		ok(products.downloadingAll(pid, uid));
		int left = (int) Double.parseDouble(dao.getUserInfo(uid).getUseramount());
		AccountDetailEntity out = dao.getAccountDetail(1, 1, uid);
		ok(out);
		int paid = 0;
		for (AccountDetailEntity e : out.getListDatas()) {
			paid += Math.abs(e.getCoin());
		}
		assertEquals(coins - left, paid);
	}

	@Test
	public void rechargeOrdersAndCardRedemption() {
		long uid = newUser().getUid();
		UserDao dao = new UserDao(cnx);
		double before = Double.parseDouble(dao.getUserInfo(uid).getUseramount());
		UserEntity failed = dao.rechange(uid, 30, 2);
		ok(failed);
		assertFalse(failed.getUsername().isEmpty());
		ok(dao.rechangeFail(uid, failed.getUsername(), 2, 1));
		assertEquals(before, Double.parseDouble(dao.getUserInfo(uid).getUseramount()), 0.001);

		UserEntity paid = dao.rechange(uid, 30, 1);
		assertFalse(paid.getUsername().equals(failed.getUsername()));
		ok(dao.rechangeSuccess(uid, paid.getUsername(), 1, "PAY-" + paid.getUsername()));
		assertTrue(Double.parseDouble(dao.getUserInfo(uid).getUseramount()) > before);

		RechCardEntity card = dao.cardRecharge(uid, CARD_A, CARD_A_PWD);
		ok(card);
		assertTrue(card.getPeriod() > 0);
		UserInfoEntity info = dao.getUserInfo(uid);
		assertEquals(card.getStart_data(), info.getService_start());
		assertEquals(card.getEnd_data(), info.getService_end());
	}

	@Test
	public void cardUsedTwiceIsRefused() {
		long uid = newUser().getUid();
		UserDao dao = new UserDao(cnx);
		ok(dao.cardRecharge(uid, CARD_B, CARD_B_PWD));
		String end = dao.getUserInfo(uid).getService_end();
		refused(213, dao.cardRecharge(uid, CARD_B, CARD_B_PWD));
		refused(213, dao.cardRecharge(newUser().getUid(), CARD_B, CARD_B_PWD));
		assertEquals(end, dao.getUserInfo(uid).getService_end());
	}
}
