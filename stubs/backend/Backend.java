/*
 * Stand-in for the maker's backend (api.ashx and its image and update servers), which can't be had:
 * a small working replacement on the JDK's HTTP server, bound to 127.0.0.1, data in memory.
 * It answers only the actions the app calls, in the XML envelope the app's parsers read.
 * Actions live in the *Actions classes beside it; each one is a few lines against the Store.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class Backend {

	/** An action: reads the request, changes the store, answers a Reply. */
	public interface Action {
		Reply handle(Req req);
	}

	public final Store store = new Store();
	private final Map<String, Action> actions = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final List<String> open = new ArrayList<>();
	private final Map<String, String> sms = new TreeMap<>();
	/** Version and file that the update feed offers. */
	public String feedVersion = "1.0";
	public String feedDescription = "修复若干问题";
	private HttpServer server;

	public Backend() {
		AccountActions.register(this);
		CargoActions.register(this);
		OrderActions.register(this);
		TruckActions.register(this);
		CompanyActions.register(this);
	}

	/** Registers an action that needs a logged-in user. */
	public void on(String name, Action action) {
		actions.put(name, action);
	}

	/** Registers an action that runs without a session. */
	public void open(String name, Action action) {
		actions.put(name, action);
		open.add(name.toLowerCase());
	}

	public Backend start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** Base address of this server, for the app's pocketlogistics.server setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The SMS stand-in: prints the text on the console and keeps the last one per mobile. */
	public void sendSms(String mobile, String text) {
		System.out.println("SMS to " + mobile + ": " + text);
		synchronized (sms) {
			sms.put(mobile, text);
		}
	}

	public String lastSms(String mobile) {
		synchronized (sms) {
			return sms.get(mobile);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] out;
			String type = "text/xml; charset=utf-8";
			if (path.startsWith("/Image/")) {
				out = store.image(path.substring(7));
				type = "image/jpeg";
			} else if (path.endsWith("/update.txt")) {
				out = ("{\"root\":{\"body\":{\"Item\":{\"version\":\"" + feedVersion
						+ "\",\"downloadurl\":\"http://updates.example/file/app.apk\",\"ismustupdate\":\"0\",\"description\":\""
						+ feedDescription + "\"}}}}").getBytes("GB2312");
				type = "text/plain; charset=GB2312";
			} else if (path.endsWith(".apk")) {
				out = new byte[4096];
				type = "application/vnd.android.package-archive";
			} else {
				Req req = new Req(this, params(ex));
				out = answer(req).xml().getBytes(StandardCharsets.UTF_8);
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private Reply answer(Req req) {
		String name = req.get("action");
		Action action = actions.get(name);
		if (action == null) {
			return Reply.fail(0, "未知的操作");
		}
		synchronized (store) {
			if (!open.contains(name.toLowerCase())) {
				if (req.get("k").isEmpty()) {
					return Reply.fail(1001, "请先登录");
				}
				Map<String, String> user = store.one("users", "k", req.get("k"));
				if (user == null || !user.get("Mobile").equals(req.get("userauthorize"))) {
					return Reply.fail(1002, "登录已过期，请重新登录");
				}
				req.user = user;
			}
			return action.handle(req);
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		decode(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equals(ex.getRequestMethod())) {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			decode(buf.toString(StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void decode(String query, Map<String, String> p) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			String key = i < 0 ? pair : pair.substring(0, i);
			String value = i < 0 ? "" : pair.substring(i + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (IllegalArgumentException | IOException e) {
				// a raw '%' that is not an escape stays as sent
			}
			p.put(key, value);
		}
	}

	/** Stores an uploaded Base64 JPEG (the app sends '+' as %2B) and returns its file name; "" for none. */
	public String saveImage(String base64) {
		if (base64 == null || base64.isEmpty()) {
			return "";
		}
		byte[] data = Base64.getMimeDecoder().decode(base64.replace("%2B", "+"));
		String name = UUID.randomUUID() + ".jpg";
		store.putImage(name, data);
		return name;
	}
}
