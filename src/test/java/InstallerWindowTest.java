/*
 * Drives the Swing installer in a second JVM. The test starts main in a child process, and main
 * starts the wizard on its own thread. Every half second, on the event thread, main prints the
 * current panel's class and whether Next is enabled, then presses Next. The output is compared
 * whole, so the order of panels and each Next state are checked. On the licence panel Next shows
 * disabled until the agreement button is clicked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;
import static com.belbelio.warehouse.gui.ComponentSearch.find;

import com.belbelio.warehouse.installer.panels.ARMRootDestinationPanel;
import com.belbelio.warehouse.installer.panels.GenericDisplay;
import com.belbelio.warehouse.installer.panels.GenericSummaryPanel;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer in its Swing window, in a subprocess (main below) that presses Next through the
 * NavigationController from the splash to the summary. Needs a display (CI: xvfb-run).
 */
public class InstallerWindowTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void nextWalksThePanelsAndTheLicenceGatesIt() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		String out = new JavaProcess(tmp.newFile(), "", Arrays.asList("-Duser.home=" + tmp.newFolder("home"), "-Djava.io.tmpdir=" + tmp.getRoot(),
			"-cp", "target/classes" + File.pathSeparator + "target/test-classes", "InstallerWindowTest",
			new File(tmp.getRoot(), "dest").getPath())).out;
		assertEquals("GenericSplash true\nGenericWelcome true\nGenericDisplay false\nagreed true\nGenericDisplay true\n"
			+ "ARMRootDestinationPanel true\nSetupTypeChoice true\nGenericSummaryPanel true\n", out);
	}

	/** Prints each panel shown with the state of Next, agrees to the licence, types the destination args[0]. */
	public static void main(final String[] args) throws Exception
	{
		final Wizard wizard = run.createWizard();
		// start returns only when the wizard ends, so it gets its own thread while the loop polls.
		new Thread(() -> wizard.start(new String[] { "-source", "stubs/warehouse" })).start();
		// At most 40 polls, about 20 seconds; if the summary is never reached, main exits with 1
		// and the output comparison fails.
		for (int i = 0; i < 40; i++)
		{
			Thread.sleep(500);
			SwingUtilities.invokeAndWait(() -> {
				// The current bean is null until the first panel is shown, so that poll does
				// nothing.
				WizardPanel panel = (WizardPanel) wizard.getCurrentBean();
				if (panel == null)
					return;
				Component next = ((AWTWizardUI) wizard.getUI()).getNavigationController().next();
				System.out.println(panel.getClass().getSimpleName() + " " + next.isEnabled());
				// main exits on reaching the summary, before pressing Next, so nothing is
				// installed.
				if (panel instanceof GenericSummaryPanel)
					System.exit(0);
				// On the licence panel the agreement button is clicked, and Next's state is
				// printed again to show that agreeing enabled it.
				if (panel instanceof GenericDisplay && ((GenericDisplay) panel).getShowAgreementButton())
				{
					((JButton) find(panel.getContentPane(), JButton.class, null)).doClick();
					System.out.println("agreed " + next.isEnabled());
				}
				// The destination panel gets the path from args[0] typed in before Next is
				// pressed.
				if (panel instanceof ARMRootDestinationPanel)
					((JTextField) find(panel.getContentPane(), JTextField.class, null)).setText(args[0]);
				((AbstractButton) next).doClick();
			});
		}
		System.exit(1);
	}
}
