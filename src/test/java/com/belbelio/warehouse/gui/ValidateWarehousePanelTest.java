/*
 * Runs ValidateWarehousePanel's console mode on a temporary base and checks its report and its
 * refusals. It opens the windowed panel on a plain file and calls XMLValidator.validate directly
 * on valid, malformed and missing files. Console tests swap System.out for a buffer and restore it
 * in a finally block, so later tests print normally.
 */
package com.belbelio.warehouse.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ValidateWarehousePanelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String DTD = "<?xml version=\"1.0\"?>\n<!DOCTYPE product [\n<!ELEMENT product (name)>\n<!ELEMENT name (#PCDATA)>\n]>\n";

	File write(String path, String text) throws Exception {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void consoleModeReportsEachFileAndTheErrorCount() throws Exception {
		write("tools/a/1.0/0/product.xml", DTD + "<product><name>a</name></product>\n");
		// Replacing every product with setup leaves a matching DTD in which name declares no
		// attribute, so bad="1" is one validity error.
		write("tools/a/1.0/0/setup.xml", DTD.replace("product", "setup") + "<setup><name bad=\"1\">a</name></setup>\n");
		write("tools/a/1.0/0/notes.xml", "not xml at all");
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			ValidateWarehousePanel.main(new String[] {"-c", "-b", tmp.getRoot().getPath()});
			// The check runs on its own thread; its last print is the summary.
			for (int i = 0; i < 200 && !out.toString().contains("Validation complete."); i++)
				Thread.sleep(50);
		} finally {
			System.setOut(old);
		}
		String text = out.toString();
		assertTrue(text, text.startsWith("Looking at " + tmp.getRoot() + "\n"));
		assertTrue(text, text.contains("tools/a/1.0/0/product.xml - Ok\n"));
		assertTrue(text, text.contains("tools/a/1.0/0/setup.xml\n\t(line 6) Attribute \"bad\" must be declared for element type \"name\".\n"));
		// The summary counts product.xml and setup.xml with one error; notes.xml adds to neither.
		assertTrue(text, text.endsWith("\nValidation complete.\n(1 error in 2 files)\n\n"));
	}

	@Test
	public void consoleModeRefusesAPathThatIsNotADirectory() throws Exception {
		// A missing path and a plain file must both be refused the same way.
		File[] paths = {new File(tmp.getRoot(), "missing"), write("product.xml", DTD)};
		for (File f : paths) {
			PrintStream old = System.out;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			System.setOut(new PrintStream(out, true));
			try {
				ValidateWarehousePanel.main(new String[] {"-c", "-b", f.getPath()});
			} finally {
				System.setOut(old);
			}
			// Checked right after main returns, so the refusal is printed before main returns and
			// needs no wait.
			assertEquals("Looking at " + f + "\n\"" + f + "\" is not a directory\n", out.toString());
		}
	}

	/** Needs a display (CI runs the tests under xvfb-run). */
	@Test(timeout = 30000)
	public void validateOfAPlainFileShowsTheDialogAndKeepsTheButton() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		JFrame frame = new JFrame();
		// Built on a plain file path; the click runs on the event thread so the test thread can
		// watch for the dialog.
		final ValidateWarehousePanel panel = new ValidateWarehousePanel(frame, write("product.xml", DTD).getPath());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				panel.validate.doClick();
			}
		});
		JDialog dialog = null;
		// Up to 100 polls 50 ms apart, five seconds in all, looking for any showing JDialog.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					dialog = (JDialog) w;
		}
		assertNotNull("no dialog", dialog);
		// The validate button must still be enabled while the dialog shows.
		assertTrue(panel.validate.isEnabled());
		dialog.dispose();
		frame.dispose();
	}

	@Test
	public void validatorReportsLineOfMalformedFileAndUnreadableURL() throws Exception {
		// A valid file yields an empty Vector.
		assertEquals(new Vector(), XMLValidator.validate(write("product.xml", DTD + "<product><name>a</name></product>").toURI().toURL()));
		Vector errors = XMLValidator.validate(write("bad.xml", DTD + "<product><name>a</product>").toURI().toURL());
		// The fatal error is reported, then the parse failure itself.
		assertEquals(2, errors.size());
		assertTrue(errors.toString(), ((String) errors.get(0)).startsWith("(line 6) "));
		assertTrue(errors.toString(), ((String) errors.get(1)).startsWith("Unexpected exception org.xml.sax.SAXParseException"));
		// An unreadable URL is reported as an entry rather than thrown.
		errors = XMLValidator.validate(new File(tmp.getRoot(), "missing.xml").toURI().toURL());
		assertTrue(errors.toString(), ((String) errors.get(0)).startsWith("Unexpected exception java.io.FileNotFoundException"));
	}
}
