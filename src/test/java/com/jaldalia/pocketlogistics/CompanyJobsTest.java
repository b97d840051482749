/*
 * Drives a logistics company's account through the app's screens under Robolectric and checks each
 * step both on screen and in the backend's store. Flows sets up the other parties over HTTP, and
 * Flows.Order.to pushes an order to the status a test needs. Each test then logs in through home
 * or loginAs, follows the activities that taps start, and reads toasts and view text. The detail
 * screen that an order row opens depends on the order's status, so each detail call names both the
 * row label and the activity class it expects. The fleetTruck helper ties a certified truck to the
 * first row of the companies table, and dialogWith waits for a particular dialog to appear.
 */
package com.jaldalia.pocketlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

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

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.TruckActions;
import cn.jpush.android.api.JPushInterface;

/** The logistics company's jobs J44–J51 of jobs.md, from FirstPage through the app's own screens, and their rules. */
public class CompanyJobsTest extends AppCase {

	/**
	 * Covers the truck list: publishing a route for a fleet truck, editing its mileage, and
	 * checking that the truck row carries the company's ID.
	 */
	@Test
	public void j44ManageFleet() {
		// The company is made before fleetTruck because fleetTruck names the company in the first
		// companies row, and the last assertion checks that this is the company made here.
		Flows.User company = Flows.company(), driver = fleetTruck();
		click(home(company), R.id.i_want_to_load_goods_ll);
		CompanyTruckList list = follow(CompanyTruckList.class);
		String plate = truck(driver).get("CarNumber");
		ListView lv = (ListView) list.findViewById(R.id.company_truck_list_lv);
		// rowWith picks the list row whose plate text matches, so other trucks in the list cannot
		// be edited by mistake; the button starts SendLine with the truck's ID as the truckid
		// extra.
		rowWith(lv, R.id.truck_num_text, plate).findViewById(R.id.edit_line_btn).performClick();
		Intent route = nextStarted();
		assertEquals(driver.carId, route.getStringExtra("truckid"));
		SendLine line = open(SendLine.class, route);
		assertEquals(plate, text(line, R.id.truck_num_text));
		place(line, R.id.start_address_edit, "四川省", "成都");
		place(line, R.id.end_address_edit, "广东省", "广州");
		type(line, R.id.all_truck_price_edit, "3000");
		// Tapping the validity field opens a picker, which positive() confirms so the route has an
		// end time before it is sent.
		click(line, R.id.effect_time_text);
		positive();
		assertEquals(s(R.string.send_success_), clickToast(line, R.id.send_truck_btn));
		// The four stored fields are joined into one string so a single assert checks them all;
		// the expected text shows the province kept shorter than the one picked in the form.
		Map<String, String> stored = backend.store.one("lines", "CarId", driver.carId);
		assertEquals("四川成都广州3000", stored.get("FromProvince") + stored.get("FromCity") + stored.get("ToCity")
				+ stored.get("VehicleOffer"));
		rowWith(lv, R.id.truck_num_text, plate).findViewById(R.id.change_text).performClick();
		UpdateTruckInfo edit = follow(UpdateTruckInfo.class);
		// The form is prefilled with the 20000 that fleetTruck sent as the mileage.
		assertEquals("20000", text(edit, R.id.run_miles_edit));
		type(edit, R.id.run_miles_edit, "25000");
		assertEquals(s(R.string.save_success), clickToast(edit, R.id.save_btn));
		// The edit screen's result goes back to the list, which reloads, so the new mileage is
		// awaited rather than read at once; the row adds a unit after the number.
		returnResult(list, edit);
		await(() -> text(rowWith(lv, R.id.truck_num_text, plate), R.id.xsli).equals("25000公里"));
		assertEquals(company.companyId, truck(driver).get("CompanyID"));
	}

	/**
	 * A truck owner's accident report on an order in status 5 must show up on the company's
	 * management list, with a dial button for the driver.
	 */
	@Test
	public void j45AccidentManagement() {
		// The report sends an empty remark; only the type is checked on screen.
		Flows.Order o = new Flows.Order("2").to("5");
		o.truck.call("action=addaccidentreport&userid=" + o.truck.id + "&orderid=" + o.no + "&orderstate=5&atype="
				+ enc("车辆故障") + "&aremark=");
		click(home(o.company), R.id.management_ll);
		CompanyMangeMent manage = follow(CompanyMangeMent.class);
		View row = rowWith((ListView) manage.findViewById(R.id.company_management_list_lv), R.id.order_no_text, o.no);
		assertEquals("车辆故障", text(row, R.id.report_content_text));
		// The owner name comes from the one that Flows.truckOwner registers with the truck.
		assertEquals("张三", text(row, R.id.truck_owner_text));
		assertEquals(o.truck.mobile, text(row, R.id.truck_owner_contact_mobile_text));
		row.findViewById(R.id.contact_driver_mobile_btn).performClick();
		assertCall(o.truck.mobile);
	}

	/**
	 * Covers the second bid: the company quotes 300 on a cargo, an outside truck owner offers
	 * 2000, and the company then bids 1800 with its own fleet truck.
	 */
	@Test
	public void j46SecondBid() {
		Flows.User owner = Flows.goodsOwner(), truck = Flows.truckOwner(), company = Flows.company(), driver = fleetTruck();
		String no = Flows.cargo(owner, "2"), cargoId = order(no).get("ID"), plate = truck(driver).get("CarNumber");
		company.call("action=companypriceoffer&cargoid=" + cargoId + "&priceoffer=300&userid=" + company.id);
		truck.offer(cargoId, "2000");
		click(home(company), R.id.tv_bidding);
		BiddingTab tab = follow(BiddingTab.class);
		// This switches the tab to the list of cargo the company has quoted on.
		click(tab, R.id.second_bid_rl);
		ListView sources = (ListView) tab.findViewById(R.id.truck_all_sources);
		// the tab's open-cargo list, loaded first, lists the cargo too
		await(() -> sources.getAdapter() != null
				&& ((HeaderViewListAdapter) sources.getAdapter()).getWrappedAdapter() instanceof CompanyBidListAdapter);
		// The join button passes the cargo ID and order number to the list of truck offers.
		rowWith(sources, R.id.order_number, no).findViewById(R.id.joinbtn).performClick();
		AllCompanyBidListActivity bids = follow(AllCompanyBidListActivity.class);
		View offer = rowWith((ListView) bids.findViewById(R.id.company_pricelist), R.id.car_no,
				truck(truck).get("CarNumber"));
		// Prices are shown with two decimals and a currency suffix.
		assertEquals("2000.00元", text(offer, R.id.advance_offer_price));
		click(bids, R.id.bid_button);
		CompanySecondBidActivity second = follow(CompanySecondBidActivity.class);
		// The bid screen loads the cargo over HTTP, so its name is awaited before the join button
		// is used.
		await(() -> text(second, R.id.goods_name_text).equals("箱子"));
		click(second, R.id.join_bidding_btn);
		Dialog bid = dialogWith(R.id.select_carNumber_btn);
		bid.findViewById(R.id.select_carNumber_btn).performClick();
		CompanySelectCarNumberOfSecondBid cars = follow(CompanySelectCarNumberOfSecondBid.class);
		ListView carList = (ListView) cars.findViewById(R.id.company_carlist);
		// The car list holds plate strings; only the fleet truck's plate is clicked, and if it is
		// missing the plate check after the result fails.
		for (int i = 0; i < carList.getCount(); i++) {
			if (carList.getItemAtPosition(i).equals(plate)) {
				carList.performItemClick(null, i, i);
			}
		}
		// The result goes to the bid screen, since that screen owns the dialog that shows the
		// chosen car.
		returnResult(second, cars);
		assertEquals(plate, text(bid, R.id.your_car));
		// The dialog shows the company's earlier quote of 300 as a fixed price next to the typed
		// long price.
		assertEquals("300.00", text(bid, R.id.shor_price));
		type(bid, R.id.long_price, "1800");
		bid.findViewById(R.id.effect_time_text).performClick();
		positive();
		bid.findViewById(R.id.confirm_bidding_btn).performClick();
		// A success dialog follows; its look button opens the order that the bid produced.
		dialogWith(R.id.look_btn).findViewById(R.id.look_btn).performClick();
		CompanySecondBidGoodsOrderActivity done = follow(CompanySecondBidGoodsOrderActivity.class);
		assertEquals(plate, text(done, R.id.car_no));
		// The stored offer for the fleet truck keeps the truck price, the company price and the
		// cargo, joined here for one assert.
		Map<String, String> mine = backend.store.one("offers", "CarId", driver.carId);
		assertEquals("1800.00/300.00/" + cargoId, mine.get("PriceOffer") + "/" + mine.get("CompanyPrice") + "/"
				+ mine.get("CargoId"));
	}

	/**
	 * Two outside trucks offer 1500 and 2000; the company then tries to bid with an outside
	 * truck's plate, which the server must refuse.
	 */
	@Test
	public void secondBidSortsTheTruckOffersAndTakesOnlyTheCompanysCertifiedTrucks() {
		Flows.User owner = Flows.goodsOwner(), cheap = Flows.truckOwner(), dear = Flows.truckOwner(),
				company = Flows.company();
		String no = Flows.cargo(owner, "2"), cargoId = order(no).get("ID");
		company.call("action=companypriceoffer&cargoid=" + cargoId + "&priceoffer=300&userid=" + company.id);
		cheap.offer(cargoId, "1500");
		dear.offer(cargoId, "2000");
		// Only the login is needed; the offer list is then opened with the same extras that the
		// join button passes.
		home(company);
		// as the second-bid list's join button opens it
		AllCompanyBidListActivity bids = open(AllCompanyBidListActivity.class, new Intent(app(),
				AllCompanyBidListActivity.class).putExtra("cargoid", cargoId).putExtra("orderno", no));
		ListView lv = (ListView) bids.findViewById(R.id.company_pricelist);
		// Before any sort, the 2000 offer is the first row, so the default order puts the higher
		// price first.
		assertEquals(rowWith(lv, R.id.advance_offer_price, "2000.00元"), row(lv, 0));
		click(bids, R.id.sort_by_lowtohigh);
		assertEquals("1500.00元", text(row(lv, 0), R.id.advance_offer_price));
		click(bids, R.id.bid_button);
		CompanySecondBidActivity second = follow(CompanySecondBidActivity.class);
		await(() -> text(second, R.id.goods_name_text).equals("箱子"));
		click(second, R.id.join_bidding_btn);
		Dialog bid = dialogWith(R.id.your_car);
		// Typing a plate by hand gets past the car picker, so this is the server's check.
		type(bid, R.id.your_car, truck(cheap).get("CarNumber"));
		type(bid, R.id.long_price, "1800");
		bid.findViewById(R.id.effect_time_text).performClick();
		positive();
		// The reset lets showedToast see only toasts raised by the confirm tap.
		ShadowToast.reset();
		bid.findViewById(R.id.confirm_bidding_btn).performClick();
		await(() -> ShadowToast.showedToast("请选择本公司已认证的车辆"));
		// No offer row of Type "3" with a car was stored for the cargo, so the refusal left
		// nothing behind.
		assertTrue(backend.store.where("offers", f -> f.get("CargoId").equals(cargoId) && f.get("Type").equals("3")
				&& !f.get("CarId").isEmpty()).isEmpty());
	}

	/**
	 * Paging: the company's second-bid list shows 15 rows a page, and the offer list shows 10.
	 */
	@Test
	public void secondBidListsKeepTheirRowsOnPullUp() {
		Flows.User owner = Flows.goodsOwner(), company = Flows.company();
		Set<String> quoted = new HashSet<>();
		// Each of the 16 cargos gets a company quote, so all of them qualify for the second-bid
		// list.
		for (int i = 0; i < 16; i++) {
			quoted.add(Flows.cargo(owner, "2"));
			company.call("action=companypriceoffer&cargoid=" + order(Flows.lastCargo(owner)).get("ID")
					+ "&priceoffer=300&userid=" + company.id);
		}
		click(home(company), R.id.tv_bidding);
		BiddingTab tab = follow(BiddingTab.class);
		click(tab, R.id.second_bid_rl);
		ListView sources = (ListView) tab.findViewById(R.id.truck_all_sources);
		await(() -> sources.getAdapter() != null
				&& ((HeaderViewListAdapter) sources.getAdapter()).getWrappedAdapter() instanceof CompanyBidListAdapter
				&& column(sources, R.id.order_number).size() == 15);
		// Pulling up past the 15th row loads the next page; containsAll then checks that the first
		// page's rows were kept rather than replaced.
		pullUp(sources);
		await(() -> column(sources, R.id.order_number).size() > 15);
		assertTrue(column(sources, R.id.order_number).containsAll(quoted));
		// the truck offers on one cargo, ten a page
		String no = Flows.lastCargo(owner), cargoId = order(no).get("ID");
		// Eleven new truck owners each offer on the last cargo, one more than a page, so the
		// pull-up must add exactly one row.
		for (int i = 0; i < 11; i++) {
			Flows.truckOwner().offer(cargoId, "2000");
		}
		AllCompanyBidListActivity bids = open(AllCompanyBidListActivity.class, new Intent(app(),
				AllCompanyBidListActivity.class).putExtra("cargoid", cargoId).putExtra("orderno", no));
		ListView lv = (ListView) bids.findViewById(R.id.company_pricelist);
		await(() -> column(lv, R.id.car_no).size() == 10);
		pullUp(lv);
		await(() -> column(lv, R.id.car_no).size() == 11);
	}

	/**
	 * Covers the company's quote from the order list, the my-bidding list, and the finished-order
	 * history with its detail screen.
	 */
	@Test
	public void j47CompanyOrdersBidsAndHistory() {
		Flows.User owner = Flows.goodsOwner(), company = Flows.company(), driver = fleetTruck();
		String no = Flows.cargo(owner, "2");
		// a truck of the company's fleet bids: the company's own quote is still to come
		driver.offer(order(no).get("ID"), "2000");
		// A second order, taken to status 9, fills the history tab.
		Flows.Order done = new Flows.Order("2").to("9");
		// The new cargo is labelled as awaiting bids and opens the company's quote screen.
		CompanyBiddingAct quote = detail(orders(company), no, "等待竞价", CompanyBiddingAct.class);
		assertEquals("箱子", text(quote, R.id.goods_name_text));
		type(quote, R.id.company_bidding_edit, "300");
		assertEquals(s(R.string.company_bidding_success), clickToast(quote, R.id.company_bidding_btn));
		// A successful quote closes the screen.
		assertTrue(quote.isFinishing());
		// The company's quote is stored as an offers row with an empty CarId, which keeps it apart
		// from the truck offer on the same cargo.
		assertEquals("300.00", backend.store.where("offers", f -> f.get("CargoId").equals(order(no).get("ID"))
				&& f.get("CarId").isEmpty()).get(0).get("CompanyPrice"));
		// fromFirstPage reuses the current login, so no new session is started.
		BiddingTab tab = fromFirstPage(R.id.tv_bidding, BiddingTab.class);
		click(tab, R.id.my_bidding_text);
		CompanyWaitePriceConfirmAct wait = detail((ListView) tab.findViewById(R.id.my_bidding_lv), no, "待货主确认",
				CompanyWaitePriceConfirmAct.class);
		assertEquals("已报价，待车主报价", text(wait, R.id.tips_text));
		CompanyOrder list = ordersTab();
		click(list, R.id.end_order_text);
		CompanyEndOrderDetail detail = detail((ListView) list.findViewById(R.id.end_order_lv), done.no, "待评价",
				CompanyEndOrderDetail.class);
		// The detail loads the order over HTTP, so the number is awaited before the other fields
		// are read.
		await(() -> text(detail, R.id.order_no_text).equals(done.no));
		assertEquals("箱子", text(detail, R.id.goods_name_text));
	}

	/**
	 * An online order in status 3 whose final price the goods owner refuses, and a cash order
	 * signed off at status 9, each open their own company screen.
	 */
	@Test
	public void statusScreensFollowTheFinalPriceItsRefusalAndTheSignOff() {
		Flows.Order refused = new Flows.Order("1").to("3"), signed = new Flows.Order("2").to("9");
		// The look button returns to the order list with the finished-order part shown.
		click(detail(orders(refused.company), refused.no, "待货主确认", CompanyWaiteGoodsOwnerConfirmTwiceBiddingAct.class),
				R.id.look_end_goods_order);
		assertEquals(View.VISIBLE, follow(CompanyOrder.class).findViewById(R.id.end_order_ll).getVisibility());
		// optype=2 is the goods owner's refusal of the final price; after it the row opens the
		// refusal screen.
		refused.owner.call("action=confirmprice&orderno=" + refused.no + "&optype=2");
		CompanyGoodsOwnerRefuseTwiceBiddingAct refusal = detail(ordersTab(), refused.no, "",
				CompanyGoodsOwnerRefuseTwiceBiddingAct.class);
		assertEquals(refused.no, text(refusal, R.id.order_no_text));
		// The signed order's receipt button passes on the stored receipt image unchanged.
		click(detail(ordersTab(), signed.no, "已签收", CompanyTruckOwnerUnloadSignOffAct.class), R.id.look_order_note_btn);
		assertEquals(order(signed.no).get("ReceiptImage"), follow(ReceiptNote.class).getIntent()
				.getStringExtra("ReceiptImage"));
	}

	/**
	 * The quote is refused twice without closing the screen: once with no price, and once after
	 * the cargo has been taken.
	 */
	@Test
	public void companyQuoteNeedsAPriceAndStillOpenCargo() {
		Flows.User owner = Flows.goodsOwner(), company = Flows.company(), driver = fleetTruck();
		String no = Flows.cargo(owner, "2");
		driver.offer(order(no).get("ID"), "2000");
		CompanyBiddingAct quote = detail(orders(company), no, "等待竞价", CompanyBiddingAct.class);
		assertEquals(s(R.string.please_fill_in_company_price), clickToast(quote, R.id.company_bidding_btn));
		// meanwhile the goods owner takes the truck's offer
		owner.choose(no, driver);
		type(quote, R.id.company_bidding_edit, "300");
		assertEquals("该货源已停止竞价", clickToast(quote, R.id.company_bidding_btn));
		// Unlike a successful quote, a refused one leaves the screen open.
		assertFalse(quote.isFinishing());
	}

	/**
	 * A fresh login over HTTP for the same account makes the app's session stale; the next server
	 * call sends the app to Login with a message.
	 */
	@Test
	public void endedSessionSendsTheCompanyToLogin() {
		Flows.User company = Flows.company();
		FirstPage first = home(company);
		Flows.login(company.mobile, company.password);
		click(first, R.id.tv_order);
		follow(CompanyOrder.class);
		started(Login.class);
		assertTrue(ShadowToast.showedToast("登录已过期，请重新登录"));
	}

	/**
	 * Weighing at status 2 stores the real weight and volume, keeps the truck's 2000 as the price,
	 * and moves the order to 3.
	 */
	@Test
	public void j48InspectGoodsAndFixFinalPrice() {
		Flows.Order o = new Flows.Order("2").to("2");
		CompanyTwiceBiddingAct check = detail(orders(o.company), o.no, "待取货", CompanyTwiceBiddingAct.class);
		// The 2000 comes from the offer that Flows.Order makes in its first step.
		assertEquals("2000.00", text(check, R.id.truck_owner_price));
		click(check, R.id.goodsrealweightandrealvolumn);
		Dialog weigh = dialogWith(R.id.real_weight_edit);
		type(weigh, R.id.real_weight_edit, "12");
		type(weigh, R.id.real_volume_edit, "22");
		assertEquals(s(R.string.operation_success), clickToast(weigh, R.id.submit_btn));
		assertTrue(check.isFinishing());
		Map<String, String> order = order(o.no);
		// Joining the fields gives one assert; PriceTrue takes the truck's offer because no final
		// price was typed.
		assertEquals("3 12 22 2000.00", order.get("Status") + " " + order.get("WeightTrue") + " " + order.get("VolumeTrue")
				+ " " + order.get("PriceTrue"));
	}

	/**
	 * Choosing a truck re-bid uses the same weighing dialog, moves the order to 301, and the row
	 * then opens the screen that waits for the truck.
	 */
	@Test
	public void weighingNeedsBothFiguresAndATruckReBidWaitsForTheTruckOwner() {
		Flows.Order o = new Flows.Order("1").to("2");
		CompanyTwiceBiddingAct check = detail(orders(o.company), o.no, "待取货", CompanyTwiceBiddingAct.class);
		click(check, R.id.need_truck_second_bidding);
		Dialog weigh = dialogWith(R.id.real_weight_edit);
		type(weigh, R.id.real_weight_edit, "12");
		// With only the weight filled in, the submit is refused and the order stays where it was.
		assertEquals(s(R.string.please_fill_in_all), clickToast(weigh, R.id.submit_btn));
		type(weigh, R.id.real_volume_edit, "22");
		assertEquals(s(R.string.operation_success), clickToast(weigh, R.id.submit_btn));
		assertEquals("301", order(o.no).get("Status"));
		detail(ordersTab(), o.no, "等待竞价", CompanyWaiteTruckTwiceBiddingAct.class);
	}

	/**
	 * The final-price dialog refuses an empty price, then a 5-character code, and accepts a
	 * 14-character code read from a scanned QR image.
	 */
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
		// ZXing renders the code into a 200 by 200 matrix; each set module becomes a black pixel
		// and each other module a white one, making a photo that the scanner can read.
		BitMatrix qr = new QRCodeWriter().encode("JT201601010001", BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage photo = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				photo.setRGB(x, y, qr.get(x, y) ? 0 : 0xffffff);
			}
		}
		snap(scan, photo, "png");
		// The scan result goes to the screen that owns the dialog, which fills the code field.
		returnResult(check, scan);
		assertEquals("JT201601010001", text(price, R.id.order_num));
		assertEquals(s(R.string.truck_owner_bidding_success), clickToast(price, R.id.submit_btn));
		// Status 3 with the typed 2300 as PriceTrue shows that the typed final price replaced the
		// truck's offer.
		assertEquals("3 2300.00", order(o.no).get("Status") + " " + order(o.no).get("PriceTrue"));
	}

	/**
	 * At status 4 the company sends the pickup contact, the screen closes, and the order moves to
	 * 5 with the contact stored.
	 */
	@Test
	public void j49SendPickupContact() {
		Flows.Order o = new Flows.Order("2").to("4");
		CompanyGoodsAlreadyLoadOfferAddressAct send = detail(orders(o.company), o.no, "待装车",
				CompanyGoodsAlreadyLoadOfferAddressAct.class);
		// Ten tonnes is the real weight that Flows.Order stores in its weighing step.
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

	/**
	 * Checks the pickup contact fields in order: all fields present, then the mobile, then the
	 * name; the order stays at 4.
	 */
	@Test
	public void pickupContactIsCheckedBeforeItIsSent() {
		Flows.Order o = new Flows.Order("2").to("4");
		click(detail(orders(o.company), o.no, "待装车", CompanyGoodsAlreadyLoadOfferAddressAct.class),
				R.id.offer_address_btn);
		Dialog d = dialogWith(R.id.get_goods_contact_edit);
		type(d, R.id.get_goods_contact_edit, "王五");
		type(d, R.id.get_goods_address_edit, "成都仓库");
		assertEquals(s(R.string.please_fill_in_all), clickToast(d, R.id.submit_btn));
		// A 5-digit number fails the mobile check once all fields are filled.
		type(d, R.id.get_goods_contact_mobile_edit, "12345");
		assertEquals(s(R.string.contactmobile_error), clickToast(d, R.id.submit_btn));
		// The same mobile that passes in j49 is used here, so only the Latin-letter name is left
		// to fail.
		type(d, R.id.get_goods_contact_edit, "Wang");
		type(d, R.id.get_goods_contact_mobile_edit, "13900000001");
		assertEquals(s(R.string.name_hint_error), clickToast(d, R.id.submit_btn));
		assertEquals("4", order(o.no).get("Status"));
	}

	/**
	 * Follows one order from status 5 to 8, with each status opening its own company screen and
	 * dial or map buttons.
	 */
	@Test
	public void j50FollowPickupAndTransport() {
		Flows.Order o = new Flows.Order("2").to("5");
		// At status 5 the screen waits for the truck owner, and its button dials the driver.
		click(detail(orders(o.company), o.no, "待装车", CompanyWaiteTruckOwnerGetGoodsAct.class), R.id.contact_driver_btn);
		assertCall(o.truck.mobile);
		o.to("6");
		CompanyTruckOwnerConfirmToGetGoodsAct loading = detail(ordersTab(), o.no, "待装车",
				CompanyTruckOwnerConfirmToGetGoodsAct.class);
		click(loading, R.id.call_btn);
		// This is the pickup contact's number, stored by Flows.Order when it moved the order past
		// status 4.
		assertCall("13900000001");
		click(loading, R.id.contact_truck_owner_btn);
		assertCall(o.truck.mobile);
		o.to("7");
		click(detail(ordersTab(), o.no, "运输中", CompanyGoodsAlreadyLoadTransportAct.class), R.id.look_location_btn);
		// At status 7 the location button starts the map with the order number as its extra.
		Intent map = nextStarted();
		assertEquals(DaoHangActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(o.no, map.getStringExtra(GoodsInfo.ORDER_NO));
		o.to("8");
		// At status 8 the same screen class is opened, but the button now leads to the receipt
		// note instead of the map.
		click(detail(ordersTab(), o.no, "待签收", CompanyGoodsAlreadyLoadTransportAct.class), R.id.look_location_btn);
		assertEquals(order(o.no).get("ReceiptImage"), follow(ReceiptNote.class).getIntent().getStringExtra("ReceiptImage"));
	}

	/**
	 * A notification tap for an order at status 4 goes through PushLoading to the company's screen
	 * for that status.
	 */
	@Test
	public void j51OpenOrderFromPushNotification() {
		Flows.Order o = new Flows.Order("2").to("4");
		home(o.company);
		push(o.no);
		follow(PushLoading.class);
		CompanyGoodsAlreadyLoadOfferAddressAct send = follow(CompanyGoodsAlreadyLoadOfferAddressAct.class);
		assertEquals(o.no, text(send, R.id.order_no_text));
	}

	/**
	 * The same push opens the goods owner's and the truck owner's screens for their own order, and
	 * an unrelated goods owner gets a message instead.
	 */
	@Test
	public void pushOpensEachPartysScreenAndRefusesOthersOrders() {
		Flows.Order o = new Flows.Order("2").to("4");
		Class<?>[] screens = { WaitLoadGoods.class, BiddingSuccessOrFailed.class };
		Flows.User[] users = { o.owner, o.truck };
		// Each pass logs in one party, follows the push and logs out, so the next party starts
		// from a fresh session.
		for (int i = 0; i < 2; i++) {
			home(users[i]);
			push(o.no);
			follow(PushLoading.class);
			started(screens[i]);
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
		// The plate joins a fixed prefix with the mobile number from index 6 on, and the mileage
		// of 20000 is what j44 expects to find prefilled.
		Flows.User u = Flows.newUser("2");
		u.call("action=updcarinfo&userid=" + u.id + "&ownerName=" + enc("李四") + "&mobile=" + u.mobile + "&carnumber="
				+ enc("川B") + u.mobile.substring(6) + "&xslc=20000&cllx=" + enc("厢式") + "&lenth=9.6&spsj=2020-01-01"
				+ "&companyname=" + enc(backend.store.table("companies").get(0).get("Company")));
		// The truck row gets its ID from the backend, so the ID is looked up by user before the
		// truck is certified.
		u.carId = backend.store.one("trucks", "UserID", u.id).get("ID");
		TruckActions.certify(backend, u.carId);
		return u;
	}

	/** Logs the user in through the Login screen and opens the FirstPage it leads to. */
	private FirstPage home(Flows.User u) {
		// loginAs yields the intent that Login starts, which open then runs as FirstPage.
		return open(FirstPage.class, loginAs(u.mobile, u.password));
	}

	/** The company's orders, opened from FirstPage's order tab after logging in. */
	private CompanyOrder orders(Flows.User u) {
		// Every call logs in again before opening the tab.
		click(home(u), R.id.tv_order);
		return follow(CompanyOrder.class);
	}

	/** The order tab of the logged-in user, opened from FirstPage. */
	private CompanyOrder ordersTab() {
		return fromFirstPage(R.id.tv_order, CompanyOrder.class);
	}

	/** The push service's broadcast that the user opened the notification of an order. */
	private void push(String no) {
		// setPackage limits the broadcast to the app's own receivers; the extra is a JSON object
		// carrying the order number under OrderNo.
		app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"OrderNo\":\"" + no + "\"}"));
	}

	/** Waits for the dialog shown last to be one that holds the view. */
	private Dialog dialogWith(int id) {
		// Without the showing and view checks, an earlier dialog, or one not yet shown, could be
		// returned.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}
}
