/*
 * Exercises the installer's command-line options in two ways. Through java() they run in a child
 * JVM, for runs that end in System.exit or need their own class path and temporary folder. Through
 * run.createWizard().start they run in this JVM, when only the return value or the wizard's state
 * matters. startUntilUI adds a startup option that ends start before any panel runs, so a test can
 * inspect the chosen UI and the State.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbelio.warehouse.gui.ValidateWarehouseApplet;
import com.belbelio.warehouse.gui.ValidateWarehouseAppletFrame;
import com.belbelio.warehouse.gui.ValidateWarehousePanel;
import com.belbelio.warehouse.installer.State;
import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * The installer's options: -debug (diagnostics, recipe tester, kept trace), -options-template,
 * -shared, -awt; its start through PatchClasspath; the validator applet in its frame.
 */
public class InstallerOptionsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String out;

	/** Runs java with the arguments and input, home and temporary directory under tmp; keeps the output. */
	int java(String input, String... args) throws Exception
	{
		File home = new File(tmp.getRoot(), "home");
		home.mkdir();
		// java.io.tmpdir points at tmp, so the debug trace is written where the test then looks
		// for it.
		List<String> cmd = new ArrayList<>(Arrays.asList("-Duser.home=" + home, "-Djava.io.tmpdir=" + tmp.getRoot(),
			"-Djava.awt.headless=true"));
		cmd.addAll(Arrays.asList(args));
		// Each call logs to a new temporary file, so an earlier run's output never mixes in.
		JavaProcess p = new JavaProcess(tmp.newFile(), input, cmd);
		out = p.out;
		return p.exit;
	}

	@Test
	public void debugInstallShowsDiagnosticsTesterAndLogoutAndKeepsTrace() throws Exception
	{
		// Set, splash, welcome, licence and its Next, readme; destination; Typical; summary,
		// installation, recipe tester, logout.
		String input = "1\n1\n1\n1\n1\n1\n" + new File(tmp.getRoot(), "dest") + "\n1\n0\n1\n1\n1\n1\n1\n";
		// Compared with a plain install, -debug needs one extra 1 at the start for the Set panel,
		// and two at the end for the recipe tester and the logout panel.
		assertEquals(out, 0, java(input, "-cp", "target/classes", "run", "-console", "-debug", "-source", "stubs/warehouse"));
		assertTrue(out, out.contains("System diagnostics") && out.contains("Platform (from warehouse) = linux"));
		assertTrue(out, out.contains("Service Tester   cannot be used  in      console mode"));
		// The logout text must come after the success message, which shows that the logout panel
		// ran after the installation.
		int logout = out.indexOf("The installer has set up any required environment variables");
		assertTrue(out, logout > out.indexOf("Successful installation"));
		// Exactly one file named ARM_ plus fourteen digits plus .xml must remain in tmp, with a
		// TRACE root holding the diagnostics.
		File[] trace = tmp.getRoot().listFiles((dir, name) -> name.matches("ARM_\\d{14}\\.xml"));
		assertEquals(1, trace.length);
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(trace[0]).getDocumentElement();
		assertEquals("TRACE", root.getTagName());
		assertTrue(root.getTextContent().contains("System diagnostics"));
	}

	@Test
	public void optionsTemplateIsWritten() throws Exception
	{
		File template = new File(tmp.getRoot(), "options.txt");
		// With a path, start writes the options template there and returns 0.
		assertEquals(0, run.createWizard().start(new String[] { "-options-template", template.getPath() }));
		String text = new String(Files.readAllBytes(template.toPath()));
		assertTrue(text, text.startsWith("#####") && text.contains("\n# Wizard name: ARM Generic Installer\n"));
		assertTrue(text, text.contains("\n# This wizard has no options that can be set in an options file.\n"));
		// Without the file argument, start fails with 1001.
		assertEquals(1001, run.createWizard().start(new String[] { "-options-template" }));
	}

	@Test
	public void optionsTemplateKeepsTextOutsideLatin1() throws Exception
	{
		final String title = "Zielverzeichnis \u2013 \u0394", doc = "Preis in \u20ac";
		// The file is read back in the default charset, so the test is skipped where that charset
		// cannot encode the dash, Delta or euro sign.
		Assume.assumeTrue(Charset.defaultCharset().newEncoder().canEncode(title + doc));
		File template = new File(tmp.getRoot(), "options.txt");
		Wizard wizard = run.createWizard();
		// A bean appended after the tree from createWizard supplies one entry, so the layout of
		// title, doc and option can be checked.
		wizard.getWizardTree().add(new WizardBean()
		{
			public OptionsTemplateEntry[] getOptionsTemplateEntries(int type)
			{
				return new OptionsTemplateEntry[] { new OptionsTemplateEntry(title, doc, "-W dir") };
			}
		});
		assertEquals(0, wizard.start(new String[] { "-options-template", template.getPath() }));
		String text = new String(Files.readAllBytes(template.toPath()));
		// Expected layout: the title and doc lines, each followed by a lone '#', then two empty
		// lines and the option after '###'.
		assertTrue(text, text.contains("\n# " + title + "\n#\n# " + doc + "\n#\n\n\n### -W dir\n"));
	}

	/** Starts a new wizard with the arguments and a last option that ends it before its user interface runs. */
	static Wizard startUntilUI(String... args)
	{
		Wizard wizard = run.createWizard();
		// Its execute returns false, which ends start once -stop is handled.
		wizard.addStartupBean(new CommandLineBean()
		{
			public CommandLineOption getOption() { return new CommandLineOption("stop"); }

			public boolean execute(Wizard w, String[] a) { return false; }
		});
		List<String> all = new ArrayList<>(Arrays.asList(args));
		// -stop goes last, so the options before it are handled first.
		all.add("-stop");
		wizard.start(all.toArray(new String[0]));
		return wizard;
	}

	@Test
	public void sharedSetsSharedModeAndAwtPicksTheAwtUI()
	{
		// -shared must leave the wizard's State in shared mode.
		assertTrue(State.getState(startUntilUI("-console", "-shared")).isSharedMode());
		// Without a display the wizard falls back to the console.
		Class<?> ui = GraphicsEnvironment.isHeadless() ? ConsoleWizardUI.class : AWTWizardUI.class;
		assertEquals(ui, startUntilUI("-awt").getUI().getClass());
		// -awt and -console together are refused with 1001.
		assertEquals(1001, run.createWizard().start(new String[] { "-awt", "-console" }));
	}

	@Test
	public void patchClasspathStartsRunFromItsJar() throws Exception
	{
		// A folder with a space: the jar's URL has it encoded.
		File jar = new File(tmp.newFolder("my dir"), "installer.jar");
		// The jar tool of the running JDK builds a jar from target/classes, in a folder with a
		// space in its name.
		String jarTool = new File(System.getProperty("java.home"), "bin/jar").getPath();
		// waitFor returns the jar tool's exit code, and 0 means the jar was written.
		assertEquals(0, new ProcessBuilder(jarTool, "cf", jar.getPath(), "-C", "target/classes", ".").inheritIO().start().waitFor());
		// Cancel on the first panel, the diagnostics, which shows the class path with the jar put in front.
		java("3\n", "-cp", jar.getPath(), "com.belbelio.warehouse.installer.PatchClasspath", "-console", "-debug", "-source", "stubs/warehouse");
		// The class path must list the jar twice, once put in front by PatchClasspath and once as
		// given with -cp. Both copies must show the space decoded.
		assertTrue(out, out.contains("- java.class.path = " + jar + File.pathSeparator + jar + "\n"));
	}

	@Test
	public void appletFrameShowsTheValidator()
	{
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		ValidateWarehouseAppletFrame.main(new String[0]);
		// Finds the visible frame titled Validate XML among all the frames of this JVM.
		JFrame frame = (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> f.isVisible() && "Validate XML".equals(f.getTitle())).findFirst().get();
		ValidateWarehouseApplet applet = (ValidateWarehouseApplet) frame.getContentPane().getComponent(0);
		// The applet is the frame's first component, and the panel is the applet's first.
		assertTrue(applet.getContentPane().getComponent(0) instanceof ValidateWarehousePanel);
		// dispose does not fire windowClosing, so the frame's EXIT_ON_CLOSE does not end the test
		// JVM.
		frame.dispose();
	}
}
