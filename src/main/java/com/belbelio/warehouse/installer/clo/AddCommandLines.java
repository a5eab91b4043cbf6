package com.belbelio.warehouse.installer.clo;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBuilderSupport;

/**
 * Registers the handler for every supported command-line option with the wizard.
 */
public class AddCommandLines extends WizardAction
{
	/**
	 * Each bean answers one option name; the "shared" option is handled by CL_crossplatform.
	 */
	public void build(WizardBuilderSupport builder)
	{
		// register each bean as a startup bean so that the wizard will pass the arguments to it
		
		this.getWizard().addStartupBean(new CL_source());
		this.getWizard().addStartupBean(new CL_debug());
		this.getWizard().addStartupBean(new CL_crossplatform());
		this.getWizard().addStartupBean(new CL_help());
		this.getWizard().addStartupBean(new CL_uninstall());
	}
}
