/*
 * Wizard bean condition that is true unless the wizard's State has an uninstall index on a Windows
 * host. In that case it is true only when ArmenvPanel.getEnvables finds nothing in the index,
 * returning null or an empty set.
 */
package com.belbelio.warehouse.installer.conditions;

import com.belbelio.util.HostInfo;
import com.belbelio.warehouse.installer.State;
import com.belbelio.warehouse.installer.panels.ArmenvPanel;
import com.belbelio.warehouse.whitevan.WhitevanIndex;
import com.installshield.wizard.WizardBeanCondition;

import java.util.Set;

public class UninstallIndexIsEmptyCondition extends WizardBeanCondition
{
	public boolean evaluateTrueCondition()
	{
		WhitevanIndex index = State.getState(getWizardBean().getWizard()).getUninstallIndex();

		if (index != null && HostInfo.isWindows()) {
			Set cs = ArmenvPanel.getEnvables(index);
			return (cs == null || cs.size() == 0);
		}

		return true;
	}

	public String defaultName() { return "Is UninstallIndexEmptyCondition"; }

	public String describe() { return "Tests whether the uninstall index is empty"; }
}
