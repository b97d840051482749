package com.jaldalia.pocketlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.activity.FirstPage;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.activity.Me;
import com.jaldalia.pocketlogistics.activity.SelectCity;
import com.jaldalia.pocketlogistics.utils.ConstantUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Base of the app's tests: the backend replacement runs in this JVM and the app points at it
 * through the pocketlogistics.server setting; helpers drive the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	protected static final Backend backend = startBackend();
	private static final AtomicInteger mobiles = new AtomicInteger();
	private final List<Activity> opened = new ArrayList<>();

	private static Backend startBackend() {
		try {
			Backend b = new Backend().start(0);
			System.setProperty("pocketlogistics.server", b.url());
			// the update feed's host, another server of the maker's, is reached through the replacement as a proxy
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(URI.create(b.url()).getPort()));
			return b;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The phone's external storage stays where the app first found it (ConstantUtil.PHOTO_PATH_DIR is fixed
	 * then), though Robolectric gives each test a new one: photos are written and read in the same place.
	 */
	@Before
	public void keepExternalStorage() {
		ShadowEnvironment.setExternalStorageDirectory(ConstantUtil.PHOTO_PATH_DIR.getParentFile().toPath());
	}

	/**
	 * Lets the requests a test started finish before the next test, closes the app's shared loading dialog and
	 * stops the banner timer of each FirstPage, which runs on after its screen and would post into a later test.
	 */
	@After
	public void finishRequests() throws ReflectiveOperationException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 400 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			nap();
		}
		shadowOf(Looper.getMainLooper()).idle();
		RoundDialog.cancelRoundDialog();
		Field timer = FirstPage.class.getDeclaredField("timer");
		timer.setAccessible(true);
		for (Activity a : opened) {
			if (a instanceof FirstPage) {
				((Timer) timer.get(a)).cancel();
			}
		}
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(app(), cls));
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		opened.add(activity);
		return activity;
	}

	private static void nap() {
		try {
			Thread.sleep(25);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the app's background requests have delivered what the condition expects. */
	protected void await(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			nap();
		}
		fail("timed out");
	}

	/** Waits for the next screen the app starts and returns its intent. */
	protected Intent nextStarted() {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the next screen the app starts, checks that it is the expected one and returns its intent. */
	protected Intent started(Class<?> expected) {
		Intent intent = nextStarted();
		assertNotNull(intent.getComponent());
		if (!intent.getComponent().getClassName().equals(expected.getName())) {
			fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
		}
		return intent;
	}

	/** Opens the next screen the app starts, as the system would. */
	protected <T extends Activity> T follow(Class<T> expected) {
		return open(expected, started(expected));
	}

	/** Opens FirstPage, clicks one of its views (a footer tab, a menu entry) and opens the screen that it starts. */
	protected <T extends Activity> T fromFirstPage(int id, Class<T> screen) {
		click(open(FirstPage.class), id);
		return follow(screen);
	}

	/** Me as the footer opens it from FirstPage. */
	protected Me me() {
		return fromFirstPage(R.id.tv_me, Me.class);
	}

	/** Ends the session on this phone, as Me's exit does. */
	protected void logout() {
		app().getSharedPreferences(ConstantUtil.SHAREDPREFERENCE_FILENAME, 0).edit().clear().commit();
	}

	/** A string resource. */
	protected String s(int id) {
		return app().getString(id);
	}

	/** A string-array resource. */
	protected String[] array(int id) {
		return app().getResources().getStringArray(id);
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Types into a text field of a dialog. */
	protected static void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of a text view inside a view (a list row, a dialog's window). */
	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of a text view of a dialog. */
	protected static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The positive button of the alert dialog shown last. */
	protected static View positiveButton() {
		return ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
	}

	/** Presses the positive button of the dialog shown last; the dialog hands the click on through the main looper. */
	protected void positive() {
		positiveButton().performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a toast (of those since the last reset) and returns the text of the latest. */
	protected String toastShown() {
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast and returns its text. */
	protected String toast() {
		ShadowToast.reset();
		return toastShown();
	}

	/** Runs the action and returns the toast that follows, shown at once or after the app's requests. */
	protected String toastOf(Runnable action) {
		ShadowToast.reset();
		action.run();
		return toastShown();
	}

	/** Clicks and returns the toast that follows, shown at once or after the app's requests. */
	protected String clickToast(Activity a, int id) {
		return toastOf(() -> click(a, id));
	}

	/** Clicks a view (of a list row, a dialog) and returns the toast that follows. */
	protected String clickToast(View v) {
		return toastOf(v::performClick);
	}

	/** Clicks a view of a dialog and returns the toast that follows. */
	protected String clickToast(Dialog d, int id) {
		return clickToast(d.findViewById(id));
	}

	/** Checks that the app has started a phone call to the number. */
	protected void assertCall(String mobile) {
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + mobile, call.getDataString());
	}

	/** Picks an entry of the drop-down list (SpinerPopWindow) shown last. */
	protected void pick(int position) {
		popupList().performItemClick(null, position, position);
	}

	/** The list of the drop-down (SpinerPopWindow) shown last. */
	protected ListView popupList() {
		return (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
	}

	/** Takes a photo through the camera that the view's picker dialog asks for, as the camera app would. */
	protected File photo(Activity screen, int id) throws IOException {
		click(screen, id);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return snap(screen, new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg");
	}

	/** Picks an image through the view's picker dialog from a gallery whose provider gives no file path. */
	protected void pickWithoutPath(Activity screen, int id) {
		click(screen, id);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = nextStarted();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/1")));
	}

	/** Answers the camera that the screen has started with the image, as the camera app would; returns its file. */
	protected File snap(Activity screen, BufferedImage image, String format) throws IOException {
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(image, format, photo);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		return photo;
	}

	/** Opens SelectCity from the caller's field, picks a province and a city there and hands the choice back. */
	protected void place(Activity caller, int field, String province, String city) {
		click(caller, field);
		place(caller, follow(SelectCity.class), province, city);
	}

	/** Picks a province and a city on a place screen and hands the result back to its caller. */
	protected void place(Activity caller, Activity select, String province, String city) {
		ListView provinces = (ListView) select.findViewById(R.id.listProvince);
		ListView cities = (ListView) select.findViewById(R.id.listCity);
		await(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() > 0);
		row(provinces, indexOf(provinces.getAdapter(), province)).performClick();
		((CheckBox) row(cities, indexOf(cities.getAdapter(), city)).findViewById(R.id.cityname)).setChecked(true);
		assertTrue(select.isFinishing());
		returnResult(caller, select);
	}

	private static int indexOf(ListAdapter adapter, Object item) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (item.equals(adapter.getItem(i))) {
				return i;
			}
		}
		throw new AssertionError(item + " not listed");
	}

	/** The number of rows that a list shows, without its header and footer. */
	protected static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view that a list shows for an adapter position, after laying the list out. */
	protected View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** A list's row as its adapter makes it (any position, laid out or not). */
	protected static View item(ListView list, int position) {
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/** The text that each row of a list shows in one view. */
	protected static List<String> column(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows(list); i++) {
			out.add(text(item(list, i), id));
		}
		return out;
	}

	/** Waits for the list row (laid out) that passes the test and returns it. */
	protected View rowWhere(ListView lv, Predicate<View> test) {
		View[] found = new View[1];
		await(() -> {
			for (int i = 0; i < rows(lv); i++) {
				View row = row(lv, i);
				if (row != null && test.test(row)) {
					found[0] = row;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Waits for the list row whose text view shows the text. */
	protected View rowWith(ListView lv, int id, String text) {
		return rowWhere(lv, row -> row.findViewById(id) != null && text.equals(text(row, id)));
	}

	/** Opens the detail screen of the order's row on an order tab's running list, after checking its label. */
	protected <T extends Activity> T detail(Activity orders, String no, String label, Class<T> screen) {
		return detail((ListView) orders.findViewById(R.id.goods_owner_order_lv), no, label, screen);
	}

	/** Waits until the list shows the order under the status label (it may be reloading), then opens its detail. */
	protected <T extends Activity> T detail(ListView lv, String no, String label, Class<T> screen) {
		rowWhere(lv, row -> {
			TextView status = (TextView) row.findViewById(R.id.status_text);
			status = status != null ? status : (TextView) row.findViewById(R.id.bid_status);
			return text(row, R.id.order_num_text).equals(no) && label.equals(status.getText().toString());
		}).findViewById(R.id.look_detail_btn).performClick();
		return follow(screen);
	}

	/** The user scrolls to the end of a list and lets go. */
	protected void pullUp(ListView list) {
		row(list, 0);
		list.setSelection(list.getCount() - 1);
		row(list, 0);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Hands the result that a screen opened for result has set back to its caller, as the system would. */
	protected void returnResult(Activity caller, Activity called) {
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(),
				shadowOf(called).getResultIntent());
	}

	/** URL-encodes a query value (UTF-8). */
	protected static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** A mobile number no user has yet (the backend lives for the whole run). */
	protected static String newMobile() {
		return String.format("139%08d", mobiles.incrementAndGet());
	}

	/** The code of the last SMS that the backend sent to the mobile. */
	protected static String code(String mobile) {
		return backend.lastSms(mobile).replaceAll("\\D", "");
	}

	/** The backend's record of the user with the mobile (null if none). */
	protected static Map<String, String> user(String mobile) {
		return backend.store.one("users", "Mobile", mobile);
	}

	/** The backend's record of the order (cargo) with the number. */
	protected static Map<String, String> order(String no) {
		return backend.store.one("orders", "OrderNo", no);
	}

	/** The backend's record of the user's truck. */
	protected static Map<String, String> truck(Flows.User driver) {
		return backend.store.one("trucks", "ID", driver.carId);
	}

	/** The bytes of an image that the backend stores under the name. */
	protected static byte[] image(String name) throws IOException {
		try (InputStream in = new URL(backend.url() + "Image/" + name).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Calls an action of the backend over HTTP (query without the leading '?') and returns its reply. */
	protected static String api(String query) {
		try (InputStream in = new URL(backend.url() + "api.ashx?" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Registers a user of Type "1" (goods owner) or "2" (truck owner) over HTTP; returns {mobile, password}. */
	protected static String[] registered(String type) {
		String mobile = newMobile();
		api("action=sendcode&mobile=" + mobile);
		String reply = api("action=regist&userid=" + mobile + "&mobile=" + mobile + "&password=pw1234&type=" + type
				+ "&code=" + code(mobile));
		if (!reply.contains("<code>1</code>")) {
			fail(reply);
		}
		return new String[] { mobile, "pw1234" };
	}

	/**
	 * Calls an action over HTTP as the user {mobile, password}, logging in anew first (as another phone of
	 * theirs would, which ends the session of the app under test for that user).
	 */
	protected static String apiAs(String[] user, String query) {
		String k = api("action=login&userid=" + user[0] + "&password=" + user[1]).replaceAll("(?s).*<k>(\\w+)</k>.*", "$1");
		return api(query + "&k=" + k + "&userauthorize=" + user[0]);
	}

	/** Logs in through the Login screen and returns the intent of the screen the app opens next. */
	protected Intent loginAs(String mobile, String password) {
		Login login = open(Login.class);
		type(login, R.id.usernameedit, mobile);
		type(login, R.id.passwordedit, password);
		click(login, R.id.login);
		return nextStarted();
	}
}
