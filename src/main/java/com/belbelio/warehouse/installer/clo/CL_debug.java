/*
 * Handles the "debug" command-line option by turning on debug in the wizard's State; any arguments
 * are ignored and execution always reports success.
 */
package com.belbelio.warehouse.installer.clo;

import com.belbelio.warehouse.installer.State;
import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.Wizard;

public class CL_debug extends CommandLineBean
{
	public CommandLineOption getOption() { return new CommandLineOption("debug"); }

	public boolean execute(Wizard w, String args[])
	{
		State.getState(w).setDebug(true);

		return true;
	}

	public boolean getEarlyExecution() { return false; }
}
