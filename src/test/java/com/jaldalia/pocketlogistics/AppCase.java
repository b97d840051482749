package com.jaldalia.pocketlogistics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.activity.FirstPage;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.utils.ConstantUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	/** Opens the next screen the app starts, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Class<T> expected) {
		Intent intent = nextStarted();
		assertNotNull(intent.getComponent());
		if (!intent.getComponent().getClassName().equals(expected.getName())) {
			fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
		}
		return open(expected, intent);
	}

	/** Waits for a toast and returns its text. */
	protected String toast() {
		ShadowToast.reset();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks and returns the toast that follows, shown at once or after the app's requests. */
	protected String clickToast(Activity a, int id) {
		ShadowToast.reset();
		click(a, id);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks an entry of the drop-down list (SpinerPopWindow) shown last. */
	protected void pick(int position) {
		ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		list.performItemClick(null, position, position);
	}

	/** The row view that a list shows for an adapter position, after laying the list out. */
	protected View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Hands the result that a screen opened for result has set back to its caller, as the system would. */
	protected void returnResult(Activity caller, Activity called) {
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(),
				shadowOf(called).getResultIntent());
	}

	/** A mobile number no user has yet (the backend lives for the whole run). */
	protected static String newMobile() {
		return String.format("139%08d", mobiles.incrementAndGet());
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
		String code = backend.lastSms(mobile).replaceAll("\\D", "");
		String reply = api("action=regist&userid=" + mobile + "&mobile=" + mobile + "&password=pw1234&type=" + type
				+ "&code=" + code);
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
