/*
 * Checks the account screens: both recharge screens answer an unpaid payment with a toast, stay
 * open and set a cancelled result, after which the order cannot be paid and the user's amount
 * stays 0.00; the about screen shows the installed versionName.
 */
package com.jalnonix.xiwangcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.ScreenTest;
import com.jalnonix.xiwangcity.activity.center.AboutActivity;
import com.jalnonix.xiwangcity.activity.center.RechargeActivity;
import com.jalnonix.xiwangcity.activity.center.RechargeZhifubaoActivity;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.util.PayStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CenterScreensTest extends ScreenTest {

	@Test
	public void unpaidRechargeEndsInAFailedOrderAndNoResult() throws Exception {
		long uid = logInNewUser();
		UserDao dao = new UserDao(cnx);
		for (Class<? extends Activity> screen : new Class[] { RechargeActivity.class, RechargeZhifubaoActivity.class }) {
			// lastOrder and the toast log are reset on each pass, so the second screen's checks
			// cannot see the first screen's order or toast.
			PayStandIn.lastOrder = null;
			ShadowToast.reset();
			Activity a = Robolectric.buildActivity(screen).setup().get();
			((EditText) a.findViewById(R.id.input_recharge_money_edit)).setText("30");
			a.findViewById(R.id.recharge_btn).performClick();
			waitFor("the unpaid answer", () -> "支付未完成，充值失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(a.isFinishing());
			// RESULT_CANCELED is also an activity's result when none was set, so this only shows
			// that no success result was given.
			assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
			// the server closed the order: it can no longer be paid, and no coins came in
			assertFalse(dao.rechangeSuccess(uid, PayStandIn.lastOrder, 1, "late").getSuccess());
			assertEquals("0.00", dao.getUserInfo(uid).getUseramount());
		}
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version is read from the package manager, so the expected text follows whatever
		// version the build declares.
		String version = cnx.getPackageManager().getPackageInfo(cnx.getPackageName(), 0).versionName;
		assertEquals("当前版本：V" + version, ((TextView) a.findViewById(R.id.now_code)).getText().toString());
	}
}
