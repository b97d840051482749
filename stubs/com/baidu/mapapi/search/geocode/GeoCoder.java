// Stand-in for the Baidu map SDK's GeoCoder: only a field type in the app (never created).
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
}
