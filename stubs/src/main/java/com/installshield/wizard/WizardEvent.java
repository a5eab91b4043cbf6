/*
 * Stand-in for the installer host's WizardEvent: sent to WizardListeners.
 */
package com.installshield.wizard;

public class WizardEvent extends java.util.EventObject {
	public WizardEvent(Wizard wizard) {
		super(wizard);
	}
}
