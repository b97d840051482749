/*
 * A HashMap subtype that declares Serializable, so instances can travel as Serializable Intent
 * extras.
 */
package com.jaldalia.pocketlogistics.utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 可序列化的Map，用于解析后的列表数据在Intent中传递
 */
public class MyMap<K, V> extends HashMap<K, V> implements Serializable {
	private static final long serialVersionUID = 1L;
}
