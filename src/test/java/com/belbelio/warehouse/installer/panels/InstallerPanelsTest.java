/*
 * Drives a ProgressPanel's console output from a hand-set ProgressObject. It also runs
 * ARMGenericPanel.build against a builder whose archive home is too shallow and checks the error
 * that build logs.
 */
package com.belbelio.warehouse.installer.panels;

import static org.junit.Assert.assertTrue;

import com.belbelio.warehouse.installer.ProgressObject;
import com.belbelio.warehouse.installer.State;
import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class InstallerPanelsTest {
	@Test
	public void consoleProgressShowsPathsInTheDestinationRelativeToIt() {
		ProgressPanel panel = new ProgressPanel() {
			protected String perform() { return ""; }
		};
		// Its build puts in the native library that the State loads; the last option ends the
		// start before the console runs the panel.
		Wizard wizard = new Wizard();
		wizard.getWizardTree().add(panel);
		wizard.addStartupBean(new CommandLineBean() {
			public CommandLineOption getOption() { return new CommandLineOption("stop"); }

			public boolean execute(Wizard w, String[] a) { return false; }
		});
		wizard.start(new String[] { "-console", "-stop" });
		// The State for this wizard is put in Install mode before the panel runs.
		State.getState(wizard).setMode("Install");
		panel.dest = "/opt/x";
		panel.tty = panel.getTTYDisplay();
		panel.progressObject = new ProgressObject();
		// A progress of 1000 is printed as 100 on each line.
		panel.progressObject.progress = 1000;
		// /opt/x/bin/a lies inside dest and prints as bin/a; /opt/x itself and /opt/xy/a, which
		// only shares the text prefix, print unchanged.
		panel.progressObject.spool[0] = "/opt/x/bin/a";
		panel.progressObject.spool[1] = "/opt/x";
		panel.progressObject.spool[2] = "/opt/xy/a";
		panel.finished = true;
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			// run is called directly on the test thread, with finished already set, and must
			// return.
			panel.run();
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString(), out.toString().contains("100 bin/a\n100 /opt/x\n100 /opt/xy/a\n"));
	}

	@Test
	public void aFailedBuildIsLoggedAsAnError() {
		final List<String> logged = new ArrayList<>();
		// An archive home with fewer than four folders above it.
		WizardBuilderSupport builder = new WizardBuilderSupport(new Wizard()) {
			// Records each logged event as its type and message.
			public void logEvent(Object source, String type, Object message) { logged.add(type + " " + message); }

			public Writer getWriter() {
				return new Writer() {
					public BuildInfo getArchiveBuildInfo() {
						return new BuildInfo() {
							public String getApplicationArchiveHome() { return "/setup"; }
						};
					}
				};
			}
		};
		// done is static and shared, so it is cleared for this build and put back in the finally
		// block, leaving it unchanged for other tests.
		boolean done = ARMGenericPanel.done;
		ARMGenericPanel.done = false;
		try {
			new ARMGenericPanel().build(builder);
		} finally {
			ARMGenericPanel.done = done;
		}
		assertTrue(logged.toString(), logged.toString().contains("err java.lang.NullPointerException"));
	}
}
