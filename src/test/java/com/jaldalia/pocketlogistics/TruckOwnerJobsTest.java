/*
 * Drives the truck owner's side of the app end to end under Robolectric. Each test builds its
 * starting state by calling the backend replacement through Flows users and orders, logs in, and
 * walks the real screens by clicking views. It then checks both what the screens show and the rows
 * that land in backend.store. Orders are moved along by status code with Flows.Order.to before the
 * screen for that step is opened, and fromOrders reaches that screen as the order tab's row would.
 * Store rows are read once as live maps and asserted on again after later actions, so an update to
 * a row shows in the map the test already holds.
 */
package com.jaldalia.pocketlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.jaldalia.pocketlogistics.activity.BiddingTab;
import com.jaldalia.pocketlogistics.activity.CommentDetail;
import com.jaldalia.pocketlogistics.activity.CommentDetailSingleOrder;
import com.jaldalia.pocketlogistics.activity.CompanyTruckList;
import com.jaldalia.pocketlogistics.activity.CreditLevel;
import com.jaldalia.pocketlogistics.activity.FirstPage;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.activity.MyLine;
import com.jaldalia.pocketlogistics.activity.PayMoney;
import com.jaldalia.pocketlogistics.activity.SendLine;
import com.jaldalia.pocketlogistics.activity.TruckOwnerBiding;
import com.jaldalia.pocketlogistics.activity.TruckOwnerEndOrderDetail;
import com.jaldalia.pocketlogistics.activity.TruckOwnerLookAllBidding;
import com.jaldalia.pocketlogistics.activity.TruckOwnerMyTruck;
import com.jaldalia.pocketlogistics.activity.TruckOwnerOrder;
import com.jaldalia.pocketlogistics.activity.UpdateTruckInfo;
import com.jaldalia.pocketlogistics.activity.UploadReceivingNote;
import com.jaldalia.pocketlogistics.activity.truckowner.BiddingSuccessOrFailed;
import com.jaldalia.pocketlogistics.activity.truckowner.ComeToTakeGoods;
import com.jaldalia.pocketlogistics.activity.truckowner.ConfirmLoadGoods;
import com.jaldalia.pocketlogistics.activity.truckowner.JoinBindding;
import com.jaldalia.pocketlogistics.activity.truckowner.OrderFinish;
import com.jaldalia.pocketlogistics.activity.truckowner.TruckOwnerPayment;
import com.jaldalia.pocketlogistics.activity.truckowner.UnloadSignOff;
import com.jaldalia.pocketlogistics.service.MyLocationService;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.OrderActions;
import backend.TruckActions;

/** The truck owner's jobs J29–J43 of jobs.md, from FirstPage through the app's own screens, and the rules they rest on. */
public class TruckOwnerJobsTest extends AppCase {

	/** Lets the requests that a test's last step started come back, so that no progress dialog outlives its screen. */
	@Test
	public void j29RegisterAndEditMyTruck() throws Exception {
		// A fresh account with role code "2", the same code withTruck passes to Flows.newUser.
		// u[0] is its mobile and u[1] its password, as loginAs takes them.
		String[] u = registered("2");
		// For an account with no truck yet, the intent that login ends with carries first="first",
		// and that same intent is opened as the truck form.
		Intent first = loginAs(u[0], u[1]);
		assertEquals("first", first.getStringExtra("first"));
		UpdateTruckInfo form = open(UpdateTruckInfo.class, first);
		// plate keeps the mobile's tail after index 6, so each registered user gets a distinct
		// plate.
		String plate = plate(u[0]);
		type(form, R.id.truck_num_edit, plate);
		click(form, R.id.truck_type_text);
		// Index 2 of the truck-type list, which is checked against
		// R.array.truck_type_baseinfo_array[2] below.
		pick(2);
		type(form, R.id.truck_length_edit, "9.6");
		type(form, R.id.run_miles_edit, "120000");
		click(form, R.id.regist_time_text);
		// Accepts the date picker as it opens, so the registration date is whatever the picker
		// defaults to.
		positive();
		type(form, R.id.driver_name_edit, "张师傅");
		type(form, R.id.contact_method_edit, u[0]);
		click(form, R.id.selectCompany);
		ListView companies = popupList();
		// The company list fills in asynchronously, so the test waits for more than one entry
		// before taking index 0. That entry's name is expected in CompanyName below.
		await(() -> companies.getAdapter().getCount() > 1);
		pick(0);
		// The file fed to the truck picture is kept, so its bytes can be compared with the stored
		// CarPhoto.
		File truckPhoto = photo(form, R.id.truck_img);
		photo(form, R.id.xsz_img);
		photo(form, R.id.jsz_img);
		// clickToast clicks save and returns the toast's text, so a refusal would show here as a
		// different message.
		assertEquals(s(R.string.save_success), clickToast(form, R.id.save_btn));
		assertTrue(form.isFinishing());
		// A successful save caches the plate under CarID in the preferences.
		assertEquals(plate, PreferencesUtil.getString("CarID"));
		Map<String, String> truck = backend.store.one("trucks", "CarNumber", plate);
		assertEquals(user(u[0]).get("ID"), truck.get("UserID"));
		// Certification "0" is what a newly saved truck carries, and it is why the my-truck screen
		// shows un_certification_img further down.
		assertEquals(Arrays.asList(array(R.array.truck_type_baseinfo_array)[2], "9.6",
				"120000", "张师傅", u[0], "顺达物流配送中心", "0"), Arrays.asList(truck.get("cllx"), truck.get("Lenth"),
						truck.get("Xslc"), truck.get("OwnerName"), truck.get("Tell"), truck.get("CompanyName"),
						truck.get("Certification")));
		assertTrue(Arrays.equals(Files.readAllBytes(truckPhoto.toPath()), image(truck.get("CarPhoto"))));
		assertNotNull(image(truck.get("Xsz")));
		assertNotNull(image(truck.get("Jsz")));
		// then edited from my truck, prefilled from it, and shown changed
		click(me(), R.id.my_truck_btn);
		TruckOwnerMyTruck mine = follow(TruckOwnerMyTruck.class);
		// The my-truck screen loads its data asynchronously, so the test waits until the plate
		// shows.
		await(() -> text(mine, R.id.truck_num_text).equals(plate));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.un_certification_img).getVisibility());
		click(mine, R.id.change_text);
		UpdateTruckInfo edit = follow(UpdateTruckInfo.class);
		// The edit form is prefilled from the stored truck, not left empty.
		assertEquals("120000", text(edit, R.id.run_miles_edit));
		assertEquals("张师傅", text(edit, R.id.driver_name_edit));
		type(edit, R.id.run_miles_edit, "125000");
		assertEquals(s(R.string.save_success), clickToast(edit, R.id.save_btn));
		// returnResult hands the edit's result back to the my-truck screen, which reloads. The
		// mileage then shows with the km suffix.
		returnResult(mine, edit);
		await(() -> text(mine, R.id.run_miles_text).equals("125000" + s(R.string.km)));
		// The map read before the edit already holds the new mileage, so saving updated the same
		// trucks row in place.
		assertEquals("125000", truck.get("Xslc"));
		// Saving without new photos keeps the stored CarPhoto value.
		assertEquals(truck.get("CarPhoto"), backend.store.one("trucks", "CarNumber", plate).get("CarPhoto"));
	}

	@Test
	public void truckFormRefusesBadPlateTypeNameAndMobile() {
		// The form checks fields in a fixed order: plate, truck type, driver name, mobile. Each
		// step below fixes one field so that the next rule is reached.
		UpdateTruckInfo form = open(UpdateTruckInfo.class, loginAs(registered("2")[0], "pw1234"));
		// The plate is refused because it lacks the leading province character; with it added, the
		// next refusal is about the truck type.
		type(form, R.id.truck_num_edit, "A12345");
		assertEquals("车牌号格式不正确", clickToast(form, R.id.save_btn));
		type(form, R.id.truck_num_edit, "川A12345");
		assertEquals(s(R.string.please_choice_truck_type), clickToast(form, R.id.save_btn));
		click(form, R.id.truck_type_text);
		pick(0);
		type(form, R.id.truck_length_edit, "9.6");
		type(form, R.id.run_miles_edit, "100");
		click(form, R.id.regist_time_text);
		positive();
		type(form, R.id.driver_name_edit, "Tom");
		// A Latin name fails the name rule even though every other field is filled.
		assertEquals(s(R.string.name_hint_error), clickToast(form, R.id.save_btn));
		type(form, R.id.driver_name_edit, "张师傅");
		type(form, R.id.contact_method_edit, "12345");
		// A five-digit contact is refused as a mobile number.
		assertEquals(s(R.string.contactmobile_error), clickToast(form, R.id.save_btn));
		// None of the refusals saved a truck.
		assertNull(backend.store.one("trucks", "CarNumber", "川A12345"));
	}

	@Test
	public void companyOpensItsTruckInTheSameForm() {
		Flows.User company = Flows.company();
		// The driver's truck is saved uncertified and then moved under the company by name, which
		// is what puts it on the company's truck list.
		Flows.User driver = withTruck(false);
		driver.call("action=updcarinfo&userid=" + driver.id + "&carnumber=" + enc(plate(driver.mobile)) + "&cllx="
				+ enc("厢式车") + "&lenth=9.6&spsj=2020-01-01&companyname=" + enc("顺达物流配送中心"));
		loginAs(company.mobile, company.password);
		click(open(FirstPage.class), R.id.i_want_to_load_goods_ll);
		CompanyTruckList list = follow(CompanyTruckList.class);
		// The row is found by the driver's plate, and its change button opens the same
		// UpdateTruckInfo form.
		rowWith((ListView) list.findViewById(R.id.company_truck_list_lv), R.id.truck_num_text, plate(driver.mobile))
				.findViewById(R.id.change_text).performClick();
		UpdateTruckInfo form = follow(UpdateTruckInfo.class);
		assertEquals(plate(driver.mobile), text(form, R.id.truck_num_edit));
		// Opened from the company side, the form leaves the company selector empty even though the
		// stored truck names the company.
		assertEquals("", text(form, R.id.selectCompany));
	}

	@Test
	public void j30ViewMyCertifiedTruck() {
		Flows.User t = Flows.truckOwner();
		loginAs(t.mobile, t.password);
		click(me(), R.id.my_truck_btn);
		TruckOwnerMyTruck mine = follow(TruckOwnerMyTruck.class);
		// truck(t) reads the stored truck row of this user, and the screen must show its plate.
		Map<String, String> truck = truck(t);
		await(() -> text(mine, R.id.truck_num_text).equals(truck.get("CarNumber")));
		assertEquals("厢式", text(mine, R.id.truck_type_text));
		assertEquals("9.6" + s(R.string.meter), text(mine, R.id.truck_length_text));
		// trim() drops the padding around the date that the screen shows.
		assertEquals("2020/01/01", text(mine, R.id.regist_time_text).trim());
		assertEquals(s(R.string.waite_goods), text(mine, R.id.status_text));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.certification_img).getVisibility());
		// Flows.truckOwner's truck is certified, and opening the screen caches Certification "3"
		// in the preferences.
		assertEquals("3", PreferencesUtil.getString("Certification"));
		// a certified truck is shown locked
		click(mine, R.id.change_text);
		UpdateTruckInfo form = follow(UpdateTruckInfo.class);
		// For a certified truck the form hides save and shows the cannot-edit notice instead.
		assertEquals(View.GONE, form.findViewById(R.id.save_btn).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.not_update_carinfo).getVisibility());
	}

	@Test
	public void j31PublishEditAndDeleteMyRoute() {
		// The truck is certified, but no route is published yet, so the load-goods entry opens
		// SendLine.
		Flows.User t = withTruck(true);
		loginAs(t.mobile, t.password);
		click(open(FirstPage.class), R.id.i_want_to_load_goods_ll);
		SendLine line = follow(SendLine.class);
		place(line, R.id.start_address_edit, "四川省", "成都");
		place(line, R.id.end_address_edit, "广东省", "广州");
		type(line, R.id.all_truck_price_edit, "3000");
		// Without an effect time the route is refused, even though the places and the price are
		// set.
		assertEquals(s(R.string.choice_effect_time), clickToast(line, R.id.send_truck_btn));
		click(line, R.id.effect_time_text);
		positive();
		assertEquals(s(R.string.send_success_), clickToast(line, R.id.send_truck_btn));
		Map<String, String> stored = backend.store.one("lines", "UserID", t.id);
		// The province is stored without its last character: the test types "四川省" and expects
		// "四川".
		assertEquals(Arrays.asList("四川", "成都", "广东", "广州", "3000", t.carId), Arrays.asList(stored.get("FromProvince"),
				stored.get("FromCity"), stored.get("ToProvince"), stored.get("ToCity"), stored.get("VehicleOffer"),
				stored.get("CarId")));
		// Publishing a route marks the user as a carrier source, both on the user row and in the
		// preferences.
		assertEquals("1", user(t.mobile).get("isPublishCarSource"));
		assertEquals("1", PreferencesUtil.getString("isPublishCarSource"));
		// my truck → my route: edited, then deleted
		click(me(), R.id.my_truck_btn);
		click(follow(TruckOwnerMyTruck.class), R.id.edit_line_btn);
		MyLine mine = follow(MyLine.class);
		await(() -> text(mine, R.id.start_address_text).equals("四川成都"));
		assertEquals("广东广州", text(mine, R.id.end_address_text));
		click(mine, R.id.edit_btn);
		SendLine edit = follow(SendLine.class);
		// The edit screen loads the route asynchronously, so the test waits for the old price
		// before changing it.
		await(() -> text(edit, R.id.all_truck_price_edit).equals("3000"));
		type(edit, R.id.all_truck_price_edit, "3500");
		assertEquals(s(R.string.send_success_), clickToast(edit, R.id.send_truck_btn));
		// The map read after publishing now shows 3500, so the edit changed the same lines row.
		assertEquals("3500", stored.get("VehicleOffer"));
		// Editing must not add a second line for this user.
		assertEquals(1, backend.store.where("lines", l -> l.get("UserID").equals(t.id)).size());
		click(mine, R.id.delete_btn);
		// Deleting is confirmed in a dialog; afterwards MyLine offers to publish a route again.
		assertEquals(s(R.string.delete_success), clickToast(positiveButton()));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.send_line_right_now_ll).getVisibility());
		assertNull(backend.store.one("lines", "UserID", t.id));
	}

	@Test
	public void withoutTruckRouteOrCertificationTheTruckOwnerIsSentToThem() {
		// One whole-truck cargo shared by both halves of this test.
		String no = Flows.cargo(Flows.goodsOwner(), "2");
		// no truck and so no route: bidding and orders send him to the route, a bid to the truck form
		String[] bare = registered("2");
		loginAs(bare[0], bare[1]);
		BiddingTab tab = fromFirstPage(R.id.tv_bidding, BiddingTab.class);
		// Opening the bidding tab without a route starts SendLine.
		started(SendLine.class);
		rowWith(tab.findViewById(R.id.truck_all_sources), R.id.order_number, no).findViewById(R.id.joinbtn).performClick();
		// Without a truck, the bid's dialog sends him to the truck form, with first="first" as
		// after a first login.
		ShadowDialog.getLatestDialog().findViewById(R.id.write_else_of_truckowner).performClick();
		Intent truckForm = started(UpdateTruckInfo.class);
		assertEquals("first", truckForm.getStringExtra("first"));
		fromFirstPage(R.id.tv_order, TruckOwnerOrder.class);
		started(SendLine.class);
		// a truck and a route, not yet certified: the bid offers a call to the service centre
		Flows.User waiting = withTruck(false);
		// route publishes through the backend directly, so bidding no longer redirects. The truck
		// is still uncertified, so the bid opens a dialog instead of the bid screen.
		route(waiting);
		loginAs(waiting.mobile, waiting.password);
		BiddingTab tab2 = fromFirstPage(R.id.tv_bidding, BiddingTab.class);
		rowWith(tab2.findViewById(R.id.truck_all_sources), R.id.order_number, no).findViewById(R.id.joinbtn).performClick();
		positive();
		// Accepting that dialog starts a call to the service-centre number.
		assertCall("000000");
	}

	@Test
	public void j32QuoteOnPublishedCargo() {
		Flows.User owner = Flows.goodsOwner(), t = Flows.truckOwner();
		String no = Flows.cargo(owner, "2");
		loginAs(t.mobile, t.password);
		BiddingTab tab = fromFirstPage(R.id.tv_bidding, BiddingTab.class);
		ListView all = tab.findViewById(R.id.truck_all_sources);
		// rowWith fails if the cargo is missing, so this first checks that the unfiltered list
		// shows it.
		rowWith(all, R.id.order_number, no);
		// the find types: part loads (零担) leave out this whole-truck cargo, whole trucks (整车) show it
		click(tab, R.id.send_goods_mothed_text);
		pick(1);
		// Filtering is asynchronous, so the test waits until the cargo drops out of the list.
		await(() -> !column(all, R.id.order_number).contains(no));
		click(tab, R.id.send_goods_mothed_text);
		pick(2);
		rowWith(all, R.id.order_number, no).findViewById(R.id.joinbtn).performClick();
		TruckOwnerBiding bid = follow(TruckOwnerBiding.class);
		// The bid screen loads the order asynchronously; the order number proves it has arrived.
		await(() -> text(bid, R.id.order_no_text).equals(no));
		click(bid, R.id.join_bidding_btn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		type(dialog, R.id.please_bidding_edit, "1800");
		assertEquals(s(R.string.bidding_success), clickToast(dialog, R.id.confirm_bidding_btn));
		assertTrue(bid.isFinishing());
		Map<String, String> offer = offer(no, t);
		// The typed 1800 is stored with two decimals as "1800.00", and the offer is tied to this
		// owner's truck.
		assertEquals("1800.00", offer.get("PriceOffer"));
		assertEquals(t.carId, offer.get("CarId"));
	}

	@Test
	public void aLapsedBidIsPlacedAgainThroughJoinBidding() {
		Flows.User t = Flows.truckOwner();
		String no = Flows.cargo(Flows.goodsOwner(), "2");
		// The offer is placed straight through the backend with an expiry already past, so the row
		// shows it as waiting to bid again.
		t.call("action=carpriceoffer&userid=" + t.id + "&cargoid=" + order(no).get("ID")
				+ "&yxq=2020-01-01&priceoffer=2000");
		loginAs(t.mobile, t.password);
		BiddingTab tab = fromFirstPage(R.id.tv_bidding, BiddingTab.class);
		click(tab, R.id.my_bidding_text);
		View row = rowWith(tab.findViewById(R.id.my_bidding_lv), R.id.order_num_text, no);
		assertEquals("等待竞价", text(row, R.id.bid_status));
		row.findViewById(R.id.look_detail_btn).performClick();
		JoinBindding join = follow(JoinBindding.class);
		// JoinBindding is the re-bid screen, and it shows the truck type the cargo needs.
		assertEquals(View.VISIBLE, join.findViewById(R.id.need_truck_type_ll).getVisibility());
		click(join, R.id.join_bidding_btn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		type(dialog, R.id.please_bidding_edit, "1900");
		assertEquals(s(R.string.bidding_success), clickToast(dialog, R.id.confirm_bidding_btn));
		// Bidding again replaces the price and gives the offer a far-off expiry, so it no longer
		// lapses.
		assertEquals(Arrays.asList("1900.00", "9999/01/01 00:00:00"), Arrays.asList(offer(no, t).get("PriceOffer"),
				offer(no, t).get("ExpTime")));
		// apiAs calls the backend with the owner's mobile and password; the order list for this
		// owner now reports PriceStatus 4.
		assertTrue(apiAs(new String[] { t.mobile, t.password }, "action=shipperorder&type=1&userid=" + t.id)
				.contains("<PriceStatus>4</PriceStatus>"));
	}

	@Test
	public void j33FollowAndChangeMyBids() {
		Flows.User t = Flows.truckOwner(), other = Flows.truckOwner();
		String no = Flows.cargo(Flows.goodsOwner(), "2"), id = order(no).get("ID");
		// Two competing offers on one cargo: 2000 from him and 1950 from the other owner.
		t.offer(id, "2000");
		other.offer(id, "1950");
		loginAs(t.mobile, t.password);
		BiddingTab tab = fromFirstPage(R.id.tv_bidding, BiddingTab.class);
		click(tab, R.id.my_bidding_text);
		ListView mine = tab.findViewById(R.id.my_bidding_lv);
		View row = rowWith(mine, R.id.order_num_text, no);
		assertEquals("待货主确认", text(row, R.id.bid_status));
		assertEquals("2000.00" + s(R.string.yuan), text(row, R.id.my_bidding));
		row.findViewById(R.id.modify_bid).performClick();
		Dialog change = ShadowDialog.getLatestDialog();
		// The change dialog needs an effect time, picked and accepted, before the new price is
		// sent.
		change.findViewById(R.id.effect_time_text).performClick();
		positive();
		type(change, R.id.price, "1850");
		assertEquals(s(R.string.alter_bidding_success), clickToast(change, R.id.bid_btn));
		assertEquals("1850.00", offer(no, t).get("PriceOffer"));
		// The bid list reloads after the change, so the test waits for the row to show 1850.00.
		await(() -> text(rowWith(mine, R.id.order_num_text, no), R.id.my_bidding).equals("1850.00" + s(R.string.yuan)));
		// all bids, where his own row changes the price again
		rowWith(mine, R.id.order_num_text, no).findViewById(R.id.look_detail_btn).performClick();
		BiddingSuccessOrFailed detail = follow(BiddingSuccessOrFailed.class);
		assertEquals(s(R.string.waite_confirm_your_price), text(detail, R.id.tips_text));
		click(detail, R.id.look_all_bidding);
		TruckOwnerLookAllBidding bids = follow(TruckOwnerLookAllBidding.class);
		ListView list = bids.findViewById(R.id.choice_price_lv);
		// The bid list fills in asynchronously; the test waits for three entries.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View own = null;
		// Positions 1 and 2 are checked; the row whose choice_over_btn is visible is kept as his
		// own. If neither shows it, own stays null and the next assertion fails.
		for (int i = 1; i < 3; i++) {
			View v = list.getAdapter().getView(i, null, list);
			own = v.findViewById(R.id.choice_over_btn).getVisibility() == View.VISIBLE ? v : own;
		}
		assertEquals("1850.00" + s(R.string.yuan), text(own, R.id.price_text));
		own.findViewById(R.id.choice_over_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		type(dialog, R.id.please_bidding_edit, "1800");
		assertEquals(s(R.string.change_price_success), clickToast(dialog, R.id.confirm_bidding_btn));
		// A successful price change from the all-bids screen starts the order tab.
		started(TruckOwnerOrder.class);
		assertEquals("1800.00", offer(no, t).get("PriceOffer"));
		// The other owner's offer keeps 1950.00, so only his own row changed.
		assertEquals("1950.00", offer(no, other).get("PriceOffer"));
	}

	@Test
	public void biddingSuccessOrFailedTellsWhatTheOrderWaitsFor() {
		Flows.Order order = new Flows.Order("2");
		// Each pair is an order status and the name of the string resource the detail screen
		// should show as its tip at that status.
		String[][] steps = { { "1", "bidding_success" }, { "2", "bidding_success_waite_company_chengzhong_" },
				{ "3", "waite_goods_owner_confirm_final_price_" }, { "4", "waite_company_offer_address_" } };
		// The order is moved to status 1 before logging in.
		order.to("1");
		loginAs(order.truck.mobile, order.truck.password);
		for (String[] step : steps) {
			// The order advances first, and the screen is then reopened fresh through the order
			// tab, so each tip is read from a new screen.
			order.to(step[0]);
			BiddingSuccessOrFailed detail = fromOrders(order.no, BiddingSuccessOrFailed.class);
			// The resource id is looked up from its name at run time. For status "3" it resolves
			// waite_goods_owner_confirm_final_price_.
			assertEquals(s(app().getResources().getIdentifier(step[1], "string", app().getPackageName())),
					text(detail, R.id.tips_text));
		}
	}

	@Test
	public void j34SubmitTheFinalFreight() {
		// At status 2 the company then weighs the load, 12 tons and volume 20, with optype 1.
		Flows.Order order = new Flows.Order("2").to("2");
		order.company.call("action=updcompanyFQ&userid=" + order.company.id + "&orderno=" + order.no
				+ "&weighttrue=12&volumetrue=20&optype=1");
		loginAs(order.truck.mobile, order.truck.password);
		BiddingSuccessOrFailed detail = fromOrders(order.no, BiddingSuccessOrFailed.class);
		// Once weighed, the tip is hidden and the final-price button takes over.
		assertEquals(View.GONE, detail.findViewById(R.id.tips_text).getVisibility());
		click(detail, R.id.twice_price_btn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("12" + s(R.string.ton), text(dialog, R.id.real_weight_text));
		// An empty final price is refused in the dialog itself.
		assertEquals(s(R.string.please_fill_final_price), clickToast(dialog, R.id.submit_btn));
		type(dialog, R.id.final_shipping_edit, "2100");
		assertEquals(s(R.string.truck_owner_bidding_success), clickToast(dialog, R.id.submit_btn));
		assertTrue(detail.isFinishing());
		Map<String, String> o = order(order.no);
		// Submitting 2100 moves the order to status 3 and sets both SendPriceTrue and PriceTrue to
		// "2100.00".
		assertEquals(Arrays.asList("3", "2100.00", "2100.00"), Arrays.asList(o.get("Status"), o.get("SendPriceTrue"),
				o.get("PriceTrue")));
	}

	@Test
	public void j35PayThePriceDifference() {
		Weighed w = weighed();
		// a cash order: the truck owner collects the whole price, the premium (100000 × 0.003) is not his
		w.truck.call("action=updcarownerFQ&userid=" + w.truck.id + "&orderno=" + w.no + "&pricetrue=2100");
		Map<String, String> o = order(w.no);
		// For this insured order, the final freight leads to status 309, not the status 3 that
		// j34's uninsured order reached.
		assertEquals("309", o.get("Status"));
		loginAs(w.truck.mobile, w.truck.password);
		ActivityController<TruckOwnerPayment> screen = Robolectric.buildActivity(TruckOwnerPayment.class,
				fromOrders(w.no)).setup();
		TruckOwnerPayment payment = screen.get();
		// The amount due is 300.00, which is 100000 × 0.003.
		assertEquals(s(R.string.please_pay_tip1) + "300.00" + s(R.string.please_pay_tip2), text(payment, R.id.please_pay_text));
		click(payment, R.id.truck_owner_payment_btn);
		PayMoney pay = follow(PayMoney.class);
		assertEquals("300.00" + s(R.string.yuan), text(pay, R.id.this_spare_money_text));
		// With no result set for the payment plugin, the payment comes back cancelled and the
		// status stays 309.
		assertEquals("用户取消了支付", clickToast(pay, R.id.confirm_pay_money_btn));
		assertEquals("309", o.get("Status"));
		UPPayAssistEx.setNextResultForTest("success");
		assertEquals("支付成功！", clickToast(pay, R.id.confirm_pay_money_btn));
		assertTrue(pay.isFinishing());
		// The payments row is keyed by the order's tn and holds the 300.00 paid.
		assertEquals("300.00", backend.store.one("payments", "TN", o.get("tn")).get("Account"));
		// Settling that tn in the backend brings the order to status 3, read through the same live
		// map.
		OrderActions.paid(backend, o.get("tn"));
		assertEquals("3", o.get("Status"));
		// Resuming makes the payment screen see the settled order and finish.
		screen.pause().resume();
		assertTrue(payment.isFinishing());
	}

	@Test
	public void j36GoToPickUp() {
		Flows.Order order = new Flows.Order("2").to("5");
		loginAs(order.truck.mobile, order.truck.password);
		ComeToTakeGoods pickup = fromOrders(order.no, ComeToTakeGoods.class);
		assertEquals("成都仓库", text(pickup, R.id.get_goods_address_text));
		assertEquals("13900000001", text(pickup, R.id.get_goods_contact_mobile_text));
		// Drains the services started by login and FirstPage, so the next started service can only
		// come from the confirm click.
		while (shadowOf(app()).getNextStartedService() != null) {
			// services the login and FirstPage started
		}
		assertEquals(s(R.string.confirm_go_to_get_goods_success), clickToast(pickup, R.id.confirm_start_btn));
		// Confirming the set-off moves the order from 5 to 6.
		assertEquals("6", order(order.no).get("Status"));
		// Setting off starts MyLocationService, which reports positions in the background, as j40
		// shows.
		assertEquals(MyLocationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertTrue(pickup.isFinishing());
	}

	@Test
	public void j37ConfirmLoading() {
		Flows.Order order = new Flows.Order("2").to("6");
		loginAs(order.truck.mobile, order.truck.password);
		ConfirmLoadGoods load = fromOrders(order.no, ConfirmLoadGoods.class);
		assertEquals("王五", text(load, R.id.get_goods_contact));
		assertEquals("成都仓库", text(load, R.id.get_goods_address));
		click(load, R.id.call_btn);
		// The call button dials the pickup contact given in the Flows fixture.
		assertEquals(Uri.parse("tel:13900000001"), nextStarted().getData());
		assertEquals(s(R.string.confirm_load_goods_success), clickToast(load, R.id.confirm_start_btn));
		// Confirming loading moves the order from 6 to 7.
		assertEquals("7", order(order.no).get("Status"));
	}

	@Test
	public void j38ReportAndClearATrouble() {
		Flows.Order order = new Flows.Order("2").to("5");
		loginAs(order.truck.mobile, order.truck.password);
		ComeToTakeGoods pickup = fromOrders(order.no, ComeToTakeGoods.class);
		click(pickup, R.id.trouble_report_btn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		type(dialog, R.id.other_trouble_edit, "轮胎 漏气");
		assertEquals(s(R.string.report_trouble_success), clickToast(dialog, R.id.submit));
		Map<String, String> o = order(order.no);
		Map<String, String> report = backend.store.one("reports", "ID", o.get("OARID"));
		// The order is flagged with AR_State "1"; the report stores the typed text and the status,
		// 5, at which it was filed.
		assertEquals(Arrays.asList("1", "轮胎 漏气", "5"), Arrays.asList(o.get("AR_State"), report.get("AR_Type"),
				report.get("OrderState")));
		// The filed report appears in the company's accident-report list.
		assertTrue(order.company.call("action=getaccidentreport&userid=&orderid=").contains(order.no));
		// with the trouble open the truck can't set off; clearing it lets him
		ComeToTakeGoods again = fromOrders(order.no, ComeToTakeGoods.class);
		// While a trouble is open, the report button changes its label and set-off is refused.
		assertEquals(s(R.string.trouble_already_exclude), text(again, R.id.trouble_report_btn));
		assertEquals(s(R.string.please_relieve_trouble), clickToast(again, R.id.confirm_start_btn));
		click(again, R.id.trouble_report_btn);
		// Pressing the button again offers to clear the trouble, confirmed in a dialog.
		assertEquals(s(R.string.relieve_trouble_success), clickToast(positiveButton()));
		// Clearing resets both the order flag and the report's State to "0".
		assertEquals(Arrays.asList("0", "0"), Arrays.asList(o.get("AR_State"), report.get("State")));
		// A freshly opened pickup screen can set off again.
		assertEquals(s(R.string.confirm_go_to_get_goods_success),
				clickToast(fromOrders(order.no, ComeToTakeGoods.class), R.id.confirm_start_btn));
	}

	@Test
	public void j39UnloadAndUploadTheReceipt() throws Exception {
		Flows.Order order = new Flows.Order("2").to("7");
		loginAs(order.truck.mobile, order.truck.password);
		ActivityController<UnloadSignOff> screen = Robolectric.buildActivity(UnloadSignOff.class, fromOrders(order.no))
				.setup();
		UnloadSignOff unload = screen.get();
		click(unload, R.id.call_btn);
		assertEquals(Uri.parse("tel:13900000000"), nextStarted().getData());
		click(unload, R.id.upload_order_note_btn);
		UploadReceivingNote upload = follow(UploadReceivingNote.class);
		assertEquals(s(R.string.please_upload_receiving_note_photo), clickToast(upload, R.id.upload_receiving_note_btn));
		// A picked picture with no file path is refused just like no picture.
		pickWithoutPath(upload, R.id.receiving_note_img);
		assertEquals(s(R.string.please_upload_receiving_note_photo), clickToast(upload, R.id.upload_receiving_note_btn));
		File receipt = photo(upload, R.id.receiving_note_img);
		// The unload screen is paused while the upload screen works, so resuming it later shows
		// how it reacts to the new status.
		screen.pause();
		assertEquals(s(R.string.upload_receiving_note_success), clickToast(upload, R.id.upload_receiving_note_btn));
		assertTrue(upload.isFinishing());
		Map<String, String> o = order(order.no);
		// The upload moves the order from 7 to 8 and stores the photo's exact bytes.
		assertEquals("8", o.get("Status"));
		assertTrue(Arrays.equals(Files.readAllBytes(receipt.toPath()), image(o.get("ReceiptImage"))));
		screen.resume();
		// Back on screen after the upload, the unload step closes itself.
		assertTrue(unload.isFinishing());
	}

	@Test
	public void j40ReportTheTrucksPositionInTheBackground() {
		Flows.Order order = new Flows.Order("2").to("7");
		loginAs(order.truck.mobile, order.truck.password);
		// The shadow LocationManager returns this fix as the last known GPS position.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.66);
		here.setLongitude(104.06);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The service is started directly, with startCommand flags 0 and startId 1.
		Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1);
		// The position is sent asynchronously; the test waits until a gps row for this order
		// exists.
		await(() -> !backend.store.where("gps", p -> p.get("OrderNo").equals(order.no)).isEmpty());
		Map<String, String> point = backend.store.one("gps", "OrderNo", order.no);
		// Coordinates are stored as the decimal strings of the fix.
		assertEquals(Arrays.asList("104.06", "30.66"), Arrays.asList(point.get("Longitude"), point.get("Latitude")));
		// as the goods owner's map (J22) reads it
		String points = order.owner.call("action=getgpsinfo&orderno=" + order.no);
		assertTrue(points.contains("<Longitude>104.06</Longitude>"));
	}

	@Test
	public void j41FinishACashOrder() {
		Flows.Order order = new Flows.Order("2").to("9");
		// Level "1" is a good rating; comment also sets all four scores to 4.
		comment(order, "1", "准时送达");
		loginAs(order.truck.mobile, order.truck.password);
		OrderFinish finish = fromOrders(order.no, OrderFinish.class);
		assertEquals(s(R.string.goods_already_sign_off_finish), text(finish, R.id.tips_text));
		// Until the money is confirmed, the payment-code area is shown.
		assertEquals(View.VISIBLE, finish.findViewById(R.id.erweima_ll).getVisibility());
		click(finish, R.id.lookcomment_btn);
		CommentDetailSingleOrder comment = follow(CommentDetailSingleOrder.class);
		await(() -> text(comment, R.id.appraise_content).equals("准时送达"));
		assertTrue(((RadioButton) comment.findViewById(R.id.nice_comment_rb)).isChecked());
		// The rating bar shows the score of 4 that comment sends.
		assertEquals(4f, ((RatingBar) comment.findViewById(R.id.satis_faction_ratingBar)).getRating(), 0);
		click(finish, R.id.confirm_receive_money_btn);
		assertEquals(s(R.string.confirm_receive_money_success), clickToast(positiveButton()));
		Map<String, String> o = order(order.no);
		// Confirming receipt sets payStatus "1" and moves the order from 9 to 12.
		assertEquals(Arrays.asList("1", "12"), Arrays.asList(o.get("payStatus"), o.get("Status")));
		OrderFinish settled = fromOrders(order.no, OrderFinish.class);
		assertEquals(View.GONE, settled.findViewById(R.id.erweima_ll).getVisibility());
		// Once settled, the tip includes the final price of 2100.00 from the Flows order.
		assertEquals(s(R.string.goods_already_signed_off_finish) + "2100.00" + s(R.string.yuan),
				text(settled, R.id.tips_text));
	}

	@Test
	public void j42MyOrdersAndHistory() {
		Flows.Order order = new Flows.Order("2").to("9");
		loginAs(order.truck.mobile, order.truck.password);
		TruckOwnerOrder orders = fromFirstPage(R.id.tv_order, TruckOwnerOrder.class);
		ListView running = orders.findViewById(R.id.goods_owner_order_lv);
		// Before the goods owner comments, the order still runs and shows as awaiting a rating.
		assertEquals("待评价", text(rowWith(running, R.id.order_num_text, order.no), R.id.bid_status));
		// Once commented, the order is expected among the ended orders, which is where the test
		// looks next.
		comment(order, "2", "还行");
		click(orders, R.id.end_order_text);
		rowWith(orders.findViewById(R.id.end_order_lv), R.id.order_num_text, order.no).findViewById(R.id.look_detail_btn)
				.performClick();
		TruckOwnerEndOrderDetail detail = follow(TruckOwnerEndOrderDetail.class);
		await(() -> text(detail, R.id.order_no_text).equals(order.no));
		assertEquals(s(R.string.cash_on_delivery), text(detail, R.id.sendgoods_styles_text));
		click(detail, R.id.lookcomment_btn);
		CommentDetailSingleOrder comment = follow(CommentDetailSingleOrder.class);
		await(() -> text(comment, R.id.appraise_content).equals("还行"));
		assertTrue(((RadioButton) comment.findViewById(R.id.medium_comment_rb)).isChecked());
	}

	@Test
	public void j43CreditLevelAndComments() {
		Flows.Order order = new Flows.Order("2").to("9");
		comment(order, "1", "服务很好");
		loginAs(order.truck.mobile, order.truck.password);
		click(me(), R.id.credit_level_btn);
		CreditLevel credit = follow(CreditLevel.class);
		// The credit screen loads its counts asynchronously; the test waits until the good-comment
		// count is filled.
		await(() -> !text(credit, R.id.nice_comments_num_text).isEmpty());
		assertEquals(Arrays.asList("1", "0", "0"), Arrays.asList(text(credit, R.id.nice_comments_num_text),
				text(credit, R.id.medium_comments_num_text), text(credit, R.id.low_comments_num_text)));
		// One comment with every score 4 gives a rating of 4.
		assertEquals(4f, ((RatingBar) credit.findViewById(R.id.ratingbar)).getRating(), 0);
		assertEquals("2020/01/01", text(credit, R.id.regist_time_text));
		// A rating of 4 is shown as a four-star owner.
		assertEquals(s(R.string.now_you_are) + "四" + s(R.string.star_truck_owner),
				text(credit, R.id.you_are_star_truckowner_text));
		click(credit, R.id.look_detail_btn);
		CommentDetail comments = follow(CommentDetail.class);
		View row = rowWith(comments.findViewById(R.id.comments_detail_lv), R.id.order_num_text, order.no);
		// Each comment row shows its level word and its text, joined by a slash.
		assertEquals("好评/服务很好", text(row, R.id.comment_text));
	}

	@Test
	public void orderStepsShowTheServersRefusalAndAStaleSessionOpensLogin() {
		// the goods owner chose another truck while this one's bid list was open
		Flows.User t = Flows.truckOwner();
		Flows.Order order = new Flows.Order("2");
		// His bid is placed while the cargo is still open for bidding.
		t.offer(order.cargoId, "2000");
		loginAs(t.mobile, t.password);
		BiddingTab tab = fromFirstPage(R.id.tv_bidding, BiddingTab.class);
		click(tab, R.id.my_bidding_text);
		View row = rowWith(tab.findViewById(R.id.my_bidding_lv), R.id.order_num_text, order.no);
		// The order moves on after his bid list is already on screen, so the list is stale when he
		// acts on it.
		order.to("1");
		row.findViewById(R.id.modify_bid).performClick();
		Dialog change = ShadowDialog.getLatestDialog();
		change.findViewById(R.id.effect_time_text).performClick();
		positive();
		type(change, R.id.price, "1850");
		// The server's refusal text is shown as the toast.
		assertEquals("该货源已停止竞价", clickToast(change, R.id.bid_btn));
		// the winner's session ends when he logs in on another phone: the next step opens Login
		order.to("5");
		// Logging out through Me and back in gives the app a session of its own.
		click(me(), R.id.exit_login_btn);
		positive();
		follow(Login.class);
		loginAs(order.truck.mobile, order.truck.password);
		ComeToTakeGoods pickup = fromOrders(order.no, ComeToTakeGoods.class);
		// Logging in again outside the app replaces that session, so the app's next request finds
		// it expired.
		Flows.login(order.truck.mobile, order.truck.password);
		click(pickup, R.id.confirm_start_btn);
		follow(Login.class);
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(pickup.isFinishing());
		// The refused step left the order at status 5.
		assertEquals("5", order(order.no).get("Status"));
	}

	/**
	 * A cash order insured for 100000 yuan, chosen and confirmed, weighed by the company, which leaves the final
	 * freight to the truck owner (301).
	 */
	private static final class Weighed {
		/**
		 * The initializers run in order at construction, so each Weighed has fresh owner, truck
		 * and company accounts.
		 */
		final Flows.User owner = Flows.goodsOwner(), truck = Flows.truckOwner(), company = Flows.company();
		String no;
	}

	private static Weighed weighed() {
		Weighed w = new Weighed();
		w.owner.call("action=pc&userid=" + w.owner.id + "&fromprovince=" + enc("四川省") + "&fromcity=" + enc("成都")
				+ "&toprovince=" + enc("广东省") + "&tocity=" + enc("广州") + "&transportmethod=1&cargoname=" + enc("箱子")
				+ "&paytype=2&publishwayflag=0&isinsured=1&insuranceprice=100000");
		// The cargo number is read back after publishing.
		w.no = Flows.lastCargo(w.owner);
		// The order of steps matters: offer, the owner's choice, the owner's confirmation, and
		// then the company's weighing, which leaves the final freight to the truck owner.
		w.truck.offer(order(w.no).get("ID"), "2000");
		w.owner.choose(w.no, w.truck);
		w.owner.call("action=apupdate&orderno=" + w.no);
		w.company.call("action=updcompanyFQ&userid=" + w.company.id + "&orderno=" + w.no
				+ "&weighttrue=12&volumetrue=20&optype=1");
		return w;
	}

	/** A truck owner whose truck is saved (and certified by the operator, if asked), without a route. */
	private static Flows.User withTruck(boolean certified) {
		// Role code "2" is the truck owner's role, as in registered("2").
		Flows.User u = Flows.newUser("2");
		u.call("action=updcarinfo&userid=" + u.id + "&carnumber=" + enc(plate(u.mobile)) + "&cllx=" + enc("厢式车")
				+ "&lenth=9.6&spsj=2020-01-01&companyname=");
		// The truck is looked up by UserID, which is unambiguous because each new user saves just
		// this one truck.
		u.carId = backend.store.one("trucks", "UserID", u.id).get("ID");
		if (certified) {
			TruckActions.certify(backend, u.carId);
		}
		return u;
	}

	private static void route(Flows.User u) {
		// id=0 adds a new route; endtime is sent empty.
		u.call("action=addpublishcarinfo&id=0&userid=" + u.id + "&fromprovince=" + enc("四川省") + "&fromcity="
				+ enc("成都") + "&toprovince=" + enc("广东省") + "&tocity=" + enc("广州") + "&vehicleoffer=3000&endtime=");
	}

	/** The goods owner rates the signed order (level 1 good, 2 medium, 3 bad; four stars each). */
	private static void comment(Flows.Order order, String level, String text) {
		order.owner.call("action=commentorder&orderno=" + order.no + "&shipperevaluation=" + level + "&shippercomments="
				+ enc(text) + "&PublishComplete=4&DeliverySpeed=4&DeliveryAttitude=4&Satisfaction=4");
	}

	private static String plate(String mobile) {
		// For an eleven-digit mobile this keeps the last five digits, so a mobile ending 12345
		// gives the plate 川A12345.
		return "川A" + mobile.substring(6);
	}

	private static Map<String, String> offer(String no, Flows.User t) {
		String cargoId = order(no).get("ID");
		// The first offer of this user on this cargo. get(0) throws IndexOutOfBoundsException when
		// none exists.
		return backend.store.where("offers", f -> f.get("CargoId").equals(cargoId) && f.get("UserID").equals(t.id)).get(0);
	}

	/** An order's screen as its row on the order tab opens it. */
	private <T extends Activity> T fromOrders(String no, Class<T> cls) {
		Intent intent = fromOrders(no);
		// Checks that the row really opens the expected screen before building it, so a wrong
		// status fails here and not in a later lookup.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** The intent that an order's row on the order tab starts. */
	private Intent fromOrders(String no) {
		// Each call reopens the order tab through FirstPage, so the rows reflect the order's
		// current status.
		TruckOwnerOrder orders = fromFirstPage(R.id.tv_order, TruckOwnerOrder.class);
		rowWith(orders.findViewById(R.id.goods_owner_order_lv), R.id.order_num_text, no).findViewById(R.id.look_detail_btn)
				.performClick();
		// The row's detail button only starts an intent; the caller decides whether to open the
		// screen or build it with a controller.
		return nextStarted();
	}
}
