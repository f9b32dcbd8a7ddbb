/*
 * Holds a String-to-String map in a Serializable wrapper; serializing succeeds only if the map set
 * here is itself serializable.
 */
package com.fenvilin.pt.delivery;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化的map
 */
public class SerializableMap implements Serializable {

	private Map<String, String> map;

	/**
	 * get方法
	 */
	public Map<String, String> getMap() {
		return map;
	}

	/**
	 * set方法
	 */
	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
