/*
 * Downloads sections from the product detail, runs DownloadService by hand under Robolectric, and
 * checks the files, the finished records and the download tab's two lists. The stub server serves
 * the files and can hold or break ranged reads. That lets a test catch a download mid-part, pause
 * it, rebuild the app's state and resume it. The DownloadManage singleton's maps hold the running,
 * stopped, waiting and per-part state: the tests read them directly, and forgetTasks empties them
 * to act like a new process. Each test starts with empty storage and no finished records, and
 * stopService resets the stub and destroys the service.
 */
package com.jalnonix.xiwangcity.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnonix.app.base.XWCApplication;
import com.jalnonix.stub.StubServer;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.ScreenTest;
import com.jalnonix.xiwangcity.activity.MainActivity;
import com.jalnonix.xiwangcity.activity.product.AudioPlayActivity;
import com.jalnonix.xiwangcity.activity.product.PlayVideoActivity;
import com.jalnonix.xiwangcity.activity.product.ProductDetailActivity;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.download.db.ThreadDAOImpl;
import com.jalnonix.xiwangcity.download.entities.FileInfo;
import com.jalnonix.xiwangcity.download.entities.FinishFileInfo;
import com.jalnonix.xiwangcity.download.entities.ThreadInfo;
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
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Downloads from the product detail through DownloadService and the stub's object store, seen in the download tab. */
public class DownloadTest extends ScreenTest {

	/** The device's storage stays where DownloadService.DOWNLOAD_PATH was fixed, once for the run. */
	private static final File SD = new File(DownloadService.DOWNLOAD_PATH).getParentFile();
	private ServiceController<DownloadService> service;
	private ShadowApplication app;

	@Before
	public void storage() throws Exception {
		SD.mkdirs();
		// External storage points at the parent of DOWNLOAD_PATH, so the files the service writes
		// are where local reads them.
		ShadowEnvironment.setExternalStorageDirectory(SD.toPath());
		// Only the entries directly in xwcity are deleted, because File.delete fails on a
		// directory that is not empty.
		File[] old = new File(SD, "xwcity").listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		app = shadowOf((Application) cnx);
		forgetTasks();
		ThreadDAOImpl dao = new ThreadDAOImpl(cnx);
		// Finished records are cleared as well; otherwise finished would be true before a test has
		// downloaded anything.
		for (FinishFileInfo f : dao.getFinishFile()) {
			dao.deleteFinishFile(f.getFile_id());
		}
	}

	/** What a new process of the app holds: no tasks. */
	private static void forgetTasks() {
		DownloadManage m = DownloadManage.getInstance();
		m.getDownMap().clear();
		m.getStopMap().clear();
		m.getWatlist().clear();
		m.getThreadMap().clear();
	}

	@After
	public void stopService() {
		// Resetting the stub's hold and break settings keeps a test that failed midway from
		// leaving later reads held or broken.
		StubServer.holdRangedReads(null, 0);
		StubServer.breakRangedReads(-1, false);
		if (service != null) {
			service.destroy();
		}
	}

	/** Robolectric runs no service: the DownloadService intents the app started go to one service. */
	private void runServices() {
		// Drains every service intent the app started. The first DownloadService intent creates
		// the service and later ones reach the same instance; intents for other services are
		// dropped.
		for (Intent i; (i = app.getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(DownloadService.class.getName())) {
				service = service == null ? Robolectric.buildService(DownloadService.class, i).create() : service.withIntent(i);
				service.startCommand(0, 1);
			}
		}
	}

	private void waitRunning(String what, java.util.concurrent.Callable<Boolean> c) throws Exception {
		// Services run on each poll, so intents the app starts during the wait, such as pause,
		// resume or the next queued task, reach the service.
		waitFor(what, () -> {
			runServices();
			return c.call();
		});
	}

	/** Starts 晚安小熊 and waits until its parts are under way, held until the returned latch opens. */
	private CountDownLatch nightUnderWay() throws Exception {
		CountDownLatch rest = new CountDownLatch(1);
		// Reads are held from offset 0, so the first part writes its first byte and then waits on
		// the latch, which the caller opens.
		StubServer.holdRangedReads(rest, 0);
		downloadSection(1006, 0);
		// The first section of product 1006 has id 10061, its pid times ten plus one.
		waitRunning("the parts of 晚安小熊 under way", () -> midway(10061));
		return rest;
	}

	/** A product's detail, once it has loaded. */
	private ProductDetailActivity detail(long pid) throws Exception {
		Intent intent = new Intent(cnx, ProductDetailActivity.class).putExtra("pid", pid);
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		final LinearLayout sections = (LinearLayout) a.findViewById(R.id.product_detail_wit_list_layout);
		waitFor("the detail", () -> sections.getChildCount() > 0);
		return a;
	}

	/** Taps the download icon of a section of a product. */
	private void downloadSection(long pid, int section) throws Exception {
		LinearLayout sections = (LinearLayout) detail(pid).findViewById(R.id.product_detail_wit_list_layout);
		sections.getChildAt(section).findViewById(R.id.down_item_icon).performClick();
	}

	/** The service stopped itself: nothing runs or waits any more, and every finished file is recorded. */
	private boolean allDone() {
		// This is true only once the service has stopped itself, and false while no service has
		// been built.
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
		// A new MainActivity is built on each call, and its download tab fills only after the
		// click, so the wait covers those views.
		waitFor("the download tab", () -> main.findViewById(R.id.downloading_btn_layout) != null);
		if (sub == 1) {
			main.findViewById(R.id.downloaded_btn_layout).performClick();
		}
		// the downloaded list shows its search bar, the downloading list hides it
		waitFor("the list", () -> main.findViewById(R.id.search_layout) != null
				&& main.findViewById(R.id.search_layout).getVisibility() == (sub == 1 ? View.VISIBLE : View.GONE));
		return (ListView) main.findViewById(R.id.downloading_listview);
	}

	/** The names in the rows of a download list. */
	private static List<String> names(ListView list) {
		// 100 ms of looper time lets the list lay out its rows before they are read; a row is
		// matched by whichever name view it has, and rows with neither are skipped.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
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

	/** The row of a download list that shows this name. */
	private static View row(ListView list, String name) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView t = (TextView) row.findViewById(R.id.downed_file_name_tv);
			t = t != null ? t : (TextView) row.findViewById(R.id.down_file_name_tv);
			if (t != null && t.getText().toString().equals(name)) {
				return row;
			}
		}
		// The failure message lists the names that are there.
		throw new AssertionError("no row " + name + " in " + names(list));
	}

	/** The first part of the file has its first byte: the download runs (the stub holds the rest of that part). */
	private static boolean midway(long id) {
		List<ThreadInfo> parts = DownloadManage.getInstance().getThreadMap().get(id);
		// Only the first part is checked, because the stub holds reads at its offset; a file with
		// no parts yet gives false.
		return parts != null && parts.get(0).getFinished() > 0;
	}

	/** Bytes the parts of the file have written. */
	private static long written(long id) {
		long n = 0;
		// Throws a NullPointerException if the file has no parts in the map.
		for (ThreadInfo t : DownloadManage.getInstance().getThreadMap().get(id)) {
			n += t.getFinished();
		}
		return n;
	}

	@Test
	public void aSectionArrivesWholeAndMovesToTheDownloadedList() throws Exception {
		logInNewUser();
		downloadSection(1004, 0);
		waitRunning("the download", this::allDone);
		// 1004's first section is 10041; the local file must match the stub's bytes exactly and
		// move from the downloading list to the downloaded one.
		assertTrue(finished(10041));
		assertArrayEquals(stub("media/story.mp3"), local("小红帽 第一集 出发.mp3"));
		assertEquals(0, names(downloadTab(0)).size());
		assertEquals("[小红帽 第一集 出发]", names(downloadTab(1)).toString());
	}

	@Test
	public void aDownloadPausedMidPartIsBackAfterARestartAndResumesFromItsPlace() throws Exception {
		logInNewUser();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CountDownLatch rest = nightUnderWay();
		ListView list = downloadTab(0);
		// Tapping the icon of a running row pauses it; the latch then releases the held reads, so
		// the parts can notice the pause.
		row(list, "晚安小熊 晚安小熊").findViewById(R.id.down_icon).performClick();
		rest.countDown();
		// the first part writes one more buffer, then sees the pause within the part; the others are whole
		waitRunning("the parts to stop", () -> written(10061) > 20001);
		final long place = DownloadManage.getInstance().getThreadMap().get(10061L).get(0).getFinished();
		// A place below 10000 shows the first part stopped inside its own 10000-byte range.
		assertTrue(place < 10000);

		// After the service is destroyed, the test waits for the two state files under xwcity,
		// empties the maps, and reruns the application's onCreate, which must bring the paused
		// task back from those files.
		service.destroy();
		service = null;
		waitFor("the saved state", () -> new File(SD, "xwcity/xwcitydown.txt").exists() && new File(SD, "xwcity/xwcitythread.txt").exists());
		forgetTasks();
		((XWCApplication) cnx).onCreate();
		list = downloadTab(0);
		View paused = row(list, "晚安小熊 晚安小熊");
		assertEquals("已暂停", ((TextView) paused.findViewById(R.id.down_status_tv)).getText().toString());
		// The other two parts are whole at 20000 of 30000 bytes. With place 4096, for example, the
		// bar shows (24096 * 100) / 30000 = 80, since integer division drops the .32.
		assertEquals((int) ((20000 + place) * 100 / 30000), ((ProgressBar) paused.findViewById(R.id.down_progressBar)).getProgress());

		CountDownLatch more = new CountDownLatch(1);
		// Reads are held again from the saved place. The resumed part writes one byte past it, so
		// written reaches exactly 20001 + place only if the read restarted there and not at 0.
		StubServer.holdRangedReads(more, place);
		paused.findViewById(R.id.down_icon).performClick();
		waitRunning("a read from the saved place", () -> written(10061) == 20001 + place);
		// The hold is cleared before the latch opens, so later reads run freely.
		StubServer.holdRangedReads(null, 0);
		more.countDown();
		waitRunning("the download", this::allDone);
		assertTrue(finished(10061));
		assertArrayEquals(stub("media/night.mp3"), local("晚安小熊 晚安小熊.mp3"));
	}

	@Test
	public void aPartWhoseReadOrRequestFailsPausesItsDownloadUntilATapResumesIt() throws Exception {
		logInNewUser();
		// Per the test's own wait messages, (0, true) gives the dropped read that pauses 晚安小熊 and
		// (0, false) the refused request that pauses 小红帽; -1 turns breaking off, as stopService
		// does.
		StubServer.breakRangedReads(0, true);
		downloadSection(1006, 0);
		waitRunning("the dropped read to pause 晚安小熊", () -> DownloadManage.getInstance().getStopMap().containsKey(10061L));
		StubServer.breakRangedReads(0, false);
		downloadSection(1004, 0);
		waitRunning("the refused request to pause 小红帽", () -> DownloadManage.getInstance().getStopMap().containsKey(10041L));
		StubServer.breakRangedReads(-1, false);
		ListView list = downloadTab(0);
		for (String name : new String[] { "晚安小熊 晚安小熊", "小红帽 第一集 出发" }) {
			View paused = row(list, name);
			assertEquals("已暂停", ((TextView) paused.findViewById(R.id.down_status_tv)).getText().toString());
			long id = name.startsWith("晚安") ? 10061 : 10041;
			FileInfo file = DownloadManage.getInstance().getStopMap().get(id).getmFileInfo();
			// Progress is the bytes written times 100 over the file's length; for example, 12000
			// of 30000 bytes shows 40.
			assertEquals((int) (written(id) * 100 / file.getLength()), ((ProgressBar) paused.findViewById(R.id.down_progressBar)).getProgress());
			// Each tap on a paused row resumes that download.
			paused.findViewById(R.id.down_icon).performClick();
		}
		// (the service stopped itself while nothing ran)
		waitRunning("the downloads", () -> finished(10061) && finished(10041));
		assertArrayEquals(stub("media/night.mp3"), local("晚安小熊 晚安小熊.mp3"));
		assertArrayEquals(stub("media/story.mp3"), local("小红帽 第一集 出发.mp3"));
	}

	@Test
	public void downloadAllWithOneRunningLeavesTheRestWaitingUntilEachArrives() throws Exception {
		long uid = logInNewUser();
		UserDao dao = new UserDao(cnx);
		// The user gets 20 coins, so downloading all of 1004 can pay 5 for each of its two priced
		// sections.
		assertTrue(dao.rechangeSuccess(uid, dao.rechange(uid, 20, 1).getUsername(), 1, "test").getSuccess());
		CountDownLatch rest = nightUnderWay();
		detail(1004).findViewById(R.id.product_detail_downall).performClick();
		// the sizes arrive in any order
		waitRunning("one more running, two to wait", () -> DownloadManage.getInstance().getWatlist().size() == 2
				&& DownloadManage.getInstance().getDownMap().size() == 2);
		// The down map holds the running 10061 first and 10041, the first section of 1004, second;
		// 10042 and 10043 wait in the list.
		assertEquals("[10061, 10041]", DownloadManage.getInstance().getDownMap().keySet().toString());
		// the two waiting ones are queued as their sizes arrive
		assertEquals(new HashSet<String>(Arrays.asList("晚安小熊 晚安小熊", "小红帽 第一集 出发", "小红帽 第二集 森林", "小红帽 第三集 外婆家")),
				new HashSet<String>(names(downloadTab(0))));
		// The waiting task at the head of the list has state 0.
		assertEquals(0, DownloadManage.getInstance().getWatlist().peek().getmFileInfo().getState());
		// the first section is free, the other two cost 5 coins each
		assertEquals("10.00", dao.getUserInfo(uid).getUseramount());

		StubServer.holdRangedReads(null, 0);
		rest.countDown();
		// each end starts the next waiting one
		waitRunning("all four", this::allDone);
		// All four must end with records, and 1004's third section must match the same stub file
		// as its first.
		assertTrue(finished(10041) && finished(10042) && finished(10043) && finished(10061));
		assertArrayEquals(stub("media/story.mp3"), local("小红帽 第三集 外婆家.mp3"));
	}

	@Test
	public void deletingARunningAndAFinishedDownloadRemovesRecordAndFile() throws Exception {
		logInNewUser();
		downloadSection(1004, 0);
		waitRunning("the finished one", this::allDone);
		// The first service is destroyed once it is done, so the next download builds a fresh one
		// and allDone looks at that one alone.
		service.destroy();
		service = null;
		CountDownLatch rest = nightUnderWay();

		ListView running = downloadTab(0);
		// A row's ll view deletes it; runServices delivers the delete before the latch opens, so
		// the held part ends unfinished and leaves no record and no file.
		row(running, "晚安小熊 晚安小熊").findViewById(R.id.ll).performClick();
		runServices();
		rest.countDown();
		waitRunning("the deleted task to end", this::allDone);
		assertEquals(0, names(running).size());
		assertFalse(finished(10061));
		assertFalse(new File(DownloadService.DOWNLOAD_PATH, "晚安小熊 晚安小熊.mp3").exists());

		ListView done = downloadTab(1);
		// No service runs between this tap and the checks, so the list row, the record and the
		// file must all be gone on the tap itself.
		row(done, "小红帽 第一集 出发").findViewById(R.id.ll).performClick();
		assertEquals(0, names(done).size());
		assertFalse(finished(10041));
		assertFalse(new File(DownloadService.DOWNLOAD_PATH, "小红帽 第一集 出发.mp3").exists());
	}

	@Test
	public void aTapOnADownloadedFileOpensThePlayerOnIt() throws Exception {
		// The downloaded list must open the audio section of 1004 in the audio player and the
		// video section of 1009 in the video player, each with its local path under its own extra.
		ListView list = downloaded(1004, 1009);
		tap(list, "小红帽 第一集 出发");
		Intent audio = app.getNextStartedActivity();
		assertEquals(AudioPlayActivity.class.getName(), audio.getComponent().getClassName());
		assertEquals(DownloadService.DOWNLOAD_PATH + "小红帽 第一集 出发.mp3", audio.getStringExtra("path"));
		tap(list, "你好英语 第一课");
		Intent video = app.getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(DownloadService.DOWNLOAD_PATH + "你好英语 第一课.mp4", video.getStringExtra("url"));
	}

	/** A new user downloads the first section of two products; the downloaded list, once both are there. */
	private ListView downloaded(long first, long second) throws Exception {
		logInNewUser();
		downloadSection(first, 0);
		downloadSection(second, 0);
		// A first section's id is pid * 10 + 1, so 1004 gives 10041.
		waitRunning("the downloads", () -> allDone() && finished(first * 10 + 1) && finished(second * 10 + 1));
		return downloadTab(1);
	}

	private static void tap(ListView list, String name) {
		View row = row(list, name);
		// performItemClick needs the adapter position, which is found from the row view, and the
		// item id at that position.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	@Test
	public void theDownloadedListsSearchFiltersByName() throws Exception {
		ListView list = downloaded(1004, 1006);
		assertEquals(2, names(list).size());
		// The search field sits in the list's parent, outside the list.
		EditText search = (EditText) ((View) list.getParent()).findViewById(R.id.mian_search_edit);
		// The filter must apply on setText with no wait beyond the idle in names, and clearing the
		// text brings both rows back.
		search.setText("小熊");
		assertEquals("[晚安小熊 晚安小熊]", names(list).toString());
		search.setText("");
		assertEquals(2, names(list).size());
	}

	@Test
	public void theMusicBarFollowsThePlayerAndOpensIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// what the player keeps while a track plays
		cnx.getSharedPreferences("music", 0).edit().putString("path", DownloadService.DOWNLOAD_PATH + "小红帽 第一集 出发.mp3")
				.putString("icon", "icons/1004.png").commit();
		// The player's preferences are written before the tab opens, so the bar shows at once and
		// opens the player with the stored icon.
		main.findViewById(R.id.tabs_sel_c).performClick();
		waitFor("the music bar", () -> main.findViewById(R.id.download_music_text) != null
				&& main.findViewById(R.id.download_music_text).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.download_music_text).performClick();
		Intent player = app.getNextStartedActivity();
		assertEquals(AudioPlayActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("icons/1004.png", player.getStringExtra("icon"));

		// The player's finished broadcast must hide the bar once the main looper has run the
		// receiver.
		cnx.sendBroadcast(new Intent("COM.MUSICSERVICE.SENDBROADCAST.FINISHED"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.download_music_text).getVisibility());
	}
}
