// Stand-in for the Baidu map SDK's RouteLine: only a field type in the app.
package com.baidu.mapapi.search.core;

public class RouteLine {
}
