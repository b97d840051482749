// Stand-in for the Baidu map SDK's MapPoi: only a parameter type of OnMapClickListener.
package com.baidu.mapapi.map;

public class MapPoi {
}
