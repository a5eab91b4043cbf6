/*
 * Wizard bean condition that is true when the wizard's State reports installer mode through
 * State.isInstaller, and false otherwise.
 */
package com.belbelio.warehouse.installer.conditions;

import com.belbelio.warehouse.installer.State;
import com.installshield.wizard.WizardBeanCondition;

public class IsInstallerCondition extends WizardBeanCondition
{
	public boolean evaluateTrueCondition()
	{
		return State.getState(getWizardBean().getWizard()).isInstaller();
	}

	public String defaultName() { return "Is Installer Condition"; }
	public String describe() { return "Tests whether wizard is being run as installer"; }
}
