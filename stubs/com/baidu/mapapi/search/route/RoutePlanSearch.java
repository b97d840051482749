// Stand-in for the Baidu map SDK's RoutePlanSearch: the app creates one and plans no route with it.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}
}
