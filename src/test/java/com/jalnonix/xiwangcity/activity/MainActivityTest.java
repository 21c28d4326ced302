/*
 * Starts the app from its launcher intent and checks MainActivity: the home tab's lists, the four
 * bottom tabs, adverts, the search box, a stored login, the update dialog and leaving with back.
 * start() checks that the launcher intent names MainActivity, builds it with that intent and waits
 * for the home tab's wait view to be gone; every test calls it first. Expected contents come from
 * HomeDao and SystemDao, so the checks follow the data the server gives. Screens and services the
 * app starts are read from the shadow's queue, and built by hand only where a test goes on into
 * them.
 */
package com.jalnonix.xiwangcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.view.AdsViewPager;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.ScreenTest;
import com.jalnonix.xiwangcity.activity.center.AdsActivity;
import com.jalnonix.xiwangcity.activity.center.SearchActivity;
import com.jalnonix.xiwangcity.activity.product.ProductDetailActivity;
import com.jalnonix.xiwangcity.activity.user.LoginActivity;
import com.jalnonix.xiwangcity.dao.HomeDao;
import com.jalnonix.xiwangcity.dao.SystemDao;
import com.jalnonix.xiwangcity.download.service.UpdateService;
import com.jalnonix.xiwangcity.entity.AdvertEntity;
import com.jalnonix.xiwangcity.entity.AgeTagEntity;
import com.jalnonix.xiwangcity.entity.CategoryEntity;
import com.jalnonix.xiwangcity.entity.WitTagEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app as a user starts it: MainActivity from the launcher, its home tab, tabs, search, adverts,
 * auto-login, the update check and leaving with back.
 */
public class MainActivityTest extends ScreenTest {

	private MainActivity start() throws Exception {
		// getLaunchIntentForPackage resolves the launcher entry in the manifest, so the class
		// check shows that MainActivity is the activity the launcher starts.
		Intent launch = cnx.getPackageManager().getLaunchIntentForPackage(cnx.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		waitFor("the adverts", () -> main.findViewById(R.id.main_fragment_wait_view).getVisibility() == View.GONE);
		return main;
	}

	@Test
	public void homeTabShowsTheStubsCatalogue() throws Exception {
		final MainActivity main = start();
		final View home = main.findViewById(R.id.main_fragment_scrollview);
		// All five home lists must be filled before the texts are read, or names from a list still
		// loading would be missed.
		waitFor("all home lists", () -> ((GridView) main.findViewById(R.id.main_fragment_category_gridview)).getCount() > 0
				&& ((LinearLayout) main.findViewById(R.id.main_fragment_age_layout)).getChildCount() > 0
				&& ((GridView) main.findViewById(R.id.main_fragment_wit_gridview)).getCount() > 0
				&& ((GridView) main.findViewById(R.id.main_fragment_recommand_gridview)).getCount() > 0
				&& ((GridView) main.findViewById(R.id.main_fragment_newest_gridview)).getCount() > 0);
		// texts() gathers every TextView's text under the scroll view, depth first.
		List<String> shown = texts(home, new ArrayList<String>());
		List<String> expected = new ArrayList<String>();
		// Only containment is checked, so the order and any extra texts on the tab don't matter.
		for (CategoryEntity c : new SystemDao(cnx).getAllCategory(1).getListDatas()) {
			expected.add(c.getName());
		}
		HomeDao dao = new HomeDao(cnx);
		for (AgeTagEntity age : dao.getAgeTagEntityList().getListDatas()) {
			expected.add(age.getName());
		}
		List<WitTagEntity> tagsAndProducts = new ArrayList<WitTagEntity>(dao.getWitListdata().getListDatas());
		tagsAndProducts.addAll(dao.getCommandEntityList().getHotList());
		tagsAndProducts.addAll(dao.getCommandEntityList().getNewList());
		for (WitTagEntity item : tagsAndProducts) {
			expected.add(item.getName());
		}
		for (String name : expected) {
			assertTrue(name + " on the home tab", shown.contains(name));
		}
	}

	@Test
	public void eachTabShowsItsScreen() throws Exception {
		MainActivity main = start();
		// The three arrays are parallel: the tab to click, its label, and a view that only that
		// tab's screen has.
		int[] tabs = { R.id.tabs_sel_b, R.id.tabs_sel_c, R.id.tabs_sel_d, R.id.tabs_sel_a };
		int[] texts = { R.id.tabs_sel_b_tv, R.id.tabs_sel_c_tv, R.id.tabs_sel_d_tv, R.id.tabs_sel_a_tv };
		int[] screens = { R.id.category_fragment_content_layout, R.id.downloading_btn_layout, R.id.mine_fragment_username, R.id.main_fragment_scrollview };
		// Exactly one label, the clicked tab's, should be in this colour after each click.
		int selected = cnx.getResources().getColor(R.color.main_tab_text_sel_color);
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(main.getMainLooper()).idle();
			assertTrue(main.findViewById(screens[i]).isShown());
			for (int j = 0; j < screens.length; j++) {
				if (j != i) {
					// A screen not built yet has a null view, which counts as not shown.
					assertFalse(main.findViewById(screens[j]) != null && main.findViewById(screens[j]).isShown());
				}
				// For j equal to i the label must be in the selected colour; for every other tab
				// it must not be.
				assertEquals(j == i, ((TextView) main.findViewById(texts[j])).getCurrentTextColor() == selected);
			}
		}
	}

	@Test
	public void advertsOpenTheirPageOrProduct() throws Exception {
		MainActivity main = start();
		List<?> adverts = new HomeDao(cnx).getAdver().getListDatas();
		AdsViewPager ads = (AdsViewPager) main.findViewById(R.id.main_fragment_ads_layout);
		ViewGroup pages = (ViewGroup) ads.getChildAt(0);
		for (int i = 0; i < adverts.size(); i++) {
			AdvertEntity advert = (AdvertEntity) adverts.get(i);
			for (int p = 0; p < pages.getChildCount(); p++) {
				// Each page's tag holds its advert's index, so every page tagged i is clicked.
				if (Integer.valueOf(i).equals(pages.getChildAt(p).getTag())) {
					pages.getChildAt(p).performClick();
				}
			}
			// Only the first activity started since the last read is taken, one per advert.
			Intent started = shadowOf(main).getNextStartedActivity();
			// Type 1 opens AdsActivity, whose web view must load params as its URL; any other type
			// reads params as a product id.
			if (advert.getType() == 1) {
				assertEquals(AdsActivity.class.getName(), started.getComponent().getClassName());
				AdsActivity page = Robolectric.buildActivity(AdsActivity.class, started).setup().get();
				// Runs 200 ms of looper time so that the page's posted work is done before the
				// loaded URL is read.
				shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(200));
				assertEquals(advert.getParams(), shadowOf((WebView) page.findViewById(R.id.ads_webView)).getLastLoadedUrl());
			} else {
				assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());
				// pid is compared as a Long, so it must have been put as a long extra and not as a
				// string.
				assertEquals(Long.valueOf(advert.getParams()), started.getSerializableExtra("pid"));
			}
		}
	}

	@Test
	public void searchBoxNeedsAKeyword() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.main_fragment_search_btn).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		// With the box empty, a toast is shown and no activity is started.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		((EditText) main.findViewById(R.id.mian_search_edit)).setText(" 小星星 ");
		main.findViewById(R.id.main_fragment_search_btn).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("小星星", search.getStringExtra("keyword"));
	}

	@Test
	public void aLoginIsKeptAndUsedAtTheNextStart() throws Exception {
		long uid = logInNewUser();
		// The name comes from the current login, so the form is filled in for an account that
		// exists.
		String name = XIUHelper.getInstance().isLoginedWithInfo().getUserName();
		XIUHelper.getInstance().logOut();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(cnx, LoginActivity.class).putExtra("flag", "minefragment")).setup().get();
		((EditText) login.findViewById(R.id.login_username_edit)).setText(name);
		((EditText) login.findViewById(R.id.login_pwd_edit)).setText("pass123");
		login.findViewById(R.id.login_submit_btn).performClick();
		waitFor("the login", () -> login.isFinishing());
		// Result code 11 is checked for a login opened with the flag minefragment.
		assertEquals(11, shadowOf(login).getResultCode());

		XIUHelper.getInstance().logOut();
		start();
		// After another log out, the next start must log in by itself as the same uid.
		waitFor("the login at start", () -> XIUHelper.getInstance().isLoginedWithInfo().getIsLogined());
		assertEquals(uid, XIUHelper.getInstance().isLoginedWithInfo().getUserID());
	}

	@Test
	public void anUpdateIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		final MainActivity main = start();
		waitFor("the update box", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the one that starts UpdateService, as the next started service
		// shows.
		box.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		// The started intent does not run by itself here, so UpdateService is built from it and
		// given one start command.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		final File apk = new File(Environment.getExternalStorageDirectory(), "xwcity/XiWangCity.apk");
		final Intent[] install = new Intent[1];
		waitFor("the installer", () -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		// The installer is handed ACTION_VIEW with the package-archive type, and the file at
		// xwcity/XiWangCity.apk must be non-empty.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		MainActivity main = start();
		// onKeyDown is called directly; the first back press only shows a toast and keeps the
		// screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second press, with no time passing in between, finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	private static List<String> texts(View view, List<String> into) {
		// EditText is a TextView too, so the search box's text is also collected.
		if (view instanceof TextView) {
			into.add(((TextView) view).getText().toString());
		}
		// A TextView is not a ViewGroup, so a view is added once and only groups are walked
		// further.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}
}
