/*
 * Stand-in for the installer host's CommandLineOption: the name of one command-line option
 * ("-name"), as answered by a CommandLineBean.
 */
package com.installshield.wizard;

public class CommandLineOption {
	private String value;

	public CommandLineOption(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
