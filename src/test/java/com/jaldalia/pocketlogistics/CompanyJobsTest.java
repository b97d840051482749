package com.jaldalia.pocketlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaldalia.pocketlogistics.activity.AllCompanyBidListActivity;
import com.jaldalia.pocketlogistics.activity.BiddingTab;
import com.jaldalia.pocketlogistics.activity.CaptureActivity;
import com.jaldalia.pocketlogistics.activity.CompanyEndOrderDetail;
import com.jaldalia.pocketlogistics.activity.CompanyMangeMent;
import com.jaldalia.pocketlogistics.activity.CompanyOrder;
import com.jaldalia.pocketlogistics.activity.CompanySecondBidActivity;
import com.jaldalia.pocketlogistics.activity.CompanySecondBidGoodsOrderActivity;
import com.jaldalia.pocketlogistics.activity.CompanyTruckList;
import com.jaldalia.pocketlogistics.activity.DaoHangActivity;
import com.jaldalia.pocketlogistics.activity.FirstPage;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.activity.PushLoading;
import com.jaldalia.pocketlogistics.activity.ReceiptNote;
import com.jaldalia.pocketlogistics.activity.SelectCity;
import com.jaldalia.pocketlogistics.activity.SendLine;
import com.jaldalia.pocketlogistics.activity.UpdateTruckInfo;
import com.jaldalia.pocketlogistics.activity.company.CompanyBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyGoodsAlreadyLoadOfferAddressAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyGoodsAlreadyLoadTransportAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyGoodsOwnerRefuseTwiceBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanySelectCarNumberOfSecondBid;
import com.jaldalia.pocketlogistics.activity.company.CompanyTruckOwnerConfirmToGetGoodsAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyTruckOwnerUnloadSignOffAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyTwiceBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaiteGoodsOwnerConfirmTwiceBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaitePriceConfirmAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaiteTruckOwnerGetGoodsAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaiteTruckTwiceBiddingAct;
import com.jaldalia.pocketlogistics.activity.goodsowner.WaitLoadGoods;
import com.jaldalia.pocketlogistics.activity.truckowner.BiddingSuccessOrFailed;
import com.jaldalia.pocketlogistics.adapter.CompanyBidListAdapter;
import com.jaldalia.pocketlogistics.entity.GoodsInfo;
import com.jaldalia.pocketlogistics.utils.ConstantUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.TruckActions;
import cn.jpush.android.api.JPushInterface;

/** The logistics company's jobs J44–J51 of jobs.md, from FirstPage through the app's own screens, and their rules. */
public class CompanyJobsTest extends AppCase {

	@Test
	public void j44ManageFleet() {
		Flows.User company = Flows.company(), driver = fleetTruck();
		click(home(company), R.id.i_want_to_load_goods_ll);
		CompanyTruckList list = follow(CompanyTruckList.class);
		String plate = truck(driver).get("CarNumber");
		ListView lv = (ListView) list.findViewById(R.id.company_truck_list_lv);
		rowWith(lv, R.id.truck_num_text, plate).findViewById(R.id.edit_line_btn).performClick();
		Intent route = nextStarted();
		assertEquals(driver.carId, route.getStringExtra("truckid"));
		SendLine line = open(SendLine.class, route);
		assertEquals(plate, text(line, R.id.truck_num_text));
		city(line, R.id.start_address_edit, "四川省", "成都");
		city(line, R.id.end_address_edit, "广东省", "广州");
		type(line, R.id.all_truck_price_edit, "3000");
		click(line, R.id.effect_time_text);
		positive();
		assertEquals(s(R.string.send_success_), clickToast(line, R.id.send_truck_btn));
		Map<String, String> stored = backend.store.one("lines", "CarId", driver.carId);
		assertEquals("四川成都广州3000", stored.get("FromProvince") + stored.get("FromCity") + stored.get("ToCity")
				+ stored.get("VehicleOffer"));
		rowWith(lv, R.id.truck_num_text, plate).findViewById(R.id.change_text).performClick();
		UpdateTruckInfo edit = follow(UpdateTruckInfo.class);
		assertEquals("20000", text(edit, R.id.run_miles_edit));
		type(edit, R.id.run_miles_edit, "25000");
		assertEquals(s(R.string.save_success), clickToast(edit, R.id.save_btn));
		returnResult(list, edit);
		await(() -> text(rowWith(lv, R.id.truck_num_text, plate), R.id.xsli).equals("25000公里"));
		assertEquals(company.companyId, truck(driver).get("CompanyID"));
	}

	@Test
	public void j45AccidentManagement() {
		Flows.Order o = new Flows.Order("2").to("5");
		o.truck.call("action=addaccidentreport&userid=" + o.truck.id + "&orderid=" + o.no + "&orderstate=5&atype="
				+ enc("车辆故障") + "&aremark=");
		click(home(o.company), R.id.management_ll);
		CompanyMangeMent manage = follow(CompanyMangeMent.class);
		View row = rowWith((ListView) manage.findViewById(R.id.company_management_list_lv), R.id.order_no_text, o.no);
		assertEquals("车辆故障", text(row, R.id.report_content_text));
		assertEquals("张三", text(row, R.id.truck_owner_text));
		assertEquals(o.truck.mobile, text(row, R.id.truck_owner_contact_mobile_text));
		row.findViewById(R.id.contact_driver_mobile_btn).performClick();
		assertCall(o.truck.mobile);
	}

	@Test
	public void j46SecondBid() {
		Flows.User owner = Flows.goodsOwner(), truck = Flows.truckOwner(), company = Flows.company(), driver = fleetTruck();
		String no = Flows.cargo(owner, "2"), cargoId = order(no).get("ID"), plate = truck(driver).get("CarNumber");
		company.call("action=companypriceoffer&cargoid=" + cargoId + "&priceoffer=300&userid=" + company.id);
		truck.call("action=carpriceoffer&userid=" + truck.id + "&cargoid=" + cargoId + "&yxq=&priceoffer=2000");
		click(home(company), R.id.tv_bidding);
		BiddingTab tab = follow(BiddingTab.class);
		click(tab, R.id.second_bid_rl);
		ListView sources = (ListView) tab.findViewById(R.id.truck_all_sources);
		// the tab's open-cargo list, loaded first, lists the cargo too
		await(() -> sources.getAdapter() != null
				&& ((HeaderViewListAdapter) sources.getAdapter()).getWrappedAdapter() instanceof CompanyBidListAdapter);
		rowWith(sources, R.id.order_number, no).findViewById(R.id.joinbtn).performClick();
		AllCompanyBidListActivity bids = follow(AllCompanyBidListActivity.class);
		View offer = rowWith((ListView) bids.findViewById(R.id.company_pricelist), R.id.car_no,
				backend.store.one("trucks", "ID", truck.carId).get("CarNumber"));
		assertEquals("2000.00元", text(offer, R.id.advance_offer_price));
		click(bids, R.id.bid_button);
		CompanySecondBidActivity second = follow(CompanySecondBidActivity.class);
		await(() -> text(second, R.id.goods_name_text).equals("箱子"));
		click(second, R.id.join_bidding_btn);
		Dialog bid = dialogWith(R.id.select_carNumber_btn);
		bid.findViewById(R.id.select_carNumber_btn).performClick();
		CompanySelectCarNumberOfSecondBid cars = follow(CompanySelectCarNumberOfSecondBid.class);
		ListView carList = (ListView) cars.findViewById(R.id.company_carlist);
		for (int i = 0; i < carList.getCount(); i++) {
			if (carList.getItemAtPosition(i).equals(plate)) {
				carList.performItemClick(null, i, i);
			}
		}
		returnResult(second, cars);
		assertEquals(plate, text(bid, R.id.your_car));
		assertEquals("300.00", text(bid, R.id.shor_price));
		type(bid, R.id.long_price, "1800");
		bid.findViewById(R.id.effect_time_text).performClick();
		positive();
		bid.findViewById(R.id.confirm_bidding_btn).performClick();
		dialogWith(R.id.look_btn).findViewById(R.id.look_btn).performClick();
		CompanySecondBidGoodsOrderActivity done = follow(CompanySecondBidGoodsOrderActivity.class);
		assertEquals(plate, text(done, R.id.car_no));
		Map<String, String> mine = backend.store.one("offers", "CarId", driver.carId);
		assertEquals("1800.00/300.00/" + cargoId, mine.get("PriceOffer") + "/" + mine.get("CompanyPrice") + "/"
				+ mine.get("CargoId"));
	}

	@Test
	public void secondBidSortsTheTruckOffersAndTakesOnlyTheCompanysCertifiedTrucks() {
		Flows.User owner = Flows.goodsOwner(), cheap = Flows.truckOwner(), dear = Flows.truckOwner(),
				company = Flows.company();
		String no = Flows.cargo(owner, "2"), cargoId = order(no).get("ID");
		company.call("action=companypriceoffer&cargoid=" + cargoId + "&priceoffer=300&userid=" + company.id);
		cheap.call("action=carpriceoffer&userid=" + cheap.id + "&cargoid=" + cargoId + "&yxq=&priceoffer=1500");
		dear.call("action=carpriceoffer&userid=" + dear.id + "&cargoid=" + cargoId + "&yxq=&priceoffer=2000");
		home(company);
		// as the second-bid list's join button opens it
		AllCompanyBidListActivity bids = open(AllCompanyBidListActivity.class, new Intent(app(),
				AllCompanyBidListActivity.class).putExtra("cargoid", cargoId).putExtra("orderno", no));
		ListView lv = (ListView) bids.findViewById(R.id.company_pricelist);
		assertEquals(rowWith(lv, R.id.advance_offer_price, "2000.00元"), row(lv, 0));
		click(bids, R.id.sort_by_lowtohigh);
		assertEquals("1500.00元", text(row(lv, 0), R.id.advance_offer_price));
		click(bids, R.id.bid_button);
		CompanySecondBidActivity second = follow(CompanySecondBidActivity.class);
		await(() -> text(second, R.id.goods_name_text).equals("箱子"));
		click(second, R.id.join_bidding_btn);
		Dialog bid = dialogWith(R.id.your_car);
		type(bid, R.id.your_car, truck(cheap).get("CarNumber"));
		type(bid, R.id.long_price, "1800");
		bid.findViewById(R.id.effect_time_text).performClick();
		positive();
		ShadowToast.reset();
		bid.findViewById(R.id.confirm_bidding_btn).performClick();
		await(() -> ShadowToast.showedToast("请选择本公司已认证的车辆"));
		assertTrue(backend.store.where("offers", f -> f.get("CargoId").equals(cargoId) && f.get("Type").equals("3")
				&& !f.get("CarId").isEmpty()).isEmpty());
	}

	@Test
	public void j47CompanyOrdersBidsAndHistory() {
		Flows.User owner = Flows.goodsOwner(), company = Flows.company(), driver = fleetTruck();
		String no = Flows.cargo(owner, "2");
		// a truck of the company's fleet bids: the company's own quote is still to come
		driver.call("action=carpriceoffer&userid=" + driver.id + "&cargoid=" + order(no).get("ID") + "&yxq=&priceoffer=2000");
		Flows.Order done = new Flows.Order("2").to("9");
		CompanyBiddingAct quote = detail(orders(company), no, "等待竞价", CompanyBiddingAct.class);
		assertEquals("箱子", text(quote, R.id.goods_name_text));
		type(quote, R.id.company_bidding_edit, "300");
		assertEquals(s(R.string.company_bidding_success), clickToast(quote, R.id.company_bidding_btn));
		assertTrue(quote.isFinishing());
		assertEquals("300.00", backend.store.where("offers", f -> f.get("CargoId").equals(order(no).get("ID"))
				&& f.get("CarId").isEmpty()).get(0).get("CompanyPrice"));
		click(first(new Intent(app(), FirstPage.class)), R.id.tv_bidding);
		BiddingTab tab = follow(BiddingTab.class);
		click(tab, R.id.my_bidding_text);
		CompanyWaitePriceConfirmAct wait = detail((ListView) tab.findViewById(R.id.my_bidding_lv), no, "待货主确认",
				CompanyWaitePriceConfirmAct.class);
		assertEquals("已报价，待车主报价", text(wait, R.id.tips_text));
		click(first(new Intent(app(), FirstPage.class)), R.id.tv_order);
		CompanyOrder list = follow(CompanyOrder.class);
		click(list, R.id.end_order_text);
		CompanyEndOrderDetail detail = detail((ListView) list.findViewById(R.id.end_order_lv), done.no, "待评价",
				CompanyEndOrderDetail.class);
		await(() -> text(detail, R.id.order_no_text).equals(done.no));
		assertEquals("箱子", text(detail, R.id.goods_name_text));
	}

	@Test
	public void statusScreensFollowTheFinalPriceItsRefusalAndTheSignOff() {
		Flows.Order refused = new Flows.Order("1").to("3"), signed = new Flows.Order("2").to("9");
		click(detail(orders(refused.company), refused.no, "待货主确认", CompanyWaiteGoodsOwnerConfirmTwiceBiddingAct.class),
				R.id.look_end_goods_order);
		assertEquals(View.VISIBLE, follow(CompanyOrder.class).findViewById(R.id.end_order_ll).getVisibility());
		refused.owner.call("action=confirmprice&orderno=" + refused.no + "&optype=2");
		CompanyGoodsOwnerRefuseTwiceBiddingAct refusal = detail(ordersTab(), refused.no, "",
				CompanyGoodsOwnerRefuseTwiceBiddingAct.class);
		assertEquals(refused.no, text(refusal, R.id.order_no_text));
		click(detail(ordersTab(), signed.no, "已签收", CompanyTruckOwnerUnloadSignOffAct.class), R.id.look_order_note_btn);
		assertEquals(order(signed.no).get("ReceiptImage"), follow(ReceiptNote.class).getIntent()
				.getStringExtra("ReceiptImage"));
	}

	@Test
	public void companyQuoteNeedsAPriceAndStillOpenCargo() {
		Flows.User owner = Flows.goodsOwner(), company = Flows.company(), driver = fleetTruck();
		String no = Flows.cargo(owner, "2");
		driver.call("action=carpriceoffer&userid=" + driver.id + "&cargoid=" + order(no).get("ID") + "&yxq=&priceoffer=2000");
		CompanyBiddingAct quote = detail(orders(company), no, "等待竞价", CompanyBiddingAct.class);
		assertEquals(s(R.string.please_fill_in_company_price), clickToast(quote, R.id.company_bidding_btn));
		// meanwhile the goods owner takes the truck's offer
		owner.call("action=placeorder&orderno=" + no + "&userid=" + driver.id + "&carid=" + driver.carId);
		type(quote, R.id.company_bidding_edit, "300");
		assertEquals("该货源已停止竞价", clickToast(quote, R.id.company_bidding_btn));
		assertFalse(quote.isFinishing());
	}

	@Test
	public void endedSessionSendsTheCompanyToLogin() {
		Flows.User company = Flows.company();
		FirstPage first = home(company);
		Flows.login(company.mobile, company.password);
		click(first, R.id.tv_order);
		follow(CompanyOrder.class);
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("登录已过期，请重新登录"));
	}

	@Test
	public void j48InspectGoodsAndFixFinalPrice() {
		Flows.Order o = new Flows.Order("2").to("2");
		CompanyTwiceBiddingAct check = detail(orders(o.company), o.no, "待取货", CompanyTwiceBiddingAct.class);
		assertEquals("2000.00", text(check, R.id.truck_owner_price));
		click(check, R.id.goodsrealweightandrealvolumn);
		Dialog weigh = dialogWith(R.id.real_weight_edit);
		type(weigh, R.id.real_weight_edit, "12");
		type(weigh, R.id.real_volume_edit, "22");
		assertEquals(s(R.string.operation_success), clickToast(weigh, R.id.submit_btn));
		assertTrue(check.isFinishing());
		Map<String, String> order = order(o.no);
		assertEquals("3 12 22 2000.00", order.get("Status") + " " + order.get("WeightTrue") + " " + order.get("VolumeTrue")
				+ " " + order.get("PriceTrue"));
	}

	@Test
	public void weighingNeedsBothFiguresAndATruckReBidWaitsForTheTruckOwner() {
		Flows.Order o = new Flows.Order("1").to("2");
		CompanyTwiceBiddingAct check = detail(orders(o.company), o.no, "待取货", CompanyTwiceBiddingAct.class);
		click(check, R.id.need_truck_second_bidding);
		Dialog weigh = dialogWith(R.id.real_weight_edit);
		type(weigh, R.id.real_weight_edit, "12");
		assertEquals(s(R.string.please_fill_in_all), clickToast(weigh, R.id.submit_btn));
		type(weigh, R.id.real_volume_edit, "22");
		assertEquals(s(R.string.operation_success), clickToast(weigh, R.id.submit_btn));
		assertEquals("301", order(o.no).get("Status"));
		detail(ordersTab(), o.no, "等待竞价", CompanyWaiteTruckTwiceBiddingAct.class);
	}

	@Test
	public void finalPriceNeedsTheFourteenCharacterOrderCodeTypedOrScanned() throws Exception {
		Flows.Order o = new Flows.Order("2").to("2");
		CompanyTwiceBiddingAct check = detail(orders(o.company), o.no, "待取货", CompanyTwiceBiddingAct.class);
		click(check, R.id.comfirm_price_btn);
		Dialog price = dialogWith(R.id.final_shipping_edit);
		assertEquals(s(R.string.please_fill_final_price), clickToast(price, R.id.submit_btn));
		type(price, R.id.final_shipping_edit, "2300");
		type(price, R.id.order_num, "JT123");
		assertEquals(s(R.string.please_fill_true_order_code), clickToast(price, R.id.submit_btn));
		price.findViewById(R.id.pelase_bind_offline_ordernum).performClick();
		CaptureActivity scan = follow(CaptureActivity.class);
		Intent camera = nextStarted();
		BitMatrix qr = new QRCodeWriter().encode("JT201601010001", BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage photo = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				photo.setRGB(x, y, qr.get(x, y) ? 0 : 0xffffff);
			}
		}
		ImageIO.write(photo, "png", new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, null);
		returnResult(check, scan);
		assertEquals("JT201601010001", text(price, R.id.order_num));
		assertEquals(s(R.string.truck_owner_bidding_success), clickToast(price, R.id.submit_btn));
		assertEquals("3 2300.00", order(o.no).get("Status") + " " + order(o.no).get("PriceTrue"));
	}

	@Test
	public void j49SendPickupContact() {
		Flows.Order o = new Flows.Order("2").to("4");
		CompanyGoodsAlreadyLoadOfferAddressAct send = detail(orders(o.company), o.no, "待装车",
				CompanyGoodsAlreadyLoadOfferAddressAct.class);
		assertEquals("10吨", text(send, R.id.company_goods_real_weight));
		click(send, R.id.offer_address_btn);
		Dialog d = dialogWith(R.id.get_goods_contact_edit);
		type(d, R.id.get_goods_contact_edit, "王五");
		type(d, R.id.get_goods_contact_mobile_edit, "13900000001");
		type(d, R.id.get_goods_address_edit, "成都仓库");
		assertEquals(s(R.string.get_goods_address_send_success), clickToast(d, R.id.submit_btn));
		assertTrue(send.isFinishing());
		Map<String, String> order = order(o.no);
		assertEquals("5 王五 13900000001 成都仓库", order.get("Status") + " " + order.get("PickUpMan") + " "
				+ order.get("PickUpTell") + " " + order.get("PickUpAddress"));
	}

	@Test
	public void pickupContactIsCheckedBeforeItIsSent() {
		Flows.Order o = new Flows.Order("2").to("4");
		click(detail(orders(o.company), o.no, "待装车", CompanyGoodsAlreadyLoadOfferAddressAct.class),
				R.id.offer_address_btn);
		Dialog d = dialogWith(R.id.get_goods_contact_edit);
		type(d, R.id.get_goods_contact_edit, "王五");
		type(d, R.id.get_goods_address_edit, "成都仓库");
		assertEquals(s(R.string.please_fill_in_all), clickToast(d, R.id.submit_btn));
		type(d, R.id.get_goods_contact_mobile_edit, "12345");
		assertEquals(s(R.string.contactmobile_error), clickToast(d, R.id.submit_btn));
		type(d, R.id.get_goods_contact_edit, "Wang");
		type(d, R.id.get_goods_contact_mobile_edit, "13900000001");
		assertEquals(s(R.string.name_hint_error), clickToast(d, R.id.submit_btn));
		assertEquals("4", order(o.no).get("Status"));
	}

	@Test
	public void j50FollowPickupAndTransport() {
		Flows.Order o = new Flows.Order("2").to("5");
		click(detail(orders(o.company), o.no, "待装车", CompanyWaiteTruckOwnerGetGoodsAct.class), R.id.contact_driver_btn);
		assertCall(o.truck.mobile);
		o.to("6");
		CompanyTruckOwnerConfirmToGetGoodsAct loading = detail(ordersTab(), o.no, "待装车",
				CompanyTruckOwnerConfirmToGetGoodsAct.class);
		click(loading, R.id.call_btn);
		assertCall("13900000001");
		click(loading, R.id.contact_truck_owner_btn);
		assertCall(o.truck.mobile);
		o.to("7");
		click(detail(ordersTab(), o.no, "运输中", CompanyGoodsAlreadyLoadTransportAct.class), R.id.look_location_btn);
		Intent map = nextStarted();
		assertEquals(DaoHangActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(o.no, map.getStringExtra(GoodsInfo.ORDER_NO));
		o.to("8");
		click(detail(ordersTab(), o.no, "待签收", CompanyGoodsAlreadyLoadTransportAct.class), R.id.look_location_btn);
		assertEquals(order(o.no).get("ReceiptImage"), follow(ReceiptNote.class).getIntent().getStringExtra("ReceiptImage"));
	}

	@Test
	public void j51OpenOrderFromPushNotification() {
		Flows.Order o = new Flows.Order("2").to("4");
		home(o.company);
		push(o.no);
		follow(PushLoading.class);
		CompanyGoodsAlreadyLoadOfferAddressAct send = follow(CompanyGoodsAlreadyLoadOfferAddressAct.class);
		assertEquals(o.no, text(send, R.id.order_no_text));
	}

	@Test
	public void pushOpensEachPartysScreenAndRefusesOthersOrders() {
		Flows.Order o = new Flows.Order("2").to("4");
		Class<?>[] screens = { WaitLoadGoods.class, BiddingSuccessOrFailed.class };
		Flows.User[] users = { o.owner, o.truck };
		for (int i = 0; i < 2; i++) {
			home(users[i]);
			push(o.no);
			follow(PushLoading.class);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
			logout();
		}
		home(Flows.goodsOwner());
		ShadowToast.reset();
		push(o.no);
		follow(PushLoading.class);
		await(() -> ShadowToast.showedToast(s(R.string.please_check_you_login_type)));
	}

	// ---- helpers ----

	/** A truck owner whose truck names the company (so it is in the company's fleet), certified by the operator. */
	private static Flows.User fleetTruck() {
		String[] m = registered("2");
		Flows.User u = Flows.login(m[0], m[1]);
		u.call("action=updcarinfo&userid=" + u.id + "&ownerName=" + enc("李四") + "&mobile=" + u.mobile + "&carnumber="
				+ enc("川B") + u.mobile.substring(6) + "&xslc=20000&cllx=" + enc("厢式") + "&lenth=9.6&spsj=2020-01-01"
				+ "&companyname=" + enc(backend.store.table("companies").get(0).get("Company")));
		u.carId = backend.store.one("trucks", "UserID", u.id).get("ID");
		TruckActions.certify(backend, u.carId);
		return u;
	}

	private static Map<String, String> order(String no) {
		return backend.store.one("orders", "OrderNo", no);
	}

	private static Map<String, String> truck(Flows.User driver) {
		return backend.store.one("trucks", "ID", driver.carId);
	}

	/** Logs the user in through the Login screen and opens the FirstPage it leads to. */
	private FirstPage home(Flows.User u) {
		return first(loginAs(u.mobile, u.password));
	}

	private FirstPage first(Intent intent) {
		return open(FirstPage.class, intent);
	}

	/** The company's orders, opened from FirstPage's order tab after logging in. */
	private CompanyOrder orders(Flows.User u) {
		click(home(u), R.id.tv_order);
		return follow(CompanyOrder.class);
	}

	private <T extends Activity> T detail(CompanyOrder list, String no, String label, Class<T> screen) {
		return detail((ListView) list.findViewById(R.id.goods_owner_order_lv), no, label, screen);
	}

	/** Opens the detail screen of the list row of the order that shows the status label. */
	private <T extends Activity> T detail(ListView lv, String no, String label, Class<T> screen) {
		View[] row = new View[1];
		await(() -> {
			for (int i = 0; lv.getAdapter() != null && i < lv.getCount() - lv.getHeaderViewsCount()
					- lv.getFooterViewsCount(); i++) {
				row[0] = row(lv, i);
				TextView status = (TextView) row[0].findViewById(R.id.bid_status);
				status = status != null ? status : (TextView) row[0].findViewById(R.id.status_text);
				if (text(row[0], R.id.order_num_text).equals(no) && status.getText().toString().equals(label)) {
					return true;
				}
			}
			return false;
		});
		row[0].findViewById(R.id.look_detail_btn).performClick();
		return follow(screen);
	}

	/** The order tab of the logged-in user, opened from FirstPage. */
	private CompanyOrder ordersTab() {
		click(first(new Intent(app(), FirstPage.class)), R.id.tv_order);
		return follow(CompanyOrder.class);
	}

	/** The push service's broadcast that the user opened the notification of an order. */
	private void push(String no) {
		app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"OrderNo\":\"" + no + "\"}"));
	}

	/** Ends the session on this phone, as Me's exit does. */
	private void logout() {
		app().getSharedPreferences(ConstantUtil.SHAREDPREFERENCE_FILENAME, 0).edit().clear().commit();
	}

	/** Picks a province and city on SelectCity, opened from the view, and hands the choice back. */
	private void city(Activity caller, int id, String province, String city) {
		click(caller, id);
		SelectCity select = follow(SelectCity.class);
		ListView provinces = (ListView) select.findViewById(R.id.listProvince);
		for (int i = 0; i < provinces.getCount(); i++) {
			if (provinces.getItemAtPosition(i).equals(province)) {
				provinces.getAdapter().getView(i, null, provinces).performClick();
			}
		}
		ListView cities = (ListView) select.findViewById(R.id.listCity);
		for (int i = 0; i < cities.getCount(); i++) {
			if (cities.getItemAtPosition(i).equals(city)) {
				((CheckBox) cities.getAdapter().getView(i, null, cities).findViewById(R.id.cityname)).setChecked(true);
			}
		}
		returnResult(caller, select);
	}

	/** Waits for the list row whose text view shows the text. */
	private View rowWith(ListView lv, int id, String text) {
		View[] found = new View[1];
		await(() -> {
			for (int i = 0; lv.getAdapter() != null && i < lv.getCount() - lv.getHeaderViewsCount()
					- lv.getFooterViewsCount(); i++) {
				View row = row(lv, i);
				if (row != null && text.equals(text(row, id))) {
					found[0] = row;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Waits for the dialog shown last to be one that holds the view. */
	private Dialog dialogWith(int id) {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Presses OK on the dialog shown last (the dialog hands the click on through the main looper). */
	private void positive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertCall(String mobile) {
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + mobile, call.getDataString());
	}

	private static void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private String clickToast(Dialog d, int id) {
		ShadowToast.reset();
		d.findViewById(id).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private String s(int id) {
		return app().getString(id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
