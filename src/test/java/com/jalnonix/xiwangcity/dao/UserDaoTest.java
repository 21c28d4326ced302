package com.jalnonix.xiwangcity.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.app.util.ustatus.XIUser;
import com.jalnonix.stub.StubServer;
import com.jalnonix.xiwangcity.entity.CheckUmEntity;
import com.jalnonix.xiwangcity.entity.UserEntity;
import com.jalnonix.xiwangcity.entity.UserInfoEntity;

import org.junit.Test;

public class UserDaoTest extends DaoTestBase {

	@Test
	public void registerWithPrintedCodeAndLogin() {
		String phone = newPhone();
		UserDao dao = new UserDao(cnx);
		ok(dao.getAutherCode(phone));
		String code = StubServer.lastSmsCode(phone);
		assertTrue(code, code.matches("\\d{6}"));
		UserEntity reg = dao.doRegister(phone, code, "secret1");
		ok(reg);
		assertTrue(reg.getUid() > 0);
		assertFalse(XIUHelper.getInstance().isLoginedWithInfo().getIsLogined());

		UserEntity login = dao.doLogin(phone, "secret1");
		ok(login);
		assertEquals(reg.getUid(), login.getUid());
		assertEquals(phone, login.getUsername());
		XIUser stored = XIUHelper.getInstance().isLoginedWithInfo();
		assertTrue(stored.getIsLogined());
		assertEquals(reg.getUid(), stored.getUserID());
	}

	@Test
	public void userInfoAndProfileChange() {
		UserEntity user = newUser();
		UserDao dao = new UserDao(cnx);
		UserInfoEntity info = dao.getUserInfo(user.getUid());
		ok(info);
		assertEquals(user.getUsername(), info.getUsername());
		assertEquals(0, Double.parseDouble(info.getUseramount()), 0);
		assertNull(info.getService_start());
		assertNull(info.getService_end());

		user.setNickname("小飞侠");
		user.setIcon("avatar_" + user.getUid() + ".png");
		ok(dao.doChangeUserInfo(user));
		info = dao.getUserInfo(user.getUid());
		assertEquals("小飞侠", info.getNickname());
		assertEquals(user.getIcon(), info.getIcon());
		assertEquals("小飞侠", XIUHelper.getInstance().isLoginedWithInfo().getNickName());
	}

	@Test
	public void passwordChangeAndForgottenPassword() {
		String phone = newPhone();
		long uid = registerAndLogin(phone, "first1").getUid();
		UserDao dao = new UserDao(cnx);
		ok(dao.modifyPassword(uid, "first1", "second2"));
		refused(202, dao.doLogin(phone, "first1"));
		ok(dao.doLogin(phone, "second2"));

		CheckUmEntity check = dao.doCheckUname(phone);
		ok(check);
		assertEquals(phone, check.getPhone());
		ok(dao.getVcode(phone, phone, check.getCtype()));
		ok(dao.checkVcode(phone, phone, StubServer.lastSmsCode(phone)));
		ok(dao.resetPwd(phone, "third3"));
		refused(202, dao.doLogin(phone, "second2"));
		assertEquals(uid, dao.doLogin(phone, "third3").getUid());
	}

	@Test
	public void wrongPasswordIsRefused() {
		String phone = newPhone();
		long uid = registerAndLogin(phone, "right1").getUid();
		XIUHelper.getInstance().logOut();
		UserDao dao = new UserDao(cnx);
		refused(202, dao.doLogin(phone, "wrong1"));
		assertFalse(XIUHelper.getInstance().isLoginedWithInfo().getIsLogined());
		refused(201, dao.doLogin(newPhone(), "right1"));
		refused(207, dao.modifyPassword(uid, "wrong1", "other2"));
		ok(dao.doLogin(phone, "right1"));
	}

	@Test
	public void wrongCodeIsRefused() {
		String phone = newPhone();
		UserDao dao = new UserDao(cnx);
		ok(dao.getAutherCode(phone));
		String code = StubServer.lastSmsCode(phone);
		String wrong = code.equals("000000") ? "111111" : "000000";
		refused(204, dao.doRegister(phone, wrong, "secret1"));
		refused(201, dao.doLogin(phone, "secret1"));

		ok(dao.doRegister(phone, code, "secret1"));
		ok(dao.getVcode(phone, phone, dao.doCheckUname(phone).getCtype()));
		refused(204, dao.checkVcode(phone, phone, StubServer.lastSmsCode(phone).equals("000000") ? "111111" : "000000"));
	}
}
