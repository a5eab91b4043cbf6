/*
 * Stand-in for the installer host's WizardUI: a user interface that walks the wizard's panels.
 * run returns when the user has finished or cancelled.
 */
package com.installshield.wizard;

public interface WizardUI {
	String getName();

	void run(Wizard wizard);
}
