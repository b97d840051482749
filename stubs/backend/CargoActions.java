/*
 * Part of the backend stand-in (see Backend): the goods owner's cargo side — the freight calculator and its
 * place table, publishing and listing cargo, choosing an offer, favourites and insurance policies.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CargoActions {

	/** The calculator's places: a province, then each city with longitude and latitude (the app's names). */
	static final String PLACES = "北京市 东城 116.42 39.93 海淀 116.30 39.96 朝阳 116.44 39.92;上海市 浦东 121.54 31.22"
			+ " 徐汇 121.44 31.19;广东省 广州 113.26 23.13 深圳 114.06 22.55 东莞 113.75 23.05;四川省 成都 104.07 30.67"
			+ " 绵阳 104.68 31.47 宜宾 104.64 28.75;湖北省 武汉 114.31 30.59 宜昌 111.29 30.70;江苏省 南京 118.80 32.06"
			+ " 苏州 120.62 31.30;浙江省 杭州 120.16 30.27 宁波 121.55 29.87;河南省 郑州 113.63 34.75 洛阳 112.45 34.62";
	/** Road distance over the great circle; the published rates in 元 per ton-km and per cubic-metre-km. */
	static final double ROAD = 1.3, PER_TON_KM = 0.35, PER_CUBE_KM = 0.12;

	static void register(Backend b) {
		Store s = b.store;

		b.open("getprovincecity", r -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (String p : PLACES.split(";")) {
				rows.add(row("province", p.split(" ")[0], "citystring", p.replaceAll("^\\S+ | [\\d.]+ [\\d.]+ ?", "@")
						.substring(1)));
			}
			return Reply.rows(rows);
		});

		b.open("calculator", r -> {
			String km = km(r.get("province"), r.get("city"), r.get("toprovince"), r.get("tocity"));
			boolean cube = r.get("type").equals("2");
			double amount = Orders.num(r.get(cube ? "volume" : "weight"));
			return km.isEmpty() || amount <= 0 ? Reply.fail(km.isEmpty() ? "暂无该线路的运价" : "请输入货物的重量或体积")
					: Reply.row(row("Totalmoney", Orders.money(amount * (cube ? PER_CUBE_KM : PER_TON_KM)
							* Integer.parseInt(km)), "mileage", km));
		});

		b.open("getpublishcargolist", r -> Orders.list(r, o -> Orders.open(o) && route(o, r)));

		b.open("getcarlist", r -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> l : s.where("lines", l -> !Orders.expired(l.get("EndTime")) && route(l, r))) {
				rows.add(0, TruckActions.truck(s, s.one("trucks", "ID", l.get("CarId"))));
			}
			return TruckActions.trucks(Store.page(rows, r.num("pagesize", 15), r.num("currentpage", 1)));
		});

		b.on("pc", r -> {
			String exp = Orders.date(r.get("expdate"), Orders.NEVER);
			if (!r.user.get("Type").equals("1") || r.get("fromprovince").isEmpty() || r.get("toprovince").isEmpty()
					|| r.get("cargoname").isEmpty() || !r.get("paytype").matches("[12]?") || Orders.expired(exp)) {
				return Reply.fail("请填写货物名称、发货地、目的地、结算方式和有效期");
			}
			if (r.get("isinsured").equals("1") && Orders.num(r.get("insuranceprice").replace(",", "")) <= 0) {
				return Reply.fail("投保须填写货物价值");
			}
			Map<String, String> o = s.insert("orders", "OrderNo", new SimpleDateFormat("yyyyMMdd").format(new Date())
					+ String.format("%05d", Integer.parseInt(s.nextId())), "UserID", r.user.get("ID"));
			for (String f : ("FromProvince FromCity FromDistrict ToProvince ToCity ToDistrict transportMethod CargoType"
					+ " CargoName NeedCarLength CarTypeRequest Weight Volume paytype numbers packaging underwriter uwidcard"
					+ " InvoiceName").split(" ")) {
				o.put(f, r.get(f));
			}
			for (String f : ("CarUserId CarId CompanyID PriceOffer CompanyPrice TransPrice FinalPrice PayMentMoney"
					+ " SendPriceTrue PriceTrue WeightTrue VolumeTrue PickUpMan PickUpTell PickUpAddress ReceiptImage"
					+ " ReceiveTime tn wlxx OARID UpdateTime").split(" ")) {
				o.put(f, "");
			}
			boolean door = r.get("publishwayflag").equals("0");
			o.putAll(row("ReceiveUser", r.get("receiveperson"), "ReceiveMobile", r.get("receivemobile"), "ReceiveAddress",
					r.get("toprovince") + r.get("tocity") + r.get("todistrict"), "Dscribe", r.get("describe"),
					"InsurancePrice", r.get("insuranceprice").replace(",", ""), "IsInsured",
					r.get("isinsured").equals("1") ? "1" : "0", "PublishWayFlag", door ? "0" : "1", "PublishWay",
					door ? "需要上门取货" : "不需要上门取货", "InvoiceFlag", r.get("invoiceflag").equals("1") ? "1" : "0",
					"goodsimg", b.saveImage(r.get("goodsimg")), "Expdate", exp, "Status", "0", "CreateTime", Store.now(),
					"AR_State", "0", "IsComment", "0", "payStatus", "0", "Tax", "0.00", "Brokerage", "0.00"));
			Orders.money(o);
			insure(s, o);
			return Reply.ok("发布成功");
		});

		b.on("republishcargo", r -> Reply.row(own(r, "cargoId") == null ? null : Orders.goods(s, own(r, "cargoId"))));

		b.on("addcargocollect", r -> {
			if (own(r, "cargoId") == null) {
				return Reply.fail("货源不存在");
			}
			if (collected(r).isEmpty()) {
				Map<String, String> c = Orders.goods(s, own(r, "cargoId"));
				c.put("UserID", r.user.get("ID"));
				s.table("collections").add(c);
			}
			return Reply.ok("收藏成功");
		});

		b.on("getcargocollect", r -> Reply.row(collected(r).isEmpty() ? null : collected(r).get(0)));

		b.on("getcargocollectlist", r -> Reply.rows(collected(r)));

		b.on("deletecargocollect", r -> {
			s.table("collections").removeIf(c -> c.get("UserID").equals(r.user.get("ID"))
					&& c.get("ID").equals(r.get("cargoId")));
			return Reply.ok("删除成功");
		});

		// the goods owner's own cargo in bidding; for the others open cargo on the truck owner's routes;
		// findtype 1 part load, 2 full truck, 3 with offers
		b.on("getcarorderallbystrw", r -> {
			String find = r.get("findtype");
			List<Map<String, String>> lines = s.where("lines", l -> l.get("UserID").equals(r.user.get("ID")));
			return Orders.list(r, o -> (r.user.get("Type").equals("1") ? o.get("UserID").equals(r.user.get("ID"))
					&& o.get("Status").equals("0") : Orders.open(o) && (lines.isEmpty() || lines.stream().anyMatch(
							l -> route(o, l.get("FromProvince"), l.get("FromCity"), l.get("ToProvince"), l.get("ToCity")))))
					&& (find.matches("[12]") ? o.get("transportMethod").equals(find.equals("1") ? "0" : "1")
							: !find.equals("3") || !Orders.offers(s, o, false).isEmpty()));
		});

		// the my-bidding tabs: 1/7 bidding, 2/8 won, 3/9 ended (truck owner, company); 5 with offers, 6 ended (goods owner)
		b.on("shipperorder", r -> Orders.list(r, "orders", o -> {
			boolean open = o.get("Status").equals("0"), own = o.get("UserID").equals(r.user.get("ID"));
			boolean won = Orders.won(o, r.user) && !Orders.DONE.contains(o.get("Status"));
			switch (r.get("type")) {
			case "1":
			case "7":
				return open && Orders.offerOf(s, o, r.user) != null;
			case "2":
			case "8":
				return won;
			case "3":
			case "9":
				return !open && !won && Orders.involved(s, o, r.user);
			case "5":
				return own && open && !Orders.offers(s, o, false).isEmpty();
			default:
				return own && !open && r.get("type").equals("6");
			}
		}, o -> Orders.row(s, o, r.user), "pagerow"));

		// deletecargo: a batch without offers; dc: cargo not yet under way
		Backend.Action delete = r -> {
			Map<String, String> o = own(r, "cargoid");
			boolean batch = r.get("action").equals("deletecargo");
			if (o == null || !o.get("Status").matches(batch ? "0" : "0|1")
					|| batch && !Orders.offers(s, o, false).isEmpty()) {
				return Reply.fail("该货源已有报价或已成交，不能删除");
			}
			Orders.tell(s, o, r.user, "货主已删除该货源");
			s.table("orders").remove(o);
			s.table("offers").removeIf(f -> f.get("CargoId").equals(o.get("ID")));
			s.table("policies").removeIf(p -> p.get("OrderNo").equals(o.get("OrderNo")));
			return Reply.ok("删除成功");
		};
		b.on("deletecargo", delete);
		b.on("dc", delete);

		Backend.Action expdate = r -> {
			Map<String, String> o = own(r, "cargoid");
			String exp = Orders.date(r.get("expdate"), "");
			if (o == null || !o.get("Status").equals("0") || exp.isEmpty() || Orders.expired(exp)) {
				return Reply.fail("请选择晚于当前时间的有效期");
			}
			o.put("Expdate", exp);
			return Reply.ok("修改成功");
		};
		b.on("updatecargoexpdate", expdate);
		b.on("uc", expdate);

		b.on("shipperorderinfo", r -> {
			Map<String, String> o = s.one("orders", "OrderNo", r.get("orderno"));
			return Orders.list(r, "offers", f -> o != null && f.get("CargoId").equals(o.get("ID"))
					&& !f.get("CarId").isEmpty(), f -> Orders.offer(s, f, o), "currentpage");
		});

		// the goods owner chooses an offer (userid/carid = its truck owner and truck): the order gets its truck,
		// prices and company (the offer's, else the truck's, else the platform's distribution centre)
		b.on("placeorder", r -> {
			Map<String, String> o = Orders.find(r, "orderno", "UserID"), f = null;
			for (Map<String, String> x : o != null && o.get("Status").equals("0") ? Orders.offers(s, o, true)
					: new ArrayList<Map<String, String>>()) {
				f = x.get("CarId").equals(r.get("carid")) && x.get("CarUserId").equals(r.get("userid")) ? x : f;
			}
			if (f == null || Orders.expired(f.get("ExpTime"))) {
				return Reply.fail("该报价不存在或已过期");
			}
			String company = s.one("trucks", "ID", f.get("CarId")).get("CompanyID");
			company = !f.get("CompanyID").isEmpty() ? f.get("CompanyID") : !company.isEmpty() ? company
					: s.table("companies").get(0).get("ID");
			o.putAll(row("CarId", f.get("CarId"), "CarUserId", f.get("CarUserId"), "CompanyID", company, "PriceOffer",
					f.get("PriceOffer"), "CompanyPrice", Orders.money(Orders.num(f.get("CompanyPrice")))));
			Orders.money(o);
			Orders.status(s, o, "1", r.user, "货主已选定报价，运费" + o.get("FinalPrice") + "元");
			return Reply.ok("下单成功");
		});

		b.on("getcarownerinfo", r -> TruckActions.carinfo(s, r.get("userid")));

		b.on("cancelinsured", r -> {
			Map<String, String> o = Orders.find(r, "orderno", "UserID");
			boolean insure = r.get("isinsured").equals("1");
			if (o == null || !o.get("Status").matches("0|1|2|3|301|309")
					|| insure && Orders.num(o.get("InsurancePrice")) <= 0) {
				return Reply.fail("当前订单不能修改保险（投保须填写货物价值）");
			}
			o.put("IsInsured", insure ? "1" : "0");
			Orders.money(o);
			insure(s, o);
			return Reply.row(Orders.row(s, o, r.user));
		});

		b.on("insurancepolicylist", r -> Orders.list(r, "policies", p -> p.get("UserID").equals(r.user.get("ID")),
				p -> policy(s, p), "currentpage"));

		b.on("insurancepolicylistbyid", r -> {
			Map<String, String> p = s.one("policies", "ID", r.get("id"));
			return Reply.row(p == null || !p.get("UserID").equals(r.user.get("ID")) ? null : policy(s, p));
		});

		b.on("sc", r -> Orders.list(r, "orders", o -> o.get("UserID").equals(r.user.get("ID")), o -> Orders.goods(s, o),
				"pagenum"));

		b.on("getcarsupplyofgood", r -> Orders.list(r, "orders", o -> Orders.involved(s, o, r.user),
				o -> Orders.goods(s, o), "currentpage"));
	}

	static Map<String, String> row(String... pairs) {
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		return row;
	}

	/** Longitude and latitude of a city of the table (or of its province's first city); null if unknown. */
	static double[] where(String province, String city) {
		for (String p : PLACES.split(";")) {
			String[] w = p.split(" ");
			int i = 1;
			for (int j = 1; j < w.length; j += 3) {
				i = place(w[j]).equals(place(city)) ? j : i;
			}
			if (place(w[0]).equals(place(province))) {
				return new double[] { Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]) };
			}
		}
		return null;
	}

	/** Road kilometres between two places: great-circle distance × ROAD; "" if a place is unknown. */
	static String km(String fromProvince, String fromCity, String toProvince, String toCity) {
		double[] a = where(fromProvince, fromCity), z = where(toProvince, toCity);
		if (a == null || z == null) {
			return "";
		}
		double f1 = Math.toRadians(a[1]), f2 = Math.toRadians(z[1]), dl = Math.toRadians(z[0] - a[0]);
		double h = Math.pow(Math.sin((f2 - f1) / 2), 2) + Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(dl / 2), 2);
		return String.valueOf(Math.max(1, Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * ROAD)));
	}

	/** A place name without its 省/市 suffix: the app's SelectCity sends "四川", CalculatorSelectCity "四川省". */
	static String place(String name) {
		return name == null ? "" : name.replaceAll("[省市]$", "");
	}

	/** Whether a cargo or line runs on the route; empty parts (or 全部) match anything. */
	static boolean route(Map<String, String> x, String... route) {
		String[] parts = { "FromProvince", "FromCity", "ToProvince", "ToCity" };
		for (int i = 0; i < 4; i++) {
			if (!route[i].isEmpty() && !route[i].equals("全部") && !place(route[i]).equals(place(x.get(parts[i])))) {
				return false;
			}
		}
		return true;
	}

	private static boolean route(Map<String, String> x, Req r) {
		return route(x, r.get("FromProvince"), r.get("FromCity"), r.get("ToProvince"), r.get("ToCity"));
	}

	private static Map<String, String> own(Req r, String param) {
		Map<String, String> o = r.store().one("orders", "ID", r.get(param));
		return o != null && o.get("UserID").equals(r.user.get("ID")) ? o : null;
	}

	/** The user's favourites (all, or the one of the cargoId parameter), newest first. */
	private static List<Map<String, String>> collected(Req r) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> c : r.store().where("collections", c -> c.get("UserID").equals(r.user.get("ID"))
				&& (r.get("cargoId").isEmpty() || c.get("ID").equals(r.get("cargoId"))))) {
			rows.add(0, new LinkedHashMap<>(c));
			rows.get(0).remove("UserID");
		}
		return rows;
	}

	private static void insure(Store s, Map<String, String> o) {
		s.table("policies").removeIf(p -> p.get("OrderNo").equals(o.get("OrderNo")) && o.get("IsInsured").equals("0"));
		if (o.get("IsInsured").equals("1") && s.one("policies", "OrderNo", o.get("OrderNo")) == null) {
			s.insert("policies", "OrderNo", o.get("OrderNo"), "UserID", o.get("UserID"), "CreateTime", Store.now());
		}
	}

	/** A policy as the policy screens read it: its cargo, written with the platform's cargo insurer. */
	private static Map<String, String> policy(Store s, Map<String, String> p) {
		Map<String, String> o = s.one("orders", "OrderNo", p.get("OrderNo")), v = Orders.row(s, o, null);
		v.putAll(row("ID", p.get("ID"), "user_ID", p.get("UserID"), "insuranceName", "货运险承保中心", "createTime",
				p.get("CreateTime"), "uwIdCard", o.get("uwidcard")));
		return Orders.pick(v, "ID user_ID insuranceName cargoName cargoType publishWay transportMethod weight volume"
				+ " NeedCarLength CarTypeRequest insurancePrice InsuranceBill insuranceSmallPrice createTime underWriter"
				+ " uwIdCard packaging fromProvince fromCity FromDistrict toProvince toCity toDistrict orderno carnumber");
	}
}
