// Stand-in for the installer host's extended wizard strings
// (com.installshield.wizardx.i18n.WizardXResources): the keys the project's ConsoleChoice asks for.
package com.installshield.wizardx.i18n;

import java.util.ListResourceBundle;

public class WizardXResources extends ListResourceBundle {

	private static final Object[][] contents = {
		{"ChoiceComponent.caption", "To select an item enter its number, or 0 when you are finished:"},
		{"ConsoleChoice.couldNotUnselect", "A required item cannot be left unselected."},
		{"ConsoleChoice.currentChoice", "Current choice: {0}"},
		{"ConsoleChoice.currentChoiceEmpty", "Nothing is chosen."},
		{"ConsoleChoice.confirmChoice", "Enter 0 to accept this choice or 1 to choose again:"},
	};

	protected Object[][] getContents() {
		return contents;
	}
}
