/*
 * Opens the product detail for product 1004 as a newly logged-in user and checks it against the
 * DAOs. It first checks the title and the three sections, then that like, favourite and play each
 * change what the server reports. open builds the screen from a pid extra and returns only once
 * the sections have been added.
 */
package com.jalnonix.xiwangcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.ScreenTest;
import com.jalnonix.xiwangcity.activity.product.AudioPlayActivity;
import com.jalnonix.xiwangcity.activity.product.ProductDetailActivity;
import com.jalnonix.xiwangcity.dao.ProductDao;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.entity.CategoryDetailEntity;
import com.jalnonix.xiwangcity.entity.ProductEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivityTest extends ScreenTest {

	private ProductDetailActivity open(long pid) throws Exception {
		Intent intent = new Intent(cnx, ProductDetailActivity.class).putExtra("pid", pid);
		final ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		final LinearLayout sections = (LinearLayout) a.findViewById(R.id.product_detail_wit_list_layout);
		// The section list fills once the detail has loaded, so a non-empty list marks the screen
		// as ready.
		waitFor("the detail", () -> sections.getChildCount() > 0);
		return a;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheProductAndItsLikeFavouriteAndPlayReachTheServer() throws Exception {
		long uid = logInNewUser();
		// The like and play counts are read from the server before the screen opens, so later
		// checks compare them plus one.
		ProductEntity before = new ProductDao(cnx).getProductDetail(1004L, uid);
		final int likes = before.getLike_num();
		final ProductDetailActivity a = open(1004);
		assertEquals("小红帽", text(a, R.id.product_detail_title));
		LinearLayout sections = (LinearLayout) a.findViewById(R.id.product_detail_wit_list_layout);
		assertEquals(3, sections.getChildCount());
		assertEquals("第一集 出发", ((TextView) sections.getChildAt(0).findViewById(R.id.down_item_name)).getText().toString());

		a.findViewById(R.id.product_detail_dianzan).performClick();
		// The label must rise by exactly one, and the server's count with it.
		waitFor("the like", () -> text(a, R.id.product_zan_text).equals(String.valueOf(likes + 1)));
		assertEquals(likes + 1, new ProductDao(cnx).getProductDetail(1004L, uid).getLike_num());

		final Button fav = (Button) a.findViewById(R.id.product_detail_fav_btn);
		fav.performClick();
		waitFor("the favourite", () -> fav.getText().toString().equals("已收藏"));
		List<Long> favs = new ArrayList<Long>();
		// Page 1 of the user's favourites, read through UserDao, must now hold the product's pid.
		for (CategoryDetailEntity e : new UserDao(cnx).getCategoryDetailList(uid, 1).getListDatas()) {
			favs.add(e.getPid());
		}
		assertTrue(favs.contains(1004L));

		final LinearLayout recommended = (LinearLayout) a.findViewById(R.id.product_detail_recommand_list_layout);
		waitFor("the recommendations", () -> recommended.getChildCount() > 0);
		a.findViewById(R.id.product_detail_play_btn).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
		// on the next line.
		waitFor("the player", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(AudioPlayActivity.class.getName(), play.getComponent().getClassName());
		// The player gets the product's play URL as its path, and the server's play count must
		// have risen by one.
		assertEquals(before.getPlayUrl(), play.getStringExtra("path"));
		assertEquals(before.getPlayNum() + 1, new ProductDao(cnx).getProductDetail(1004L, uid).getPlayNum());
	}
}
