package com.belbelio.util;

import java.util.Map;

/**
 * The environment variables of the running process.
 */
public class Environment {

	Map vars;

	public Environment() {
		vars = System.getenv();
	}

	/**
	 * @return the value of the named variable, or null if it is not set
	 */
	public String getProperty(String name) {
		return (String) vars.get(name);
	}
}
