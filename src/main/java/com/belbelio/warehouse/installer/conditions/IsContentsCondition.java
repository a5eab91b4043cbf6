/*
 * Wizard bean condition that is true when the wizard's State has a contents list, as reported by
 * State.hasContents.
 */
package com.belbelio.warehouse.installer.conditions;

import com.belbelio.warehouse.installer.State;
import com.installshield.wizard.WizardBeanCondition;

public class IsContentsCondition extends WizardBeanCondition
{
	public boolean evaluateTrueCondition()
	{
		return State.getState(getWizardBean().getWizard()).hasContents();
	}

	public String defaultName() { return "Is Contents Condition"; }

	public String describe() { return "Tests whether there is an explicit contents list"; }
}
