/*
 * Part of the backend stand-in (see Backend): accounts, sessions, profile and messages.
 * The SMS side of sendcode/gp is a stand-in: the code or password is printed on the console.
 */
package backend;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountActions {

	private static final Random RANDOM = new Random();

	static void register(Backend b) {
		Store s = b.store;
		s.insert("companies", "Company", "顺达物流配送中心", "Address", "", "Account", "", "CreateTime", Store.now());

		b.open("sendcode", r -> {
			String mobile = r.get("mobile");
			if (!mobile.matches("1\\d{10}")) {
				return Reply.fail("手机号码格式不正确");
			}
			if (s.one("users", "Mobile", mobile) != null) {
				return Reply.fail("该手机号已注册");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.insert("codes", "Mobile", mobile, "Code", code);
			b.sendSms(mobile, "您的注册验证码是" + code);
			return Reply.ok("发送成功");
		});

		b.open("regist", r -> {
			String mobile = r.get("mobile");
			Map<String, String> code = null;
			for (Map<String, String> c : s.where("codes", c -> c.get("Mobile").equals(mobile))) {
				code = c;
			}
			if (code == null || !code.get("Code").equals(r.get("code"))) {
				return Reply.fail("验证码错误");
			}
			if (s.one("users", "Mobile", mobile) != null) {
				return Reply.fail("该手机号已注册");
			}
			if (!r.get("type").equals("1") && !r.get("type").equals("2")) {
				return Reply.fail("用户类型错误");
			}
			s.table("codes").remove(code);
			newUser(s, mobile, r.get("password"), r.get("type"), "", "");
			return Reply.ok("注册成功");
		});

		b.open("login", r -> {
			Map<String, String> user = s.one("users", "Mobile", r.get("userid"));
			if (user == null || !user.get("password").equals(r.get("password"))) {
				return Reply.fail("用户名或密码错误");
			}
			user.put("k", UUID.randomUUID().toString().replace("-", ""));
			Map<String, String> item = new LinkedHashMap<>(user);
			item.remove("password");
			item.remove("k");
			return Reply.row(item).with("k", user.get("k"));
		});

		b.open("gp", r -> {
			Map<String, String> user = s.one("users", "Mobile", r.get("mobile"));
			if (user == null) {
				return Reply.fail("该手机号未注册");
			}
			String password = String.format("%06d", RANDOM.nextInt(1000000));
			user.put("password", password);
			user.put("k", "");
			b.sendSms(user.get("Mobile"), "您的新密码是" + password);
			return Reply.ok("新密码已发送到您的手机");
		});

		b.on("cp", r -> {
			if (!r.user.get("password").equals(r.get("oldpwd"))) {
				return Reply.fail("原密码错误");
			}
			r.user.put("password", r.get("newpwd"));
			r.user.put("k", "");
			return Reply.ok("修改成功");
		});

		b.on("upuserinfo", r -> {
			r.user.put("RealName", r.get("realname"));
			r.user.put("sfzhm", r.get("sfzhm"));
			String head = b.saveImage(r.get("headimg"));
			if (!head.isEmpty()) {
				r.user.put("Headimg", head);
			}
			if (r.params.containsKey("bankaccount")) {
				r.user.put("BankAccount", r.get("bankaccount"));
				r.user.put("OpeningBranch", r.get("openingbranch"));
				r.user.put("AccounName", r.get("accounname"));
			}
			return Reply.ok("保存成功");
		});

		b.on("gmcl", r -> {
			List<Map<String, String>> mine = s.where("messages", m -> m.get("UserID").equals(r.user.get("ID")));
			return Reply.rows(Store.page(mine, r.num("pagesize", 15), r.num("pagenum", 1)));
		});

		b.on("delmessageinfo", r -> {
			List<String> ids = Arrays.asList(r.get("mid").split(","));
			s.table("messages").removeIf(m -> m.get("UserID").equals(r.user.get("ID")) && ids.contains(m.get("ID")));
			return Reply.ok("删除成功");
		});

		b.on("getLogisticsCompanys", r -> Reply.rows(s.table("companies")));
	}

	/** A user as login returns it; companies' accounts are made by the operator, not in the app. */
	static Map<String, String> newUser(Store s, String mobile, String password, String type, String companyId, String company) {
		return s.insert("users", "Mobile", mobile, "LoginName", mobile, "password", password, "Type", type,
				"State", "1", "Certification", "0", "isPublishCarSource", "0", "CarID", "", "Credit", "0", "Flag", "0",
				"RealName", "", "sfzhm", "", "Headimg", "", "BankAccount", "", "OpeningBranch", "", "AccounName", "",
				"Pcid", "", "companyid", companyId, "Company", company, "CreateTime", Store.now(), "k", "");
	}

	/** The operator opens an account for a logistics company (Type 3); the app can't register one. */
	public static Map<String, String> addCompanyUser(Backend b, String mobile, String password) {
		Map<String, String> company = b.store.table("companies").get(0);
		return newUser(b.store, mobile, password, "3", company.get("ID"), company.get("Company"));
	}

	/** Adds a message for a user about an order, as every status change does. */
	public static void notify(Store s, String userId, String orderNo, String text) {
		s.insert("messages", "UserID", userId, "OrderNo", orderNo, "MsgType", "1", "Message", text,
				"CreateTime", Store.now());
	}
}
