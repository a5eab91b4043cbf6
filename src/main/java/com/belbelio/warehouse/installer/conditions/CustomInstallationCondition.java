/*
 * Wizard bean condition that is true when the wizard's State reports that product varieties must
 * be selected, as computed by needSelectProductVarietys.
 */
package com.belbelio.warehouse.installer.conditions;

import com.belbelio.warehouse.installer.State;
import com.installshield.wizard.WizardBeanCondition;

public class CustomInstallationCondition extends WizardBeanCondition
{
	public boolean evaluateTrueCondition()
	{
		return State.getState(getWizardBean().getWizard()).needSelectProductVarietys();
	}

	public String defaultName() { return "Custom Installation Condition"; }
	public String describe() { return "Tests whether this is a custom installation setup type"; }
}
