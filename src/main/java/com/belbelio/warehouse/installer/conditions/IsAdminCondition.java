/*
 * Wizard bean condition that asks the wizard's security service whether the current user is an
 * administrator, and lets system properties override the answer.
 */
package com.belbelio.warehouse.installer.conditions;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.security.SecurityService;

public class IsAdminCondition extends WizardBeanCondition
{
	public boolean evaluateTrueCondition()
	{
		boolean result = true;

		try {
			SecurityService secservice = (SecurityService)getWizardBean().getWizard().getServices().getService("securityService");
			result = secservice.isCurrentUserAdmin();
		} catch (ServiceException ex) {
			// If the service cannot be obtained or queried, the error is logged and the result
			// stays true.
			logEvent(this, "err", ex);
		}

		// for debugging, provide a way to fake it
		if (System.getProperty("arm.installer.ignoreadmin") != null) {
			result = true;
		}
		// Checked last, so pretendnonadmin wins when both properties are set.
		if (System.getProperty("arm.installer.pretendnonadmin") != null) {
			result = false;
		}

		return result;
	}

	public String defaultName() { return "Is Admin Condition"; }
	public String describe() { return "Tests whether wizard is being run by an admin-level user"; }
}
