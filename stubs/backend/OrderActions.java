/*
 * Part of the backend stand-in (see Backend): the goods owner's steps on an order — confirming, paying, agreeing
 * to or refusing the final price, cancelling, signing off and rating — and his order lists. pay makes a
 * UnionPay transaction number for the amount the order owes then; the payment counts once the bank reports it
 * (paid).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class OrderActions {

	/**
	 * pay types: who pays (a field of the order), the status paid from and moved to, the log text, and the amount
	 * owed (a price field of the order, less another).
	 */
	static final String[][] PAY = { { "1", "UserID", "1", "2", "货主已支付预付款", "PayMentMoney", "" },
			{ "2", "UserID", "3", "4", "货主已支付尾款", "PriceTrue", "PayMentMoney" },
			{ "3", "CarUserId", "309", "3", "车主已支付差价", "PriceTrue", "SendPriceTrue" } };

	static void register(Backend b) {
		Store s = b.store;

		// cash on delivery: confirmed, 1 → 2; online: the prepayment (pay type 1) moves it
		b.on("apupdate", r -> {
			Map<String, String> o = Orders.find(r, "orderno", "UserID");
			return o != null && o.get("Status").equals("1") && o.get("paytype").equals("1") ? Reply.ok("请支付预付款")
					: Orders.move(r, "UserID", "2", "货主已确认订单，等待取货", "确认成功", "1");
		});

		b.on("pay", r -> {
			Map<String, String> o = s.one("orders", "OrderNo", r.get("orderno"));
			for (String[] p : PAY) {
				if (o != null && p[0].equals(r.get("type")) && p[2].equals(o.get("Status"))
						&& o.get(p[1]).equals(r.user.get("ID"))) {
					double owed = Orders.num(o.get(p[5])) - Orders.num(o.getOrDefault(p[6], ""));
					if (!o.get("paytype").equals("1") && !p[0].equals("3") || owed <= 0) {
						return Reply.fail("该订单无需在线支付或金额不正确");
					}
					o.put("tn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
							+ String.format("%07d", Integer.parseInt(s.nextId())));
					s.insert("payments", "TN", o.get("tn"), "OrderNo", o.get("OrderNo"), "Type", p[0], "Account",
							Orders.money(owed), "State", "0", "CreateTime", Store.now());
					return Reply.ok(o.get("tn"));
				}
			}
			return Reply.fail(Orders.STALE);
		});

		// before the goods are loaded; at the final price (3) only cash orders, online ones refuse it (confirmprice)
		b.on("canceldeal", r -> {
			Map<String, String> o = Orders.find(r, "orderno", "UserID");
			return o != null && o.get("Status").equals("3") && o.get("paytype").equals("1") ? Reply.fail("请选择不同意报价")
					: Orders.move(r, "UserID", "-100", "货主已取消交易", "取消成功", "2", "301", "309", "3");
		});

		// the goods owner agrees to a cash order's final price (3 → 4); the truck owner sets off (5 → 6) and has
		// loaded (6 → 7), unless a trouble report is open
		b.on("updateorderstate", r -> {
			String to = r.get("orderstate");
			Map<String, String> o = Orders.find(r, "orderno", to.equals("4") ? "UserID" : "CarUserId");
			if (o != null && (to.equals("4") ? o.get("paytype").equals("1") : o.get("AR_State").equals("1"))) {
				return Reply.fail(to.equals("4") ? "请在线支付尾款" : "请先排除故障");
			}
			return to.equals("4") ? Orders.move(r, "UserID", "4", "货主已同意最终运费，等待装车", "操作成功", "3")
					: to.matches("6|7") ? Orders.move(r, "CarUserId", to, to.equals("6") ? "车主已出发取货"
							: "货物已装车，运输中", "操作成功", to.equals("6") ? "5" : "6") : Reply.fail(Orders.STALE);
		});

		// an online order's final price refused (optype 2): a refund is asked for
		b.on("confirmprice", r -> {
			Map<String, String> o = Orders.find(r, "orderno", "UserID");
			return !r.get("optype").equals("2") || o != null && !o.get("paytype").equals("1") ? Reply.fail("操作类型错误")
					: Orders.move(r, "UserID", "-1", "货主不同意最终运费，已申请退款", "已申请退款", "3");
		});

		b.on("getgpsinfo", r -> Orders.list(r, "gps", p -> p.get("OrderNo").equals(r.get("orderno")), p -> p, "pagenum"));

		b.on("bpupdate", r -> {
			Map<String, String> o = Orders.find(r, "orderno", "UserID");
			Reply reply = Orders.move(r, "UserID", "9", "货主已签收", "签收成功", "8");
			if (reply.code == 1) {
				o.put("ReceiveTime", Store.now());
			}
			return reply;
		});

		b.on("commentorder", r -> {
			Map<String, String> o = Orders.find(r, "orderno", "UserID");
			if (o == null || !o.get("Status").matches("9|10|12") || o.get("IsComment").equals("1")) {
				return Reply.fail("该订单不能评价");
			}
			Map<String, String> e = s.insert("comments", "OrderNo", o.get("OrderNo"), "EvaluationLevel",
					r.get("shipperevaluation").matches("[123]") ? r.get("shipperevaluation") : "1", "Content",
					r.get("shippercomments"), "CreateTime", Store.now());
			for (String n : "PublishComplete DeliverySpeed DeliveryAttitude Satisfaction".split(" ")) {
				e.put(n, String.valueOf((float) Math.max(0, Math.min(5, Orders.num(r.get(n))))));
			}
			o.put("IsComment", "1");
			if (o.get("Status").equals("9")) {
				Orders.status(s, o, "10", r.user, "货主已评价，订单完成");
			} else {
				Orders.tell(s, o, r.user, "货主已评价");
			}
			return Reply.ok("评价成功");
		});

		b.on("getevaluation", r -> Reply.row(s.one("comments", "OrderNo", r.get("orderno"))));

		// the running orders, or one order (any status) that orderid names
		b.on("getshipperorderall", r -> Orders.list(r, o -> o.get("UserID").equals(r.user.get("ID")) && (r.get("orderid")
				.isEmpty() ? !Orders.DONE.contains(o.get("Status")) : o.get("OrderNo").equals(r.get("orderid")))));

		b.on("getoverorderList", r -> TruckActions.history(r, "orderno", "pagenum"));

		// the truck owner got a cash order's money; a finished order is then settled (12)
		b.on("changepaystatus", r -> {
			Map<String, String> o = Orders.find(r, "orderno", "CarUserId");
			if (o == null || o.get("paytype").equals("1") || !o.get("Status").matches("8|9|10|12")) {
				return Reply.fail("当前订单不能确认收款");
			}
			o.put("payStatus", "1");
			if (o.get("Status").equals("10")) {
				Orders.status(s, o, "12", r.user, "车主已收到运费，订单已结算");
			} else {
				Orders.tell(s, o, r.user, "车主已收到运费");
			}
			return Reply.ok("确认成功");
		});
	}

	/** The bank reports a transaction paid (UnionPay's notice to the server, not the app): the order moves on. */
	public static void paid(Backend b, String tn) {
		synchronized (b.store) {
			Map<String, String> p = b.store.one("payments", "TN", tn), o = b.store.one("orders", "OrderNo",
					p.get("OrderNo"));
			for (String[] step : PAY) {
				if (p.get("State").equals("0") && step[0].equals(p.get("Type")) && step[2].equals(o.get("Status"))) {
					p.put("State", "1");
					Orders.status(b.store, o, step[3], null, step[4]);
				}
			}
		}
	}

	/** The operator pays the prepayment back after the goods owner refused the final price (back office): -1 → 11. */
	public static void refunded(Backend b, String orderNo) {
		synchronized (b.store) {
			Map<String, String> o = b.store.one("orders", "OrderNo", orderNo);
			if (o != null && o.get("Status").equals("-1")) {
				Orders.status(b.store, o, "11", null, "预付款已退还，退款完成");
			}
		}
	}
}
