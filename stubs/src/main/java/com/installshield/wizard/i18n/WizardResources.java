// Stand-in for the installer host's wizard strings (com.installshield.wizard.i18n.WizardResources):
// the keys the project's code and the wizard runtime ask for.
package com.installshield.wizard.i18n;

import java.util.ListResourceBundle;

public class WizardResources extends ListResourceBundle {

	private static final Object[][] contents = {
		{"yes", "Yes"},
		{"no", "No"},
		{"ok", "OK"},
		{"ttyDisplayTwoOptions", "Enter {0} for {1} or {2} for {3}"},
		{"FileServiceImpl.invalidCharacters", "A file name must not contain any of these characters: {0}"},
		{"OptionsTemplate.templateTitle", "Options File Template"},
		{"OptionsTemplate.recordTitle", "Options File"},
		{"OptionsTemplate.wizardName", "Wizard name: {0}"},
		{"OptionsTemplate.wizardSource", "Wizard source: {0}"},
		{"OptionsTemplate.createdOn", "Created on: {0}"},
		{"OptionsTemplate.createdBy", "Created by: {0}"},
		{"OptionsTemplate.fileCreator", "Options File Template Generator"},
		{"OptionsTemplate.templateInstructions",
			"This file can be used to create an options file (that is, one used with the wizard "
			+ "option -options) for the {0} wizard. Options files answer the wizard''s questions "
			+ "instead of the user.<p/>"
			+ "To make an options file from this template, remove the ### in front of each option "
			+ "to be set and replace the value shown with the value wanted. The comment above "
			+ "each option describes it and its values."},
		{"OptionsTemplate.recordInstructions",
			"This options file records the answers given to the {0} wizard. Run the wizard with "
			+ "-options {1} to give the same answers again."},
		{"OptionsTemplate.noModifiableOptions", "This wizard has no options that can be set in an options file."},
	};

	protected Object[][] getContents() {
		return contents;
	}
}
