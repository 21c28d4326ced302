/*
 * Drives the main screen's mine tab under Robolectric against the stub server. mineTab launches
 * MainActivity from the package's launch intent and switches to the tab. open taps an entry, and
 * started builds whichever screen the tap asked for from that same intent. Each test then checks
 * what that screen shows or sends. Setup a screen needs, such as coins or a favourite, goes
 * through the DAOs or the product detail before the tab opens, and rows and texts read a list's
 * data rows and every TextView's text under a view.
 */
package com.jalnonix.xiwangcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnonix.stub.StubServer;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.ScreenTest;
import com.jalnonix.xiwangcity.activity.center.AccountDetailActivity;
import com.jalnonix.xiwangcity.activity.center.FavActivity;
import com.jalnonix.xiwangcity.activity.center.FeedBackActivity;
import com.jalnonix.xiwangcity.activity.center.HelpCenterActivity;
import com.jalnonix.xiwangcity.activity.center.MessageActivity;
import com.jalnonix.xiwangcity.activity.center.RechargeCardActivity;
import com.jalnonix.xiwangcity.activity.center.ShopCenterActivity;
import com.jalnonix.xiwangcity.activity.product.ProductDetailActivity;
import com.jalnonix.xiwangcity.dao.ProductDao;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.entity.UserEntity;
import com.jalnonix.xiwangcity.view.AbSlidingTabView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The mine tab's entries, each opened from the tab of the running app as a user opens it. */
public class MineEntriesTest extends ScreenTest {

	private MainActivity mineTab() {
		// The launch intent comes from the manifest, so the test starts the activity the launcher
		// would start rather than naming it.
		Intent launch = cnx.getPackageManager().getLaunchIntentForPackage(cnx.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Idling the main looper after the click runs what the click posted, so the caller can
		// find the tab's entries.
		main.findViewById(R.id.tabs_sel_d).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Starts the screen the tab asked for, as the system would. */
	private static <T extends Activity> T started(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call checks
		// the next screen asked for; if nothing was started it is null and the next line throws a
		// NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from the same intent keeps its extras, as the system would pass them on.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static <T extends Activity> T open(MainActivity main, int entry, Class<T> screen) {
		main.findViewById(entry).performClick();
		return started(main, screen);
	}

	private static int rows(ListView list) {
		// The cast requires the list to wrap its adapter for a header or footer; the wrapped count
		// leaves those rows out, so only data rows are counted.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Walks the tree depth first and adds the text of each TextView, buttons and edit fields
	 * included, in layout order; the list passed in is filled and returned so it can be checked
	 * inline.
	 */
	private static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView) {
			into.add(((TextView) view).getText().toString());
		}
		// The instanceof test sits in the loop condition, so a leaf view ends the loop before any
		// cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), into);
		}
		return into;
	}

	@Test
	public void accountDetailListsRevenueAndPayments() throws Exception {
		// Recharging 20 coins and then downloading all of product 1004 for 10 coins leaves one
		// revenue row "+20" and one payment row "-10".
		long uid = logInNewUser();
		UserDao dao = new UserDao(cnx);
		UserEntity order = dao.rechange(uid, 20, 1);
		assertTrue(dao.rechangeSuccess(uid, order.getUsername(), 1, "test").getSuccess());
		// the first section is free, the other two cost 5 coins each
		assertTrue(new ProductDao(cnx).downloadingAll(1004L, uid).getSuccess());
		AccountDetailActivity a = open(mineTab(), R.id.mine_fragment_mingxi_layout, AccountDetailActivity.class);
		AbSlidingTabView tabs = (AbSlidingTabView) a.findViewById(R.id.account_tabview);
		final ViewGroup pages = tabs.getViewPager();
		// The second page may not exist when the screen opens; waiting for two pages and a "-10"
		// anywhere under the pager makes sure both lists have loaded.
		waitFor("both lists", () -> pages.getChildCount() == 2 && texts(pages, new ArrayList<String>()).contains("-10"));
		assertEquals(0, tabs.getViewPager().getCurrentItem());
		// The revenue page comes first, and its list must hold exactly one row.
		final ListView in = (ListView) pages.getChildAt(0).findViewById(R.id.comm_zlistview);
		waitFor("the revenue", () -> texts(in, new ArrayList<String>()).contains("+20"));
		assertEquals(1, rows(in));
		((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
		// The tab strip's first child holds the tab titles; clicking its second child must move
		// the pager to page 1, the payments.
		assertEquals(1, tabs.getViewPager().getCurrentItem());
		ListView out = (ListView) pages.getChildAt(1).findViewById(R.id.comm_zlistview);
		assertEquals(1, rows(out));
		assertTrue(texts(out, new ArrayList<String>()).contains("-10"));
	}

	@Test
	public void favouritesHoldWhatWasFavourited() throws Exception {
		logInNewUser();
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent(cnx, ProductDetailActivity.class).putExtra("pid", 1004L)).setup().get();
		final LinearLayout sections = (LinearLayout) detail.findViewById(R.id.product_detail_wit_list_layout);
		waitFor("the detail", () -> sections.getChildCount() > 0);
		final Button fav = (Button) detail.findViewById(R.id.product_detail_fav_btn);
		fav.performClick();
		waitFor("the favourite", () -> fav.getText().toString().equals("已收藏"));

		// The favourite was made on the detail screen before the tab opens, so the list must get
		// it from the server.
		FavActivity f = open(mineTab(), R.id.mine_fragment_fav_layout, FavActivity.class);
		final ListView list = (ListView) f.findViewById(R.id.faclayout_zlistview);
		waitFor("the favourites", () -> rows(list) == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(list, new ArrayList<String>()).contains("小红帽"));
		// Position 1 is the first favourite, past the header at 0, and the screen it starts must
		// carry that product's pid.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(1004L, shadowOf(f).getNextStartedActivity().getLongExtra("pid", -1));
	}

	@Test
	public void messagesPage() throws Exception {
		logInNewUser();
		MessageActivity m = open(mineTab(), R.id.mine_fragment_message_layout, MessageActivity.class);
		final ListView list = (ListView) m.findViewById(R.id.message_zlistview);
		waitFor("the first page", () -> rows(list) == 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(list, new ArrayList<String>()).contains("欢迎来到希望城"));
		// The last adapter position is the footer that loads the next page.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// A click while the server is down must leave the first page as it was, 10 rows, and a
		// later click must still load the rest.
		whileServerDown(footer::performClick);
		assertEquals(10, rows(list));
		footer.performClick();
		// The second page brings 2 more messages for 12 in all; adapter position 12, with the
		// header at 0, is the last of them.
		waitFor("the second page", () -> rows(list) == 12);
		assertEquals("感谢陪伴", texts(list.getAdapter().getView(12, null, list), new ArrayList<String>()).get(0));
	}

	@Test
	public void feedbackIsRefusedWhenEmptyAndStoredOtherwise() throws Exception {
		final FeedBackActivity f = open(mineTab(), R.id.mine_fragment_feedback_layout, FeedBackActivity.class);
		// The stub's stored feedback is counted first, so the new entry must appear at index
		// stored.
		int stored = StubServer.feedback().size();
		EditText text = (EditText) f.findViewById(R.id.feadback_input_text);
		// Text of spaces only counts as empty: it must be refused with a toast and stored nowhere.
		text.setText("  ");
		f.findViewById(R.id.feedback_btn).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		text.setText("希望增加更多故事");
		f.findViewById(R.id.feedback_btn).performClick();
		// The screen finishes once the server answers, so the toast and the result code are read
		// only after that.
		waitFor("the answer", () -> f.isFinishing());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals(11111, shadowOf(f).getResultCode());
		List<String> texts = StubServer.feedback();
		assertEquals(stored + 1, texts.size());
		assertEquals("希望增加更多故事", texts.get(stored));
	}

	@Test
	public void shopAndHelpLoadTheirPages() throws Exception {
		logInNewUser();
		MainActivity main = mineTab();
		ShopCenterActivity shop = open(main, R.id.mine_fragment_shop_layout, ShopCenterActivity.class);
		HelpCenterActivity help = open(main, R.id.mine_fragment_help_layout, HelpCenterActivity.class);
		// 200 ms of looper time lets both screens post their page loads; each page's last URL is
		// then fetched directly and must answer 200.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		for (WebView page : new WebView[] { shop.findViewById(R.id.shop_webview), help.findViewById(R.id.help_webview) }) {
			assertEquals(200, ((HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection()).getResponseCode());
		}
	}

	/** Chooses the card in the tab's recharge popup and fills in the card screen it opens. */
	private RechargeCardActivity cardScreen(MainActivity main, String code, String pwd) {
		// The recharge entry opens a popup instead of a screen; choosing the card button must
		// close the popup and start the card screen.
		main.findViewById(R.id.mine_fragment_chongzhi_layout).performClick();
		PopupWindow popup = shadowOf((Application) cnx).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.cardBtn).performClick();
		assertFalse(popup.isShowing());
		RechargeCardActivity card = started(main, RechargeCardActivity.class);
		// the number as keys: the field takes digits only
		EditText number = (EditText) card.findViewById(R.id.input_recharge_card_edit);
		// The characters become key events from the virtual keyboard map, so the field's input
		// rules apply as they do to typing; an empty code sends no keys at all.
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(code.toCharArray())) {
			number.dispatchKeyEvent(key);
		}
		assertEquals(code, number.getText().toString());
		((EditText) card.findViewById(R.id.input_recharge_pass_edit)).setText(pwd);
		card.findViewById(R.id.recharge_btn).performClick();
		return card;
	}

	@Test
	public void aCardFromThePopupExtendsThePeriodOnceOnly() throws Exception {
		logInNewUser();
		MainActivity main = mineTab();
		final TextView period = (TextView) main.findViewById(R.id.mine_fragment_baoshi_arrow);
		// A new user has no period yet, and waiting for "未开通" makes sure the user's info has
		// loaded before the card changes it.
		waitFor("the user's info", () -> period.getText().toString().equals("未开通"));
		// The empty number is refused first; the second call opens a new card screen with a number
		// but no password.
		cardScreen(main, "", "");
		assertEquals("请输入充值卡卡号", ShadowToast.getTextOfLatestToast());
		final RechargeCardActivity card = cardScreen(main, "80000003", "");
		assertEquals("请输入充值卡密码", ShadowToast.getTextOfLatestToast());
		((EditText) card.findViewById(R.id.input_recharge_pass_edit)).setText("333333");
		card.findViewById(R.id.recharge_btn).performClick();
		waitFor("the card", () -> card.isFinishing());
		assertEquals(144, shadowOf(card).getResultCode());
		// Robolectric does not hand a finished screen's result to its caller, so receiveResult
		// delivers it to the main screen, which must then show the new period.
		shadowOf(main).receiveResult(card.getIntent(), 144, null);
		final LocalDate today = LocalDate.now();
		// The period runs from today to 365 days later, with both dates printed by LocalDate in
		// ISO form and joined by "至".
		waitFor("the new period", () -> period.getText().toString().equals(today + "至" + today.plusDays(365)));

		// Using the same card a second time must be refused, and the card screen must stay open.
		final RechargeCardActivity again = cardScreen(main, "80000003", "333333");
		waitFor("the refusal", () -> "充值卡已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}
}
