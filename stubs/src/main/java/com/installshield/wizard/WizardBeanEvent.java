/*
 * Stand-in for the installer host's WizardBeanEvent: handed to a bean's lifecycle calls.
 */
package com.installshield.wizard;

public class WizardBeanEvent extends java.util.EventObject {
	private WizardUI ui;

	public WizardBeanEvent(WizardBean source, WizardUI ui) {
		super(source);
		this.ui = ui;
	}

	public WizardUI getUserInterface() {
		return ui;
	}
}
