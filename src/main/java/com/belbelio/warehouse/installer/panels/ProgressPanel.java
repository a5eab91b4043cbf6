/*
 * Runs a subclass's perform() on a background thread while showing its progress in a text area and
 * a progress bar, or as lines on the console. entered() disables the Next and Back buttons under
 * the AWT UI and calls kickOffAction(), whose thread appends perform()'s result and re-enables
 * Next. Separately, run() polls the shared ProgressObject through update(), showing new entries
 * and the progress value until the finished flag is set. initialize() must create the
 * ProgressObject before update() runs, and createUI() or consoleInitialize() must supply the text
 * area, bar or TTY.
 */
package com.belbelio.warehouse.installer.panels;

import com.belbelio.util.HostInfo;
import com.belbelio.warehouse.installer.ProgressObject;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.ScrollPane;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

    /**
     * This panel scrolls data collected on a queue displayed in a scrollpane
     */
public abstract class ProgressPanel extends ARMGenericPanel implements Runnable {

	JProgressBar progressBar;
	XTextArea taskOutput;
	ScrollPane taskOutputScrollPane;
	/**
	 * Set only for the installer; update() reads it only in that case.
	 */
	String dest;

	ProgressObject progressObject;

	// Scrolls the output area down to its last line; posted to the event thread
	Runnable scrollToBottom = new Runnable() {
		public void run() {
			// Only a JScrollPane wrapper is scrolled; any other kind of scroll component is left
			// as it is.
			if (taskOutput.getXTextAreaScroll() instanceof JScrollPane) {
				JScrollBar jsb_vertical = ((JScrollPane) taskOutput.getXTextAreaScroll()).getVerticalScrollBar();
				jsb_vertical.setValue(jsb_vertical.getMaximum());
			}
		}
	};

	protected void initialize() {
		super.initialize();

		if (isInstaller())
			dest = getDestination();

		progressObject = new ProgressObject();
	}

	TTYDisplay tty;
	public void consoleInitialize(WizardBeanEvent event) {
		super.consoleInitialize(event);
		tty = getTTYDisplay();
	}

	/**
	 * Counter shared by update() and the kickOffAction() thread to number debug lines.
	 */
	protected int linenumber = 0;
	protected Thread myThread;
	protected boolean isDebug, finished;

	/**
	 * Synchronized so polling calls never interleave; returns how many entries it showed so run()
	 * can tell when nothing is left.
	 */
	private synchronized int update(boolean isInstaller) {
		isDebug = isDebug();
		List nu = progressObject.getLatestEntries();

		if (!isConsoleInteraction())
			progressBar.setValue(progressObject.progress);

		for (int i = 0; i < nu.size(); i++) {

			String output = (String) nu.get(i);
			// Shows paths relative to the install destination by dropping dest and one separator,
			// e.g. dest "/opt/x" turns "/opt/x/bin/a" into "bin/a" and leaves "/opt/xy/a" whole.
			if (isInstaller && output.startsWith(dest + File.separator))
				output = output.substring(dest.length() + 1, output.length());

			// In debug mode each line gets the next number, e.g. with linenumber 7 "bin/a" becomes
			// "7 bin/a" and the counter moves to 8.
			output = (isDebug) ? "" + linenumber++ + " " + output : output;

			if (!isConsoleInteraction()) {
				taskOutput.append(output + "\n");
				// Posted to the event thread so the scroll runs after the append has been
				// processed.
				SwingUtilities.invokeLater(scrollToBottom);
			}
			else {
				// For example, a progress of 500 gives (int)(50000 / 999.0) = 50, printed as "50 "
				// before the entry.
				int perc = (int)((progressObject.progress * 100) / 999.0);
				tty.printLine(perc + " " + output);
			}
		}
		return nu.size();
	}
    /**
     * Displays updated data in a textarea until finished, then drains
     * any remaining entries.
     */
	 public void run() {
		try {
			boolean isInstaller = isInstaller();
			// Polls every 350 ms; once finished is seen, the loop after this one calls update()
			// until one returns 0, so entries queued meanwhile are still shown.
			while (!finished) {
				update(isInstaller);
				Thread.sleep(350);
			}
			while (update(isInstaller) != 0) ;
		}
		catch (Exception e) {
			// Any exception, including an interrupt during sleep, ends polling after its stack
			// trace is printed.
			e.printStackTrace();
		}
	}

    // Graphical

	protected void createUI(WizardBeanEvent eve) {
		super.createUI(eve);
		String actionText = "";
		if (isInstaller()) actionText = myResources.getString("Installing");
		// If the panel is neither installer nor uninstaller the label stays empty.
		if (isUninstaller()) actionText = myResources.getString("Uninstalling");

		taskOutput = new XTextArea(HostInfo.isWindows9x());
		taskOutput.setFont(new Font("Monospaced", Font.PLAIN, 11));
		taskOutput.setEditable(false);
		if (System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") != -1)
			taskOutput.setBackground(Color.white);

		getJavaExtensionSupport().setProgressOutput(taskOutput.getXTextArea());

		JPanel bottom = new JPanel(new FlowLayout());
		// Range 0 to 1000; update() passes progressObject.progress straight to this bar.
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 1000);
		progressBar.setForeground(Color.blue);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		progressBar.setFont(new Font("Dialog", Font.BOLD, 15));

		bottom.add(new JLabel(actionText));
		bottom.add(progressBar);
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		contentPane.add(taskOutput.getXTextAreaScroll(), BorderLayout.CENTER);
		contentPane.add(bottom, BorderLayout.SOUTH);
		getContentPane().add(contentPane);
	}

    /**
     * Called asynchronously. Perform the work here.
     * @return Some text indicating success, failure etc. Appended to the
     * updates displayed in a textarea.
     */
	 abstract protected String perform();

	 /**
	  * The thread times perform(); in debug mode the result gets the next line number and the
	  * elapsed whole seconds, e.g. 2500 ms gives "(2s)".
	  */
	 private void kickOffAction() {
		new Thread(new Runnable() {
			public void run() {
				long t = System.currentTimeMillis();
				String result = perform();
				if (isDebug()) {
					result = "" + (linenumber++) + " " + result;
					t = System.currentTimeMillis() - t;
					t = t / 1000;
					result += "(" + t + "s)";
				}

				// Appended without a trailing newline, after whatever update() has shown.
				taskOutput.append(result);
				SwingUtilities.invokeLater(scrollToBottom);
				log.log(result);

				// The cast holds because this method is only called from entered() after the
				// AWTWizardUI check.
				Component next = ((AWTWizardUI) getWizard().getUI()).getNavigationController().next();
				if (next != null && next.isVisible())
					next.setEnabled(true);
			}
		}).start();
	}

	/**
	 * Outside the AWT UI nothing is started here; the method returns true in every case.
	 */
	public boolean entered(WizardBeanEvent event) {
		if (event.getUserInterface() instanceof AWTWizardUI) {
			Component next = ((AWTWizardUI) event.getUserInterface()).getNavigationController().next();
			Component back = ((AWTWizardUI) event.getUserInterface()).getNavigationController().back();

			if (next != null && next.isVisible())
				next.setEnabled(false);
			if (back != null)
				back.setEnabled(false);
			kickOffAction();
		}
		return true;
	}
}
