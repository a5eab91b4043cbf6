/*
 * Handles the "shared" command-line option by switching the wizard's State into shared mode; it
 * takes no arguments and always reports success to the wizard.
 */
package com.belbelio.warehouse.installer.clo;

import com.belbelio.warehouse.installer.State;
import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.Wizard;

public class CL_crossplatform extends CommandLineBean
{
	public CommandLineOption getOption() { return new CommandLineOption("shared"); }

	public boolean execute(Wizard w, String args[])
	{
		State.getState(w).setSharedMode(true);

		return true;
	}

	public boolean getEarlyExecution() { return false; }
}
