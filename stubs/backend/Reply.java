/*
 * Part of the backend stand-in (see Backend): the reply envelope the app's parsers read,
 * <root><head><code/><message/><rownum/></head><body>…<Item>…</Item></body></root>.
 * rownum is the number of Items sent; the body is always there.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Reply {

	final int code;
	final String message;
	final List<Map<String, String>> items = new ArrayList<>();
	final Map<String, String> extra = new LinkedHashMap<>();

	Reply(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public static Reply ok(String message) {
		return new Reply(1, message);
	}

	public static Reply ok() {
		return ok("操作成功");
	}

	public static Reply fail(int code, String message) {
		return new Reply(code, message);
	}

	public static Reply fail(String message) {
		return new Reply(0, message);
	}

	public static Reply rows(List<Map<String, String>> rows) {
		Reply r = ok();
		r.items.addAll(rows);
		return r;
	}

	public static Reply row(Map<String, String> row) {
		Reply r = ok();
		if (row != null) {
			r.items.add(row);
		}
		return r;
	}

	/** A plain element in the body beside the Items (the login token k). */
	public Reply with(String name, String value) {
		extra.put(name, value);
		return this;
	}

	String xml() {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><head><code>")
				.append(code).append("</code><message>").append(esc(message)).append("</message><rownum>")
				.append(items.size()).append("</rownum></head><body>");
		for (Map.Entry<String, String> e : extra.entrySet()) {
			el(b, e.getKey(), e.getValue());
		}
		for (Map<String, String> item : items) {
			b.append("<Item>");
			for (Map.Entry<String, String> e : item.entrySet()) {
				el(b, e.getKey(), e.getValue());
			}
			b.append("</Item>");
		}
		return b.append("</body></root>").toString();
	}

	private static void el(StringBuilder b, String name, String value) {
		b.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
