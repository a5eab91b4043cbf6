/*
 * Stand-in for the installer host's LogoutPanel: tells the user to log out and in again, with the
 * text it is given (HTML), on the console or in the project's AWTText.
 */
package com.installshield.wizardx.panels;

import com.installshield.util.HtmlToTextConverter;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTText;
import com.installshield.wizard.console.ConsoleWizardUI;

public class LogoutPanel extends ExtendedWizardPanel {
	private String text = "";

	public String getText() { return text; }

	public void setText(String text) { this.text = text; }

	protected void createUI(WizardBeanEvent event) {
		getContentPane().add(new AWTText(text, AWTText.HTML, false));
	}

	public void consoleInteraction(WizardBeanEvent event) {
		((ConsoleWizardUI) event.getUserInterface()).getTTY().printLine(new HtmlToTextConverter().convertText(text));
	}
}
