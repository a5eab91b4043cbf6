/*
 * Loads the native library and indexes the sample warehouse under stubs/warehouse once for the
 * class. It then checks setup types and product specs for this host, the space a setup type needs,
 * and an install and stepwise uninstall in a temporary folder. It also checks platform name
 * comparisons and a base that holds no warehouse.
 */
package com.belbelio.warehouse.whitevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbelio.warehouse.installer.InstallerMechanism;
import com.belbelio.warehouse.installer.ProgressObject;
import com.belbelio.warehouse.support.JavaExtensionSupport;
import com.installshield.wizard.Wizard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WhitevanTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final File SAMPLE = new File("stubs/warehouse").getAbsoluteFile();
	static WhitevanHost host;
	static WhitevanIndex sample;

	@BeforeClass
	public static void load() {
		// System.load takes only an absolute path name.
		System.load(new File("target/classes/whitevan/nativeLibs/linuxRH8").getAbsolutePath());
		host = WhitevanHost.getInstance();
		sample = new WhitevanIndex(host, SAMPLE.getPath());
		sample.buildfromdisk(false);
	}

	/**
	 * Total bytes of the regular files under a variety folder of the sample; try-with-resources
	 * closes the walk stream.
	 */
	static long size(String variety) throws Exception {
		try (Stream<Path> s = Files.walk(new File(SAMPLE, variety).toPath())) {
			return s.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
		}
	}

	@Test
	public void setupTypesNameTheProductVarietiesForThisHost() {
		SetupType[] types = sample.getSetupTypes();
		assertEquals("[Typical, Custom]", Arrays.toString(types));
		// Typical also names the windows variety of the hello tool, which this host leaves out.
		assertEquals("[ProductSpec(Sample Suite, [Typical]), ProductSpec(Hello tool, [linux]), ProductSpec(Hello guide, [html])]",
			Arrays.toString(sample.makeSpecsFor(types[0])));
		// A custom choice of one row of the reader comes back as that product's spec.
		WhitevanIndexReader reader = new WhitevanIndexReader(sample.getProductSpecs(types[1], false, true, false), "Custom", SAMPLE);
		Vector rows = reader.readDirect();
		assertEquals(3, rows.size());
		// Removing index 0 twice drops the first two rows, leaving only the third.
		rows.remove(0);
		rows.remove(0);
		assertEquals("[ProductSpec(Hello guide, [html])]",
			Arrays.toString(new WhitevanInstallerMechanism(true, false).convert(rows)));
	}

	@Test
	public void neededSpaceIsTheSizeOfTheChosenVarietiesFiles() throws Exception {
		// The needed space is the sum of the three variety folders that Typical selects on this
		// host.
		CopyInfo ci = sample.getCopyInfo(tmp.getRoot().getPath(), sample.makeSpecsFor(sample.getSetupTypes()[0]), null);
		assertEquals(size("suite/contents/1.0/0/Typical") + size("tools/hello/1.0/0/linux") + size("docs/guide/1.0/0/html"),
			ci.getNeededSpace());
		// The same products once the mechanism is given that setup type.
		WhitevanInstallerMechanism m = new WhitevanInstallerMechanism(true, false);
		m.setJavaExtensionSupport(new JavaExtensionSupport(new Wizard().getServices(), null, null, false, false, false));
		m.setSource(SAMPLE);
		m.setDestination(tmp.getRoot());
		// Products are chosen through the first setup type, which the mechanism lists as a
		// Variety.
		m.setAvailableComponents(InstallerMechanism.PRODUCT, (com.belbelio.warehouse.gui.virtual.Variety) m.getSetupTypes().get(0));
		assertEquals(ci.getNeededSpace(), m.getDestinationNeededSpace());
	}

	@Test
	public void installCopiesTheWarehouseLayoutAndUninstallRemovesIt() {
		File dest = tmp.getRoot();
		// Created with no products, then given Typical's specs through setProducts.
		CopyInfo ci = sample.getCopyInfo(dest.getPath(), new ProductSpec[0], null);
		ci.setProducts(sample.makeSpecsFor(sample.getSetupTypes()[0]));
		ProgressObject progress = new ProgressObject();
		assertTrue(ci.performInstall(false, progress, null, false, false, false, false, false));
		// The copied binary keeps its executable permission, and the windows variety is not
		// copied.
		assertTrue(new File(dest, "tools/hello/1.0/0/linux/bin/hello").canExecute());
		assertFalse(new File(dest, "tools/hello/1.0/0/windows").exists());
		assertTrue(progress.getLatestEntries().contains(new File(dest, "docs/guide/1.0/0/html/guide.html").getPath()));
		// The progress counter stands at 1000 after a completed install.
		assertEquals(1000, progress.progress);

		WhitevanIndex installed = new WhitevanIndex(host, dest.getPath());
		// A new index is read from the installed copy.
		installed.buildfromdisk(true);
		ProductSpec[] specs = installed.getAllComponents();
		assertEquals("[ProductSpec(Hello guide, [html]), ProductSpec(Sample Suite, [Typical]), ProductSpec(Hello tool, [linux])]",
			Arrays.toString(specs));
		// Removing one product takes its directories up to the base; the others stay.
		assertTrue(installed.performUninstall(new ProductSpec[] {specs[0]}, false, new ProgressObject(), null, false, false, false, false));
		// The guide was the only product under docs, so its folders are removed up to the base.
		assertFalse(new File(dest, "docs").exists());
		// The hello tool's files remain.
		assertTrue(new File(dest, "tools/hello/1.0/0/unset.xml").exists());
		ProgressObject removal = new ProgressObject();
		assertTrue(installed.performUninstall(new ProductSpec[] {specs[1], specs[2]}, false, removal, null, false, false, false, false));
		// After the other two are removed, the destination is empty and the index size is 0.
		assertEquals(0, dest.list().length);
		assertEquals(0, installed.getSize());
		assertTrue(removal.getLatestEntries().contains("Removed " + new File(dest, "tools/hello/1.0/0/linux/bin/hello").getPath()));
	}

	@Test
	public void platformComparisons() {
		// With the same arguments, platformIncludes is true and platformIncluded is false, so the
		// two calls are not interchangeable.
		assertTrue(WhitevanHost.platformIncludes("linux", "linux-aarch64"));
		assertFalse(WhitevanHost.platformIncluded("linux", "linux-aarch64"));
		assertTrue(WhitevanHost.platformDifferent("linux", "windows"));
	}

	@Test
	public void aBaseThatIsNoWarehouseIsReportedAndEmpty() throws Exception {
		// A lone text file makes the base non-empty, yet it holds no warehouse.
		tmp.newFile("notes.txt");
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		WhitevanIndex index = new WhitevanIndex(host, tmp.getRoot().getPath());
		try {
			index.buildfromdisk(false);
		} finally {
			System.setOut(old);
		}
		// buildfromdisk prints its report to System.out, which is captured here and restored in
		// the finally block.
		assertTrue(out.toString(), out.toString().startsWith("Not a warehouse"));
		assertEquals(0, index.getSize());
		assertEquals(0, index.getSetupTypes().length);
	}
}
