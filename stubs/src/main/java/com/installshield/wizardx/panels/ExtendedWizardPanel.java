/*
 * Stand-in for the installer host's ExtendedWizardPanel: the base of the project's panels, a
 * WizardPanel as it is.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardPanel;

public class ExtendedWizardPanel extends WizardPanel {
}
