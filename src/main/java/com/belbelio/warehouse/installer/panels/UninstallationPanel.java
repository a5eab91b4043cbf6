package com.belbelio.warehouse.installer.panels;

import com.belbelio.util.HostInfo;
import com.belbelio.warehouse.installer.conditions.UninstallIndexIsEmptyCondition;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

public class UninstallationPanel extends ProgressPanel {
	/**
	 * Once set, later console visits print the success text without running the uninstall again,
	 * whatever the first run returned.
	 */
	boolean haveUninstalled = false;
	
	public void consoleInteraction(WizardBeanEvent event) {
		TTYDisplay tty = getTTYDisplay();

		if (haveUninstalled){
			tty.printLine(myResources.getString("SuccessU"));
		}
		else {
			tty.printLine(myResources.getString("Uninstalling"));
			// This blocks until the uninstall and its progress thread have finished, then prints
			// the success or failure text.
			tty.printLine("\n\n"+perform());
			haveUninstalled = true;
		}
	}

	/**
	 * Runs the uninstall with the Next button disabled, then sets up the
	 * navigation buttons according to what is left to do.
	 */
    protected String perform() {		
		if (getWizard().getUI() instanceof AWTWizardUI) {
			AWTWizardUI.NavigationController nav = ((AWTWizardUI)getWizard().getUI()).getNavigationController();
			Component next = nav.next();
			nav.setCancelType(1);
			if (next != null){
				next.setEnabled(false);
			}
		}
	
		// Anything other than a true result from performUninstall is reported as failure.
		String result = myResources.getString("FailureU");

		// The progress display runs on its own thread while performUninstall blocks this one.
		myThread = new Thread(this);
		myThread.start();

		if (performUninstall(progressObject)) {
			result = myResources.getString("SuccessU");
		}

		// tell the progress thread to stop
		this.finished = true;

		try {
			// Waits for the progress thread to end before the buttons are changed. An interrupt is
			// ignored.
			myThread.join();
		}
		catch (java.lang.InterruptedException iexp){};

		//
		//  Hack the navigation controls back on at the end of the uninstall.
		//  On Windows, Next is re-enabled while Uninstall entries are left.
		
		if (getWizard().getUI() instanceof AWTWizardUI) {
			AWTWizardUI.NavigationController nav = ((AWTWizardUI)getWizard().getUI()).getNavigationController();
			Component next = nav.next();

			if(HostInfo.isWindows()) {
		        try {
					UninstallIndexIsEmptyCondition uiiec = new UninstallIndexIsEmptyCondition();
					uiiec.setWizardBean(this);
					// If uninstall entries remain, Next is re-enabled so the wizard can go on to
					// them. If the check throws, Next stays disabled as it was set above.
					boolean needToEnv = !uiiec.evaluateTrueCondition();

					if (needToEnv) {
						if (next != null){
							next.setEnabled(true);
						}
					} else {
						hackNavButtons(nav, next);
					}
		        }
		        catch (Exception e) {
		            e.printStackTrace();
		            log.log(e);
		        }
		        
			}
			else {
				hackNavButtons(nav, next);
			}
		}
		
		return result;
    }

    /**
     * If no reboot is required, hides the Next button and turns the cancel
     * button into one that exits the installer.
     *  
     * @param nav
     * @param next
     */
    private void hackNavButtons(AWTWizardUI.NavigationController nav, Component next) {
		// If the service lookup fails this stays false, so Next is hidden and Cancel exits.
		boolean isRebootNeeded = false;
			
		try {
		    SystemUtilService sus = 
		        (SystemUtilService) getServices().getService("systemUtilService");

		    isRebootNeeded = sus.isRebootRequired();
		}
		catch(ServiceException se) {
		    // Service may not exist at this time.
		}

		
		if ((!isRebootNeeded)){
			if (next != null){
				next.setEnabled(false);
				next.setVisible(false);
			}
			nav.setCancelType(2);
			((AbstractButton)(nav.cancel())).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.exit(0);
				}
			}); 
		}
    }
}
