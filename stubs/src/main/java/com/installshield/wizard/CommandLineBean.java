/*
 * Stand-in for the installer host's CommandLineBean: a startup bean that the wizard hands the
 * arguments of its option. Early beans run before the user interface is chosen; a bean that
 * answers false ends the wizard.
 */
package com.installshield.wizard;

public abstract class CommandLineBean extends WizardBean {
	public abstract CommandLineOption getOption();

	public abstract boolean execute(Wizard wizard, String[] args);

	public boolean getEarlyExecution() {
		return false;
	}

	/** Options that may not be given together with this one. */
	public String[] getIllegalOptions() {
		return null;
	}
}
