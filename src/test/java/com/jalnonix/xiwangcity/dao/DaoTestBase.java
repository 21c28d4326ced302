package com.jalnonix.xiwangcity.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnonix.app.basic.XErrorCode;
import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.data.entity.XIBase;
import com.jalnonix.data.entity.XIBaseSer;
import com.jalnonix.stub.StubServer;
import com.jalnonix.xiwangcity.entity.UserEntity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The DAOs against the in-process stub server. Its state lives as long as the JVM, so every test
 * registers its own users under fresh phone numbers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DaoTestBase {

	private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

	protected Context cnx;

	@Before
	public void startServer() {
		StubServer.start();
		cnx = RuntimeEnvironment.getApplication();
		XIUHelper.getInstance().logOut();
	}

	protected static String newPhone() {
		return String.format("139%08d", PHONES.incrementAndGet() % 100000000L);
	}

	/** Registers with the code the server printed, then logs in; returns the login result. */
	protected UserEntity registerAndLogin(String phone, String pwd) {
		UserDao dao = new UserDao(cnx);
		ok(dao.getAutherCode(phone));
		ok(dao.doRegister(phone, StubServer.lastSmsCode(phone), pwd));
		UserEntity user = dao.doLogin(phone, pwd);
		ok(user);
		return user;
	}

	protected UserEntity newUser() {
		return registerAndLogin(newPhone(), "pass123");
	}

	protected static void ok(XIBase e) {
		assertTrue("http: " + e.getHttpMsg(), e.getHttpSuccess());
		assertTrue("refused: " + e.getMsg(), e.getSuccess());
	}

	protected static void ok(XIBaseSer e) {
		assertTrue("http: " + e.getHttpMsg(), e.getHttpSuccess());
		assertTrue("refused: " + e.getMsg(), e.getSuccess());
	}

	/** A refusal by the server with this code (stubs/server/ERROR_CODES.md), shown with the app's message. */
	protected static void refused(int code, XIBase e) {
		assertTrue("http: " + e.getHttpMsg(), e.getHttpSuccess());
		assertFalse("not refused", e.getSuccess());
		assertNotNull("no message for " + code, XErrorCode.errorMap.get("e" + code));
		assertEquals(XErrorCode.errorMap.get("e" + code), e.getMsg());
	}
}
