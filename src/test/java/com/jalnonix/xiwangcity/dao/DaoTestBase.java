package com.jalnonix.xiwangcity.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalnonix.app.basic.XErrorCode;
import com.jalnonix.data.entity.XIBase;
import com.jalnonix.data.entity.XIBaseSer;
import com.jalnonix.xiwangcity.ScreenTest;

/** The DAOs against the in-process stub server, with the screens' setup; checks of the DAOs' results. */
public abstract class DaoTestBase extends ScreenTest {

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
