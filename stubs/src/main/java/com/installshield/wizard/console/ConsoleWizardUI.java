/*
 * Stand-in for the installer host's ConsoleWizardUI: walks the panels on the terminal. Each panel
 * gets consoleInitialize and consoleInteraction, then the user chooses Next, Previous or Cancel;
 * Next asks the panel's queryExit (false shows the panel again) and calls exited. The end of the
 * console input cancels.
 */
package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;

import java.util.NoSuchElementException;

public class ConsoleWizardUI implements WizardUI {
	private TTYDisplay tty = new TTYDisplay();

	public String getName() {
		return "console";
	}

	public TTYDisplay getTTY() {
		return tty;
	}

	public void run(Wizard wizard) {
		try {
			walk(wizard);
		} catch (NoSuchElementException e) {
			tty.printLine("Cancelled: " + e.getMessage());
			wizard.setExitCode(1);
		}
	}

	private void walk(Wizard wizard) {
		int index = wizard.nextPanel(-1, 1);
		while (index >= 0) {
			WizardPanel panel = wizard.enterPanel(index);
			WizardBeanEvent event = new WizardBeanEvent(panel, this);
			tty.printLine();
			tty.printLine("-------------------------------------------------------------------------------");
			if (panel.getDescription() != null)
				tty.printLine(panel.resolveString(panel.getDescription()));
			panel.consoleInitialize(event);
			panel.consoleInteraction(event);
			tty.printLine();
			int choice = tty.promptInt("Press 1 for " + (wizard.nextPanel(index, 1) < 0 ? "Finish" : "Next") + ", 2 for Previous, 3 to Cancel", 1, 1, 3, "");
			if (choice == 3) {
				wizard.setExitCode(1);
				return;
			}
			if (choice == 2) {
				int previous = wizard.nextPanel(index, -1);
				index = previous < 0 ? index : previous;
			} else if (panel.queryExit(event)) {
				panel.exited(event);
				index = wizard.nextPanel(index, 1);
			}
		}
	}
}
