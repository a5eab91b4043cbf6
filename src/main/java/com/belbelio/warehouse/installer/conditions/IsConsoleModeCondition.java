/*
 * Wizard bean condition that is true when the wizard's current UI is a ConsoleWizardUI; a null or
 * graphical UI gives false.
 */
package com.belbelio.warehouse.installer.conditions;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.console.ConsoleWizardUI;

public class IsConsoleModeCondition extends WizardBeanCondition
{
	public boolean evaluateTrueCondition()
	{
		return (getWizardBean().getWizard().getUI() instanceof ConsoleWizardUI);
	}

	public String defaultName() { return "Is Console Mode Condition"; }
	public String describe() { return "Tests whether wizard is being run in console mode"; }
}
