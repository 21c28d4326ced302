package com.jalnonix.xiwangcity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalnonix.app.http.XHttpConfig;
import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.stub.StubServer;
import com.jalnonix.xiwangcity.dao.UserDao;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Screens against the in-process stub server: a fresh user per test, and waiting for background
 * work (XTaskHelper) by idling the main looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	private static long phones = System.currentTimeMillis() % 100000000L;

	protected Context cnx;

	@Before
	public void startServer() {
		StubServer.start();
		cnx = RuntimeEnvironment.getApplication();
		XIUHelper.getInstance().logOut();
	}

	/** Registers a new user with the code the server "sent" and logs in; returns its id. */
	protected long logInNewUser() {
		String phone = String.format("137%08d", ++phones % 100000000L);
		UserDao dao = new UserDao(cnx);
		assertTrue(dao.getAutherCode(phone).getSuccess());
		assertTrue(dao.doRegister(phone, StubServer.lastSmsCode(phone), "pass123").getSuccess());
		assertTrue(dao.doLogin(phone, "pass123").getSuccess());
		return XIUHelper.getInstance().isLoginedWithInfo().getUserID();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}

	/** Taps while the server can't be reached, and waits for the failure's toast. */
	protected static void whileServerDown(Runnable tap) throws Exception {
		String host = XHttpConfig.HOST;
		XHttpConfig.HOST = "http://127.0.0.1:1/";
		ShadowToast.reset();
		tap.run();
		try {
			waitFor("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			XHttpConfig.HOST = host;
		}
	}
}
