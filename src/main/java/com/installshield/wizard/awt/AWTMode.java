/*
 * Handles the "awt" command-line option during early wizard execution. It rejects any arguments
 * and makes the first registered interface whose class is AWTWizardUI the wizard's active
 * interface. It cannot be combined with the silent or console options.
 */
package com.installshield.wizard.awt;

import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;

public class AWTMode extends CommandLineBean {

	public boolean execute(Wizard wizard, String[] args) {
		// Any argument is an error: exit code 1001 is set, a message naming the option is printed,
		// and false is returned.
		if (args.length > 0) {
			wizard.setExitCode(1001);
			System.err.println("Invalid command line option: '" + getOption().getValue() + "'" + " does not take arguments \n\n");
			return false;
		}
		
		WizardUI[] interfaces = wizard.getInterfaces();
		
		for (int j = 0; j < interfaces.length; j++) {
			// Classes are compared by exact name, so subclasses do not match. The first match
			// wins; with no match the interface name is left unchanged and true is still returned.
			if (interfaces[j].getClass().getName().equals(AWTWizardUI.class.getName())) {
				wizard.setInterfaceName(interfaces[j].getName());
				break;
			}
		}

		return true;
	}

	// disallow use with other interface types
	public String[] getIllegalOptions() {
		return new String[] { "silent", "console" };
	}

	/**
	* Tells this bean to be executed during early wizard execution.
	*
	* @return boolean Always true
	*/
	public boolean getEarlyExecution() {
		return true;
	}


	public CommandLineOption getOption() {
		return new CommandLineOption("awt");
	}
}
