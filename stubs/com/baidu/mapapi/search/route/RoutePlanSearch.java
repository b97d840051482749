// Stand-in for the Baidu map SDK's RoutePlanSearch: the app creates one, plans no route with it and destroys it.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void destroy() {
	}
}
