/*
 * Holds a String-to-String map behind a getter and a setter so the map can be put into a Bundle as
 * a Serializable; the map stays null until setMap is called.
 */
package com.jaldalia.pocketlogistics.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * 包装一个Map，以便放入Bundle传递
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
