/*
 * Stand-in for the installer host's WizardListener.
 */
package com.installshield.wizard;

public interface WizardListener extends java.util.EventListener {
	void wizardInitializing(WizardEvent evt);

	void wizardStarted(WizardEvent evt);

	void currentBeanChanged(WizardEvent evt);

	void wizardFinished(WizardEvent evt);
}
