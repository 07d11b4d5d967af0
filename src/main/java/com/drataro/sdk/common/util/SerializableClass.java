/*
 * Holds a string-keyed map of arbitrary values in a Serializable object whose map field is public
 * and can be replaced.
 */
package com.drataro.sdk.common.util;

import java.io.Serializable;
import java.util.HashMap;

class SerializableClass implements Serializable {
	public HashMap<String, Object> data = new HashMap<>();

	public SerializableClass(HashMap<String, Object> data) {
		this.data = data;
	}
}
