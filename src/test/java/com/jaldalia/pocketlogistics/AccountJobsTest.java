/*
 * Robolectric tests that drive the app's account flows through its real activities: registering
 * for each role, logging in and out, recovering and changing passwords, editing a profile, reading
 * messages, checking for updates, calling the hotline, and the tabs and Me buttons each role sees.
 * The tests act through helpers inherited from AppCase, which open or follow screens, type into
 * fields, click views and return the latest toast. Results are checked both on screen and in the
 * backend's records, read through user() and backend.store. Role "1" is the goods owner and "2"
 * the truck owner, matching the Type values FooterView maps to GoodsOwnerOrder and
 * TruckOwnerOrder.
 */
package com.jaldalia.pocketlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldalia.pocketlogistics.activity.AboutUs;
import com.jaldalia.pocketlogistics.activity.BiddingTab;
import com.jaldalia.pocketlogistics.activity.ChangePassword;
import com.jaldalia.pocketlogistics.activity.CompanyOrder;
import com.jaldalia.pocketlogistics.activity.FirstPage;
import com.jaldalia.pocketlogistics.activity.ForgetPwd;
import com.jaldalia.pocketlogistics.activity.GoodsOwnerOrder;
import com.jaldalia.pocketlogistics.activity.GoodsOwnerPersonalMsg;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.activity.Me;
import com.jaldalia.pocketlogistics.activity.Message;
import com.jaldalia.pocketlogistics.activity.Regist;
import com.jaldalia.pocketlogistics.activity.RegistTerms;
import com.jaldalia.pocketlogistics.activity.SendLine;
import com.jaldalia.pocketlogistics.activity.TruckOwnerOrder;
import com.jaldalia.pocketlogistics.activity.TruckOwnerPersonalMsg;
import com.jaldalia.pocketlogistics.activity.UpdateTruckInfo;
import com.jaldalia.pocketlogistics.service.DownloadService;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AccountActions;
import backend.TruckActions;

/** Account jobs J1–J9 of jobs.md, from FirstPage through the app's own screens, and the rules they rest on. */
public class AccountJobsTest extends AppCase {

	@Test
	public void j01Register() {
		// Picking role index 0 registers a goods owner, checked below as Type 1. Terms are
		// accepted through the agreement screen and its result rather than the checkbox.
		Regist regist = fromFirstPage(R.id.regist_text, Regist.class);
		click(regist, R.id.tv_select_role);
		pick(0);
		String mobile = fillRegist(regist);
		click(regist, R.id.userAgreement);
		RegistTerms terms = follow(RegistTerms.class);
		click(terms, R.id.read_aggree);
		returnResult(regist, terms);
		assertEquals(s(R.string.regist_success), clickToast(regist, R.id.registbtn));
		follow(FirstPage.class);
		// Registration also logs the user in: the stored ID and k equal the new user's backend
		// record, and isLogin is true.
		Map<String, String> user = user(mobile);
		assertEquals("1", user.get("Type"));
		assertEquals(user.get("ID"), PreferencesUtil.getString("ID"));
		assertEquals(user.get("k"), PreferencesUtil.getString("k"));
		assertTrue(PreferencesUtil.getBoolean("isLogin"));
	}

	@Test
	public void truckOwnerRegistersThenTheTruckComesFirst() {
		Regist regist = fromFirstPage(R.id.regist_text, Regist.class);
		click(regist, R.id.tv_select_role);
		// Role index 1 is the truck owner, whose registration continues to UpdateTruckInfo with a
		// "first" extra instead of FirstPage.
		pick(1);
		String mobile = fillRegist(regist);
		click(regist, R.id.agree_checkbox);
		assertEquals(s(R.string.regist_success), clickToast(regist, R.id.registbtn));
		Intent next = started(UpdateTruckInfo.class);
		assertEquals("first", next.getStringExtra("first"));
		assertEquals("2", user(mobile).get("Type"));
	}

	@Test
	public void quickRouteRegistrationIsATruckOwnersAndTheRouteComesNext() {
		// as the route screen's login prompt opens Login: the role is set by the screen
		Login login = open(Login.class, new Intent(app(), Login.class).putExtra("type", "fastsend")
				.putExtra("isfromFastSendLine", true));
		click(login, R.id.regist);
		Regist regist = follow(Regist.class);
		// No role is picked on this path, yet the stored user is Type 2 and SendLine opens next.
		String mobile = fillRegist(regist);
		click(regist, R.id.agree_checkbox);
		click(regist, R.id.registbtn);
		started(SendLine.class);
		assertEquals("2", user(mobile).get("Type"));
	}

	@Test
	public void registrationRefusesTakenMobileBadCodeAndUnequalPasswords() {
		Regist regist = open(Regist.class);
		// An existing user's mobile makes the code request fail with the server's message, and the
		// button text goes back to the re-get label.
		type(regist, R.id.mobileedit, registered("1")[0]);
		assertEquals("该手机号已注册", clickToast(regist, R.id.getverifynum));
		assertEquals(s(R.string.reget_code), text(regist, R.id.getverifynum));
		String mobile = fillRegist(regist);
		click(regist, R.id.agree_checkbox);
		// Appending a digit makes the code wrong while every other field stays valid.
		type(regist, R.id.verifynumedit, code(mobile) + "0");
		assertEquals("验证码错误", clickToast(regist, R.id.registbtn));
		// The code is still wrong here, yet the mismatch toast is expected, so the password
		// comparison must run before the code is checked.
		type(regist, R.id.configpasswordedit, "other1");
		assertEquals(s(R.string.psd_inconsistent), clickToast(regist, R.id.registbtn));
		// None of the refused attempts leaves a stored user.
		assertEquals(null, user(mobile));
	}

	@Test
	public void j02Login() {
		String[] u = registered("1");
		Login login = fromFirstPage(R.id.login_text, Login.class);
		type(login, R.id.usernameedit, u[0]);
		type(login, R.id.passwordedit, u[1]);
		click(login, R.id.login);
		FirstPage first = follow(FirstPage.class);
		// For a Type 1 user, FirstPage shows the mobile as the user name and hides the load-goods
		// entry.
		assertEquals(u[0], text(first, R.id.username));
		assertEquals(View.GONE, first.findViewById(R.id.i_want_to_load_goods_ll).getVisibility());
		Map<String, String> user = user(u[0]);
		assertEquals(user.get("k"), PreferencesUtil.getString("k"));
		assertEquals(user.get("ID"), PreferencesUtil.getString("ID"));
		assertEquals("1", PreferencesUtil.getString("Type"));
	}

	@Test
	public void loginRefusesWrongPasswordAndEmptyFieldsAndSkipsWhenLoggedIn() {
		String[] u = registered("1");
		Login login = open(Login.class);
		type(login, R.id.usernameedit, u[0]);
		// An empty password is refused with the local message. A wrong one gets the server's text
		// and leaves isLogin false.
		assertEquals(s(R.string.accout_or_password_cannot_be_null), clickToast(login, R.id.login));
		type(login, R.id.passwordedit, "wrong1");
		assertEquals("用户名或密码错误", clickToast(login, R.id.login));
		assertFalse(PreferencesUtil.getBoolean("isLogin"));
		loginAs(u[0], u[1]);
		// Once logged in, opening Login forwards to FirstPage and finishes itself.
		login = open(Login.class);
		started(FirstPage.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void noNetworkIsToldOnTheAccountScreens() {
		// Removing the shadow's active network makes every getActiveNetworkInfo call return null.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		String net = s(R.string.please_check_net_work);
		Login login = open(Login.class);
		// Login warns as soon as it opens. Its login button shows network_erro, while the code
		// buttons on Regist and ForgetPwd repeat the check-network text.
		assertEquals(net, ShadowToast.getTextOfLatestToast());
		type(login, R.id.usernameedit, newMobile());
		type(login, R.id.passwordedit, "pw1234");
		assertEquals(s(R.string.network_erro), clickToast(login, R.id.login));
		Regist regist = open(Regist.class);
		type(regist, R.id.mobileedit, newMobile());
		assertEquals(net, clickToast(regist, R.id.getverifynum));
		ForgetPwd forget = open(ForgetPwd.class);
		type(forget, R.id.mobileedit, newMobile());
		assertEquals(net, clickToast(forget, R.id.verifymobile));
	}

	@Test
	public void j03RecoverPassword() {
		String[] u = registered("1");
		click(fromFirstPage(R.id.login_text, Login.class), R.id.forgetpwd);
		ForgetPwd forget = follow(ForgetPwd.class);
		type(forget, R.id.mobileedit, u[0]);
		// After recovery, the user's SMS code works as the login password, which the next line
		// checks.
		assertEquals(s(R.string.find_psd_success), clickToast(forget, R.id.verifymobile));
		assertEquals(FirstPage.class.getName(), loginAs(u[0], code(u[0])).getComponent().getClassName());
	}

	@Test
	public void j04ChangePassword() {
		String[] u = registered("1");
		loginAs(u[0], u[1]);
		click(me(), R.id.setting_btn);
		ChangePassword change = follow(ChangePassword.class);
		type(change, R.id.oldpwd_edit, u[1]);
		type(change, R.id.newpwd_edit, "new5678");
		type(change, R.id.configpwd_edit, "new5678");
		assertEquals(s(R.string.psd_changge_success), clickToast(change, R.id.submit_btn));
		// A successful change logs the user out, opens Login and finishes ChangePassword.
		follow(Login.class);
		assertTrue(change.isFinishing());
		assertFalse(PreferencesUtil.getBoolean("isLogin"));
		// A raw login with the old password no longer yields <code>1</code>, and the new password
		// then logs in through the screens.
		assertFalse(api("action=login&userid=" + u[0] + "&password=" + u[1]).contains("<code>1</code>"));
		assertEquals(FirstPage.class.getName(), loginAs(u[0], "new5678").getComponent().getClassName());
	}

	@Test
	public void passwordScreensShowTheServersAndTheirOwnMessages() {
		ForgetPwd forget = open(ForgetPwd.class);
		type(forget, R.id.mobileedit, newMobile());
		assertEquals("该手机号未注册", clickToast(forget, R.id.verifymobile));
		String[] u = registered("2");
		loginAs(u[0], u[1]);
		ChangePassword change = open(ChangePassword.class);
		type(change, R.id.oldpwd_edit, "wrong1");
		type(change, R.id.newpwd_edit, "new5678");
		// The mismatched confirmation is refused locally. With matching fields, the server's
		// wrong-old-password message shows and the session survives.
		type(change, R.id.configpwd_edit, "new567");
		assertEquals(s(R.string.psd_inconsistent), clickToast(change, R.id.submit_btn));
		type(change, R.id.configpwd_edit, "new5678");
		assertEquals("原密码错误", clickToast(change, R.id.submit_btn));
		assertTrue(PreferencesUtil.getBoolean("isLogin"));
	}

	@Test
	public void staleSessionClosesTheScreensAndOpensLogin() {
		String[] u = registered("1");
		loginAs(u[0], u[1]);
		// the password is changed on another phone, which ends this phone's session
		apiAs(u, "action=cp&userid=" + user(u[0]).get("ID") + "&oldpwd=" + u[1] + "&newpwd=new5678");
		Me me = me();
		click(me, R.id.my_msg_btn);
		Message message = follow(Message.class);
		// Opening Message with the stale session shows the expiry toast, opens Login and finishes
		// both Me and Message.
		follow(Login.class);
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(me.isFinishing());
		assertTrue(message.isFinishing());
	}

	@Test
	public void j05Logout() {
		String[] u = registered("1");
		loginAs(u[0], u[1]);
		Me me = me();
		click(me, R.id.exit_login_btn);
		// Confirming the dialog finishes Me, leaves Login open, and resets isLogin, ID and Type to
		// their defaults.
		positiveButton().performClick();
		Login login = follow(Login.class);
		assertTrue(me.isFinishing());
		assertFalse(login.isFinishing());
		assertFalse(PreferencesUtil.getBoolean("isLogin"));
		assertEquals("", PreferencesUtil.getString("ID"));
		assertEquals("", PreferencesUtil.getString("Type"));
	}

	@Test
	public void j06EditProfile() throws Exception {
		String[] u = registered("2");
		loginAs(u[0], u[1]);
		click(me(), R.id.personal_message_btn);
		TruckOwnerPersonalMsg msg = follow(TruckOwnerPersonalMsg.class);
		type(msg, R.id.real_name_edit, "王小明");
		type(msg, R.id.id_number_edit, "110101199001011234");
		type(msg, R.id.bank_account_edit, "6222020200112233445");
		type(msg, R.id.bank_username_edit, "王小明");
		click(msg, R.id.account_branch_edit);
		// Index 1 of bank_name_list must come back as OpeningBranch.
		pick(1);
		// The attached photo must reach the backend unchanged: its file bytes are compared with
		// the stored Headimg read through image().
		File photo = photo(msg, R.id.personal_img);
		assertEquals(s(R.string.save_success), clickToast(msg, R.id.save_btn));
		Me me = follow(Me.class);
		assertEquals("王小明", text(me, R.id.username_text));
		assertNotNull(((ImageView) me.findViewById(R.id.personal_img)).getDrawable());
		Map<String, String> user = user(u[0]);
		assertEquals("王小明", user.get("RealName"));
		assertEquals("110101199001011234", user.get("sfzhm"));
		assertEquals("6222020200112233445", user.get("BankAccount"));
		assertEquals(array(R.array.bank_name_list)[1], user.get("OpeningBranch"));
		assertEquals("王小明", user.get("AccounName"));
		assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), image(user.get("Headimg"))));
	}

	@Test
	public void profileFormsRefuseBadNameIdCardAndBankAccount() {
		// Logs in with pw1234, the same password fillRegist types.
		loginAs(registered("1")[0], "pw1234");
		GoodsOwnerPersonalMsg goods = open(GoodsOwnerPersonalMsg.class);
		// Latin letters fail the name rule, and a five-digit number fails the ID card rule.
		type(goods, R.id.real_name_edit, "Tom");
		assertEquals(s(R.string.name_hint_error), clickToast(goods, R.id.save_btn));
		type(goods, R.id.real_name_edit, "王小明");
		type(goods, R.id.id_number_edit, "12345");
		assertEquals(s(R.string.sfz_hint_error), clickToast(goods, R.id.save_btn));
		TruckOwnerPersonalMsg truck = open(TruckOwnerPersonalMsg.class);
		type(truck, R.id.real_name_edit, "王小明");
		type(truck, R.id.id_number_edit, "110101199001011234");
		// Only the truck owner form needs a bank account. An empty value, one starting with 0, and
		// a 17-digit one each fail, while the 19-digit number starting with 6 used in j06 passes.
		assertEquals(s(R.string.banknum_hint_null), clickToast(truck, R.id.save_btn));
		type(truck, R.id.bank_account_edit, "0222020200112233445");
		assertEquals(s(R.string.banknum_hint_erro), clickToast(truck, R.id.save_btn));
		type(truck, R.id.bank_account_edit, "62220202001122334");
		assertEquals(s(R.string.banknum_hint_erro), clickToast(truck, R.id.save_btn));
	}

	@Test
	public void j07Messages() {
		// the goods owner chooses the truck owner's offer, then confirms the order: two messages for the truck owner
		String[] shipper = registered("1"), carrier = registered("2");
		// The whole setup goes through apiAs and backend calls, so only the reading and deleting
		// of messages run through screens.
		apiAs(shipper, "action=pc&paytype=2&cargoname=" + enc("钢材") + "&fromprovince=" + enc("北京") + "&toprovince="
				+ enc("上海"));
		Map<String, String> cargo = backend.store.one("orders", "UserID", user(shipper[0]).get("ID"));
		apiAs(carrier, "action=updcarinfo&carnumber=A12345");
		Map<String, String> truckOwner = user(carrier[0]);
		TruckActions.certify(backend, truckOwner.get("CarID"));
		apiAs(carrier, "action=carpriceoffer&priceoffer=1000&cargoid=" + cargo.get("ID"));
		apiAs(shipper, "action=placeorder&orderno=" + cargo.get("OrderNo") + "&carid=" + truckOwner.get("CarID")
				+ "&userid=" + truckOwner.get("ID"));
		apiAs(shipper, "action=apupdate&orderno=" + cargo.get("OrderNo"));
		loginAs(carrier[0], carrier[1]);
		click(me(), R.id.my_msg_btn);
		Message message = follow(Message.class);
		ListView list = (ListView) message.findViewById(R.id.message_lv);
		// Messages load in the background, so the test waits until the adapter holds three rows.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals(s(R.string.your_order_num) + cargo.get("OrderNo") + s(R.string.has_new_status),
				text(row(list, 0), R.id.textView1));
		click(message, R.id.msg_deal_with_btn);
		// In edit mode, ticking the top row and deleting it leaves two rows on screen and one
		// stored message for the truck owner, so the deletion reaches the backend.
		row(list, 0).findViewById(R.id.msg_checkbox).performClick();
		await(() -> true);
		assertEquals(s(R.string.delete_success), clickToast(message, R.id.delete_btn));
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("货主已确认订单，等待取货", text(row(list, 0), R.id.textView2));
		assertEquals(1, backend.store.where("messages", m -> m.get("UserID").equals(truckOwner.get("ID"))).size());
	}

	@Test
	public void j08AboutAndUpdate() {
		click(me(), R.id.about_us_text);
		AboutUs about = follow(AboutUs.class);
		assertEquals("1.0", text(about, R.id.now_version_text));
		assertEquals(s(R.string.you_are_the_newest_version), clickToast(about, R.id.is_has_new_version_button));
		// The service is bound by hand so that binding to DownloadService hands back this
		// instance's binder.
		DownloadService service = Robolectric.setupService(DownloadService.class);
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), DownloadService.class),
				service.onBind(null));
		// A higher feed version makes the check offer an update. The finally block restores 1.0
		// even if an assertion fails.
		backend.feedVersion = "1.1";
		try {
			click(about, R.id.is_has_new_version_button);
			AlertDialog[] dialog = new AlertDialog[1];
			await(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.desciption) != null);
			assertEquals(backend.feedDescription, text(dialog[0], R.id.desciption));
			dialog[0].findViewById(R.id.upload_btn).performClick();
		} finally {
			backend.feedVersion = "1.0";
		}
		assertEquals(DownloadService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// The install intent must carry an APK content URI whose type the resolver confirms, and
		// the downloaded file must be 4096 bytes.
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getScheme());
		assertEquals(install.getType(), app().getContentResolver().getType(install.getData()));
		assertEquals(4096, new File(app().getExternalFilesDir(null), install.getData().getLastPathSegment()).length());
	}

	@Test
	public void j09CallHotline() {
		click(me(), R.id.client_call_text);
		assertCall(s(R.string.hot_line));
	}

	@Test
	public void footerTabsAndMeServeEachType() {
		Class<?>[] orders = { GoodsOwnerOrder.class, TruckOwnerOrder.class, CompanyOrder.class };
		// whether Me shows collection, truck, credit, policy, pay
		String[] shown = { "10011", "01100", "01000" };
		int[] buttons = { R.id.my_send_goods_collection_btn, R.id.my_truck_btn, R.id.credit_level_btn,
				R.id.my_goods_policy_btn, R.id.i_want_to_pay_btn };
		for (int t = 0; t < 3; t++) {
			logout();
			// Types 1 and 2 come from registered. The company account is added directly in the
			// backend under the store's lock, with the same pw1234 password.
			String mobile = t < 2 ? registered(String.valueOf(t + 1))[0] : newMobile();
			if (t == 2) {
				synchronized (backend.store) {
					AccountActions.addCompanyUser(backend, mobile, "pw1234");
				}
			}
			loginAs(mobile, "pw1234");
			// Clicking a footer tab on FirstPage runs FooterView's tab handler. Bidding leads to
			// BiddingTab for every logged-in type, while management shows only for the company.
			click(open(FirstPage.class), R.id.tv_bidding);
			started(BiddingTab.class);
			FirstPage first = open(FirstPage.class);
			assertEquals(t == 2 ? View.VISIBLE : View.GONE, first.findViewById(R.id.management_ll).getVisibility());
			click(first, R.id.tv_order);
			// orders[t] follows FooterView's mapping of Types 1, 2 and 3.
			started(orders[t]);
			Me me = me();
			for (int b = 0; b < buttons.length; b++) {
				// Character b of shown[t] is '1' where button b is visible; for example, "10011"
				// for Type 1 shows collection, policy and pay.
				assertEquals(shown[t].charAt(b) == '1' ? View.VISIBLE : View.GONE,
						me.findViewById(buttons[b]).getVisibility());
			}
			assertEquals(View.GONE, me.findViewById(R.id.my_goods_order_btn).getVisibility());
			// Only the company's personal-message button gets the distribution-centre label.
			assertEquals(t == 2, text(me, R.id.personal_message_btn).equals("配送中心信息"));
		}
	}

	/** Fills the register form with a new mobile, its SMS code and a password; returns the mobile. */
	private String fillRegist(Regist regist) {
		String mobile = newMobile();
		type(regist, R.id.mobileedit, mobile);
		// The code request must report send_success before code(mobile) can supply the matching
		// code.
		assertEquals(s(R.string.send_success), clickToast(regist, R.id.getverifynum));
		type(regist, R.id.verifynumedit, code(mobile));
		type(regist, R.id.passwordedit, "pw1234");
		type(regist, R.id.configpasswordedit, "pw1234");
		return mobile;
	}
}
