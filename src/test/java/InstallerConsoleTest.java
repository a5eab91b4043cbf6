import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer through its start class run in console mode, in a subprocess (it calls
 * System.exit) with scripted input and a temporary home.
 */
public class InstallerConsoleTest
{
	/** Splash, welcome, licence accepted, its Next, readme; then the destination is typed. */
	static final String TO_DESTINATION = "1\n1\n1\n1\n1\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File home, dest;
	String out;

	@Before
	public void setUp() throws Exception
	{
		home = tmp.newFolder("home");
		dest = new File(tmp.getRoot(), "dest");
	}

	/** Runs the installer with the arguments and input; keeps its output in out, returns its exit code. */
	int run(String input, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(Arrays.asList("-Duser.home=" + home, "-Djava.awt.headless=true",
			"-cp", "target/classes", "run", "-console"));
		cmd.addAll(Arrays.asList(args));
		JavaProcess p = new JavaProcess(tmp.newFile(), input, cmd);
		out = p.out;
		return p.exit;
	}

	/** Installs the sample: setup type 0 Typical, or 1 Custom followed by the chooser's input. */
	void install(String typeAndChoice) throws Exception
	{
		assertEquals(out, 0, run(TO_DESTINATION + dest + "\n1\n" + typeAndChoice + "1\n1\n1\n", "-source", "stubs/warehouse"));
		assertTrue(out, out.contains("\nSuccessful installation\n"));
	}

	File hello()
	{
		return new File(dest, "tools/hello/1.0/0");
	}

	File guide()
	{
		return new File(dest, "docs/guide/1.0/0");
	}

	@Test
	public void typicalInstallCopiesAndRunsSetup() throws Exception
	{
		install("0\n1\n");
		assertTrue(new File(hello(), "linux/bin/hello").isFile());
		assertTrue(new File(guide(), "html/guide.html").isFile());
		String profile = new String(Files.readAllBytes(new File(home, ".profile").toPath()));
		assertTrue(profile, profile.startsWith("export PATH=") && profile.contains(":" + hello() + "/linux/bin\""));
		assertTrue(new File(home, ".local/share/applications/Sample/Hello.desktop").isFile());
	}

	@Test
	public void helpPrintsUsageAndBuildNumber() throws Exception
	{
		Properties build = new Properties();
		try (FileReader r = new FileReader("src/main/whitevan/javajni/build.number")) {
			build.load(r);
		}
		assertEquals(1, run("", "-help"));
		assertTrue(out, out.contains("((" + build.getProperty("build.number") + ") "));
		assertTrue(out, out.contains("usage:") && out.contains("-uninstall"));
	}

	@Test
	public void relativeDestinationIsRefused() throws Exception
	{
		run(TO_DESTINATION + "rel/dir\n1\n", "-source", "stubs/warehouse");
		String prompt = "Please enter the destination to install to";
		int error = out.indexOf("Please specify the full path of a directory.");
		assertTrue(out, error > out.indexOf(prompt) && out.indexOf(prompt, error) > error);
		assertFalse(out.contains("Please choose a type of installation"));
	}

	@Test
	public void refusedLicenceEndsInstaller() throws Exception
	{
		assertEquals(0, run("1\n1\n2\n1\n1\n", "-source", "stubs/warehouse"));
		assertTrue(out, out.contains("Disagreed to license - exit"));
		assertFalse(out, out.contains("Choose the directory"));
	}

	@Test
	public void customInstallOfOneProduct() throws Exception
	{
		// Custom, then in the chooser [2] (the hello tool) selected, done, Next.
		install("1\n1\n1\n2\n3\n1\n");
		assertTrue(new File(hello(), "linux/bin/hello").isFile());
		assertFalse(guide().exists());
	}

	@Test
	public void uninstallOfOneProduct() throws Exception
	{
		install("0\n1\n");
		// Splash, welcome, destination, then [2] (the hello tool) selected, summary, uninstall.
		assertEquals(out, 0, run("1\n1\n" + dest + "\n1\n1\n2\n3\n1\n1\n1\n", "-uninstall"));
		assertTrue(out, out.contains("\nSuccessful uninstallation\n"));
		assertFalse(hello().exists());
		assertTrue(new File(guide(), "html/guide.html").isFile());
		assertFalse(new File(home, ".local/share/applications/Sample/Hello.desktop").exists());
	}

	@Test
	public void uninstallChooserFollowsChangedDirectory() throws Exception
	{
		// A directory without products, done, Previous; then the sample (it has setup types); done, Cancel.
		run("1\n1\n" + home + "\n1\n3\n2\n" + new File("stubs/warehouse").getAbsolutePath() + "\n1\n3\n3\n", "-uninstall");
		assertTrue(out, out.contains("|--Hello tool linux"));
	}
}
