package com.belbelio.warehouse.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Needs a display (CI runs the tests under xvfb-run). */
public class DirectoryChoiceDialogTest {

	static Component find(Container c, Class<?> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText())))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test(timeout = 30000)
	public void okClosesTheDialogAndGivesTheDirectory() throws Exception {
		Frame frame = new Frame();
		final DirectoryChoiceDialog dialog = new DirectoryChoiceDialog(frame, "/");
		dialog.pack();
		Thread caller = new Thread(new Runnable() {
			public void run() {
				dialog.setVisible(true);
			}
		});
		caller.start();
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
