/*
 * Walks the account screens end to end against StubServer, as set up by ScreenTest. Each test
 * builds real activities, types and taps into them, and waits for toasts or finishing screens.
 * open() records each screen it starts in requests, together with its launch intent, so answer()
 * can hand a finished screen's result code and intent back to its opener. Camera, gallery and crop
 * activities never run: the test builds their result intents and delivers them through
 * receiveResult. Pictures are compared by the colour at their centre.
 */
package com.jalnonix.xiwangcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnonix.app.base.XWCApplication;
import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.stub.StubServer;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.ScreenTest;
import com.jalnonix.xiwangcity.activity.user.LoginActivity;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.entity.UserInfoEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account screens as a user reaches them from the mine tab and the login screen: register,
 * forgotten password, the mine tab, profile picture and nickname, password change, settings.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScreensTest extends ScreenTest {

	/**
	 * Maps each screen opened by open() to the intent that launched it; answer() looks it up when
	 * that screen has finished.
	 */
	private final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();

	@Test
	public void loginEyeShowsAndHidesThePassword() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText pwd = (EditText) login.findViewById(R.id.login_pwd_edit);
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Each tap of the eye button toggles between the password transformation and plain text,
		// so two taps hide the password again.
		login.findViewById(R.id.isremember_imagebutton).performClick();
		assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		login.findViewById(R.id.isremember_imagebutton).performClick();
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void registerWithThePrintedCode() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(cnx, LoginActivity.class).putExtra("flag", "minefragment")).setup().get();
		Activity reg = open(login, R.id.login_register_text);
		reg.findViewById(R.id.register_btn).performClick();
		// Empty fields are checked in order: with no phone the toast asks for the phone, and once
		// a phone is typed it asks for the code.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// 135 followed by eight digits taken from the clock, so each run registers a number not
		// used before.
		String phone = String.format("135%08d", System.currentTimeMillis() % 100000000L);
		type(reg, R.id.input_phone_edit, phone);
		reg.findViewById(R.id.register_btn).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		reg.findViewById(R.id.get_anthcode_btn).performClick();
		toast("已发送验证码到" + phone);
		Button codeBtn = (Button) reg.findViewById(R.id.get_anthcode_btn);
		// A second after the request the button is disabled with a countdown label; sixty seconds
		// later it is enabled again.
		shadowOf(reg.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(codeBtn.isEnabled());
		assertTrue(codeBtn.getText().toString().endsWith("秒后重新获取"));
		shadowOf(reg.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(codeBtn.isEnabled());

		String code = StubServer.lastSmsCode(phone);
		// Picks a code sure to differ from the real one: 111111 if the server sent 000000,
		// otherwise 000000.
		type(reg, R.id.input_anthcode_edit, code.equals("000000") ? "111111" : "000000");
		type(reg, R.id.input_password_edit, "secret1");
		type(reg, R.id.input_confirm_edit, "secret1");
		reg.findViewById(R.id.register_btn).performClick();
		toast("验证码错误");
		type(reg, R.id.input_anthcode_edit, code);
		reg.findViewById(R.id.register_btn).performClick();
		waitFor("the registration", () -> reg.isFinishing());
		// Registration finishes with result code 33 and the phone as the username extra, which
		// answer() passes to the login screen.
		assertEquals(33, shadowOf(reg).getResultCode());
		assertEquals(phone, shadowOf(reg).getResultIntent().getStringExtra("username"));
		answer(login, reg);

		logIn(login, phone, "secret1");
		assertEquals(phone, XIUHelper.getInstance().isLoginedWithInfo().getUserName());
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		// logInNewUser leaves a user whose password is pass123; the user is then logged out so the
		// login screen starts logged out.
		logInNewUser();
		String phone = XIUHelper.getInstance().isLoginedWithInfo().getUserName();
		XIUHelper.getInstance().logOut();
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(cnx, LoginActivity.class).putExtra("flag", "minefragment")).setup().get();
		Activity forget = open(login, R.id.login_forgot_text);
		// An unknown phone is refused before any code is sent.
		type(forget, R.id.forget_username_edit, "13699999999");
		forget.findViewById(R.id.get_anthcode_btn).performClick();
		toast("用户不存在");
		type(forget, R.id.forget_username_edit, phone);
		forget.findViewById(R.id.get_anthcode_btn).performClick();
		toast("已发送验证码到" + phone);
		String code = StubServer.lastSmsCode(phone);
		type(forget, R.id.forget_code_edit, code.equals("000000") ? "111111" : "000000");
		type(forget, R.id.input_password_edit, "newpass1");
		type(forget, R.id.input_confirm_edit, "newpass1");
		forget.findViewById(R.id.forget_submit_btn).performClick();
		toast("验证码错误");
		// After a refused code, the latest dialog, the progress spinner, must already be
		// dismissed.
		assertFalse("the spinner is gone after a refused code", ShadowDialog.getLatestDialog().isShowing());
		type(forget, R.id.forget_code_edit, code);
		forget.findViewById(R.id.forget_submit_btn).performClick();
		waitFor("the reset", () -> forget.isFinishing());
		// The reset finishes with result code 55; afterwards the old password pass123 is refused
		// and the new one logs in.
		assertEquals(55, shadowOf(forget).getResultCode());
		answer(login, forget);

		type(login, R.id.login_username_edit, phone);
		type(login, R.id.login_pwd_edit, "pass123");
		login.findViewById(R.id.login_submit_btn).performClick();
		toast("密码错误");
		logIn(login, phone, "newpass1");
	}

	@Test
	public void mineTabLoggedOutAsksForALogin() throws Exception {
		MainActivity main = mineTab();
		// Logged out, the name field shows the login prompt.
		assertEquals("点击登陆", text(main, R.id.mine_fragment_username));
		// Each of these entries must start LoginActivity with the flag minefragment instead of its
		// own screen.
		int[] needLogin = { R.id.mine_fragment_user_icon, R.id.mine_fragment_mingxi_layout, R.id.mine_fragment_fav_layout,
				R.id.mine_fragment_message_layout, R.id.mine_fragment_pwd_layout, R.id.mine_fragment_chongzhi_layout,
				R.id.mine_fragment_setting_layout, R.id.mine_fragment_shop_layout };
		for (int entry : needLogin) {
			main.findViewById(entry).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
			assertEquals("minefragment", started.getStringExtra("flag"));
		}
		// getNextStartedActivity removes the intent it returns, so each check sees only the screen
		// its own tap started.
		for (int entry : new int[] { R.id.mine_fragment_about_layout, R.id.mine_fragment_feedback_layout, R.id.mine_fragment_help_layout }) {
			main.findViewById(entry).performClick();
			assertFalse(LoginActivity.class.getName().equals(shadowOf(main).getNextStartedActivity().getComponent().getClassName()));
		}
	}

	@Test
	public void mineTabLoggedInShowsTheAccount() throws Exception {
		MainActivity main = mineTab();
		Activity login = open(main, R.id.mine_fragment_user_icon);
		// A preset account on the stub server; the name, coin balance and validity dates asserted
		// below belong to it.
		logIn(login, "13800000009", "123456");
		answer(main, login);
		waitFor("the account", () -> "朵朵".equals(text(main, R.id.mine_fragment_username)));
		assertEquals("120金币", text(main, R.id.mine_fragment_pwd_arrow));
		assertEquals("2016-03-01至2099-12-31", text(main, R.id.mine_fragment_baoshi_arrow));
		// The expected colour is read from the very file AVATAR_HOST serves, so the check follows
		// whatever picture the server holds.
		int avatar = centre(BitmapFactory.decodeStream(new URL(XWCApplication.AVATAR_HOST + "u1.png").openStream()));
		waitFor("the avatar", () -> shows(main, R.id.mine_fragment_user_icon, avatar));
	}

	@Test
	public void newAvatarAndNicknameAreSavedAndShown() throws Exception {
		long uid = logInNewUser();
		// Registers Media so the media provider call made on the camera path gets an answer.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		MainActivity main = mineTab();
		Activity edit = open(main, R.id.mine_fragment_user_icon);
		edit.findViewById(R.id.edituser_icon_relativelayout).performClick();
		popupButton(edit, R.id.takePhotoBtn).performClick();
		IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is asked to write to this URI; the test writes a blue JPEG there itself
		// before delivering RESULT_OK.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(new File(photo.getPath()))) {
			picture(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The crop answers with a green picture, unlike the blue photo, so the avatar shown later
		// can only match if the cropped picture was used.
		crop(edit, photo, Color.rgb(0, 160, 0));
		toast("头像修改成功");
		String icon = new UserDao(cnx).getUserInfo(uid).getIcon();
		// The uploaded icon's name must end in .jpg; the assertion message shows the stored name
		// on failure.
		assertTrue(icon, icon.endsWith(".jpg"));

		Activity nick = open(edit, R.id.edituser_nickname_relativelayout);
		// A single space counts as no nickname.
		type(nick, R.id.nickname_edittext, " ");
		nick.findViewById(R.id.save_layout_back_btn).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(nick, R.id.nickname_edittext, "小飞侠");
		nick.findViewById(R.id.save_layout_back_btn).performClick();
		waitFor("the nickname", () -> nick.isFinishing());
		answer(edit, nick);
		assertEquals("小飞侠", text(edit, R.id.edit_nickname_text));
		edit.findViewById(R.id.edituser_layout_back_btn).performClick();
		answer(main, edit);
		waitFor("the new name on the mine tab", () -> "小飞侠".equals(text(main, R.id.mine_fragment_username)));
		// shows() allows a difference of up to 23 per channel; a green target cannot match the
		// blue camera file.
		waitFor("the new avatar on the mine tab", () -> shows(main, R.id.mine_fragment_user_icon, Color.rgb(0, 160, 0)));
		UserInfoEntity info = new UserDao(cnx).getUserInfo(uid);
		assertEquals("小飞侠", info.getNickname());
		assertEquals(icon, info.getIcon());

		// a picture from the gallery goes to the crop the same way
		edit = Robolectric.buildActivity(edit.getClass()).setup().get();
		// A freshly built edit screen, since the earlier one has finished.
		edit.findViewById(R.id.edituser_icon_relativelayout).performClick();
		popupButton(edit, R.id.pickPhotoBtn).performClick();
		IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// A content URI for media item 7; the gallery result carries only this data URI.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// a cancelled crop answers with no picture
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
		// a picture the file host can't take leaves the profile as it was
		String upyun = XWCApplication.UPYUN_API;
		// Points the upload API at an unreachable port, so the upload fails and the stored icon
		// must stay unchanged.
		XWCApplication.UPYUN_API = "http://127.0.0.1:1/";
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop(edit, picked, Color.RED);
		toast("头像上传失败");
		XWCApplication.UPYUN_API = upyun;
		assertEquals(icon, new UserDao(cnx).getUserInfo(uid).getIcon());
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// Clears earlier toasts so that only a toast from this upload can satisfy the wait below.
		ShadowToast.reset();
		crop(edit, picked, Color.RED);
		toast("头像修改成功");
		// A successful upload replaces the stored icon name.
		assertFalse(icon.equals(new UserDao(cnx).getUserInfo(uid).getIcon()));
	}

	@Test
	public void passwordChangeNeedsTheOldPassword() throws Exception {
		logInNewUser();
		String phone = XIUHelper.getInstance().isLoginedWithInfo().getUserName();
		MainActivity main = mineTab();
		Activity modify = open(main, R.id.mine_fragment_pwd_layout);
		// New and confirm passwords differ, and the assertion reads the mismatch toast without
		// waiting.
		type(modify, R.id.old_password_edit, "wrong12");
		type(modify, R.id.new_password_edit, "second2");
		type(modify, R.id.confit_password_edit, "second3");
		modify.findViewById(R.id.modify_password_btn).performClick();
		assertEquals("两次输入密码不相同", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.confit_password_edit, "second2");
		modify.findViewById(R.id.modify_password_btn).performClick();
		// With matching passwords but a wrong old one, the refusal toast appears and the screen
		// stays open.
		toast("原密码错误");
		assertFalse(modify.isFinishing());
		type(modify, R.id.old_password_edit, "pass123");
		modify.findViewById(R.id.modify_password_btn).performClick();
		waitFor("the change", () -> modify.isFinishing());
		// Success finishes with result code 11; from then on the server accepts only the new
		// password.
		assertEquals(11, shadowOf(modify).getResultCode());
		UserDao dao = new UserDao(cnx);
		assertFalse(dao.doLogin(phone, "pass123").getSuccess());
		assertTrue(dao.doLogin(phone, "second2").getSuccess());
	}

	@Test
	public void logoutClearsTheCacheAndHoldsAtTheNextStart() throws Exception {
		// the app's process starts with this test: its image loader caches in this test's folder
		ImageLoader.getInstance().destroy();
		((XWCApplication) cnx).onCreate();
		logInNewUser();
		String phone = XIUHelper.getInstance().isLoginedWithInfo().getUserName();
		XIUHelper.getInstance().logOut();
		MainActivity main = mineTab();
		Activity login = open(main, R.id.mine_fragment_user_icon);
		logIn(login, phone, "pass123");
		answer(main, login);
		waitFor("the account", () -> !"点击登陆".equals(text(main, R.id.mine_fragment_username)));

		Activity setting = open(main, R.id.mine_fragment_setting_layout);
		// The wait needs at least one cached picture in the loader's disk cache folder, so the
		// clear below has something to remove.
		File pictures = ImageLoader.getInstance().getDiskCache().getDirectory();
		waitFor("the pictures the app cached", () -> pictures.list() != null && pictures.list().length > 0);
		setting.findViewById(R.id.delete_linearlayout).performClick();
		// The toast and the empty folder are both checked right after the tap, without waiting.
		assertEquals("清理完成.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, pictures.list().length);
		setting.findViewById(R.id.exit_submit_btn).performClick();
		// Logging out finishes settings with result code 321. Answered to main, this brings back
		// the login prompt and an empty coin label.
		assertEquals(321, shadowOf(setting).getResultCode());
		answer(main, setting);
		shadowOf(main.getMainLooper()).idle();
		assertEquals("点击登陆", text(main, R.id.mine_fragment_username));
		assertEquals("", text(main, R.id.mine_fragment_pwd_arrow));
		assertFalse(XIUHelper.getInstance().isLoginedWithInfo().getIsLogined());

		// A newly built MainActivity also shows the logged-out state and the saved login name is
		// empty, so the logout holds at the next start.
		assertEquals("点击登陆", text(mineTab(), R.id.mine_fragment_username));
		assertEquals("", cnx.getSharedPreferences("savelogin", 0).getString("userName", ""));
		assertFalse(XIUHelper.getInstance().isLoginedWithInfo().getIsLogined());
	}

	// ---- as the user and the device do it ----

	/**
	 * The device's media provider: below targetSdk 30 the platform has a camera's file output scanned
	 * first; this scan answers with the file's own uri, where the camera then writes.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Answers every call, whatever the method, with EXTRA_STREAM set to a file URI of the path
		 * given in arg.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private MainActivity mineTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab is ready once its wait view is gone; tabs_sel_d is then tapped and the
		// looper idled so the mine tab is shown.
		waitFor("the home tab", () -> main.findViewById(R.id.main_fragment_wait_view).getVisibility() == View.GONE);
		main.findViewById(R.id.tabs_sel_d).performClick();
		shadowOf(main.getMainLooper()).idle();
		return main;
	}

	/** Taps the view and starts the screen it asks for with its request, kept for answer(). */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Activity from, int view) throws Exception {
		from.findViewById(view).performClick();
		// The screen class comes from the component of the intent the tap started for a result.
		IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		Class<T> c = (Class<T>) Class.forName(r.intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(c, r.intent).setup().get();
		requests.put(screen, r.intent);
		return screen;
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private void answer(Activity from, Activity screen) {
		assertTrue(screen.isFinishing());
		// The request intent is the one recorded by open(); for a screen not opened through open()
		// it is null.
		shadowOf(from).receiveResult(requests.get(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private void logIn(Activity login, String name, String pwd) throws Exception {
		type(login, R.id.login_username_edit, name);
		type(login, R.id.login_pwd_edit, pwd);
		login.findViewById(R.id.login_submit_btn).performClick();
		waitFor("the login", () -> login.isFinishing());
		// A successful login finishes with result code 11, which answer() then passes to the
		// opener.
		assertEquals(11, shadowOf(login).getResultCode());
	}

	/** The crop activity: it is asked for a square of the picture and answers with it inline. */
	private void crop(Activity edit, Uri picture, int color) {
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture, crop.intent.getData());
		// The crop must ask for an inline result via return-data. The reply carries a 300x300
		// picture of the given colour under data, and a rect covering all of it.
		assertTrue(crop.intent.getBooleanExtra("return-data", false));
		Intent cropped = new Intent("inline-data").putExtra("data", picture(color)).putExtra("rect", "0,0,300,300");
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
	}

	/**
	 * A 300x300 bitmap filled with one colour, used both as the camera photo and as the crop
	 * answer.
	 */
	private static Bitmap picture(int color) {
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private static View popupButton(Activity a, int id) {
		// The popup is the newest window the window manager holds, so the button is looked up in
		// the last view and must be on screen.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		View button = windows.get(windows.size() - 1).findViewById(id);
		assertTrue(button.isShown());
		return button;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void toast(String text) throws Exception {
		// Waits up to ten seconds for exactly this text as the latest toast.
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static int centre(Bitmap b) {
		// Integer division picks the middle pixel: (150, 150) for a 300x300 picture.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** The image view shows a loaded picture whose middle has about this colour. */
	private static boolean shows(Activity a, int id, int color) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return false;
		}
		int c = centre(((BitmapDrawable) d).getBitmap());
		// Each channel must be within 23 of the target, so pure blue against rgb(0,160,0) fails on
		// both green and blue.
		return Math.abs(Color.red(c) - Color.red(color)) < 24 && Math.abs(Color.green(c) - Color.green(color)) < 24
				&& Math.abs(Color.blue(c) - Color.blue(color)) < 24;
	}
}
