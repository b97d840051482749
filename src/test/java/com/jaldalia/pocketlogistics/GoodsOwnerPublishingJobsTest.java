/*
 * Drives the goods owner's side of the app end to end under Robolectric, covering browsing, the
 * freight calculator, publishing, managing, pricing and insuring cargo. Each test seeds users,
 * cargo and offers over HTTP through Flows and the local cargo, offer and choose helpers, logs in
 * with loginAs, then opens screens from FirstPage or directly. It clicks and types through the
 * AppCase helpers, then checks both the views and the rows the backend replacement kept in its
 * store tables (orders, policies, payments, collections). Lists fill asynchronously, so list
 * checks wait with await until the expected rows appear. Call order matters: offers must exist
 * before the goods owner opens ChoicePrice, and an offer must be chosen before the order screens
 * list the cargo.
 */
package com.jaldalia.pocketlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.jaldalia.pocketlogistics.activity.BiddingTab;
import com.jaldalia.pocketlogistics.activity.CalculateResult;
import com.jaldalia.pocketlogistics.activity.Calculator;
import com.jaldalia.pocketlogistics.activity.CalculatorSelectCity;
import com.jaldalia.pocketlogistics.activity.ChoicePrice;
import com.jaldalia.pocketlogistics.activity.CompanyLocation;
import com.jaldalia.pocketlogistics.activity.GoodsMyPolicy;
import com.jaldalia.pocketlogistics.activity.GoodsMyPolicyDetails;
import com.jaldalia.pocketlogistics.activity.GoodsOwnerOrder;
import com.jaldalia.pocketlogistics.activity.PayMoney;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.activity.OrderMessageConfirm;
import com.jaldalia.pocketlogistics.activity.Regist;
import com.jaldalia.pocketlogistics.activity.SendGoods;
import com.jaldalia.pocketlogistics.activity.SendGoodsSuccess;
import com.jaldalia.pocketlogistics.activity.SimpleSendGoods;
import com.jaldalia.pocketlogistics.activity.TruckDetails;
import com.jaldalia.pocketlogistics.activity.UnloginCompanyTruckList;
import com.jaldalia.pocketlogistics.activity.UnloginFindGoods;
import com.jaldalia.pocketlogistics.activity.goodsowner.PayForPrePayment;
import com.jaldalia.pocketlogistics.activity.goodsowner.WaitForPickUp;
import com.jaldalia.pocketlogistics.activity.truckowner.MyCollection;
import com.jaldalia.pocketlogistics.entity.GoodsInfo;
import com.unionpay.UPPayAssistEx;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.TruckActions;

/**
 * Browsing, the calculator and the goods owner's publishing and bidding jobs (J10–J18, J26, J27 of jobs.md), from
 * FirstPage through the app's own screens against the backend replacement, and the rules they rest on.
 */
public class GoodsOwnerPublishingJobsTest extends AppCase {

	/**
	 * Starts at FirstPage's calculator entry, picks both ends in the city picker the address field
	 * opens, and then follows the result screen on to SendGoods.
	 */
	@Test
	public void j10FreightCalculator() {
		Calculator calc = fromFirstPage(R.id.calculator_ll, Calculator.class);
		click(calc, R.id.start_address_text);
		// The picker opened by the click is followed, and its choice fills the calculator field,
		// with province and city joined and no separator.
		place(calc, follow(CalculatorSelectCity.class), "四川省", "成都");
		click(calc, R.id.end_address_text);
		place(calc, follow(CalculatorSelectCity.class), "广东省", "广州");
		assertEquals("四川省成都", text(calc, R.id.start_address_text));
		type(calc, R.id.weight_edit, "10");
		click(calc, R.id.calculate);
		CalculateResult result = follow(CalculateResult.class);
		// The mileage arrives asynchronously, so nothing is parsed until the field is non-empty.
		await(() -> !text(result, R.id.mileage_text).isEmpty());
		assertEquals("10" + s(R.string.ton), text(result, R.id.weight_text));
		// The unit suffix is stripped so the distance parses as an integer, and the route is
		// checked against a window rather than an exact figure.
		int km = Integer.parseInt(text(result, R.id.mileage_text).replace(s(R.string.km), ""));
		assertTrue(km > 1500 && km < 1700);
		// The weight price is km × 10 × 0.35, formatted to two decimals. For example, 1600 km
		// gives 1600 × 10 × 0.35 = 5600.00, followed by the yuan suffix.
		assertEquals(String.format("%.2f", km * 10 * 0.35) + s(R.string.yuan), text(result, R.id.reference_price_text));
		click(result, R.id.i_want_to_send_goods_btn);
		follow(SendGoods.class);
	}

	@Test
	public void calculatorAsksForAmountAndPlacesAndPricesVolume() {
		Calculator calc = open(Calculator.class);
		// The checks run in a fixed order: first the weight or volume, then the start place, then
		// the end place. Each toast appears only once the earlier field is filled.
		assertEquals("重量体积请填写一项", clickToast(calc, R.id.calculate));
		// Switching to the volume radio makes the volume field the amount that is checked and
		// priced.
		click(calc, R.id.volume_radio);
		type(calc, R.id.volume_edit, "30");
		assertEquals(s(R.string.please_fill_in_startaddree), clickToast(calc, R.id.calculate));
		click(calc, R.id.start_address_text);
		place(calc, follow(CalculatorSelectCity.class), "北京市", "海淀");
		assertEquals(s(R.string.please_fill_in_endaddress), clickToast(calc, R.id.calculate));
		click(calc, R.id.end_address_text);
		place(calc, follow(CalculatorSelectCity.class), "上海市", "浦东");
		click(calc, R.id.calculate);
		CalculateResult result = follow(CalculateResult.class);
		await(() -> !text(result, R.id.mileage_text).isEmpty());
		// A volume-priced result hides the weight row entirely.
		assertEquals(View.GONE, result.findViewById(R.id.weight_ll).getVisibility());
		int km = Integer.parseInt(text(result, R.id.mileage_text).replace(s(R.string.km), ""));
		// The volume price is km × 30 × 0.12. For example, 1200 km × 30 × 0.12 = 4320.00.
		assertEquals(String.format("%.2f", km * 30 * 0.12) + s(R.string.yuan), text(result, R.id.reference_price_text));
	}

	@Test
	public void j11BrowseGoodsLoggedOut() {
		Flows.User owner = Flows.goodsOwner();
		// `mine` is on the default route, so it must appear; `toBeijing` has its destination
		// overridden, so the route filter must drop it.
		String mine = Flows.cargo(owner, "1");
		String toBeijing = cargo(owner, "&toprovince=" + enc("北京市") + "&tocity=" + enc("海淀"));
		UnloginFindGoods find = fromFirstPage(R.id.tv_bidding, UnloginFindGoods.class);
		ListView list = (ListView) find.findViewById(R.id.truck_all_sources);
		place(find, R.id.start_address_edit, "四川省", "成都");
		place(find, R.id.end_address_edit, "广东省", "广州");
		// This screen shows the province without its 省 suffix, unlike the calculator.
		assertEquals("四川成都", text(find, R.id.start_address_edit));
		// Waits until the filter has taken effect: the matching cargo is present and the off-route
		// cargo is gone.
		await(() -> column(list, R.id.order_number).contains(mine) && !column(list, R.id.order_number).contains(toBeijing));
		for (String line : column(list, R.id.transport_line)) {
			// The pattern accepts the province with or without 省, because rows may carry either
			// form of the name.
			assertTrue(line, line.matches("四川省?成都——广东省?广州"));
		}
		// Rows are found by order number, not by position, because other cargo on the same route
		// may be listed too.
		View row = item(list, column(list, R.id.order_number).indexOf(mine));
		assertEquals(s(R.string.online_trust), text(row, R.id.transport_style));
		row.findViewById(R.id.joinbtn).performClick();
		// A logged-out join opens a dialog, and its login button leads to the Login screen.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.login).performClick();
		follow(Login.class);
	}

	@Test
	public void j12BrowseTrucksLoggedOut() {
		Flows.User truck = Flows.truckOwner();
		// The plate is read from the backend's truck record so the list row can be matched to this
		// owner.
		String plate = truck(truck).get("CarNumber");
		UnloginCompanyTruckList trucks = fromFirstPage(R.id.tv_order, UnloginCompanyTruckList.class);
		ListView list = (ListView) trucks.findViewById(R.id.company_truck_list_lv);
		place(trucks, R.id.start_address_edit, "四川省", "成都");
		place(trucks, R.id.end_address_edit, "广东省", "广州");
		await(() -> column(list, R.id.truck_num_text).contains(plate));
		int at = column(list, R.id.truck_num_text).indexOf(plate);
		// The seeded truck's row shows the certification badge.
		assertEquals(View.VISIBLE, item(list, at).findViewById(R.id.certification_img).getVisibility());
		// performItemClick takes the adapter position, which counts header views, so the row index
		// is shifted by getHeaderViewsCount.
		list.performItemClick(item(list, at), at + list.getHeaderViewsCount(), 0);
		// Logged out, tapping a truck opens a dialog whose register button leads to Regist.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.regist).performClick();
		follow(Regist.class);
	}

	@Test
	public void j13QuickSendWhileLoggedOut() {
		Flows.User owner = Flows.goodsOwner();
		SimpleSendGoods quick = fromFirstPage(R.id.i_want_to_send_goods_ll, SimpleSendGoods.class);
		fillQuick(quick, "快递箱");
		click(quick, R.id.savebtn);
		// Confirming the dialog sends the user to Login, and the quick form finishes itself.
		positive();
		Login login = follow(Login.class);
		assertTrue(quick.isFinishing());
		type(login, R.id.usernameedit, owner.mobile);
		type(login, R.id.passwordedit, owner.password);
		click(login, R.id.login);
		// After login, SendGoods opens prefilled from the quick form. Weight "12" and type index 1
		// come from fillQuick, and the send style shows index 1.
		SendGoods send = follow(SendGoods.class);
		assertEquals("快递箱", text(send, R.id.goods_name_edit));
		assertEquals("四川成都", text(send, R.id.start_address_edit));
		assertEquals("广东广州", text(send, R.id.end_address_edit));
		assertEquals("12", text(send, R.id.weight_edit));
		assertEquals(array(R.array.goods_type_array)[1], text(send, R.id.goods_type_text));
		assertEquals(array(R.array.sendgoods_style)[1], text(send, R.id.goods_styles_text));
		// the goods owner, now logged in, sends from the quick form
		SimpleSendGoods again = open(SimpleSendGoods.class);
		fillQuick(again, "快递箱二");
		click(again, R.id.savebtn);
		// toastOf runs the dialog's positive button and returns the toast it raised.
		assertEquals(s(R.string.send_success_), toastOf(this::positive));
		follow(SendGoodsSuccess.class);
		Map<String, String> cargo = backend.store.one("orders", "CargoName", "快递箱二");
		assertEquals(owner.id, cargo.get("UserID"));
		// The store keeps the province without 省, as entered through the picker.
		assertEquals("四川", cargo.get("FromProvince"));
		assertEquals("12", cargo.get("Weight"));
		assertEquals("2", cargo.get("paytype"));
		assertEquals("0", cargo.get("Status"));
	}

	@Test
	public void onlyLoggedInGoodsOwnersPublish() {
		// Not logged in, saving shows a dialog that asks the user to log in rather than a toast.
		SendGoods send = open(SendGoods.class);
		fillSendGoods(send, "钢管");
		click(send, R.id.savebtn);
		assertEquals(s(R.string.login_right_now_hint),
				text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), android.R.id.message));
		positive();
		follow(Login.class);
		// This user is refused by both forms with the goods-owner-only toast, so neither form
		// stores the cargo.
		loginAs(registered("2")[0], "pw1234");
		assertEquals(s(R.string.only_goods_owner_can_send_goods), clickToast(send, R.id.savebtn));
		SimpleSendGoods quick = open(SimpleSendGoods.class);
		fillQuick(quick, "钢管");
		assertEquals(s(R.string.only_goods_owner_can_send_goods), clickToast(quick, R.id.savebtn));
		assertNull(backend.store.one("orders", "CargoName", "钢管"));
	}

	@Test
	public void j14PublishGoods() throws Exception {
		Flows.User owner = Flows.goodsOwner();
		loginAs(owner.mobile, owner.password);
		SendGoods send = fromFirstPage(R.id.i_want_to_send_goods_ll, SendGoods.class);
		// Appending the mobile makes the cargo name unique, so the store lookup by CargoName finds
		// this publish.
		String name = "电视机" + owner.mobile;
		fillSendGoods(send, name);
		type(send, R.id.volume_edit, "20");
		click(send, R.id.is_need_to_get_goods_on_home);
		click(send, R.id.buy_insurance_cb);
		// The insurance fields show only after the insurance box is checked.
		assertEquals(View.VISIBLE, send.findViewById(R.id.is_buy_insurance_ll).getVisibility());
		type(send, R.id.insurance_price_edit, "50000");
		type(send, R.id.bill_name_edit, "成都某商贸公司");
		photo(send, R.id.goods_img);
		click(send, R.id.savebtn);
		assertEquals(s(R.string.send_success_), toastOf(this::positive));
		SendGoodsSuccess success = follow(SendGoodsSuccess.class);
		Map<String, String> cargo = backend.store.one("orders", "CargoName", name);
		// These are the stored values for what fillSendGoods and the steps above entered. Places
		// are kept without 省, goods type index 5 is stored as 日用百货, and packing index 0 as 纸箱.
		String[][] expected = { { "UserID", owner.id }, { "FromProvince", "四川" }, { "FromCity", "成都" },
				{ "FromDistrict", "高新区天府大道1号" }, { "ToProvince", "广东" }, { "ToCity", "广州" },
				{ "ToDistrict", "天河区体育西路2号" }, { "transportMethod", "0" }, { "CargoType", "日用百货" },
				{ "Weight", "10" }, { "Volume", "20" }, { "numbers", "8" }, { "packaging", "纸箱" }, { "paytype", "1" },
				{ "Dscribe", "小心轻放" }, { "ReceiveUser", "李四" }, { "ReceiveMobile", "13912345678" },
				{ "PublishWayFlag", "0" }, { "IsInsured", "1" }, { "InsurancePrice", "50000" }, { "InvoiceFlag", "1" },
				{ "InvoiceName", "成都某商贸公司" }, { "Status", "0" } };
		for (String[] e : expected) {
			// The field name is the assertion message, so a failure names the column.
			assertEquals(e[0], e[1], cargo.get(e[0]));
		}
		// The screen shows the validity dash-separated, and the store keeps it slash-separated
		// with the time after a space. The first ten characters, with dashes made slashes, must
		// equal the stored date part.
		assertEquals(text(send, R.id.effect_time_text).substring(0, 10).replace('-', '/'),
				cargo.get("Expdate").substring(0, cargo.get("Expdate").indexOf(' ')));
		assertFalse(cargo.get("goodsimg").isEmpty());
		// The stored image name must resolve to a non-empty image on the backend.
		assertTrue(image(cargo.get("goodsimg")).length > 0);
		click(success, R.id.look_order_right_now_btn);
		BiddingTab tab = follow(BiddingTab.class);
		ListView bids = (ListView) tab.findViewById(R.id.my_bidding_lv);
		// The new cargo is this owner's only one, so once it is listed, row 0 is this cargo.
		await(() -> column(bids, R.id.order_num_text).contains(cargo.get("OrderNo")));
		// In the bidding list, the field with this id holds the cargo name.
		assertEquals(name, text(item(bids, 0), R.id.goods_type_text));
	}

	@Test
	public void theOrderConfirmScreenSendsTheCargoThatItShows() {
		Flows.User owner = Flows.goodsOwner();
		loginAs(owner.mobile, owner.password);
		String name = "沙发" + owner.mobile;
		// Each key is a GoodsInfo extra that OrderMessageConfirm reads. The first fifteen keys are
		// also the store's column names.
		String[][] shown = { { GoodsInfo.START_PROVINCE, "四川省" }, { GoodsInfo.START_CITY, "成都" },
				{ GoodsInfo.START_ADDRESS, "高新区" }, { GoodsInfo.END_PROVINCE, "广东省" }, { GoodsInfo.END_CITY, "广州" },
				{ GoodsInfo.END_ADDRESS, "天河区" }, { GoodsInfo.GOODS_TYPE, "家具" }, { GoodsInfo.GOODS_NAME, name },
				{ GoodsInfo.NEED_LENGTH, "9.6" }, { GoodsInfo.NEED_TRUCK_TYPE, "厢式" }, { GoodsInfo.WEIGHT, "" },
				{ GoodsInfo.VOLUME, "" }, { GoodsInfo.CONTACT_MOBILE, "13912345678" }, { GoodsInfo.GOODS_DESCRIBE, "轻放" },
				{ GoodsInfo.SEND_GOODS_TYPE, "不需要上门取货" }, { GoodsInfo.CONTACT, "李四" },
				{ GoodsInfo.EFFECT_TIME, "2099-01-01 00:00:00" }, { GoodsInfo.INSURANCE_PRICE, "0" } };
		Intent intent = new Intent();
		for (String[] f : shown) {
			intent.putExtra(f[0], f[1]);
		}
		OrderMessageConfirm confirm = open(OrderMessageConfirm.class, intent);
		// Agreeing on the confirm screen publishes at once, with no further dialog.
		assertEquals(s(R.string.send_success_), clickToast(confirm, R.id.agree_btn));
		follow(SendGoodsSuccess.class);
		Map<String, String> cargo = backend.store.one("orders", "CargoName", name);
		// Arrays.copyOf drops the last three pairs (contact, validity and insurance price), which
		// are not stored under their own keys. The contact is checked below as ReceiveUser.
		for (String[] f : Arrays.copyOf(shown, shown.length - 3)) {
			assertEquals(f[0], f[1], cargo.get(f[0]));
		}
		assertEquals("李四", cargo.get("ReceiveUser"));
		assertEquals("1", cargo.get("transportMethod"));
	}

	@Test
	public void aGalleryPictureWithoutAPathIsPublishedWithoutAnImage() {
		Flows.User owner = Flows.goodsOwner();
		loginAs(owner.mobile, owner.password);
		SendGoods send = open(SendGoods.class);
		String name = "镜子" + owner.mobile;
		fillSendGoods(send, name);
		// A gallery pick that yields no file path still lets the cargo publish; its goodsimg is
		// stored as an empty string.
		pickWithoutPath(send, R.id.goods_img);
		click(send, R.id.savebtn);
		assertEquals(s(R.string.send_success_), toastOf(this::positive));
		assertEquals("", backend.store.one("orders", "CargoName", name).get("goodsimg"));
	}

	@Test
	public void publishFormToldWhatIsMissingInTurn() {
		loginAs(registered("1")[0], "pw1234");
		SendGoods send = open(SendGoods.class);
		// The invoice box starts checked with no invoice name, so that is the first complaint.
		// Unchecking it moves validation on to the amount.
		assertEquals("您选择了需要发票，请填写发票名称", clickToast(send, R.id.savebtn));
		click(send, R.id.need_bill_cb);
		assertEquals(s(R.string.fill_in_weightorvolume), clickToast(send, R.id.savebtn));
		type(send, R.id.weight_edit, "3");
		assertEquals(s(R.string.choice_effect_time), clickToast(send, R.id.savebtn));
		click(send, R.id.effect_time_text);
		// Accepting the date picker as it opens sets the validity.
		positive();
		assertEquals(s(R.string.choice_goods_type), clickToast(send, R.id.savebtn));
		click(send, R.id.goods_type_text);
		// pick takes the index of the entry in the list dialog that the click opened.
		pick(0);
		assertEquals(s(R.string.choice_goods_packing_type), clickToast(send, R.id.savebtn));
		click(send, R.id.goods_packing_text);
		pick(1);
		type(send, R.id.contact_edit, "Li");
		// A Latin contact name fails the name rule before the phone number is checked.
		assertEquals(s(R.string.name_hint_error), clickToast(send, R.id.savebtn));
		type(send, R.id.contact_edit, "李四");
		type(send, R.id.receiver_mobile_edit, "12345");
		assertEquals(s(R.string.phone_num_error), clickToast(send, R.id.savebtn));
		type(send, R.id.receiver_mobile_edit, "13912345678");
		// Once the contact is valid, the form still reports it is incomplete. Switching to a whole
		// truck then asks for a truck type.
		assertEquals(s(R.string.fill_in_complete), clickToast(send, R.id.savebtn));
		click(send, R.id.zhengche_text);
		assertEquals(s(R.string.choice_truck_type), clickToast(send, R.id.savebtn));
		// a whole truck without a length is published as "any length"
		fillSendGoods(send, "机床");
		click(send, R.id.zhengche_text);
		click(send, R.id.need_truck_type_text);
		pick(1);
		click(send, R.id.savebtn);
		assertEquals(s(R.string.send_success_), toastOf(this::positive));
		Map<String, String> cargo = backend.store.one("orders", "CargoName", "机床");
		assertEquals("1", cargo.get("transportMethod"));
		// With no length picked, the stored length is the no-limit string. No weight is stored,
		// even though fillSendGoods typed one.
		assertEquals(s(R.string.no_limit_length), cargo.get("NeedCarLength"));
		assertEquals(array(R.array.car_type_baseinfo_array)[1], cargo.get("CarTypeRequest"));
		assertEquals("", cargo.get("Weight"));
	}

	@Test
	public void j15RepublishGoods() {
		Flows.User owner = Flows.goodsOwner(), truck = Flows.truckOwner();
		// Many fields are overridden so the republished copy can be compared field by field with
		// the original.
		String no = cargo(owner, "&cargoname=" + enc("冰箱") + "&numbers=5&packaging=" + enc("木箱") + "&describe="
				+ enc("易碎,轻放") + "&receiveperson=" + enc("王五") + "&receivemobile=13900000009&fromdistrict="
				+ enc("武侯区") + "&todistrict=" + enc("越秀区") + "&invoiceflag=1&invoicename=" + enc("王五")
				+ "&isinsured=1&insuranceprice=100000");
		// An offer is made and chosen, so the cargo moves to the finished tab, where republishing
		// is offered.
		choose(owner, truck, no, "1500");
		loginAs(owner.mobile, owner.password);
		BiddingTab tab = fromFirstPage(R.id.tv_bidding, BiddingTab.class);
		ListView list = (ListView) tab.findViewById(R.id.my_bidding_lv);
		click(tab, R.id.already_finish_text);
		await(() -> column(list, R.id.order_num_text).contains(no));
		TextView again = (TextView) item(list, column(list, R.id.order_num_text).indexOf(no)).findViewById(R.id.delete_btn);
		// For finished cargo, the row's delete button is relabelled as send-again.
		assertEquals(s(R.string.send_goods_again), again.getText().toString());
		again.performClick();
		positive();
		SendGoods send = follow(SendGoods.class);
		await(() -> text(send, R.id.goods_name_edit).equals("冰箱"));
		assertEquals("5", text(send, R.id.goods_numble_edit));
		assertEquals("木箱", text(send, R.id.goods_packing_text));
		assertEquals("王五", text(send, R.id.contact_edit));
		assertEquals("四川省成都", text(send, R.id.start_address_edit));
		// The validity is not copied; the placeholder shows until a new one is picked.
		assertEquals(s(R.string.please_choice_end_time), text(send, R.id.effect_time_text));
		click(send, R.id.effect_time_text);
		positive();
		// insured again, but the form leaves the goods value empty: the server asks for it
		click(send, R.id.savebtn);
		// The original was insured, so the copy comes back insured with no goods value, and the
		// server's refusal reaches the user as a toast.
		assertEquals("投保须填写货物价值", toastOf(this::positive));
		// Unchecking insurance lets the republish through, uninsured, as the IsInsured check below
		// confirms.
		click(send, R.id.buy_insurance_cb);
		click(send, R.id.savebtn);
		assertEquals(s(R.string.send_success_), toastOf(this::positive));
		follow(SendGoodsSuccess.class);
		// Both the original and the copy belong to this owner; the test takes index 1 as the copy.
		List<Map<String, String>> both = backend.store.where("orders", o -> o.get("UserID").equals(owner.id));
		assertEquals(2, both.size());
		Map<String, String> copy = both.get(1);
		// These columns must carry over unchanged from the original to the copy.
		for (String f : ("CargoName CargoType numbers packaging Dscribe ReceiveUser ReceiveMobile FromDistrict ToDistrict"
				+ " paytype InvoiceName").split(" ")) {
			assertEquals(f, both.get(0).get(f), copy.get(f));
		}
		assertEquals(Arrays.asList("0", "0"), Arrays.asList(copy.get("Status"), copy.get("IsInsured")));
	}

	@Test
	public void j16ManageGoodsUnderBidding() {
		Flows.User owner = Flows.goodsOwner(), truck = Flows.truckOwner();
		// `quiet` gets no offers, while `offered` gets one, so their rows differ in status and in
		// which buttons they show.
		String quiet = Flows.cargo(owner, "2"), offered = Flows.cargo(owner, "1");
		offer(truck, offered, "1800");
		loginAs(owner.mobile, owner.password);
		BiddingTab tab = fromFirstPage(R.id.tv_bidding, BiddingTab.class);
		ListView list = (ListView) tab.findViewById(R.id.my_bidding_lv);
		await(() -> column(list, R.id.order_num_text).size() == 2);
		View offeredRow = item(list, column(list, R.id.order_num_text).indexOf(offered));
		// With one offer, the row shows the offer count, asks the owner to pick an offer, and
		// hides the delete button.
		assertEquals("1", text(offeredRow, R.id.bidding_num_text));
		assertEquals("请选定报价", text(offeredRow, R.id.status_text));
		assertEquals(View.GONE, offeredRow.findViewById(R.id.delete_btn).getVisibility());
		offeredRow.findViewById(R.id.look_detail_btn).performClick();
		// The detail button starts the offers screen with the order number as the OrderNo extra.
		assertEquals(offered, nextStarted().getStringExtra("OrderNo"));
		View quietRow = item(list, column(list, R.id.order_num_text).indexOf(quiet));
		assertEquals("无人报价", text(quietRow, R.id.status_text));
		// With no offers, the detail button only raises a toast and opens nothing.
		assertEquals("暂时无人报价,请耐心等待。", clickToast(quietRow.findViewById(R.id.look_detail_btn)));
		// a later validity, picked in the dialog (three days on)
		quietRow.findViewById(R.id.update_time).performClick();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		update.findViewById(R.id.effect_time_text).performClick();
		positive();
		// The new validity is read from the dialog after the picker is accepted, so the store can
		// be compared with it.
		String picked = text(update, R.id.effect_time_text);
		assertEquals("修改成功", clickToast(update.findViewById(R.id.confirm_bidding_btn)));
		Map<String, String> quietCargo = order(quiet);
		// Same date comparison as in j14PublishGoods: dashes become slashes, and the stored time
		// part is cut off.
		assertEquals(picked.substring(0, 10).replace('-', '/'),
				quietCargo.get("Expdate").substring(0, quietCargo.get("Expdate").indexOf(' ')));
		// The list reloads after the update and shows the stored Expdate in the row.
		await(() -> column(list, R.id.end_time_text).contains(quietCargo.get("Expdate")));
		item(list, column(list, R.id.order_num_text).indexOf(quiet)).findViewById(R.id.delete_btn).performClick();
		// Deleting the cargo with no offers succeeds: the list drops to one row and the store row
		// is gone.
		assertEquals("删除成功", toastOf(this::positive));
		await(() -> column(list, R.id.order_num_text).size() == 1);
		assertNull(order(quiet));
		// The successful-bidding tab lists only the cargo that has an offer.
		click(tab, R.id.bidding_successful_text);
		await(() -> column(list, R.id.order_num_text).equals(List.of(offered)));
	}

	@Test
	public void cargoWithOffersIsNotDeletedAndTheServerSaysWhy() {
		Flows.User owner = Flows.goodsOwner(), truck = Flows.truckOwner();
		String no = Flows.cargo(owner, "2");
		loginAs(owner.mobile, owner.password);
		BiddingTab tab = fromFirstPage(R.id.tv_bidding, BiddingTab.class);
		ListView list = (ListView) tab.findViewById(R.id.my_bidding_lv);
		await(() -> column(list, R.id.order_num_text).contains(no));
		// an offer comes in while the list is shown
		offer(truck, no, "900");
		// Row 0 is this owner's only cargo.
		item(list, 0).findViewById(R.id.delete_btn).performClick();
		assertEquals("该货源已有报价或已成交，不能删除", toastOf(this::positive));
		assertEquals("0", order(no).get("Status"));
	}

	@Test
	public void j17CompareOffersAndChooseCarrier() {
		Flows.User owner = Flows.goodsOwner(), chosen = Flows.truckOwner(), other = Flows.truckOwner();
		String no = Flows.cargo(owner, "2");
		offer(chosen, no, "2000");
		offer(other, no, "2500");
		ChoicePrice choice = choicePrice(owner, no);
		ListView list = (ListView) choice.findViewById(R.id.choice_price_lv);
		String plate = truck(chosen).get("CarNumber");
		int at = column(list, R.id.truck_num_text).indexOf(plate);
		View row = item(list, at);
		// The price is shown with two decimals, whatever string was offered.
		assertEquals("2000.00" + s(R.string.yuan), text(row, R.id.price_text));
		row.findViewById(R.id.truck_img).performClick();
		TruckDetails details = follow(TruckDetails.class);
		await(() -> text(details, R.id.truck_num_text).equals(plate));
		assertEquals("张三", text(details, R.id.driver_name_text));
		row.findViewById(R.id.location_btn).performClick();
		CompanyLocation<?> map = follow(CompanyLocation.class);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.map)).getMap();
		// The first overlay is the marker placed for the offering truck, within 0.001 of the
		// asserted coordinates.
		MarkerOptions marker = (MarkerOptions) baidu.getOverlays().get(0);
		assertEquals(30.67, marker.getPosition().latitude, 0.001);
		assertEquals(104.07, marker.getPosition().longitude, 0.001);
		// Choosing an offer finishes ChoicePrice and opens the owner's order list.
		item(list, at).findViewById(R.id.choice_over_btn).performClick();
		assertEquals(s(R.string.choice_price_success), toastOf(this::positive));
		follow(GoodsOwnerOrder.class);
		assertTrue(choice.isFinishing());
		Map<String, String> order = order(no);
		// Choosing sets status "1", records the carrier and the final price, and marks the other
		// truck owner's offer with PriceStatus "-1".
		assertEquals("1", order.get("Status"));
		assertEquals(chosen.id, order.get("CarUserId"));
		assertEquals("2000.00", order.get("FinalPrice"));
		assertEquals("-1", Flows.field(other.call("action=getorderinfobyid&orderid=" + no), "PriceStatus"));
	}

	@Test
	public void anOfferWithoutAPositionOpensAMapWithoutAMarker() {
		Flows.User owner = Flows.goodsOwner(), truck = Flows.truckOwner();
		String no = cargo(owner, "&fromprovince=" + enc("湖南省") + "&fromcity=" + enc("长沙"));
		offer(truck, no, "2000");
		ChoicePrice choice = choicePrice(owner, no);
		item((ListView) choice.findViewById(R.id.choice_price_lv), 0).findViewById(R.id.location_btn).performClick();
		CompanyLocation<?> map = follow(CompanyLocation.class);
		// For this offer the map opens with no overlay at all, rather than with a marker.
		assertTrue(((MapView) map.findViewById(R.id.map)).getMap().getOverlays().isEmpty());
	}

	@Test
	public void offersShowTruckPlusCompanyPriceAndSortByPriceOrStars() {
		Flows.Order rated = new Flows.Order("2").to("9");
		// The owner of a finished order rates its truck, so that truck ranks first when offers are
		// sorted by stars.
		rated.owner.call("action=commentorder&orderno=" + rated.no + "&shipperevaluation=1&PublishComplete=5"
				+ "&DeliverySpeed=5&DeliveryAttitude=4&Satisfaction=4");
		Flows.User owner = Flows.goodsOwner(), cheap = Flows.truckOwner(), company = Flows.company();
		String no = Flows.cargo(owner, "2"), cargoId = order(no).get("ID");
		offer(rated.truck, no, "2000");
		offer(cheap, no, "1500");
		String fleetPlate = companyTruck();
		// A company price on a fleet truck adds the truck owner's and the company's offers: 1200 +
		// 500 shows as 1700.00.
		company.call("action=companyconfirmprice&cargoId=" + cargoId + "&carnumber=" + enc(fleetPlate)
				+ "&carOwnerOffer=1200&companyOffer=500&ExpTime=");
		ChoicePrice choice = choicePrice(owner, no);
		ListView list = (ListView) choice.findViewById(R.id.choice_price_lv);
		String ratedPlate = truck(rated.truck).get("CarNumber");
		String cheapPlate = truck(cheap).get("CarNumber");
		assertEquals("1700.00" + s(R.string.yuan),
				text(item(list, column(list, R.id.truck_num_text).indexOf(fleetPlate)), R.id.price_text));
		click(choice, R.id.byprice);
		// Sorting by price is ascending: 1500, 1700, then 2000.
		await(() -> column(list, R.id.truck_num_text).equals(List.of(cheapPlate, fleetPlate, ratedPlate)));
		click(choice, R.id.bystar);
		await(() -> column(list, R.id.truck_num_text).get(0).equals(ratedPlate));
		// The two sort boxes exclude each other, so sorting by stars unchecks sorting by price.
		assertFalse(((CheckBox) choice.findViewById(R.id.byprice)).isChecked());
	}

	@Test
	public void j18ToggleCargoInsurance() {
		Flows.User owner = Flows.goodsOwner(), truck = Flows.truckOwner();
		String no = cargo(owner, "&isinsured=1&insuranceprice=100000");
		choose(owner, truck, no, "2000");
		// The test expects that, after this call, the order's detail button opens WaitForPickUp.
		owner.call("action=apupdate&orderno=" + no);
		loginAs(owner.mobile, owner.password);
		GoodsOwnerOrder orders = fromFirstPage(R.id.tv_order, GoodsOwnerOrder.class);
		ListView list = (ListView) orders.findViewById(R.id.goods_owner_order_lv);
		await(() -> column(list, R.id.order_num_text).contains(no));
		item(list, 0).findViewById(R.id.look_detail_btn).performClick();
		WaitForPickUp wait = follow(WaitForPickUp.class);
		// While insured, the premium field shows the paid-insurance text instead of a figure.
		assertEquals(s(R.string.has_baofei), text(wait, R.id.insurance_price_text));
		assertEquals(s(R.string.cancel_insurance_success), clickToast(wait, R.id.cancel_insurance_price));
		// Cancelling leaves a total of only the 2000.00 freight. The insurance reads 0.00, and the
		// policy row is removed.
		await(() -> text(wait, R.id.total_shipping_text).equals("2000.00" + s(R.string.yuan)));
		assertEquals("0.00" + s(R.string.yuan), text(wait, R.id.insurance_price_text));
		assertEquals("0", order(no).get("IsInsured"));
		assertNull(backend.store.one("policies", "OrderNo", no));
		// The same button toggles to re-insure after a cancel.
		assertEquals(s(R.string.be_insurance_price), text(wait, R.id.cancel_insurance_price));
		assertEquals(s(R.string.insurance_success), clickToast(wait, R.id.cancel_insurance_price));
		// Re-insuring shows a premium of 300.00 on the 100000 value (0.3%), and a total of 2000 +
		// 300 = 2300.00.
		await(() -> text(wait, R.id.insurance_price_text).equals("300.00" + s(R.string.yuan)));
		assertEquals("2300.00" + s(R.string.yuan), text(wait, R.id.total_shipping_text));
		assertEquals("1", order(no).get("IsInsured"));
	}

	@Test
	public void prepaymentIsWhatTheOrderOwesOnceTheInsuranceIsCancelled() {
		Flows.User owner = Flows.goodsOwner(), truck = Flows.truckOwner();
		// paytype=1 makes the chosen order show as awaiting payment, which opens PayForPrePayment.
		String no = cargo(owner, "&isinsured=1&insuranceprice=100000&paytype=1");
		choose(owner, truck, no, "2000");
		loginAs(owner.mobile, owner.password);
		PayForPrePayment confirm = detail(fromFirstPage(R.id.tv_order, GoodsOwnerOrder.class), no, "待付款",
				PayForPrePayment.class);
		// The prepayment is 30% of 2300 (2000 freight + 300 premium), which is 690.00.
		assertEquals("690.00", text(confirm, R.id.prepaymentmoney_text));
		assertEquals(s(R.string.cancel_insurance_success), clickToast(confirm, R.id.cancel_insurance_price));
		// the screen keeps the figure it was opened with; the server asks for what the order owes now
		click(confirm, R.id.submit_btn);
		PayMoney pay = follow(PayMoney.class);
		// This sets the UnionPay result the app will receive, so the payment completes without the
		// real plugin.
		UPPayAssistEx.setNextResultForTest("success");
		assertEquals(s(R.string.pay_success), clickToast(pay, R.id.confirm_pay_money_btn));
		// The payment row, found by the order's tn, charges 30% of the 2000 freight, which is
		// 600.00, because the premium was cancelled.
		assertEquals("600.00", backend.store.one("payments", "TN", order(no).get("tn")).get("Account"));
	}

	@Test
	public void j26MyInsurancePolicies() {
		Flows.User owner = Flows.goodsOwner();
		String no = cargo(owner, "&isinsured=1&insuranceprice=80000&cargoname=" + enc("红酒") + "&packaging="
				+ enc("木箱") + "&fromdistrict=" + enc("锦江区"));
		loginAs(owner.mobile, owner.password);
		click(me(), R.id.my_goods_policy_btn);
		GoodsMyPolicy policies = follow(GoodsMyPolicy.class);
		ListView list = (ListView) policies.findViewById(R.id.policy_list_lv);
		await(() -> column(list, R.id.goods_name).equals(List.of("红酒")));
		View row = item(list, 0);
		assertEquals("80000" + s(R.string.yuan), text(row, R.id.insurance_price));
		// The premium is 0.3% of the 80000 value: 80000 × 0.003 = 240.00.
		assertEquals("240.00" + s(R.string.yuan), text(row, R.id.insurance_price_));
		row.findViewById(R.id.look_detail_btn).performClick();
		GoodsMyPolicyDetails details = follow(GoodsMyPolicyDetails.class);
		await(() -> text(details, R.id.order_num_text).equals(no));
		assertEquals("红酒", text(details, R.id.insured_goodsname_text));
		assertEquals("木箱", text(details, R.id.goods_packing_text));
		assertEquals("240.00" + s(R.string.yuan), text(details, R.id.insurance_price_small));
		// The detail address joins province, city and district.
		assertEquals("四川省成都锦江区", text(details, R.id.start_detail_address_text));
	}

	@Test
	public void j27MyCargoCollection() {
		Flows.Order done = new Flows.Order("2").to("9");
		// The owner of a finished order collects its cargo, which is the default 箱子 cargo.
		done.owner.call("action=addcargocollect&cargoId=" + done.cargoId);
		loginAs(done.owner.mobile, done.owner.password);
		click(me(), R.id.my_send_goods_collection_btn);
		MyCollection collection = follow(MyCollection.class);
		ListView list = (ListView) collection.findViewById(R.id.truck_collection_list_lv);
		await(() -> column(list, R.id.goods_name).equals(List.of("箱子")));
		// The collection row shows the city before the province.
		assertEquals("成都四川省", text(item(list, 0), R.id.start_address));
		item(list, 0).findViewById(R.id.send_again).performClick();
		SendGoods send = follow(SendGoods.class);
		await(() -> text(send, R.id.goods_name_edit).equals("箱子"));
		assertEquals("四川省成都", text(send, R.id.start_address_edit));
		// Send-again prefills SendGoods with the collected cargo, showing send style index 1.
		assertEquals(array(R.array.sendgoods_style)[1], text(send, R.id.goods_styles_text));
		item(list, 0).findViewById(R.id.delete).performClick();
		// Deleting goes through a plain dialog, not an AlertDialog, hence ShadowDialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals("删除成功", toast());
		assertEquals(List.of(), column(list, R.id.goods_name));
		// The collection is removed from both the list and the backend.
		assertTrue(backend.store.where("collections", c -> c.get("UserID").equals(done.owner.id)).isEmpty());
	}

	@Test
	public void goodsListsPageOnPullUp() {
		Flows.User owner = Flows.goodsOwner();
		List<String> mine = new ArrayList<>();
		// Sixteen cargos is one more than a page of 15, so the second page holds exactly one.
		for (int i = 0; i < 16; i++) {
			mine.add(Flows.cargo(owner, "2"));
		}
		// logged out: every open cargo, newest first, 15 a page
		UnloginFindGoods find = open(UnloginFindGoods.class);
		ListView all = (ListView) find.findViewById(R.id.truck_all_sources);
		await(() -> column(all, R.id.order_number).size() == 15);
		// The newest cargo, created last, heads page one.
		assertEquals(mine.get(15), column(all, R.id.order_number).get(0));
		pullUp(all);
		await(() -> column(all, R.id.order_number).size() > 15);
		// Loading more adds no duplicate order numbers.
		assertEquals(column(all, R.id.order_number).size(), new HashSet<>(column(all, R.id.order_number)).size());
		assertTrue(column(all, R.id.order_number).containsAll(mine));
		// a place picked after load more starts again at page one
		place(find, R.id.start_address_edit, "四川省", "成都");
		await(() -> column(all, R.id.order_number).size() == 15);
		// Picking a place resets paging to page one, so the newest cargo is back at the top.
		assertEquals(mine.get(15), column(all, R.id.order_number).get(0));
		// the goods owner's own cargo in bidding
		loginAs(owner.mobile, owner.password);
		BiddingTab tab = open(BiddingTab.class);
		ListView bids = (ListView) tab.findViewById(R.id.my_bidding_lv);
		await(() -> column(bids, R.id.order_num_text).size() == 15);
		pullUp(bids);
		await(() -> column(bids, R.id.order_num_text).size() > 15);
		// The bidding list pages the same way and ends with exactly this owner's sixteen cargos.
		assertEquals(new HashSet<>(mine), new HashSet<>(column(bids, R.id.order_num_text)));
		assertEquals(16, column(bids, R.id.order_num_text).size());
	}

	@Test
	public void truckListPagesAndStartsAgainOnAPlaceChange() {
		// Sixteen truck owners fill one page of 15 plus one more.
		for (int i = 0; i < 16; i++) {
			Flows.truckOwner();
		}
		UnloginCompanyTruckList trucks = open(UnloginCompanyTruckList.class);
		ListView list = (ListView) trucks.findViewById(R.id.company_truck_list_lv);
		await(() -> column(list, R.id.truck_num_text).size() == 15);
		pullUp(list);
		await(() -> column(list, R.id.truck_num_text).size() > 15);
		assertEquals(column(list, R.id.truck_num_text).size(), new HashSet<>(column(list, R.id.truck_num_text)).size());
		// a place picked after load more starts again at page one; a route that no truck serves empties the list
		place(trucks, R.id.start_address_edit, "四川省", "成都");
		// Picking a start place reloads the list at page one with 15 rows.
		await(() -> column(list, R.id.truck_num_text).size() == 15);
		place(trucks, R.id.end_address_edit, "河南省", "洛阳");
		// An empty result raises the no-data toast and clears the rows already shown.
		assertEquals(s(R.string.has_no_data), toast());
		assertEquals(List.of(), column(list, R.id.truck_num_text));
	}

	@Test
	public void expiredSessionReopensLoginAndAnUnreachableServerIsTold() throws Exception {
		Flows.User owner = Flows.goodsOwner();
		String no = Flows.cargo(owner, "2");
		loginAs(owner.mobile, owner.password);
		// another phone logs in as the same user
		Flows.login(owner.mobile, owner.password);
		BiddingTab tab = open(BiddingTab.class);
		follow(Login.class);
		assertTrue(ShadowToast.showedToast("登录已过期，请重新登录"));
		assertTrue(tab.isFinishing());
		loginAs(owner.mobile, owner.password);
		// The port is kept so the backend restarts where the app expects it; the restart is in
		// finally, so later steps still have a server.
		int port = URI.create(backend.url()).getPort();
		backend.stop();
		try {
			// With the server down, opening the offers screen for an order only raises the network
			// toast.
			assertEquals(s(R.string.please_check_net_work), toastOf(() -> open(ChoicePrice.class,
					new Intent(app(), ChoicePrice.class).putExtra("OrderNo", no))));
		} finally {
			backend.start(port);
		}
	}

	// ---- helpers ----

	private void fillQuick(SimpleSendGoods quick, String name) {
		// Sets the quick form's required fields. j13 expects weight 12 and type index 1 to
		// reappear in SendGoods.
		place(quick, R.id.start_address_edit, "四川省", "成都");
		place(quick, R.id.end_address_edit, "广东省", "广州");
		type(quick, R.id.start_detail_address, "高新区");
		type(quick, R.id.end_detail_address, "天河区");
		type(quick, R.id.goods_name_edit, name);
		click(quick, R.id.goods_type_text);
		pick(1);
		type(quick, R.id.weight_edit, "12");
	}

	/** Fills every field SendGoods needs for a part load paid online, with a validity three days on. */
	private void fillSendGoods(SendGoods send, String name) {
		place(send, R.id.start_address_edit, "四川省", "成都");
		place(send, R.id.end_address_edit, "广东省", "广州");
		type(send, R.id.start_detail_address, "高新区天府大道1号");
		type(send, R.id.end_detail_address, "天河区体育西路2号");
		type(send, R.id.goods_name_edit, name);
		click(send, R.id.goods_type_text);
		// Index 5 is stored as 日用百货, and packing index 0 as 纸箱, as j14PublishGoods checks.
		pick(5);
		type(send, R.id.weight_edit, "10");
		type(send, R.id.goods_numble_edit, "8");
		click(send, R.id.goods_packing_text);
		pick(0);
		click(send, R.id.goods_styles_text);
		// Send style index 0 is the part load, which is stored as transportMethod "0".
		pick(0);
		click(send, R.id.effect_time_text);
		// Accepting the picker as it opens sets the validity that the tests read back from the
		// screen.
		positive();
		type(send, R.id.goods_describe_edit, "小心轻放");
		type(send, R.id.contact_edit, "李四");
		type(send, R.id.receiver_mobile_edit, "13912345678");
		// An invoice name is needed because the invoice box starts checked.
		type(send, R.id.bill_name_edit, "李四");
	}

	/** Publishes a cash-on-delivery part load 四川省成都 → 广东省广州 over HTTP, with fields added or replaced. */
	private static String cargo(Flows.User owner, String more) {
		// `more` is appended after the defaults, so a key it repeats appears twice in the query.
		// The return value is the order number of this owner's latest cargo.
		owner.call("action=pc&userid=" + owner.id + "&fromprovince=" + enc("四川省") + "&fromcity=" + enc("成都")
				+ "&toprovince=" + enc("广东省") + "&tocity=" + enc("广州") + "&transportmethod=0&cargotype="
				+ enc("日用品") + "&cargoname=" + enc("箱子") + "&weight=10&paytype=2&receiveperson=" + enc("李四")
				+ "&receivemobile=13900000000&publishwayflag=1" + more);
		return Flows.lastCargo(owner);
	}

	private static void offer(Flows.User truck, String no, String price) {
		// Offers are made against the cargo's store ID, so the order number is looked up first.
		truck.offer(order(no).get("ID"), price);
	}

	/** The truck owner offers and the goods owner takes the offer (over HTTP, as their phones would). */
	private static void choose(Flows.User owner, Flows.User truck, String no, String price) {
		// The offer must exist before the owner can choose that truck.
		offer(truck, no, price);
		owner.choose(no, truck);
	}

	/** A certified truck of the first company's fleet (its owner names the company); returns its plate. */
	private static String companyTruck() {
		Flows.User u = Flows.newUser("2");
		// The plate takes the mobile's characters from index 6 on, so each new user gets a
		// different plate.
		String plate = "川B" + u.mobile.substring(6);
		// The company name is copied from the first row of the companies table, which ties the
		// truck to that fleet.
		u.call("action=updcarinfo&userid=" + u.id + "&ownerName=" + enc("赵六") + "&mobile=" + u.mobile + "&carnumber="
				+ enc(plate) + "&xslc=5000&cllx=" + enc("厢式") + "&lenth=7.6&spsj=2021-01-01&companyname="
				+ enc(backend.store.table("companies").get(0).get("Company")));
		// The truck is certified directly on the backend so it can be priced as a fleet truck.
		TruckActions.certify(backend, backend.store.one("trucks", "CarNumber", plate).get("ID"));
		return plate;
	}

	/** Logs the goods owner in and opens the offers of his cargo as BiddingTab's detail button does. */
	private ChoicePrice choicePrice(Flows.User owner, String no) {
		loginAs(owner.mobile, owner.password);
		BiddingTab tab = fromFirstPage(R.id.tv_bidding, BiddingTab.class);
		ListView bids = (ListView) tab.findViewById(R.id.my_bidding_lv);
		// The owner's cargo must be listed before its detail button can be pressed.
		await(() -> column(bids, R.id.order_num_text).contains(no));
		item(bids, column(bids, R.id.order_num_text).indexOf(no)).findViewById(R.id.look_detail_btn).performClick();
		ChoicePrice choice = follow(ChoicePrice.class);
		ListView list = (ListView) choice.findViewById(R.id.choice_price_lv);
		// Waits until the adapter is set and at least one offer row shows, so callers can index
		// rows straight away.
		await(() -> list.getAdapter() != null && column(list, R.id.truck_num_text).size() > 0);
		return choice;
	}
}
