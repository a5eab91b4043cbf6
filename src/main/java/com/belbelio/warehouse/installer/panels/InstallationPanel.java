/*
 * Console install step that prints the installing message, then runs the install and prints the
 * success or failure text.
 */
package com.belbelio.warehouse.installer.panels;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;

public class InstallationPanel extends ProgressPanel {

	public void consoleInteraction(WizardBeanEvent event) {
		TTYDisplay tty = getTTYDisplay();

		tty.printLine(myResources.getString("Installing"));
		tty.printLine("\n\n" + perform());
	}

	protected String perform() {
		String result = myResources.getString("FailureI");

		// Starts this panel's own Runnable alongside the install, which runs on the calling
		// thread; finished is set afterwards, and join waits for that thread to end before the
		// result is returned.
		myThread = new Thread(this);
		myThread.start();

		if (performInstall(progressObject)) {
			result = myResources.getString("SuccessI");
		}
		finished = true;
		try {
			myThread.join();
		} catch (InterruptedException e) {
		}

		return result;
	}
}
