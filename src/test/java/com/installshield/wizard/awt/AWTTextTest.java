/*
 * Checks that an AWTText keeps its text area content when its border is switched on after the
 * native peers exist.
 */
package com.installshield.wizard.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.TextArea;

import org.junit.Test;

/** Needs a display (CI runs the tests under xvfb-run). */
public class AWTTextTest {

	@Test
	public void displayedTextSurvivesABorderChange() {
		// Skipped, not failed, without a display.
		assumeFalse(GraphicsEnvironment.isHeadless());
		Frame frame = new Frame();
		try {
			AWTText text = new AWTText("hello", AWTText.PLAIN_TEXT, false);
			frame.add(text);
			// Creates the peers without showing the frame.
			frame.addNotify();
			text.setShowBorder(true);
			assertEquals("hello", ((TextArea) text.getComponent(0)).getText());
		} finally {
			frame.dispose();
		}
	}
}
