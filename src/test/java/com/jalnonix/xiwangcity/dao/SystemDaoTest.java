/*
 * Runs SystemDao.getAllCategory against a freshly started stub server under Robolectric to check
 * the request core. It covers a normal answer with 8 categories, an expired token that gets
 * renewed, a secret the server refuses, and a device with no network. XAuthorization.SECRET is
 * static, so setUp saves it and tearDown puts it back for the next test.
 */
package com.jalnonix.xiwangcity.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jalnonix.XInit;
import com.jalnonix.app.XAuthorization;
import com.jalnonix.data.entity.XAuthApp;
import com.jalnonix.stub.StubServer;
import com.jalnonix.xiwangcity.entity.CategoryEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library core that every request goes through, seen from SystemDao against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemDaoTest {

	private Context context;
	private StubServer server;
	private String secret;

	@Before
	public void setUp() {
		server = StubServer.start();
		context = RuntimeEnvironment.getApplication();
		secret = XAuthorization.SECRET;
	}

	@After
	public void tearDown() {
		XAuthorization.SECRET = secret;
	}

	@Test
	public void categoriesComeWithChildrenAndIcons() {
		CategoryEntity result = new SystemDao(context).getAllCategory(1);
		assertTrue(result.getHttpSuccess());
		assertTrue(result.getSuccess());
		assertEquals(8, result.getListDatas().size());
		CategoryEntity second = result.getListDatas().get(1);
		assertEquals("c_8.png", second.getIcon());
		assertFalse(second.getName().isEmpty());
		assertFalse(second.getChildren().isEmpty());
		assertTrue(second.getChildren().get(0).getCid() > 0);
	}

	@Test
	public void expiredTokenIsRenewedAndTheCallRetried() {
		assertTrue(new SystemDao(context).getAllCategory(1).getSuccess());
		// After the tokens expire, the next call must still succeed with all 8 categories, so the
		// renewal and the retry happen inside that one call.
		server.expireTokens();
		CategoryEntity result = new SystemDao(context).getAllCategory(1);
		assertTrue(result.getSuccess());
		assertEquals(8, result.getListDatas().size());
	}

	@Test
	public void refusedSecretEndsInItsMessage() {
		XAuthApp auth = new XAuthApp();
		auth.setAction(XAuthorization.ACTION);
		auth.setAppID(XAuthorization.APPID);
		auth.setClientID(XAuthorization.CLIENT_ID);
		auth.setSecret("not-the-secret");
		// The wrong secret matters only when a new token is requested, so tokens are expired
		// first; the answer arrives over HTTP but is a refusal carrying the server's message.
		new XInit().setAuth(auth);
		server.expireTokens();
		CategoryEntity result = new SystemDao(context).getAllCategory(1);
		assertTrue(result.getHttpSuccess());
		assertFalse(result.getSuccess());
		assertEquals("应用密钥不匹配", result.getMsg());
	}

	@Test
	public void withoutNetworkTheRequestSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request fails before any HTTP answer, and httpMsg says the
		// connection is down.
		shadowOf(cm).setActiveNetworkInfo(null);
		CategoryEntity result = new SystemDao(context).getAllCategory(1);
		assertFalse(result.getHttpSuccess());
		assertEquals("网络连接似乎已经断开", result.getHttpMsg());
	}
}
