package com.jalnonix.xiwangcity.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnonix.stub.StubServer;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.ScreenTest;
import com.jalnonix.xiwangcity.activity.MainActivity;
import com.jalnonix.xiwangcity.activity.product.ProductDetailActivity;
import com.jalnonix.xiwangcity.download.db.ThreadDAOImpl;
import com.jalnonix.xiwangcity.download.entities.FinishFileInfo;
import com.jalnonix.xiwangcity.download.service.DownloadManage;
import com.jalnonix.xiwangcity.download.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Downloads from the product detail through DownloadService and the stub's object store, seen in the download tab. */
public class DownloadTest extends ScreenTest {

	/** The device's storage: one folder for the run, as DownloadService.DOWNLOAD_PATH is fixed once. */
	private static final File SD = new File("target/sdcard").getAbsoluteFile();
	private ServiceController<DownloadService> service;
	private ShadowApplication app;

	@Before
	public void storage() throws Exception {
		SD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SD.toPath());
		org.robolectric.shadows.ShadowLog.stream = System.out;
		File[] old = new File(SD, "xwcity").listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		app = shadowOf((Application) cnx);
		DownloadManage m = DownloadManage.getInstance();
		m.getDownMap().clear();
		m.getStopMap().clear();
		m.getWatlist().clear();
		m.getThreadMap().clear();
		ThreadDAOImpl dao = new ThreadDAOImpl(cnx);
		for (FinishFileInfo f : dao.getFinishFile()) {
			dao.deleteFinishFile(f.getFile_id());
		}
	}

	@After
	public void stopService() {
		StubServer.holdRangedReads(null);
		if (service != null) {
			service.destroy();
		}
	}

	/** Robolectric runs no service: the DownloadService intents the app started go to one service. */
	private void runServices() {
		for (Intent i; (i = app.getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(DownloadService.class.getName())) {
				service = service == null ? Robolectric.buildService(DownloadService.class, i).create() : service.withIntent(i);
				service.startCommand(0, 1);
			}
		}
	}

	private void waitRunning(String what, java.util.concurrent.Callable<Boolean> c) throws Exception {
		waitFor(what, () -> {
			runServices();
			return c.call();
		});
	}

	/** Taps the download icon of a section of a product (after its detail has loaded). */
	private void downloadSection(long pid, int section) throws Exception {
		Intent intent = new Intent(cnx, ProductDetailActivity.class).putExtra("pid", pid);
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		final LinearLayout sections = (LinearLayout) a.findViewById(R.id.product_detail_wit_list_layout);
		waitFor("the detail", () -> sections.getChildCount() > 0);
		sections.getChildAt(section).findViewById(R.id.down_item_icon).performClick();
	}

	/** The service stopped itself: nothing runs or waits any more, and every finished file is recorded. */
	private boolean allDone() {
		return service != null && shadowOf(service.get()).isStoppedBySelf();
	}

	private boolean finished(long id) {
		return new ThreadDAOImpl(cnx).isExistsFinished(id);
	}

	private static byte[] stub(String key) throws Exception {
		return Files.readAllBytes(new File("stubs/server/files", key).toPath());
	}

	private static byte[] local(String name) throws Exception {
		return Files.readAllBytes(new File(DownloadService.DOWNLOAD_PATH, name).toPath());
	}

	/** The download tab of the main screen, on the given sub-tab (0 downloading, 1 downloaded). */
	private ListView downloadTab(int sub) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tabs_sel_c).performClick();
		waitFor("the download tab", () -> main.findViewById(R.id.downloading_btn_layout) != null);
		main.findViewById(sub == 0 ? R.id.downloading_btn_layout : R.id.downloaded_btn_layout).performClick();
		// the downloaded list shows its search bar, the downloading list hides it
		waitFor("the list", () -> main.findViewById(R.id.search_layout) != null
				&& main.findViewById(R.id.search_layout).getVisibility() == (sub == 1 ? View.VISIBLE : View.GONE));
		return (ListView) main.findViewById(R.id.downloading_listview);
	}

	/** The names in the rows of a download list. */
	private static List<String> names(ListView list) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.downed_file_name_tv);
			name = name != null ? name : (TextView) row.findViewById(R.id.down_file_name_tv);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	@Test
	public void aSectionArrivesWholeAndMovesToTheDownloadedList() throws Exception {
		logInNewUser();
		downloadSection(1004, 0);
		waitRunning("the download", this::allDone);
		assertTrue(finished(10041));
		assertArrayEquals(stub("media/story.mp3"), local("小红帽 第一集 出发.mp3"));
		assertEquals(0, names(downloadTab(0)).size());
		assertEquals("[小红帽 第一集 出发]", names(downloadTab(1)).toString());
	}
}
