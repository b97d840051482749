/*
 * Part of the backend stand-in (see Backend): one request's parameters, read case-insensitively,
 * and the user whose token came with it.
 */
package backend;

import java.util.Map;

public class Req {

	public final Backend backend;
	public final Map<String, String> params;
	/** The logged-in user (a row of "users"), null for open actions. */
	public Map<String, String> user;

	Req(Backend backend, Map<String, String> params) {
		this.backend = backend;
		this.params = params;
	}

	/** The parameter's value; "" when absent or sent as the text "null". */
	public String get(String name) {
		String v = params.get(name);
		return v == null || v.equals("null") ? "" : v.trim();
	}

	public int num(String name, int def) {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public Store store() {
		return backend.store;
	}
}
