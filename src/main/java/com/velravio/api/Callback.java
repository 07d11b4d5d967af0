package com.velravio.api;

public interface Callback {
	/**
	 * Receives the result as a plain Object, so implementors must cast it themselves.
	 */
	void callback(Object obj);
}
