/*
 * Wizard bean condition that is true when the wizard's State reports available setup types; the
 * result comes entirely from State.hasSetupTypes.
 */
package com.belbelio.warehouse.installer.conditions;

import com.belbelio.warehouse.installer.State;
import com.installshield.wizard.WizardBeanCondition;

public class HasSetupTypesCondition extends WizardBeanCondition
{
	public boolean evaluateTrueCondition()
	{
		return State.getState(getWizardBean().getWizard()).hasSetupTypes();
	}

	public String defaultName() { return "Has Setup Types condition"; }

	public String describe() { return "Tests whether there are any available setup types (always returns true for uninstaller)"; }
}
