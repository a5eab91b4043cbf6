/*
 * Builds a small warehouse in a temporary folder and writes a setup.xml of steps for its one
 * product. It runs a console install in a separate JVM fed with answers on standard input, then
 * checks the console text and the files left under a temporary home. The extension class is
 * compiled at test time, and the last two tests call Java steps in-process through a
 * JavaExtensionSupport.
 */
package com.belbelio.warehouse.installer.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belbelio.warehouse.support.JavaExtensionSupport;
import com.installshield.wizard.Wizard;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.tools.ToolProvider;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The steps of a product's setup.xml, run by a console install of a small warehouse in a
 * subprocess: a Typical setup type installing t/steps/1.0/0 (variety "files").
 */
public class SetupStepsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * w is the warehouse, files is the variety folder the product installs, home is the child
	 * JVM's user.home, and dest is the install destination.
	 */
	File w, files, home, dest;
	String d; // the installed product directory

	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Before
	public void warehouse() throws Exception {
		w = tmp.newFolder("w");
		home = tmp.newFolder("home");
		dest = new File(tmp.getRoot(), "dest");
		d = dest + "/t/steps/1.0/0";
		files = new File(w, "t/steps/1.0/0/files");
		// The suite's Typical variety includes t/steps/1.0/0 with variety files, so choosing
		// Typical installs the steps product.
		write(new File(w, "suite/contents/1.0/0/product.xml"), "<product title='Suite'><variety name='Typical'>"
			+ "<include product='t/steps/1.0/0' variety='files'/></variety></product>");
		new File(w, "suite/contents/1.0/0/Typical").mkdirs();
		write(new File(w, "t/steps/1.0/0/product.xml"), "<product title='Steps'><variety name='files'/></product>");
		files.mkdirs();
	}

	/** Installs with these setup steps and environment (NAME=value), returns the console output. */
	String install(String steps, String... env) throws Exception {
		write(new File(w, "t/steps/1.0/0/setup.xml"), "<setup>" + steps + "</setup>");
		// The child runs main class run from target/classes with user.home set to home, so profile
		// and desktop entries land in the temporary home.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			new File("target/classes").getAbsolutePath(), "-Duser.home=" + home, "run", "-console", "-source", w.getPath());
		for (String e : env)
			pb.environment().put(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));
		// Standard error is merged, so failures appear in the returned text.
		Process p = pb.directory(tmp.getRoot()).redirectErrorStream(true).start();
		// splash, welcome, destination, setup type Typical, summary, installation, logout
		p.getOutputStream().write(("1\n1\n" + dest + "\n1\n0\n1\n1\n1\n1\n").getBytes());
		// Closing the input gives end of file after the last answer.
		p.getOutputStream().close();
		// Reads until the child closes its output, then waits for it to exit.
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	/** Each line is in out, in this order. */
	static void assertLines(String out, String... lines) {
		// Each search starts where the previous line was found and needs a newline right after it,
		// so the lines must appear in the given order.
		int at = 0;
		for (String line : lines)
			assertTrue(line + " in\n" + out, (at = out.indexOf(line + "\n", at)) >= 0);
	}

	/**
	 * Builds a java step tag with name, entry and location attributes and one arg element per
	 * argument, in order.
	 */
	static String java(String cls, String entry, String location, String... args) {
		StringBuilder sb = new StringBuilder("<java name='" + cls + "' entry='" + entry + "' location='" + location + "'>");
		for (String a : args)
			sb.append("<arg>" + a + "</arg>");
		return sb + "</java>";
	}

	@Test
	public void setupStepsRunInOrderAndAnAbortEndsTheInstall() throws Exception {
		// the extension: from a directory (simple-name .class) and from a jar
		File src = new File(tmp.getRoot(), "Ext.java");
		// Ext keeps the support object given to setJavaExtensionSupport and aborts when its
		// argument is abort. Otherwise it prints its loader's class name and the console mode, and
		// returns its argument as a Boolean.
		write(src, "public class Ext {\n"
			+ "static com.belbelio.warehouse.support.JavaExtensionSupport jes;\n"
			+ "public static void setJavaExtensionSupport(com.belbelio.warehouse.support.JavaExtensionSupport j) { jes = j; }\n"
			+ "public static Boolean run(String[] a) {\n"
			+ " if (a[0].equals(\"abort\")) jes.abort(\"stop\");\n"
			+ " System.out.println(\"Ext \" + a[0] + \" by \" + Ext.class.getClassLoader().getClass().getSimpleName() + \" console \" + jes.isConsoleMode());\n"
			+ " return Boolean.valueOf(a[0]); } }\n");
		// Compiled against target/classes into files, where 0 means success; the same class file
		// is then copied to the root of ext.jar.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
			"-cp", new File("target/classes").getAbsolutePath(), "-d", files.getPath(), src.getPath()));
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(new File(files, "ext.jar").toPath()))) {
			jar.putNextEntry(new ZipEntry("Ext.class"));
			jar.write(Files.readAllBytes(new File(files, "Ext.class").toPath()));
		}
		// One USER setenv step per op, each on its own variable S_ plus the op name, with value x.
		String[] ops = {"SET", "APPEND", "PREPEND", "FORCEAPPEND", "FORCEPREPEND", "UNAPPEND", "UNPREPEND", "DELETE"};
		StringBuilder steps = new StringBuilder();
		for (String op : ops)
			steps.append("<setenv op='" + op + "' name='S_" + op + "' value='x' context='USER'/>");
		// UNAPPEND undoes what an earlier install wrote to the profile
		write(new File(home, ".profile"), "export S_UNAPPEND=\"a:x\"\n");
		write(new File(home, "Desktop/Old/a.desktop"), "");
		// Starting values come from the child's environment. APPEND of x to S_APPEND=x:a must end
		// as a:x, PREPEND to a:x as x:a, and UNPREPEND from x:a as a.
		String out = install(steps
			+ "<setenv op='SET' name='S_BAD' value='x' context='GROUP'/>"
			+ "<setenv op='MOVE' name='S_BAD' value='x' context='USER'/>"
			+ "<setreg op='CREATE' hive='HKEY_CURRENT_USER' key='Software\\T' value='v' data='d' type='STRING'/>"
			+ "<shortcut name='Run' program='${PRODUCTDIR}/files/Ext.class' folder='USER_PROGRAMS/Steps' op='CREATE' workdir='${PRODUCTDIR}'/>"
			+ "<shortcut name='Missing' program='${PRODUCTDIR}/none' folder='USER_PROGRAMS/Steps' op='CREATE'/>"
			+ "<shortcut name='Forced' program='${PRODUCTDIR}/none' folder='USER_DESKTOP' op='FORCECREATE'/>"
			+ "<shortcut name='Gone' program='${PRODUCTDIR}/files/Ext.class' folder='USER_PROGRAMS/Steps' op='CREATE'/>"
			+ "<shortcut name='Gone' program='' folder='USER_PROGRAMS/Steps' op='DELETE'/>"
			+ "<shortcut program='' folder='USER_DESKTOP/Old' op='DELETE'/>"
			+ "<message title='Steps'>Installed in ${PRODUCTDIR}</message>"
			+ java("Ext", "run", "${PRODUCTDIR}/files", "false")
			+ java("Ext", "run", "${PRODUCTDIR}/files/ext.jar", "true")
			+ java("Ext", "run", "${PRODUCTDIR}/files", "abort")
			+ "<message title='After'>not shown</message>",
			"S_APPEND=x:a", "S_PREPEND=a:x", "S_FORCEAPPEND=a", "S_FORCEPREPEND=a", "S_UNPREPEND=x:a",
			"S_DELETE=a", "IGNORESETUPERRORS=1");
		// every op in the user's profile; the bad context and op change nothing (errors, ignored here)
		assertEquals("export S_SET=\"x\"\nexport S_APPEND=\"a:x\"\nexport S_PREPEND=\"x:a\"\nexport S_FORCEAPPEND=\"a:x\"\n"
			+ "export S_FORCEPREPEND=\"x:a\"\nexport S_UNAPPEND=\"a\"\nexport S_UNPREPEND=\"a\"\nunset S_DELETE\n", read(new File(home, ".profile")));
		// no registry off Windows: the step fails and nothing is written
		assertLines(out, "Setup step failed: Setenv XML tag (SET, S_BAD, x, GROUP)", "Setup step failed: Setenv XML tag (MOVE, S_BAD, x, USER)",
			"Setup step failed: Setreg XML tag (CREATE, HKEY_CURRENT_USER, Software\\T, v, d, STRING",
			// the message, the extension's hook and results (false goes on), the abort ends the install
			"Steps\n   Installed in " + d, "Ext false by MyClassLoader console true", "Ext true by JarClassLoader console true",
			"Setup aborted by Java XML tag (Ext,run," + d + "/files, Args=[abort])", "The installation did not complete successfully");
		assertFalse(out.contains("not shown"));
		// a created item needs its target unless forced; a deleted one is gone
		assertTrue(read(new File(home, ".local/share/applications/Steps/Run.desktop")).contains("Exec=" + d + "/files/Ext.class\nPath=" + d));
		// Only Run remains: Missing had no target, and Gone was deleted in the same install.
		assertEquals("[Run.desktop]", java.util.Arrays.toString(new File(home, ".local/share/applications/Steps").list()));
		assertEquals("[Forced.desktop]", java.util.Arrays.toString(new File(home, "Desktop").list())); // without a name the folder goes
	}

	@Test
	public void javaExtensionsCalledBySetupSteps() throws Exception {
		// app.ini starts with x=1 and old=0 in section a; the three Ini steps must leave only x=1
		// and y=2.
		write(new File(files, "app.ini"), "[a]\nx=1\nold=0\n");
		write(new File(files, "lic.sh"), "#!/bin/sh\npwd > licensed\n");
		// lic.sh writes its working directory to licensed, so the file shows where it was started.
		new File(files, "lic.sh").setExecutable(true);
		String ini = "com.belbelio.warehouse.support.Ini", file = "${PRODUCTDIR}/files/app.ini";
		// deleteStringSilent on a missing file must not stop the install. DelayedExec's touch
		// atexit is checked by the next step's shell test, which prints only while atexit is still
		// absent.
		String out = install(java(ini, "writeString", "${PRODUCTDIR}", file, "a", "y", "2")
			+ java(ini, "overwriteString", "${PRODUCTDIR}", file, "a", "x", "1")
			+ java(ini, "deleteString", "${PRODUCTDIR}", file, "a", "old", "0")
			+ java(ini, "deleteStringSilent", "${PRODUCTDIR}", "${PRODUCTDIR}/no/such.ini", "a", "x", "1")
			+ java("com.belbelio.warehouse.support.DelayedExec", "launch", "${PRODUCTDIR}", "${PRODUCTDIR}", "touch", "atexit")
			+ java("com.belbelio.warehouse.support.LaunchProcess", "launch", "${PRODUCTDIR}",
				"sh", "-c", "test -e ${PRODUCTDIR}/atexit || echo launched before the exit")
			+ java("com.belbelio.warehouse.support.LicenseWizard", "launch", "${PRODUCTDIR}",
				"${PRODUCTDIR}/files/lic.sh", "${PRODUCTDIR}/files"));
		// The launched message appears before the success line, so DelayedExec had not yet run
		// when the next step ran.
		assertLines(out, "launched before the exit", "Successful installation");
		assertEquals("[a]\nx=1\ny=2\n", read(new File(d, "files/app.ini")));
		// DelayedExec ran at the exit, and the license program (not waited for) in its directory
		for (int i = 0; i < 50 && !(new File(d, "atexit").exists() && new File(d, "files/licensed").length() > 0); i++)
			Thread.sleep(100);
		// The poll above allows five seconds, 50 times 100 ms, for both files to appear.
		assertTrue(new File(d, "atexit").exists());
		// pwd shows that lic.sh ran in the files folder given as its second argument.
		assertEquals(d + "/files\n", read(new File(d, "files/licensed")));
	}

	@Test
	public void sameNamedExtensionsFromTwoFoldersAreEachRun() throws Exception {
		JavaExtensionSupport jes = new JavaExtensionSupport(new Wizard().getServices(), null, null, false, false, true);
		for (String result : new String[] {"true", "false"}) {
			// Each result gets its own folder holding a class named Same, compiled beside its
			// source since no -d is given.
			File src = new File(tmp.newFolder(result), "Same.java");
			write(src, "public class Same { public static Boolean run(String[] a) { return " + result + "; } }\n");
			assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()));
		}
		// Each location must load its own Same, true from one folder and false from the other, so
		// the class loaded from the first folder is not reused for the second.
		assertTrue(new Java("Same", "run", new File(tmp.getRoot(), "true").getPath(), new String[0]).perform(jes));
		assertFalse(new Java("Same", "run", new File(tmp.getRoot(), "false").getPath(), new String[0]).perform(jes));
	}

	@Test
	public void extensionsInAWindowedInstall() throws Exception {
		JavaExtensionSupport jes = new JavaExtensionSupport(new Wizard().getServices(), null, null, false, false, true);
		JTextArea progress = new JTextArea();
		// Output of launched processes goes to this text area, as in a windowed install.
		jes.setProgressOutput(progress);
		assertTrue(new Java("com.belbelio.warehouse.support.LaunchProcess", "launch", ".", new String[] {"echo", "shown"}).perform(jes));
		assertEquals("shown\n", progress.getText());
		// ExitTests.go opens a dialog first: close each one as it opens
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// A Swing Timer fires on the event thread every 200 ms and disposes every open JDialog.
		Timer closer = new Timer(200, e -> {
			for (Window win : Window.getWindows())
				if (win instanceof JDialog)
					win.dispose();
		});
		closer.start();
		try {
			// soft failure gives false; abort must throw AbortRecipeException with message abort
			// test, or fail ends the test.
			assertFalse(new Java("com.belbelio.warehouse.support.ExitTests", "go", ".", new String[] {"soft failure"}).perform(jes));
			new Java("com.belbelio.warehouse.support.ExitTests", "go", ".", new String[] {"abort"}).perform(jes);
			fail("no abort");
		} catch (JavaExtensionSupport.AbortRecipeException e) {
			assertEquals("abort test", e.getMessage());
		} finally {
			closer.stop();
		}
	}
}
