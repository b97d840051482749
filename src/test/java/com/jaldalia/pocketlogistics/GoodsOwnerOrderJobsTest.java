/*
 * Drives a goods owner through the order screens for statuses 1 to 10, both with online payment
 * and with cash. The UnionPay plug-in's test hook sets how a payment answers, and OrderActions
 * stands in for the bank's paid and refunded reports. Each test sets up its order with
 * Flows.Order.to, opens a row by its label and screen class, and checks the view text, the toasts
 * and the rows in backend.store. The helpers orders, history, confirm, rate and gps handle logging
 * in, the history tab, dialog confirmation, the appraisal form and GPS reports.
 */
package com.jaldalia.pocketlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.jaldalia.pocketlogistics.activity.CaptureActivity;
import com.jaldalia.pocketlogistics.activity.DaoHangActivity;
import com.jaldalia.pocketlogistics.activity.GoodsOwnerEndOrderDetail;
import com.jaldalia.pocketlogistics.activity.GoodsOwnerOrder;
import com.jaldalia.pocketlogistics.activity.Login;
import com.jaldalia.pocketlogistics.activity.PayMoney;
import com.jaldalia.pocketlogistics.activity.PayWebActivity;
import com.jaldalia.pocketlogistics.activity.ReceiptNote;
import com.jaldalia.pocketlogistics.activity.TruckOwnerOrder;
import com.jaldalia.pocketlogistics.activity.goodsowner.AlreadyLoading;
import com.jaldalia.pocketlogistics.activity.goodsowner.Appraise;
import com.jaldalia.pocketlogistics.activity.goodsowner.ConfirmSignedOff;
import com.jaldalia.pocketlogistics.activity.goodsowner.MoneyBackFinish;
import com.jaldalia.pocketlogistics.activity.goodsowner.PayForPrePayment;
import com.jaldalia.pocketlogistics.activity.goodsowner.RefuseTwiceShipping;
import com.jaldalia.pocketlogistics.activity.goodsowner.ShippingTwiceConfirm;
import com.jaldalia.pocketlogistics.activity.goodsowner.WaitForPickUp;
import com.jaldalia.pocketlogistics.activity.goodsowner.WaitLoadGoods;
import com.jaldalia.pocketlogistics.activity.truckowner.OrderFinish;
import com.unionpay.UPPayAssistEx;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.OrderActions;

/** The goods owner's order jobs J19–J25 and J28 of jobs.md, from FirstPage through the app's own screens. */
public class GoodsOwnerOrderJobsTest extends AppCase {

	@Test
	public void j19PayPrepayment() {
		// An online order at status 1 waits for its prepayment.
		Flows.Order o = new Flows.Order("1").to("1");
		PayForPrePayment confirm = detail(orders(o.owner), o.no, "待付款", PayForPrePayment.class);
		String prepay = order(o.no).get("PayMentMoney");
		assertEquals(prepay, text(confirm, R.id.prepaymentmoney_text));
		click(confirm, R.id.submit_btn);
		PayMoney pay = follow(PayMoney.class);
		// The pay screen shows the prepayment with a currency suffix.
		assertEquals(prepay + s(R.string.yuan), text(pay, R.id.this_spare_money_text));
		// the plug-in answers unpaid: the order stays where it is
		assertEquals("用户取消了支付", clickToast(pay, R.id.confirm_pay_money_btn));
		assertEquals("1", order(o.no).get("Status"));
		// The next plug-in call answers success; without this, it answers cancelled, as the call
		// before showed.
		UPPayAssistEx.setNextResultForTest("success");
		assertEquals(s(R.string.pay_success), clickToast(pay, R.id.confirm_pay_money_btn));
		assertTrue(pay.isFinishing());
		// The order keeps the payment's tn, which leads to the payments row and its amount.
		String tn = order(o.no).get("tn");
		assertEquals(prepay, backend.store.one("payments", "TN", tn).get("Account"));
		// The order moves to 2 only after the bank's report, not on the app's success alone.
		OrderActions.paid(backend, tn);
		assertEquals("2", order(o.no).get("Status"));
	}

	@Test
	public void cashOrderIsConfirmedWithoutPaying() {
		// A cash order at status 1 opens the same screen, with a confirm label in place of a
		// payment.
		Flows.Order o = new Flows.Order("2").to("1");
		PayForPrePayment confirm = detail(orders(o.owner), o.no, "等货主确认", PayForPrePayment.class);
		assertEquals(s(R.string.confirm_order), text(confirm, R.id.submit_btn));
		assertEquals(s(R.string.already_confirm_order), clickToast(confirm, R.id.submit_btn));
		assertTrue(confirm.isFinishing());
		assertEquals("2", order(o.no).get("Status"));
	}

	@Test
	public void j20CancelDeal() {
		// Cancelling at status 2 goes through a confirm dialog and sets the order to -100.
		Flows.Order o = new Flows.Order("2").to("2");
		WaitForPickUp wait = detail(orders(o.owner), o.no, "待取货", WaitForPickUp.class);
		click(wait, R.id.cancel_order_btn);
		confirm(s(R.string.cancel_order_success));
		assertTrue(wait.isFinishing());
		assertEquals("-100", order(o.no).get("Status"));
	}

	@Test
	public void j21AcceptFinalPrice() {
		// The final-price screen for an online order shows the total, the prepayment, and the rest
		// still due.
		Flows.Order o = new Flows.Order("1").to("3");
		ShippingTwiceConfirm confirm = detail(orders(o.owner), o.no, "等货主确认", ShippingTwiceConfirm.class);
		Map<String, String> order = order(o.no);
		assertEquals(order.get("PriceTrue"), text(confirm, R.id.allmoney_text));
		assertEquals(order.get("PayMentMoney"), text(confirm, R.id.prepayment_text));
		String rest = text(confirm, R.id.pay_for_else_money_text);
		// The rest is PriceTrue minus PayMentMoney, where PriceTrue is the 2100 set by
		// Flows.Order's weighing step; the values are compared as doubles because the formatting
		// can differ.
		assertEquals(Double.parseDouble(order.get("PriceTrue")) - Double.parseDouble(order.get("PayMentMoney")),
				Double.parseDouble(rest), 0.001);
		click(confirm, R.id.confirm_shipping_btn);
		PayMoney pay = follow(PayMoney.class);
		assertEquals(rest + s(R.string.yuan), text(pay, R.id.this_spare_money_text));
		UPPayAssistEx.setNextResultForTest("success");
		assertEquals(s(R.string.pay_success), clickToast(pay, R.id.confirm_pay_money_btn));
		assertTrue(pay.isFinishing());
		String tn = order(o.no).get("tn");
		assertEquals(Double.parseDouble(rest), Double.parseDouble(backend.store.one("payments", "TN", tn).get("Account")),
				0.001);
		OrderActions.paid(backend, tn);
		// After the bank reports the second payment, the order moves from 3 to 4.
		assertEquals("4", order(o.no).get("Status"));
	}

	@Test
	public void cashFinalPriceIsAgreedOrRefusedWithoutPaying() {
		// Two cash orders at status 3: one is agreed and one refused, and neither involves a
		// payment.
		Flows.Order agreed = new Flows.Order("2").to("3"), refused = new Flows.Order("2").to("3");
		ShippingTwiceConfirm confirm = detail(orders(agreed.owner), agreed.no, "等货主确认", ShippingTwiceConfirm.class);
		// Cash orders hide the rest-due row.
		assertEquals(View.GONE, confirm.findViewById(R.id.pay_for_else_money_ll).getVisibility());
		assertEquals(s(R.string.agree_price_success), clickToast(confirm, R.id.confirm_shipping_btn));
		assertEquals("4", order(agreed.no).get("Status"));
		confirm = detail(orders(refused.owner), refused.no, "等货主确认", ShippingTwiceConfirm.class);
		click(confirm, R.id.refuse_shipping_btn);
		confirm(s(R.string.cancel_order_success));
		assertEquals("-100", order(refused.no).get("Status"));
	}

	@Test
	public void refusedOnlineFinalPriceWaitsForTheRefundThenShowsItDone() {
		// Refusing an online final price moves the order to -1 and waits for the refund; once
		// refunded, the order is found by search.
		Flows.Order o = new Flows.Order("1").to("3");
		GoodsOwnerOrder list = orders(o.owner);
		ShippingTwiceConfirm confirm = detail(list, o.no, "等货主确认", ShippingTwiceConfirm.class);
		click(confirm, R.id.refuse_shipping_btn);
		confirm(s(R.string.you_already_apply_for_money_back_tips));
		assertEquals("-1", order(o.no).get("Status"));
		RefuseTwiceShipping refund = detail(list, o.no, "退款审核中", RefuseTwiceShipping.class);
		assertEquals(order(o.no).get("PayMentMoney") + s(R.string.yuan), text(refund, R.id.alredy_pay_money_text));
		OrderActions.refunded(backend, o.no);
		// a finished order leaves the running list; the search by its number still finds it
		type(list, R.id.search_order_num_edit, o.no);
		click(list, R.id.search_order_num_btn);
		detail(list, o.no, "退款已完成", MoneyBackFinish.class);
	}

	@Test
	public void orderAwaitingPickupOpensTheWaitingScreenWithItsLog() {
		// At status 5 the waiting screen's log ends with the pickup address that the company sent.
		Flows.Order o = new Flows.Order("2").to("5");
		WaitLoadGoods wait = detail(orders(o.owner), o.no, "待装车", WaitLoadGoods.class);
		assertTrue(text(wait, R.id.logistics_msg).endsWith("物流公司已发送取货地址：成都仓库"));
		assertEquals(backend.store.one("companies", "ID", o.company.companyId).get("Company"),
				text(wait, R.id.company_name_text));
	}

	@Test
	public void j22TrackOrder() {
		// Two GPS reports are sent before the map is opened; the last marker must be the second
		// one.
		Flows.Order o = new Flows.Order("2").to("7");
		// gps takes longitude first and latitude second.
		gps(o, "104.06", "30.67");
		gps(o, "106.55", "29.56");
		AlreadyLoading loading = detail(orders(o.owner), o.no, "运输中", AlreadyLoading.class);
		click(loading, R.id.look_location_btn);
		DaoHangActivity<?> map = follow(DaoHangActivity.class);
		List<OverlayOptions> marks = ((MapView) map.findViewById(R.id.map)).getMap().getOverlays();
		// The overlays fill in asynchronously, so the list is awaited before its last marker is
		// read.
		await(() -> !marks.isEmpty());
		MarkerOptions last = (MarkerOptions) marks.get(marks.size() - 1);
		assertEquals(29.56, last.getPosition().latitude, 1e-9);
		assertEquals(106.55, last.getPosition().longitude, 1e-9);
	}

	@Test
	public void mapWithoutGpsReportsSaysSo() {
		Flows.Order o = new Flows.Order("2").to("7");
		click(detail(orders(o.owner), o.no, "运输中", AlreadyLoading.class), R.id.look_location_btn);
		// The reset comes before the map opens, so toastShown reads the map's own message.
		ShadowToast.reset();
		follow(DaoHangActivity.class);
		assertEquals("非常抱歉，未获取到货物相关定位信息!", toastShown());
	}

	@Test
	public void j23SignOff() throws Exception {
		// Sign-off at status 8 with a real receipt, followed by saving the cargo to favourites.
		Flows.Order o = new Flows.Order("2").to("7");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 40 by 30 JPEG encoded as Base64 gives the image loader something it can decode, which
		// the drawable check needs.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		o.truck.call("action=uploadreceipt&userid=" + o.truck.id + "&orderno=" + o.no + "&receiptimage="
				+ enc(Base64.getEncoder().encodeToString(jpeg.toByteArray())));
		ConfirmSignedOff sign = detail(orders(o.owner), o.no, "待签收", ConfirmSignedOff.class);
		click(sign, R.id.look_order_note_btn);
		ReceiptNote note = follow(ReceiptNote.class);
		assertEquals(order(o.no).get("ReceiptImage"), note.getIntent().getStringExtra("ReceiptImage"));
		ImageView receipt = (ImageView) note.findViewById(R.id.receipt_note_img);
		// the image loader hands its results over in batches, after a short delay
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return receipt.getDrawable() != null;
		});
		// Signing off moves the order to 9 and shows the favourites dialog.
		assertEquals(s(R.string.signed_off_success), clickToast(sign, R.id.confirm_singed_off_btn));
		assertEquals("9", order(o.no).get("Status"));
		assertEquals("成功收藏", clickToast(ShadowDialog.getLatestDialog(), R.id.confirm_collect));
		assertTrue(sign.isFinishing());
		// The favourites row is keyed by the cargo ID, not the order number.
		assertEquals(1, backend.store.where("collections", c -> c.get("UserID").equals(o.owner.id)
				&& c.get("ID").equals(o.cargoId)).size());
	}

	@Test
	public void j24Appraise() {
		// The medium radio is stored as level "2" and four speed stars as "4.0"; appraising marks
		// the order commented and moves it to 10.
		Flows.Order o = new Flows.Order("2").to("9");
		Appraise appraise = detail(orders(o.owner), o.no, "待评价", Appraise.class);
		click(appraise, R.id.appraise_this_service_btn);
		rate(ShadowAlertDialog.getLatestAlertDialog(), "准时送达");
		assertEquals(s(R.string.appraise_success), toastShown());
		assertTrue(appraise.isFinishing());
		Map<String, String> comment = backend.store.one("comments", "OrderNo", o.no);
		assertEquals("2", comment.get("EvaluationLevel"));
		assertEquals("准时送达", comment.get("Content"));
		assertEquals("4.0", comment.get("DeliverySpeed"));
		assertEquals("1", order(o.no).get("IsComment"));
		assertEquals("10", order(o.no).get("Status"));
	}

	@Test
	public void unratedOrderIsAppraisedFromTheHistoryDetail() {
		// An order at 9 can also be appraised from the history detail, whose button appears only
		// after the detail has loaded.
		Flows.Order o = new Flows.Order("2").to("9");
		GoodsOwnerEndOrderDetail detail = history(orders(o.owner), o.no, "待评价");
		View button = detail.findViewById(R.id.apprise_btn);
		await(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		rate(ShadowAlertDialog.getLatestAlertDialog(), "");
		assertEquals(s(R.string.appraise_success), toastShown());
		// An empty comment is stored as a fixed placeholder.
		assertEquals("无", backend.store.one("comments", "OrderNo", o.no).get("Content"));
		assertEquals("10", order(o.no).get("Status"));
	}

	@Test
	public void j25OrdersAndHistory() {
		// A settled order with a bad comment (level 3, speed 1.0) is checked in the history, and
		// 16 new cargos fill the running list.
		Flows.Order o = new Flows.Order("2").to("9");
		o.owner.call("action=commentorder&orderno=" + o.no + "&shipperevaluation=3&shippercomments=%E5%A4%AA%E6%85%A2"
				+ "&PublishComplete=5.0&DeliverySpeed=1.0&DeliveryAttitude=2.0&Satisfaction=3.0");
		// Marking the order paid gives it the settled label in the history.
		o.truck.call("action=changepaystatus&orderno=" + o.no);
		for (int i = 0; i < 16; i++) {
			Flows.cargo(o.owner, "2");
		}
		GoodsOwnerOrder list = orders(o.owner);
		ListView running = (ListView) list.findViewById(R.id.goods_owner_order_lv);
		// The first page holds 15 rows; the pull-up brings the 16th.
		await(() -> rows(running) == 15);
		// scrolled to the last row: the next page is loaded
		pullUp(running);
		await(() -> rows(running) == 16);
		// Searching with an empty number is refused with a prompt.
		assertEquals(s(R.string.please_fill_in_order_num), clickToast(list, R.id.search_order_num_btn));
		GoodsOwnerEndOrderDetail detail = history(list, o.no, "已结算");
		await(() -> text(detail, R.id.appraise_content).equals("太慢"));
		assertTrue(((RadioButton) detail.findViewById(R.id.bad_comment_rb)).isChecked());
		assertEquals(1.0f, ((RatingBar) detail.findViewById(R.id.delivery_speed_ratingBar)).getRating(), 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.appraise_text).getVisibility());
		assertEquals(o.no, text(detail, R.id.order_no_text));
	}

	@Test
	public void j28PayByQrCode() throws Exception {
		// The truck owner's order screen at status 8 shows a QR code, which the goods owner scans
		// to open the payment page.
		Flows.Order o = new Flows.Order("2").to("8");
		// the truck owner's phone shows the QR code of the payment page
		loginAs(o.truck.mobile, o.truck.password);
		OrderFinish finish = detail(fromFirstPage(R.id.tv_order, TruckOwnerOrder.class), o.no, "待签收",
				OrderFinish.class);
		Bitmap qr = ((BitmapDrawable) ((ImageView) finish.findViewById(R.id.erweima)).getDrawable()).getBitmap();
		// The bitmap is taken before logging out, since the goods owner then logs in on the same
		// app.
		logout();
		loginAs(o.owner.mobile, o.owner.password);
		click(me(), R.id.i_want_to_pay_btn);
		CaptureActivity scan = follow(CaptureActivity.class);
		// The Bitmap's ARGB pixels are copied into an RGB image so the scanner can be fed a photo
		// file.
		BufferedImage photo = new BufferedImage(qr.getWidth(), qr.getHeight(), BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		photo.setRGB(0, 0, qr.getWidth(), qr.getHeight(), pixels, 0, qr.getWidth());
		snap(scan, photo, "jpg");
		PayWebActivity web = follow(PayWebActivity.class);
		assertEquals("http://203.0.113.10:8081/?order=" + o.no,
				shadowOf((WebView) web.findViewById(R.id.payweb)).getLastLoadedUrl());
	}

	@Test
	public void staleScreenShowsTheServersMessage() {
		// The screen goes stale: it was opened at status 2, and the company moves the order to 3
		// before the cancel tap.
		Flows.Order o = new Flows.Order("1").to("2");
		WaitForPickUp wait = detail(orders(o.owner), o.no, "待取货", WaitForPickUp.class);
		// meanwhile the company has weighed the goods and set the final price
		o.company.call("action=updcompanyFQ&userid=" + o.company.id + "&orderno=" + o.no
				+ "&weighttrue=10&volumetrue=20&pricetrue=2100&optype=");
		click(wait, R.id.cancel_order_btn);
		// The server refuses the cancel with its own message, which the app shows, and the order
		// stays at 3.
		confirm("请选择不同意报价");
		assertEquals("3", order(o.no).get("Status"));
	}

	@Test
	public void sessionEndedElsewhereOpensLogin() {
		// A fresh login over HTTP ends the app's session while the sign-off screen is open.
		Flows.Order o = new Flows.Order("2").to("8");
		ConfirmSignedOff sign = detail(orders(o.owner), o.no, "待签收", ConfirmSignedOff.class);
		Flows.login(o.owner.mobile, o.owner.password);
		assertEquals("登录已过期，请重新登录", clickToast(sign, R.id.confirm_singed_off_btn));
		follow(Login.class);
		assertTrue(sign.isFinishing());
		// The failed sign-off leaves the order at 8.
		assertEquals("8", order(o.no).get("Status"));
	}

	/** Logs the user in and opens his orders from FirstPage's footer tab. */
	private GoodsOwnerOrder orders(Flows.User u) {
		loginAs(u.mobile, u.password);
		// A fresh login for each call, then the footer's order tab.
		return fromFirstPage(R.id.tv_order, GoodsOwnerOrder.class);
	}

	/** Opens the history tab and the detail of the order's row. */
	private GoodsOwnerEndOrderDetail history(GoodsOwnerOrder list, String no, String label) {
		click(list, R.id.end_order_text);
		return detail((ListView) list.findViewById(R.id.end_order_lv), no, label, GoodsOwnerEndOrderDetail.class);
	}

	/** Confirms the dialog shown last; the expected toast follows. */
	private void confirm(String expected) {
		// The reset makes the toast count track only the confirm tap.
		ShadowToast.reset();
		positiveButton().performClick();
		await(() -> ShadowToast.shownToastCount() > 0);
		// the order list reloading behind may show its own toast after it
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(expected));
	}

	/** Fills the appraisal dialog: medium, the text, four stars for speed; submits. */
	private void rate(AlertDialog dialog, String content) {
		((RadioButton) dialog.findViewById(R.id.medium_comment_rb)).setChecked(true);
		type(dialog, R.id.comment_content_edit, content);
		((RatingBar) dialog.findViewById(R.id.delivery_speed_ratingBar)).setRating(4);
		// The reset lets callers read the appraisal's toast with toastShown.
		ShadowToast.reset();
		dialog.findViewById(R.id.submit_btn).performClick();
	}

	/** The truck owner's phone reports its position for the order. */
	private void gps(Flows.Order o, String lng, String lat) {
		// The position text is fixed, since only the coordinates are checked.
		o.truck.call("action=addgpsinfo&orderno=" + o.no + "&longitude=" + lng + "&latitude=" + lat + "&position=x");
	}
}
