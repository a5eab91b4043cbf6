/*
 * Stand-in for the installer host's WizardPanel: a bean shown by the wizard's user interface.
 * The user interfaces drive its lifecycle through the Wizard: initialize once, then in the
 * console consoleInitialize and consoleInteraction, in a window createUI once into the content
 * pane and entered; leaving forward asks queryExit, then calls exited.
 */
package com.installshield.wizard;

import com.installshield.wizard.console.ConsoleWizardUI;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

public class WizardPanel extends WizardBean {
	private String description;
	private Container contentPane;
	boolean initialized, uiCreated;

	public String getDescription() { return description; }

	public void setDescription(String description) { this.description = description; }

	/** No panel of this wizard is given a display name. */
	public String getDisplayName() { return null; }

	protected void initialize() {
	}

	protected void createUI(WizardBeanEvent event) {
	}

	public Container getContentPane() {
		if (contentPane == null)
			contentPane = new JPanel(new BorderLayout());
		return contentPane;
	}

	public boolean entered(WizardBeanEvent event) {
		return true;
	}

	public boolean queryExit(WizardBeanEvent event) {
		return true;
	}

	public void exited(WizardBeanEvent event) {
	}

	public void consoleInitialize(WizardBeanEvent event) {
	}

	public void consoleInteraction(WizardBeanEvent event) {
	}

	public boolean isConsoleInteraction() {
		return getWizard().getUI() instanceof ConsoleWizardUI;
	}
}
