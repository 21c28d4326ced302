/*
 * Tests the browsing screens: MainActivity's category tab, CategoryDetailActivity's tabbed lists,
 * SearchActivity and ProductDetailActivity's recommendations. Expected names come from SystemDao
 * or are written in the test. Tab lists are found by walking the view tree, because the lists
 * under each tab are told apart by the category of their first row rather than by id. In these
 * lists position 0 and the last position are not rows, so names() reads the positions between them
 * and footer() renders the last one so that it can be clicked. Paging tests set the stub.page
 * system property, and fullPages clears it after every test.
 */
package com.jalnonix.xiwangcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnonix.view.zlistview.widget.ZListView;
import com.jalnonix.view.zlistview.ZListViewTest;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.ScreenTest;
import com.jalnonix.xiwangcity.activity.center.SearchActivity;
import com.jalnonix.xiwangcity.activity.product.CategoryDetailActivity;
import com.jalnonix.xiwangcity.activity.product.ProductDetailActivity;
import com.jalnonix.xiwangcity.dao.SystemDao;
import com.jalnonix.xiwangcity.entity.CategoryDetailEntity;
import com.jalnonix.xiwangcity.entity.CategoryEntity;
import com.jalnonix.xiwangcity.entity.WitTagEntity;
import com.jalnonix.xiwangcity.view.AbSlidingTabView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browsing: the category tab, a category's paged product lists, search and recommendations.
 */
public class BrowseScreensTest extends ScreenTest {

	@After
	public void fullPages() {
		// Runs after each test, so a value that one test set never carries into the next.
		System.clearProperty("stub.page");
	}

	@Test
	public void categoryTabListsTheCategoriesAndAChildOpensItsProducts() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tabs_sel_b).performClick();
		// Idling runs what the tab switch posted before the content layout is inspected.
		shadowOf(main.getMainLooper()).idle();
		final LinearLayout content = (LinearLayout) main.findViewById(R.id.category_fragment_content_layout);
		waitFor("the categories", () -> content.getChildCount() > 0);
		// getAllCategory(2) supplies the tree the tab must show: every parent name and every child
		// name must appear somewhere in the content.
		List<CategoryEntity> categories = new SystemDao(cnx).getAllCategory(2).getListDatas();
		for (CategoryEntity c : categories) {
			assertTrue(c.getName(), find(content, c.getName()) != null);
			for (WitTagEntity child : c.getChildren()) {
				assertTrue(child.getName(), find(content, child.getName()) != null);
			}
		}
		find(content, "英文儿歌").performClick();
		// Robolectric does not launch the started activity, so the detail screen is built from the
		// intent that the click started.
		ActivityController<CategoryDetailActivity> screen = Robolectric.buildActivity(CategoryDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		CategoryDetailActivity detail = screen.get();
		// The title is the parent category, and the pager opens on the clicked child's tab, at
		// index 1.
		assertEquals("儿歌", ((TextView) detail.findViewById(R.id.category_detail_title_tv)).getText().toString());
		AbSlidingTabView tabs = (AbSlidingTabView) detail.findViewById(R.id.category_detail_tabview);
		assertEquals(1, tabs.getViewPager().getCurrentItem());
		assertEquals(Arrays.asList("ABC字母歌"), names(waitForList(detail, "英文儿歌", 1)));
		// turned, the screen is made again with the tabs the system restored (a crash in any thread ends the app)
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			// recreate() tears the activity down and builds it again with its saved state, as
			// after turning the device.
			final CategoryDetailActivity turned = screen.recreate().get();
			assertEquals(Arrays.asList("ABC字母歌"), names(waitForList(turned, "英文儿歌", 1)));
			// A second child's list must also appear, so more tabs are filled after the rebuild
			// than just the current one.
			waitFor("every tab's list", () -> listOf(turned.getWindow().getDecorView(), "经典儿歌") != null);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		// Comparing the text of the list puts any collected exceptions into the failure message.
		assertEquals("[]", crashes.toString());
	}

	@Test
	public void aListLoadsTheNextPageUntilAllAreShownAndAPullReloadsPageOne() throws Exception {
		// With stub.page at 1, this category's first load shows one row and a footer click adds a
		// second, as the assertions below check.
		System.setProperty("stub.page", "1");
		Intent open = new Intent(cnx, CategoryDetailActivity.class).putExtra("title", "儿歌")
				.putExtra("entity", new SystemDao(cnx).getAllCategory(2).getListDatas().get(0));
		CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, open).setup().get();
		final ZListView list = waitForList(detail, "经典儿歌", 1);
		// While the server is down a footer click must keep the single row already shown; the
		// count is checked straight after.
		whileServerDown(footer(list)::performClick);
		assertEquals(1, names(list).size());
		// With the server back, the same footer click loads page two.
		footer(list).performClick();
		waitFor("the second page", () -> names(list).size() == 2);
		assertEquals(Arrays.asList("小星星", "两只老虎"), names(list));
		// every item is shown: the footer no longer loads
		footer(list).performClick();
		shadowOf(detail.getMainLooper()).idle();
		// After the looper has run, the count stays at 2, so a click once every item is shown does
		// not add rows again.
		assertEquals(2, names(list).size());

		// Dragging down from y 50 to y 600 pulls the list past its header, which reloads page one
		// and drops it back to one row.
		ZListViewTest.drag(list, 100, 50, 100, 600);
		waitFor("page one again", () -> names(list).size() == 1);
		// Position 1 is the first row after the header; its product id 1001 is sent as the long
		// extra pid.
		list.performItemClick(null, 1, 0);
		Intent product = shadowOf(detail).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(1001L, product.getLongExtra("pid", 0));
	}

	@Test
	public void aKeywordShowsOnlyItsProductsAndAnEmptyOneIsRefused() throws Exception {
		// With stub.page at 2, this keyword shows two rows at first and three after the footer
		// loads more.
		System.setProperty("stub.page", "2");
		// as the home tab's search box hands it over
		Intent open = new Intent(cnx, SearchActivity.class).putExtra("keyword", "儿歌").putExtra("stype", -1).putExtra("cid", -1);
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		final ZListView list = (ZListView) search.findViewById(R.id.search_zlistview);
		waitFor("the results", () -> names(list).size() == 2);
		whileServerDown(footer(list)::performClick);
		footer(list).performClick();
		waitFor("the second page", () -> names(list).size() == 3);
		assertEquals(Arrays.asList("小星星", "两只老虎", "ABC字母歌"), names(list));

		EditText box = (EditText) search.findViewById(R.id.search_edit);
		box.setText("小红帽");
		search.findViewById(R.id.about_layout_search_btn).performClick();
		// A new keyword replaces the earlier rows: the list becomes exactly the one new match.
		waitFor("the new search", () -> names(list).equals(Arrays.asList("小红帽")));
		box.setText("");
		search.findViewById(R.id.about_layout_search_btn).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		// The refused search leaves the previous results on screen.
		assertEquals(Arrays.asList("小红帽"), names(list));
		list.performItemClick(null, 1, 0);
		// 小红帽 is product 1004, the one the recommendation test opens.
		assertEquals(1004L, shadowOf(search).getNextStartedActivity().getLongExtra("pid", 0));
		box.setText("没有这个");
		search.findViewById(R.id.about_layout_search_btn).performClick();
		// With no match, only the header and footer are left, so names() gives an empty list.
		waitFor("no results", () -> names(list).isEmpty());

		// as the home tab's wit tag hands it over: 自然观察
		open = new Intent(cnx, SearchActivity.class).putExtra("keyword", "").putExtra("stype", 3).putExtra("cid", Long.valueOf(8));
		final ListView byTag = (ListView) Robolectric.buildActivity(SearchActivity.class, open).setup().get().findViewById(R.id.search_zlistview);
		waitFor("the tag's products", () -> names(byTag).equals(Arrays.asList("动物世界")));
		// with no keyword at all
		open.removeExtra("keyword");
		final ListView noKeyword = (ListView) Robolectric.buildActivity(SearchActivity.class, open).setup().get().findViewById(R.id.search_zlistview);
		waitFor("the tag's products", () -> names(noKeyword).equals(Arrays.asList("动物世界")));
	}

	@Test
	public void aRecommendationOpensItsOwnDetail() throws Exception {
		Intent open = new Intent(cnx, ProductDetailActivity.class).putExtra("pid", 1004L);
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, open).setup().get();
		final LinearLayout recommended = (LinearLayout) a.findViewById(R.id.product_detail_recommand_list_layout);
		// Recommendations are added as child views of a plain LinearLayout, not through a list
		// adapter.
		waitFor("the recommendations", () -> recommended.getChildCount() > 0);
		View first = recommended.getChildAt(0);
		String name = ((TextView) first.findViewById(R.id.product_list_item_title)).getText().toString();
		first.performClick();
		// The started intent is turned into a second detail screen, whose title must become the
		// clicked item's name.
		final ProductDetailActivity other = Robolectric.buildActivity(ProductDetailActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		waitFor("its detail", () -> name.equals(((TextView) other.findViewById(R.id.product_detail_title)).getText().toString()));
		// The first recommendation must not be the product whose detail is open.
		assertTrue(!"小红帽".equals(name));
	}

	/** The product list of a category tab, once it shows rows of that child category. */
	private static ZListView waitForList(final Activity a, final String child, int rows) throws Exception {
		// A one-element array lets the lambda hand the list it found back out of the wait.
		final ZListView[] found = new ZListView[1];
		waitFor(child, () -> (found[0] = listOf(a.getWindow().getDecorView(), child)) != null);
		// For rows 1 the list's count is 3: header, one row and footer.
		waitFor(child + " rows", () -> names(found[0]).size() == rows);
		return found[0];
	}

	private static ZListView listOf(View v, String child) {
		// A count above 2 skips lists with no rows; position 1's scname says which child a list
		// belongs to, so an empty list is never taken as that child's list.
		return (ZListView) first(v, w -> w instanceof ZListView && ((ZListView) w).getCount() > 2
				&& ((CategoryDetailEntity) ((ListView) w).getItemAtPosition(1)).getScname().equals(child));
	}

	/** The names of the rows, without the refresh header and the load-more footer. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// For a count of 4, positions 1 and 2 are rows and two names are returned.
		for (int i = 1; i < list.getCount() - 1; i++) {
			names.add(((CategoryDetailEntity) list.getItemAtPosition(i)).getName());
		}
		return names;
	}

	private static View footer(ListView list) {
		// The view the adapter returns for the last position, made fresh with no view to reuse.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	private static TextView find(View v, String text) {
		// Matches only when the whole text is equal, not part of it.
		return (TextView) first(v, w -> w instanceof TextView && ((TextView) w).getText().toString().equals(text));
	}

	/** The first view of the tree, depth first, that the test accepts. */
	private static View first(View v, java.util.function.Predicate<View> test) {
		// A node is tested before its children, so a matching parent is returned ahead of any
		// matching descendant.
		if (test.test(v)) {
			return v;
		}
		// The instanceof check in the loop condition ends the loop at once for a view that has no
		// children.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = first(((ViewGroup) v).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
