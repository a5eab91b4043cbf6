/*
 * Handles the "uninstall" option by setting the wizard's State to UNINSTALL mode; arguments are
 * ignored and execution always reports success.
 */
package com.belbelio.warehouse.installer.clo;

import com.belbelio.warehouse.installer.State;
import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.Wizard;

public class CL_uninstall extends CommandLineBean
{
	public static String revision = "$Revision: 1.2 $";
	public static String date = "$Date: 2003/02/25 11:04:47 $";
	public static String author = "$Author: builder $";
	
	public CommandLineOption getOption() { return new CommandLineOption("uninstall"); }

	public boolean execute(Wizard wizard, String args[])
	{
		boolean success = true;

		State.getState(wizard).setMode(State.UNINSTALL);
		
		return success;
	}

	public boolean getEarlyExecution() { return false; }
}
