/*
 * Part of the backend stand-in (see Backend): the one model of a cargo and its order. A row of "orders" is a
 * published cargo (ID = cargo id) and, once an offer is chosen, its order; "offers" come from truck owners
 * (Type 2) and companies (Type 3). Every list and detail row is built here, seen by the viewing user.
 */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

public class Orders {

	/** Statuses that leave the running lists, and those the history lists show. */
	static final List<String> DONE = Arrays.asList("10", "11", "12", "-100"),
			HISTORY = Arrays.asList("9", "10", "11", "12", "-100");
	/** Share of the estimate paid in advance on online (escrow) orders; premium rate on the insured value. */
	static final double PREPAY = 0.3, PREMIUM = 0.003;
	/** Dates as the app shows and parses them (zero-padded: it cuts them to 10 characters); NEVER = no expiry. */
	static final String DATE = "yyyy/MM/dd HH:mm:ss", NEVER = "9999/01/01 00:00:00", STALE = "订单状态已变化，请刷新后重试";
	/** The order row of group3.md §2, every field (names matched case-insensitively, see pick). */
	static final String FIELDS = "ID CargoId cargoid OrderNo Status PriceStatus Flag paytype PayType transportMethod"
			+ " Weight Volume NeedCarLength CarTypeRequest CargoName CargoType Dscribe numbers packaging goodsimg"
			+ " FromProvince FromCity FromDistrict ToProvince ToCity ToDistrict ReceiveUser ReceiveMobile ReceiveAddress"
			+ " ReceiveTime sendRealName sendMobile Expdate CreateTime UpdateTime PublishWay PublishWayFlag IsInsured"
			+ " InsurancePrice InsuranceBill InsuranceSmallPrice InvoiceFlag SendPrice SendPriceTrue Tax Brokerage"
			+ " wl_priceoffier PriceOffer FinalPrice PriceTrue PayMentMoney TransPrice WeightTrue VolumeTrue personcount"
			+ " winOfferCount PriceOfferCount CarNumber CarPhoto CarTell cllx Lenth Xslc HY_XSLC Spsj Certification"
			+ " thestar HPCount companyName CompanyTell CompanyAddress PickUpMan PickUpTell PickUpAddress AR_State OARID"
			+ " wlxx ReceiptImage IsComment Milage underwriter poid tn interestrate payStatus";
	/** The cargo as the goods lists, the second bid and the "send again" form read it. */
	static final String GOODS = "ID OrderNo PayType paytype CargoType CargoName FromProvince FromCity FromDistrict"
			+ " ToProvince ToCity ToDistrict transportMethod NeedCarLength CarTypeRequest Weight Volume Numbers PackagIng"
			+ " Dscribe IsInsured PublishWayFlag InvoiceFlag InvoiceName GoodsImg ReceivePerson ReceiveMobile Expdate"
			+ " CreateTime PriceOfferCount FinalPrice Status OrderStatus";

	/** The named fields of a row, looked up case-insensitively; "" for those it lacks. */
	static Map<String, String> pick(Map<String, String> src, String names) {
		Map<String, String> any = new TreeMap<>(String.CASE_INSENSITIVE_ORDER), out = new LinkedHashMap<>();
		any.putAll(src);
		for (String n : names.split(" ")) {
			out.put(n, any.getOrDefault(n, ""));
		}
		return out;
	}

	/** The order named by the parameter when the user plays the part in it (shipper, carrier or company field). */
	static Map<String, String> find(Req r, String param, String part) {
		Map<String, String> o = r.store().one("orders", "OrderNo", r.get(param));
		return o != null && r.user.get(part.equals("CompanyID") ? "companyid" : "ID").equals(o.get(part)) ? o : null;
	}

	/** Moves such an order on from one of the given statuses, answering ok. */
	static Reply move(Req r, String part, String to, String text, String ok, String... from) {
		Map<String, String> o = find(r, "orderno", part);
		if (o == null || !Arrays.asList(from).contains(o.get("Status"))) {
			return Reply.fail(STALE);
		}
		status(r.store(), o, to, r.user, text);
		return Reply.ok(ok);
	}

	/** Sets the status, logs it in wlxx and tells the other parties. */
	static void status(Store s, Map<String, String> o, String status, Map<String, String> by, String text) {
		o.put("Status", status);
		o.put("UpdateTime", Store.now());
		o.put("wlxx", (o.get("wlxx").isEmpty() ? "" : o.get("wlxx") + "@") + Store.now() + " " + text);
		tell(s, o, by, text);
	}

	/** A message to every party of the order but the one acting: shipper, carrier and the company's users. */
	static void tell(Store s, Map<String, String> o, Map<String, String> by, String text) {
		for (Map<String, String> u : s.where("users", u -> u != by && (u.get("ID").equals(o.get("UserID"))
				|| u.get("ID").equals(o.get("CarUserId")) || u.get("Type").equals("3")
						&& u.get("companyid").equals(o.get("CompanyID"))))) {
			AccountActions.notify(s, u.get("ID"), o.get("OrderNo"), text);
		}
	}

	static List<Map<String, String>> offers(Store s, Map<String, String> o, boolean withTruck) {
		return s.where("offers", f -> f.get("CargoId").equals(o.get("ID")) && !(withTruck && f.get("CarId").isEmpty()));
	}

	/** The user's own offer: a truck owner's by user, a company's by company. */
	static Map<String, String> offerOf(Store s, Map<String, String> o, Map<String, String> u) {
		for (Map<String, String> f : offers(s, o, false)) {
			if (f.get("Type").equals(u.get("Type")) && f.get(u.get("Type").equals("3") ? "CompanyID" : "UserID")
					.equals(u.get(u.get("Type").equals("3") ? "companyid" : "ID"))) {
				return f;
			}
		}
		return null;
	}

	static Map<String, String> bid(Store s, Map<String, String> o, Map<String, String> u) {
		Map<String, String> f = offerOf(s, o, u);
		return f != null ? f : s.insert("offers", "CargoId", o.get("ID"), "UserID", u.get("ID"), "Type", u.get("Type"),
				"CompanyID", u.get("companyid"), "CarId", "", "CarUserId", "", "PriceOffer", "", "CompanyPrice", "",
				"ExpTime", NEVER);
	}

	/** An offer with its truck, as ChoicePrice, all bids and the company's screens read it. */
	static Map<String, String> offer(Store s, Map<String, String> f, Map<String, String> o) {
		Map<String, String> v = new HashMap<>(TruckActions.truck(s, s.one("trucks", "ID", f.get("CarId"))));
		double trans = num(f.get("PriceOffer")) + num(f.get("CompanyPrice"));
		double[] at = CargoActions.where(o.get("FromProvince"), o.get("FromCity"));
		v.putAll(f);
		v.putAll(CargoActions.row("ComOfferExpTime", f.get("ExpTime"), "SendPrice", f.get("PriceOffer"), "ComOffer",
				f.get("CompanyPrice"), "TransPrice", money(trans), "FinalPrice", money(trans + premium(o)), "location",
				at == null ? "" : at[0] + "," + at[1], "InterestRate", "0"));
		return pick(v, "CarId CarUserId CargoId CarNumber Lenth Xslc XSLC Spsj cllx Certification TheStar CarPhoto"
				+ " ExpTime ComOfferExpTime PriceOffer SendPrice CompanyPrice ComOffer TransPrice FinalPrice location"
				+ " InterestRate");
	}

	/**
	 * Whether the user takes part: the shipper, a bidder, the carrier or the order's company; a company also while
	 * a truck of its fleet bids on open cargo (its own quote still to come, PriceStatus 0).
	 */
	static boolean involved(Store s, Map<String, String> o, Map<String, String> u) {
		return o.get("UserID").equals(u.get("ID")) || won(o, u) || offerOf(s, o, u) != null
				|| u.get("Type").equals("3") && o.get("Status").equals("0") && offers(s, o, true).stream().anyMatch(
						f -> s.one("trucks", "ID", f.get("CarId")).get("CompanyID").equals(u.get("companyid")));
	}

	/** Whether the user got the order: its shipper once chosen, its carrier, its company. */
	static boolean won(Map<String, String> o, Map<String, String> u) {
		return !o.get("Status").equals("0") && (o.get("UserID").equals(u.get("ID"))
				|| o.get("CarUserId").equals(u.get("ID")) || u.get("Type").equals("3")
						&& o.get("CompanyID").equals(u.get("companyid")));
	}

	/** On the running list: bids still open and won orders not finished (orderid searches). */
	static boolean running(Req r, Map<String, String> o) {
		return involved(r.store(), o, r.user) && !DONE.contains(o.get("Status")) && (o.get("Status").equals("0")
				|| won(o, r.user)) && (r.get("orderid").isEmpty() || o.get("OrderNo").equals(r.get("orderid")));
	}

	/**
	 * The viewer's offer state: shipper 0/4 (offers to choose)/1, truck owner 0 (no offer, or his lapsed: bid
	 * again)/4/1/-1, company 0/101/2/1/-1.
	 */
	static String priceStatus(Store s, Map<String, String> o, Map<String, String> u) {
		boolean open = o.get("Status").equals("0");
		Map<String, String> mine = u == null ? null : offerOf(s, o, u);
		if (u == null || o.get("UserID").equals(u.get("ID"))) {
			return u != null && !open ? "1" : u != null && !offers(s, o, true).isEmpty() ? "4" : "0";
		}
		return won(o, u) ? "1" : mine == null ? "0" : !open ? "-1" : u.get("Type").equals("2")
				? (expired(mine.get("ExpTime")) ? "0" : "4")
				: mine.get("CarId").isEmpty() ? "101" : "2";
	}

	/** The full order row for the viewer (null for visitors), with its truck, company and shipper. */
	static Map<String, String> row(Store s, Map<String, String> o, Map<String, String> u) {
		Map<String, String> v = new HashMap<>(o), mine = u == null ? null : offerOf(s, o, u);
		Map<String, String> t = s.one("trucks", "ID", mine == null || !o.get("CarId").isEmpty() ? o.get("CarId")
				: mine.get("CarId"));
		if (t != null) {
			Map<String, String> tr = TruckActions.truck(s, t);
			v.putAll(pick(tr, "CarNumber CarPhoto cllx Lenth Xslc Spsj Certification HPCount"));
			v.putAll(CargoActions.row("CarTell", tr.get("Tell"), "HY_XSLC", tr.get("Xslc"), "thestar", tr.get("Start")));
		}
		Map<String, String> c = s.one("companies", "ID", mine == null || !o.get("CompanyID").isEmpty()
				? o.get("CompanyID") : mine.get("CompanyID"));
		Map<String, String> cu = c == null ? null : s.one("users", "companyid", c.get("ID"));
		if (c != null) {
			v.putAll(CargoActions.row("companyName", c.get("Company"), "CompanyAddress", c.get("Address"), "CompanyTell",
					cu == null ? "" : cu.get("Mobile")));
		}
		Map<String, String> shipper = s.one("users", "ID", o.get("UserID")), p = s.one("policies", "OrderNo",
				o.get("OrderNo"));
		// SendPrice is the truck's price; a company sees its own part as PriceOffer (its screens add the two)
		String truck = mine != null ? mine.get("PriceOffer") : o.get("PriceOffer"), n = "" + offers(s, o, false).size();
		v.putAll(CargoActions.row("sendRealName", shipper.get("RealName"), "sendMobile", shipper.get("Mobile"),
				"SendPrice", truck, "PriceOffer", u == null || !u.get("Type").equals("3") ? truck : mine != null
						? mine.get("CompanyPrice") : o.get("CompanyPrice"), "wl_priceoffier", o.get("CompanyPrice"),
				"personcount", n, "winOfferCount", n, "PriceOfferCount", n, "CargoId", o.get("ID"), "PriceStatus",
				priceStatus(s, o, u), "Milage", CargoActions.km(o.get("FromProvince"), o.get("FromCity"),
						o.get("ToProvince"), o.get("ToCity")), "poid", p == null ? "" : p.get("ID"), "interestrate", "0"));
		v.putIfAbsent("thestar", "0");
		return pick(v, FIELDS);
	}

	/** The finished-order row (lower-case names) of an order row. */
	static Map<String, String> hist(Map<String, String> row) {
		row.put("FinalPrice", row.get("PriceTrue").isEmpty() ? row.get("FinalPrice") : row.get("PriceTrue"));
		return pick(row, "orderno finalprice cargotype fromcity fromprovince tocity toprovince weight volume"
				+ " cartyperequest transportmethod needcarlength numbers paytype packaging goodsimg sendRealName"
				+ " sendMobile PublishWay status IsComment");
	}

	static Map<String, String> goods(Store s, Map<String, String> o) {
		Map<String, String> v = new HashMap<>(o);
		v.putAll(CargoActions.row("ReceivePerson", o.get("ReceiveUser"), "OrderStatus", o.get("Status"),
				"PriceOfferCount", "" + offers(s, o, false).size()));
		return pick(v, GOODS);
	}

	static double premium(Map<String, String> o) {
		return o.get("IsInsured").equals("1") ? num(o.get("InsurancePrice")) * PREMIUM : 0;
	}

	/** Prices from the chosen offer: freight, premium, estimate, prepayment (until paid), real total. */
	static void money(Map<String, String> o) {
		double trans = num(o.get("PriceOffer")) + num(o.get("CompanyPrice")), bill = premium(o);
		o.put("InsuranceBill", money(bill));
		if (!o.get("CarId").isEmpty()) {
			o.put("TransPrice", money(trans));
			o.put("FinalPrice", money(trans + bill));
			if (o.get("Status").matches("0|1")) {
				o.put("PayMentMoney", money(o.get("paytype").equals("1") ? (trans + bill) * PREPAY : 0));
			}
			if (!o.get("SendPriceTrue").isEmpty()) {
				o.put("PriceTrue", money(num(o.get("SendPriceTrue")) + num(o.get("CompanyPrice")) + bill));
			}
		}
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A date the app sent ("yyyy-MM-dd HH:mm:00", "yyyy-MM-dd" …) in the form it reads; def if none. */
	static String date(String in, String def) {
		for (String f : new String[] { "yyyy-MM-dd HH:mm", "yyyy/M/d H:mm", "yyyy-MM-dd", "yyyy/M/d" }) {
			try {
				SimpleDateFormat p = new SimpleDateFormat(f);
				p.setLenient(false);
				return new SimpleDateFormat(DATE).format(p.parse(in));
			} catch (ParseException e) {
				// the next form
			}
		}
		return def;
	}

	static boolean expired(String date) {
		try {
			return new SimpleDateFormat(DATE).parse(date).before(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	static boolean open(Map<String, String> o) {
		return o != null && o.get("Status").equals("0") && !expired(o.get("Expdate"));
	}

	/** A page (1-based, pagesize rows; shipperorder swaps the names) of what the matching rows make, newest first. */
	static Reply list(Req r, String table, Predicate<Map<String, String>> test,
			Function<Map<String, String>, Map<String, String>> make, String page) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> x : r.store().where(table, test)) {
			rows.add(0, make.apply(x));
		}
		return Reply.rows(Store.page(rows, r.num(page.equals("pagerow") ? "pagenum" : "pagesize", 15), r.num(page, 1)));
	}

	static Reply list(Req r, Predicate<Map<String, String>> test) {
		return list(r, "orders", test, o -> row(r.store(), o, r.user), "currentpage");
	}
}
