/*
 * Part of the backend stand-in (see Backend): the logistics company's side — its trucks, its quotes and second
 * bids, weighing and the final price, the pickup address, trouble reports and its order lists. A company's user
 * acts for its company (companyid).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompanyActions {

	static void register(Backend b) {
		Store s = b.store;

		b.on("getallcarinfo", r -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> t : fleet(r)) {
				rows.add(TruckActions.truck(s, t));
			}
			return TruckActions.trucks(Store.page(rows, r.num("pagesize", 15), r.num("pagenum", 1)));
		});

		b.on("getcarnumber", r -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> t : fleet(r)) {
				rows.add(Orders.pick(t, "CarNumber"));
			}
			return Reply.rows(rows);
		});

		b.on("getaccidentreport", r -> Orders.list(r, "reports", a -> s.one("orders", "OrderNo", a.get("OrderNo"))
				.get("CompanyID").equals(r.user.get("companyid")), a -> a, "currentpage"));

		// the short quote: the company's price on open cargo
		b.on("companypriceoffer", r -> {
			Map<String, String> o = s.one("orders", "ID", r.get("cargoid"));
			if (!Orders.open(o) || Orders.num(r.get("priceoffer")) <= 0 || !r.user.get("Type").equals("3")) {
				return Reply.fail(Orders.open(o) ? "请输入正确的报价" : "该货源已停止竞价");
			}
			Orders.bid(s, o, r.user).put("CompanyPrice", Orders.money(Orders.num(r.get("priceoffer"))));
			return Reply.ok("报价成功");
		});

		// cargo in bidding that the company quoted, open to its second bid
		b.on("getcompanycargolist", r -> Orders.list(r, "orders", o -> o.get("Status").equals("0")
				&& Orders.offerOf(s, o, r.user) != null, o -> Orders.goods(s, o), "currentpage"));

		b.on("getcarownerpricelist", r -> {
			Map<String, String> o = s.one("orders", "ID", r.get("cargoid"));
			return Orders.list(r, "offers", f -> o != null && f.get("CargoId").equals(o.get("ID"))
					&& !f.get("CarId").isEmpty(), f -> Orders.offer(s, f, o), "currentpage");
		});

		b.on("getorderinfobyorderno", r -> {
			Map<String, String> o = s.one("orders", "OrderNo", r.get("orderno"));
			Map<String, String> f = o == null ? null : Orders.offerOf(s, o, r.user), row = o == null ? null
					: Orders.goods(s, o);
			if (row != null) {
				row.put("ComOffer", f == null ? "" : f.get("CompanyPrice"));
			}
			return Reply.row(row);
		});

		// the second bid: one of the company's certified trucks with its long-haul price, and the company's price
		b.on("companyconfirmprice", r -> {
			Map<String, String> o = s.one("orders", "ID", r.get("cargoId").isEmpty() ? r.get("orderId") : r.get("cargoId")),
					t = s.one("trucks", "CarNumber", r.get("carnumber").toUpperCase());
			if (!Orders.open(o) || t == null || !r.user.get("Type").equals("3")
					|| !t.get("CompanyID").equals(r.user.get("companyid"))
					|| !t.get("Certification").equals("3")) {
				return Reply.fail(Orders.open(o) ? "请选择本公司已认证的车辆" : "该货源已停止竞价");
			}
			if (Orders.num(r.get("carOwnerOffer")) <= 0 || Orders.num(r.get("companyOffer")) < 0) {
				return Reply.fail("请输入正确的报价");
			}
			Map<String, String> f = Orders.bid(s, o, r.user), row = Orders.goods(s, o);
			f.putAll(CargoActions.row("CarId", t.get("ID"), "CarUserId", t.get("UserID"), "PriceOffer",
					Orders.money(Orders.num(r.get("carOwnerOffer"))), "CompanyPrice",
					Orders.money(Orders.num(r.get("companyOffer"))), "ExpTime",
					Orders.date(r.get("ExpTime"), Orders.NEVER)));
			row.putAll(Orders.offer(s, f, o));
			return Reply.row(row);
		});

		b.on("getorderinfocompanyall", r -> Orders.list(r, o -> Orders.running(r, o)));

		b.on("getorderinfocompanyhistory", r -> TruckActions.history(r, "orderid", "currentpage"));

		// weighed: the real weight and volume, then the final price now (→ 3) or the truck owner's (optype 1, → 301)
		b.on("updcompanyFQ", r -> {
			Map<String, String> o = Orders.find(r, "orderno", "CompanyID");
			if (o == null || !o.get("Status").equals("2")) {
				return Reply.fail(Orders.STALE);
			}
			if (Orders.num(r.get("weighttrue")) <= 0 && Orders.num(r.get("volumetrue")) <= 0) {
				return Reply.fail("请输入实际重量或体积");
			}
			o.put("WeightTrue", r.get("weighttrue"));
			o.put("VolumeTrue", r.get("volumetrue"));
			if (r.get("optype").equals("1")) {
				Orders.status(s, o, "301", r.user, "货物已称重，等待车主报最终运费");
			} else {
				double price = Orders.num(r.get("pricetrue"));
				o.put("SendPriceTrue", Orders.money(price > 0 ? price : Orders.num(o.get("PriceOffer"))));
				Orders.money(o);
				Orders.status(s, o, "3", r.user, "货物已称重，最终运费" + o.get("PriceTrue") + "元，等待货主确认");
			}
			return Reply.ok("操作成功");
		});

		b.on("updcompanytocarpickup", r -> {
			Map<String, String> o = Orders.find(r, "orderno", "CompanyID");
			if (r.get("pickupman").isEmpty() || r.get("pickuptell").isEmpty() || r.get("pickupaddress").isEmpty()) {
				return Reply.fail("请填写取货人、电话和地址");
			}
			Reply reply = Orders.move(r, "CompanyID", "5", "物流公司已发送取货地址：" + r.get("pickupaddress"),
					"发送成功", "4");
			if (reply.code == 1) {
				o.putAll(CargoActions.row("PickUpMan", r.get("pickupman"), "PickUpTell", r.get("pickuptell"),
						"PickUpAddress", r.get("pickupaddress")));
			}
			return reply;
		});
	}

	private static List<Map<String, String>> fleet(Req r) {
		return r.store().where("trucks", t -> t.get("CompanyID").equals(r.user.get("companyid")));
	}
}
