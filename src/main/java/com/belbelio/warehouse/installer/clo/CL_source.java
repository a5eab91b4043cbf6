/*
 * Handles the "source" option: exactly one argument is stored as the command-line source in the
 * wizard's State, and any other count makes execute return false. Either way it starts repaint
 * threads, once right away and again on the wizard's initializing and started events, and each
 * waits for the UI and then repaints an AWT frame.
 */
package com.belbelio.warehouse.installer.clo;

import com.belbelio.warehouse.installer.State;
import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardEvent;
import com.installshield.wizard.WizardListener;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;

import javax.swing.JFrame;

/** take a single argument as the source	*/
public class CL_source extends CommandLineBean
{
	public CommandLineOption getOption() { return new CommandLineOption("source"); }

	public boolean execute(final Wizard wizard, String args[])
	{
		boolean succ = args.length == 1;
		if (succ) {
			State.getState(wizard).setCLSource(args[0]);
		}

		wizard.addWizardListener(
			new WizardListener() {
				public void wizardInitializing(WizardEvent evt)
				{
					doSomeRedraw(wizard);
				}
				public void wizardStarted(WizardEvent evt)
				{
					doSomeRedraw(wizard);
				}
				public void currentBeanChanged(WizardEvent evt) {}
				public void wizardFinished(WizardEvent evt) {}
			}
		);
		doSomeRedraw(wizard);

		return succ;
	}

	/** waits for the wizard UI, then repaints its frame repeatedly for about six seconds */
	private static void doSomeRedraw(final Wizard wizard)
	{
		Thread t = new Thread(
			new Runnable() {
				public void run() {
					try {
						// Polls every 20 ms with no timeout, so the thread keeps waiting until a
						// UI exists.
						while (wizard.getUI() == null) {
							Thread.sleep(20);
						}

						WizardUI ui = wizard.getUI();

						if (ui instanceof AWTWizardUI) {
							AWTWizardUI aui = (AWTWizardUI)ui;

							// last holds the negated start time, so last + now is the elapsed
							// time: started at 1000 ms, the loop stops at 7000 ms after roughly 60
							// repaints at 100 ms intervals.
							long last = - System.currentTimeMillis();
							while (last + System.currentTimeMillis() < 6000) {
								aui.getFrame().repaint();
								((JFrame)aui.getFrame()).getContentPane().repaint();
								Thread.sleep(100);
							}
						}
					} catch (InterruptedException ex) {
					}
				}
			}
		);
		t.start();
	}

	public boolean getEarlyExecution() { return false; }
}
