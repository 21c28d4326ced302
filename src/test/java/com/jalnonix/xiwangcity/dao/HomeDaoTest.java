/*
 * Calls HomeDao's home-screen requests and UserDao's update check against the stub server and
 * checks the shape of each answer. These are the advert types and pictures, the age tags, the wit
 * tags, the hot and new lists, and the update's fields. ok fails on an HTTP failure as well as on
 * a refusal by the server.
 */
package com.jalnonix.xiwangcity.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalnonix.xiwangcity.entity.AdvertEntity;
import com.jalnonix.xiwangcity.entity.AgeTagEntity;
import com.jalnonix.xiwangcity.entity.CommandEntity;
import com.jalnonix.xiwangcity.entity.Update;
import com.jalnonix.xiwangcity.entity.WitTagEntity;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class HomeDaoTest extends DaoTestBase {

	@Test
	public void homeData() {
		HomeDao dao = new HomeDao(cnx);
		AdvertEntity ads = dao.getAdver();
		ok(ads);
		Set<Integer> types = new HashSet<Integer>();
		for (Object o : ads.getListDatas()) {
			AdvertEntity ad = (AdvertEntity) o;
			types.add(ad.getType());
			assertFalse(ad.getPicurl().isEmpty());
		}
		// The adverts must include both type 0 and type 1, and each must have a picture URL.
		assertTrue("a web page and a product advert", types.contains(0) && types.contains(1));

		AgeTagEntity ages = dao.getAgeTagEntityList();
		ok(ages);
		assertFalse(ages.getListDatas().isEmpty());
		for (AgeTagEntity age : ages.getListDatas()) {
			// Each age tag's id lies in 1 to 10 and equals its oid.
			assertTrue(age.getAgeId() >= 1 && age.getAgeId() <= 10);
			assertEquals(age.getAgeId(), age.getOid().intValue());
		}

		WitTagEntity wits = dao.getWitListdata();
		ok(wits);
		// The stub sends between 1 and 8 wit tags, the first with icon w_1.png.
		assertTrue(wits.getListDatas().size() >= 1 && wits.getListDatas().size() <= 8);
		assertEquals("w_1.png", ((WitTagEntity) wits.getListDatas().get(0)).getIcon());

		CommandEntity cmd = dao.getCommandEntityList();
		ok(cmd);
		assertFalse(cmd.getHotList().isEmpty());
		assertFalse(cmd.getNewList().isEmpty());
		assertNotNull(cmd.getHotList().get(0).getIcon());
	}

	@Test
	public void updateCheckOffersNewerVersion() {
		Update up = new UserDao(cnx).updateCheck();
		ok(up);
		// The stub offers version code 701 with a download URL starting with http and a non-empty
		// name and description.
		assertEquals(701, up.getVercode());
		assertTrue(up.getDownloadurl().startsWith("http"));
		assertFalse(up.getVername().isEmpty());
		assertFalse(up.getDescription().isEmpty());
	}
}
