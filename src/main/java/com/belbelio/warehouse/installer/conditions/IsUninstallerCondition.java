/*
 * Wizard bean condition that is true when the wizard's State reports uninstaller mode through
 * State.isUninstaller, and false otherwise.
 */
package com.belbelio.warehouse.installer.conditions;

import com.belbelio.warehouse.installer.State;
import com.installshield.wizard.WizardBeanCondition;

public class IsUninstallerCondition extends WizardBeanCondition
{
	public boolean evaluateTrueCondition()
	{
		return State.getState(getWizardBean().getWizard()).isUninstaller();
	}

	public String defaultName() { return "Is Uninstaller Condition"; }
	public String describe() { return "Tests whether wizard is being run as uninstaller"; }
}
