/*
 * Part of the backend stand-in (see Backend): the truck owner's side — his truck and route, his bids, his steps
 * on an order (pickup, loading, GPS, receipt, trouble reports) and his lists. Certifying a truck is the
 * operator's back-office step, not the app's: see certify.
 */
package backend;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TruckActions {

	static void register(Backend b) {
		Store s = b.store;

		b.on("getcarinfo", r -> carinfo(s, r.user.get("ID")));

		// a truck owner saves his truck (a new one is uncertified, a certified one locked); a company edits one of
		// its trucks (userid = the truck's id)
		b.on("updcarinfo", r -> {
			boolean company = r.user.get("Type").equals("3");
			String plate = r.get("carnumber").toUpperCase();
			Map<String, String> t = s.one("trucks", company ? "ID" : "UserID",
					company ? r.get("userid") : r.user.get("ID")), same = s.one("trucks", "CarNumber", plate);
			// a company's truck stays in the company, whatever name the form sends
			Map<String, String> c = company ? s.one("companies", "ID", r.user.get("companyid"))
					: s.one("companies", "Company", r.get("companyname"));
			if (plate.isEmpty() || same != null && same != t || r.user.get("Type").equals("1") || company && (t == null
					|| !t.get("CompanyID").equals(r.user.get("companyid"))) || !company && t != null
							&& t.get("Certification").equals("3")) {
				return Reply.fail(plate.isEmpty() ? "请填写车牌号"
						: same != null && same != t ? "该车牌号已被使用" : "不能修改该车辆");
			}
			if (t == null) {
				t = s.insert("trucks", "UserID", r.user.get("ID"), "Certification", "0", "CarPhoto", "", "Jsz", "",
						"Xsz", "");
			}
			t.putAll(CargoActions.row("OwnerName", r.get("ownerName"), "Tell", r.get("mobile"), "Xslc", r.get("xslc"),
					"cllx", r.get("cllx"), "Lenth", r.get("lenth"), "CompanyName", company ? c.get("Company")
							: r.get("companyname"), "CarNumber", plate, "Spsj", Orders.date(r.get("spsj"), ""), "CompanyID", c == null ? "" : c.get("ID")));
			for (String[] f : new String[][] { { "CarPhoto", "carPhoto" }, { "Jsz", "jszPhoto" }, { "Xsz", "xszPhoto" } }) {
				t.put(f[0], r.get(f[1]).isEmpty() ? t.get(f[0]) : b.saveImage(r.get(f[1])));
			}
			if (!company) {
				r.user.put("CarID", t.get("ID"));
			}
			return Reply.ok("保存成功");
		});

		b.on("getpublishcarinfo", r -> Reply.rows(s.where("lines", l -> l.get("UserID").equals(r.user.get("ID")))));

		// one route per truck, a new one replacing the old; id names the route to edit, or a company's truck
		b.on("addpublishcarinfo", r -> {
			Map<String, String> l = s.one("lines", "ID", r.get("id")), t = r.user.get("Type").equals("3")
					? s.one("trucks", "ID", r.get("id")) : s.one("trucks", "UserID", r.user.get("ID"));
			boolean edit = l != null && l.get("UserID").equals(r.user.get("ID"));
			if (r.get("fromprovince").isEmpty() || r.get("toprovince").isEmpty() || !edit && (t == null
					|| r.user.get("Type").equals("3") && !t.get("CompanyID").equals(r.user.get("companyid")))) {
				return Reply.fail(t == null ? "请先完善车辆信息" : "请选择出发地和目的地");
			}
			if (!edit) {
				s.table("lines").removeIf(x -> x.get("CarId").equals(t.get("ID")));
				l = s.insert("lines", "UserID", t.get("UserID"), "CarId", t.get("ID"));
			}
			l.putAll(CargoActions.row("FromProvince", r.get("fromprovince"), "FromCity", r.get("fromcity"), "ToProvince",
					r.get("toprovince"), "ToCity", r.get("tocity"), "WeightOffer", r.get("weightoffer"), "VolumeOffer",
					r.get("volumeoffer"), "VehicleOffer", r.get("vehicleoffer"), "EndTime",
					Orders.date(r.get("endtime"), Orders.NEVER)));
			s.one("users", "ID", l.get("UserID")).put("isPublishCarSource", "1");
			return Reply.ok("发布成功");
		});

		b.on("droppublishcar", r -> {
			if (!s.table("lines").removeIf(l -> l.get("ID").equals(r.get("publishid"))
					&& l.get("UserID").equals(r.user.get("ID")))) {
				return Reply.fail("线路不存在");
			}
			r.user.put("isPublishCarSource", s.one("lines", "UserID", r.user.get("ID")) == null ? "0" : "1");
			return Reply.ok("删除成功");
		});

		// one order by its number: open cargo for anyone, else for those who take part
		Backend.Action order = r -> {
			Map<String, String> o = s.one("orders", "OrderNo", r.get("orderid"));
			return Reply.row(o != null && (o.get("Status").equals("0") || Orders.involved(s, o, r.user))
					? Orders.row(s, o, r.user) : null);
		};
		b.on("getorderinfocompanyoid", order);
		b.on("getorderinfobyid", order);

		b.on("carpriceoffer", r -> bid(r, r.get("priceoffer"), true));

		b.on("changeprice", r -> bid(r, r.get("price"), false));

		// the final freight: by the company after weighing (with the 14-character order code), by the truck owner at 301;
		// on a cash order the truck owner collects the whole price, so he first pays in what is not his (309)
		b.on("updcarownerFQ", r -> {
			boolean company = r.user.get("Type").equals("3");
			Map<String, String> o = Orders.find(r, "orderno", company ? "CompanyID" : "CarUserId");
			if (o == null || !o.get("Status").equals(company ? "2" : "301") || company && r.get("ordercode").length() != 14
					|| Orders.num(r.get("pricetrue")) <= 0) {
				return Reply.fail(o == null || !o.get("Status").equals(company ? "2" : "301") ? Orders.STALE
						: "请输入运费和订单码");
			}
			o.put("SendPriceTrue", Orders.money(Orders.num(r.get("pricetrue"))));
			Orders.money(o);
			boolean owes = !company && o.get("paytype").equals("2")
					&& Orders.num(o.get("PriceTrue")) > Orders.num(o.get("SendPriceTrue"));
			Orders.status(s, o, owes ? "309" : "3", r.user, "最终运费" + o.get("PriceTrue")
					+ (owes ? "元，等待车主支付差价" : "元，等待货主确认"));
			return Reply.ok("报价成功");
		});

		b.on("addaccidentreport", r -> {
			Map<String, String> o = Orders.find(r, "orderid", "CarUserId");
			if (o == null || !o.get("Status").matches("5|6") || o.get("AR_State").equals("1") || r.get("atype").isEmpty()) {
				return Reply.fail(r.get("atype").isEmpty() ? "请选择故障类型" : "当前订单不能上报故障");
			}
			Map<String, String> t = s.one("trucks", "ID", o.get("CarId"));
			o.put("OARID", s.insert("reports", "OrderNo", o.get("OrderNo"), "UserID", r.user.get("ID"), "OrderState",
					o.get("Status"), "AR_Type", r.get("atype"), "Remark", r.get("aremark"), "OwnerName", t.get("OwnerName"),
					"Tell", t.get("Tell"), "State", "1", "CreateTime", Store.now()).get("ID"));
			o.put("AR_State", "1");
			Orders.tell(s, o, r.user, "车主上报故障：" + r.get("atype"));
			return Reply.ok("上报成功");
		});

		b.on("updaccidentreport", r -> {
			Map<String, String> a = s.one("reports", "ID", r.get("id"));
			if (a == null || !a.get("UserID").equals(r.user.get("ID")) || !a.get("State").equals("1")) {
				return Reply.fail("故障记录不存在");
			}
			a.put("State", "0");
			Map<String, String> o = s.one("orders", "OrderNo", a.get("OrderNo"));
			o.put("AR_State", "0");
			Orders.tell(s, o, r.user, "车主已排除故障");
			return Reply.ok("故障已排除");
		});

		b.on("uploadreceipt", r -> {
			Map<String, String> o = Orders.find(r, "orderno", "CarUserId");
			if (r.get("receiptimage").isEmpty()) {
				return Reply.fail("请上传回单照片");
			}
			Reply reply = Orders.move(r, "CarUserId", "8", "货物已送达，车主已上传回单，等待货主签收", "上传成功", "7");
			if (reply.code == 1) {
				o.put("ReceiptImage", b.saveImage(r.get("receiptimage")));
			}
			return reply;
		});

		b.on("getorderinfotransport", r -> Orders.list(r, "orders", o -> transporting(r, o),
				o -> Orders.pick(o, "OrderNo"), "all"));

		// a GPS point for each listed order that this truck owner has in transport
		b.on("addgpsinfo", r -> {
			List<String> nos = Arrays.asList(r.get("orderno").split(","));
			List<Map<String, String>> orders = s.where("orders", o -> transporting(r, o) && nos.contains(o.get("OrderNo")));
			if (orders.isEmpty() || Orders.num(r.get("longitude")) == 0 && Orders.num(r.get("latitude")) == 0) {
				return Reply.fail("没有运输中的订单或定位失败");
			}
			for (Map<String, String> o : orders) {
				s.insert("gps", "OrderNo", o.get("OrderNo"), "Longitude", r.get("longitude"), "Latitude",
						r.get("latitude"), "Position", r.get("position"), "CreateTime", Store.now());
			}
			return Reply.ok("上传成功");
		});

		// running orders, and the finished ones whose payment and comment the truck owner still follows (10, 12)
		b.on("getorderinfoall", r -> Orders.list(r, o -> Orders.running(r, o) || o.get("Status").matches("10|12")
				&& Orders.won(o, r.user) && (r.get("orderid").isEmpty() || o.get("OrderNo").equals(r.get("orderid")))));

		b.on("getorderinfohistory", r -> history(r, "orderid", "currentpage"));

		// the ratings of the orders this user carried (truck owner) or handled (company), or of one order
		b.on("gettocarevaluation", r -> Orders.list(r, "comments", e -> {
			Map<String, String> o = s.one("orders", "OrderNo", e.get("OrderNo"));
			return o != null && (r.get("orderno").isEmpty() ? Orders.won(o, r.user) && !o.get("UserID").equals(
					r.user.get("ID")) : e.get("OrderNo").equals(r.get("orderno")));
		}, e -> {
			Map<String, String> o = s.one("orders", "OrderNo", e.get("OrderNo"));
			return CargoActions.row("ShipperEvaluationTime", e.get("CreateTime"), "OrderNo", e.get("OrderNo"), "SendName",
					s.one("users", "ID", o.get("UserID")).get("RealName"), "ShipperComments", e.get("Content"),
					"ReceiveUser", o.get("ReceiveUser"), "ShipperEvaluation", e.get("EvaluationLevel"));
		}, "currentpage"));
	}

	/**
	 * A truck owner's new or changed price (and validity) on open cargo; bidding needs a certified truck. A new bid
	 * without a validity runs until the cargo closes, also when it renews a lapsed one.
	 */
	private static Reply bid(Req r, String price, boolean create) {
		Store s = r.store();
		Map<String, String> o = s.one("orders", "ID", r.get("cargoid")), t = s.one("trucks", "UserID", r.user.get("ID"));
		if (!Orders.open(o) || !create && Orders.offerOf(s, o, r.user) == null) {
			return Reply.fail(Orders.open(o) ? "您还没有报价" : "该货源已停止竞价");
		}
		if (t == null || !t.get("Certification").equals("3") || Orders.num(price) <= 0) {
			return Reply.fail(Orders.num(price) <= 0 ? "请输入正确的报价" : "车辆未通过认证，不能竞价");
		}
		Map<String, String> f = Orders.bid(s, o, r.user);
		f.putAll(CargoActions.row("CarId", t.get("ID"), "CarUserId", r.user.get("ID"), "PriceOffer",
				Orders.money(Orders.num(price)), "ExpTime", Orders.date(r.get("yxq"), create ? Orders.NEVER
						: f.get("ExpTime"))));
		return Reply.ok("报价成功");
	}

	private static boolean transporting(Req r, Map<String, String> o) {
		return o.get("CarUserId").equals(r.user.get("ID")) && o.get("Status").equals("7");
	}

	static Reply carinfo(Store s, String userId) {
		Map<String, String> t = s.one("trucks", "UserID", userId);
		return Reply.row(t == null ? null : truck(s, t));
	}

	/** A truck as the truck screens read it, in both spellings, with its state, stars, review counts and route end. */
	static Map<String, String> truck(Store s, Map<String, String> t) {
		Map<String, String> v = new HashMap<>(t), l = s.one("lines", "CarId", t.get("ID"));
		int[] count = new int[4];
		double stars = 0;
		for (Map<String, String> e : s.table("comments")) {
			if (s.one("orders", "OrderNo", e.get("OrderNo")).get("CarId").equals(t.get("ID"))) {
				count[0]++;
				count[Integer.parseInt(e.get("EvaluationLevel"))]++;
				stars += (Orders.num(e.get("PublishComplete")) + Orders.num(e.get("DeliverySpeed"))
						+ Orders.num(e.get("DeliveryAttitude")) + Orders.num(e.get("Satisfaction"))) / 4;
			}
		}
		String star = count[0] == 0 ? "0" : String.format("%.1f", stars / count[0]);
		String state = s.where("orders", o -> o.get("CarId").equals(t.get("ID")) && o.get("Status").equals("7"))
				.isEmpty() ? "0" : "1";
		v.putAll(CargoActions.row("Start", star, "theStar", star, "State", state, "status", state, "HPCount",
				"" + count[1], "ZPCount", "" + count[2], "CPCount", "" + count[3], "EndTime", l == null ? ""
						: l.get("EndTime"), "realName", t.get("OwnerName")));
		return Orders.pick(v, "id CarNumber carNumber cllx Lenth lenth Xslc xslc Spsj spsj OwnerName realName Tell"
				+ " CarPhoto carPhoto Jsz jsz Xsz xsz Certification certification Start theStar State status HPCount"
				+ " ZPCount CPCount CompanyName EndTime");
	}

	/** A truck list: CompanyTruckListJsonReader takes the truck id from the second of two id elements. */
	static Reply trucks(List<Map<String, String>> rows) {
		Reply reply = new Reply(1, "操作成功") {
			@Override
			String xml() {
				return super.xml().replaceAll("<id>([^<]*)</id>", "<id>$1</id><id>$1</id>");
			}
		};
		reply.items.addAll(rows);
		return reply;
	}

	/** The user's finished orders (search: the order number parameter). */
	static Reply history(Req r, String search, String page) {
		return Orders.list(r, "orders", o -> Orders.HISTORY.contains(o.get("Status")) && Orders.won(o, r.user)
				&& (r.get(search).isEmpty() || o.get("OrderNo").equals(r.get(search))),
				o -> Orders.hist(Orders.row(r.store(), o, r.user)), page);
	}

	/** The operator certifies a truck (back office, not in the app): the truck and its owner get "3". */
	public static void certify(Backend b, String carId) {
		synchronized (b.store) {
			Map<String, String> t = b.store.one("trucks", "ID", carId);
			t.put("Certification", "3");
			b.store.one("users", "ID", t.get("UserID")).put("Certification", "3");
		}
	}
}
