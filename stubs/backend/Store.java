/*
 * Part of the backend stand-in (see Backend): the data in memory. Every table is a list of rows,
 * each row a map of the field names that the app reads; ids are numbered per store.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

public class Store {

	private final Map<String, List<Map<String, String>>> tables = new TreeMap<>();
	private final Map<String, byte[]> images = new TreeMap<>();
	private int lastId = 100;

	public synchronized List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, n -> new ArrayList<>());
	}

	public synchronized String nextId() {
		return String.valueOf(++lastId);
	}

	/** Adds a row built from name/value pairs, with a new "ID" unless one is given. */
	public Map<String, String> insert(String table, String... pairs) {
		Map<String, String> row = new LinkedHashMap<>();
		row.put("ID", nextId());
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
		}
		table(table).add(row);
		return row;
	}

	public Map<String, String> one(String table, String field, String value) {
		for (Map<String, String> row : table(table)) {
			if (value.equals(row.get(field))) {
				return row;
			}
		}
		return null;
	}

	public List<Map<String, String>> where(String table, Predicate<Map<String, String>> test) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : table(table)) {
			if (test.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	/** Rows of a 1-based page; the whole list when size is not positive. */
	public static List<Map<String, String>> page(List<Map<String, String>> rows, int size, int page) {
		if (size <= 0) {
			return rows;
		}
		int from = Math.max(0, (page - 1) * size);
		return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	synchronized void putImage(String name, byte[] data) {
		images.put(name, data);
	}

	synchronized byte[] image(String name) {
		return images.get(name);
	}
}
