package com.jaldalia.pocketlogistics;

import static org.junit.Assert.fail;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.AccountActions;
import backend.OrderActions;
import backend.TruckActions;

/**
 * Users, cargo and orders made through the backend replacement's own actions over HTTP, as the other
 * users' apps would make them, for the tests of one user's jobs.
 */
final class Flows {

	/** A logged-in user of the replacement: mobile, password, its ID, token and company id. */
	static final class User {
		String mobile, password, id, k, companyId, carId;

		/** Calls an action with this user's session; fails on any code but 1 and returns the reply. */
		String call(String query) {
			String reply = AppCase.api(query + "&k=" + k + "&userauthorize=" + mobile);
			if (!reply.contains("<code>1</code>")) {
				fail(query + " -> " + reply);
			}
			return reply;
		}

		/** Offers a price for the cargo (by its ID) without a validity, as a truck owner's app does. */
		void offer(String cargoId, String price) {
			call("action=carpriceoffer&userid=" + id + "&cargoid=" + cargoId + "&yxq=&priceoffer=" + price);
		}

		/** Takes the truck owner's offer for the cargo (by its OrderNo), as a goods owner's app does. */
		void choose(String no, User truck) {
			call("action=placeorder&orderno=" + no + "&userid=" + truck.id + "&carid=" + truck.carId);
		}
	}

	/** The first value of an element in a reply. */
	static String field(String reply, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(reply);
		return m.find() ? m.group(1) : null;
	}

	static User login(String mobile, String password) {
		String reply = AppCase.api("action=login&userid=" + mobile + "&password=" + password);
		User u = new User();
		u.mobile = mobile;
		u.password = password;
		u.k = field(reply, "k");
		u.id = field(reply, "ID");
		u.companyId = field(reply, "companyid");
		return u;
	}

	/** A new user of Type "1" (goods owner) or "2" (truck owner), registered and logged in over HTTP. */
	static User newUser(String type) {
		String[] m = AppCase.registered(type);
		return login(m[0], m[1]);
	}

	static User goodsOwner() {
		return newUser("1");
	}

	/** A truck owner with a truck that the operator has certified and a route 四川省成都 → 广东省广州. */
	static User truckOwner() {
		User u = newUser("2");
		u.call("action=updcarinfo&userid=" + u.id + "&ownerName=%E5%BC%A0%E4%B8%89&mobile=" + u.mobile
				+ "&carnumber=%E5%B7%9DA" + u.mobile.substring(6) + "&xslc=10000&cllx=%E5%8E%A2%E5%BC%8F&lenth=9.6"
				+ "&spsj=2020-01-01&companyname=");
		u.carId = AppCase.backend.store.one("trucks", "UserID", u.id).get("ID");
		TruckActions.certify(AppCase.backend, u.carId);
		u.call("action=addpublishcarinfo&id=0&userid=" + u.id + "&fromprovince=%E5%9B%9B%E5%B7%9D%E7%9C%81"
				+ "&fromcity=%E6%88%90%E9%83%BD&toprovince=%E5%B9%BF%E4%B8%9C%E7%9C%81&tocity=%E5%B9%BF%E5%B7%9E"
				+ "&weightoffer=100&volumeoffer=50&vehicleoffer=3000&endtime=");
		String carId = u.carId;
		u = login(u.mobile, u.password);
		u.carId = carId;
		return u;
	}

	/** A logistics company's account, opened by the operator. */
	static User company() {
		String mobile = AppCase.newMobile();
		AccountActions.addCompanyUser(AppCase.backend, mobile, "pw1234");
		return login(mobile, "pw1234");
	}

	/** Publishes a whole-truck cargo 四川省成都 → 广东省广州 (payType "1" online, "2" cash); returns its OrderNo. */
	static String cargo(User owner, String payType) {
		owner.call("action=pc&userid=" + owner.id + "&fromprovince=%E5%9B%9B%E5%B7%9D%E7%9C%81"
				+ "&fromcity=%E6%88%90%E9%83%BD&toprovince=%E5%B9%BF%E4%B8%9C%E7%9C%81&tocity=%E5%B9%BF%E5%B7%9E"
				+ "&transportmethod=1&cargotype=%E6%97%A5%E7%94%A8%E5%93%81&cargoname=%E7%AE%B1%E5%AD%90&weight=10"
				+ "&volume=20&needcarlength=9.6&cartyperequest=%E5%8E%A2%E5%BC%8F&paytype=" + payType
				+ "&receiveperson=%E6%9D%8E%E5%9B%9B&receivemobile=13900000000&publishwayflag=0&isinsured=0");
		return lastCargo(owner);
	}

	/** The OrderNo of the cargo that the goods owner published last. */
	static String lastCargo(User owner) {
		List<Map<String, String>> mine = AppCase.backend.store.where("orders", o -> o.get("UserID").equals(owner.id));
		return mine.get(mine.size() - 1).get("OrderNo");
	}

	/** An order between a new goods owner, a certified truck owner and a company, moved on by their actions. */
	static final class Order {
		final User owner = goodsOwner(), truck = truckOwner(), company = company();
		final String payType, no, cargoId;
		String status = "0";

		Order(String payType) {
			this.payType = payType;
			no = cargo(owner, payType);
			cargoId = AppCase.order(no).get("ID");
		}

		/** Moves the order on, step by step, until it has the given status (on the main path 0 → 10). */
		Order to(String target) {
			while (!status.equals(target)) {
				step();
				status = AppCase.order(no).get("Status");
			}
			return this;
		}

		private void step() {
			String on = "&orderno=" + no;
			switch (status) {
			case "0":
				truck.offer(cargoId, "2000");
				owner.choose(no, truck);
				break;
			case "1":
				pay(owner, "1", "apupdate");
				break;
			case "2":
				company.call("action=updcompanyFQ&userid=" + company.id + on + "&weighttrue=10&volumetrue=20"
						+ "&pricetrue=2100&optype=");
				break;
			case "3":
				pay(owner, "2", "updateorderstate&orderstate=4");
				break;
			case "4":
				company.call("action=updcompanytocarpickup" + on + "&pickupman=%E7%8E%8B%E4%BA%94"
						+ "&pickuptell=13900000001&pickupaddress=%E6%88%90%E9%83%BD%E4%BB%93%E5%BA%93");
				break;
			case "5":
			case "6":
				truck.call("action=updateorderstate" + on + "&orderstate=" + (Integer.parseInt(status) + 1));
				break;
			case "7":
				truck.call("action=uploadreceipt&userid=" + truck.id + on + "&receiptimage=%2F9j%2F4A%3D%3D");
				break;
			case "8":
				owner.call("action=bpupdate" + on);
				break;
			default:
				fail("no step from status " + status);
			}
		}

		/** A cash order takes the action; an online one pays through the bank, which reports it paid. */
		private void pay(User payer, String type, String cashAction) {
			if (payType.equals("2")) {
				payer.call("action=" + cashAction + "&orderno=" + no);
			} else {
				String tn = field(payer.call("action=pay&orderno=" + no + "&orderid=" + payer.id + "&account=100&type="
						+ type), "message");
				OrderActions.paid(AppCase.backend, tn);
			}
		}
	}
}
