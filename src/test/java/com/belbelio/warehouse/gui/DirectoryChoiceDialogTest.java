/*
 * Opens a DirectoryChoiceDialog, then on the event thread sets its panel's directory and clicks
 * Ok. It checks that the call showing the dialog returned, the dialog hid, and getDirectory gives
 * the chosen path.
 */
package com.belbelio.warehouse.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeFalse;
import static com.belbelio.warehouse.gui.ComponentSearch.find;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Needs a display (CI runs the tests under xvfb-run). */
public class DirectoryChoiceDialogTest {

	@Test(timeout = 30000)
	public void okClosesTheDialogAndGivesTheDirectory() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Frame frame = new Frame();
		final DirectoryChoiceDialog dialog = new DirectoryChoiceDialog(frame, "/");
		dialog.pack();
		// setVisible runs off the test thread because it is expected to return only once the
		// dialog closes; the join below checks that it did.
		Thread caller = new Thread(new Runnable() {
			public void run() {
				dialog.setVisible(true);
			}
		});
		caller.start();
		// Polls in 20 ms steps until the dialog is on screen, so the component search finds its
		// parts.
		while (!dialog.isShowing())
			Thread.sleep(20);
		final String dir = System.getProperty("java.io.tmpdir");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((DirectoryChoicePanel) find(dialog, DirectoryChoicePanel.class, null)).setDirectory(dir);
				((JButton) find(dialog, JButton.class, "Ok")).doClick();
			}
		});
		caller.join(5000);
		assertFalse(caller.isAlive());
		assertFalse(dialog.isShowing());
		assertEquals(dir, dialog.getDirectory());
		frame.dispose();
	}
}
