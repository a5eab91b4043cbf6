/*
 * Wizard bean condition that asks the WhitevanHost from getInstance whether the machine needs
 * rebooting. It reads no wizard State, so the bean it is attached to does not change the result.
 */
package com.belbelio.warehouse.installer.conditions;

import com.belbelio.warehouse.whitevan.WhitevanHost;
import com.installshield.wizard.WizardBeanCondition;

public class RebootNeededCondition extends WizardBeanCondition
{
	public boolean evaluateTrueCondition()
	{
		WhitevanHost wh = WhitevanHost.getInstance();

		return wh.machineNeedsRebooting();
	}

	public String describe() { return "returns true if the machine needs to reboot before the wizard can guarantee successful completion"; }

	public String defaultName() { return "Reboot Needed Condition"; }
}
