/*
 * Stand-in for the installer host's SwingWizardUI: the default windowed user interface, the same
 * frame as AWTWizardUI under its own name.
 */
package com.installshield.wizard.swing;

import com.installshield.wizard.awt.AWTWizardUI;

public class SwingWizardUI extends AWTWizardUI {
	public String getName() {
		return "swing";
	}
}
