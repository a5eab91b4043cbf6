/*
 * Checks that the packaged jar installs when it is copied into a copy of the sample warehouse, at
 * the place an installer jar sits, and started from an unrelated working folder with no -source
 * option.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The packaged jar (run by failsafe after package) is the whole installer. */
public class InstallerJarIT
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void jarInsideAWarehouseInstallsFromIt() throws Exception
	{
		// <base>/<category>/GenericInstaller/<version>/<dir>/setup.jar installs from <base>.
		Path sample = Paths.get("stubs/warehouse"), warehouse = tmp.getRoot().toPath().resolve("warehouse");
		// Files.walk yields each directory before its contents, so copying in walk order creates
		// the folders before the files inside them.
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path from : (Iterable<Path>) files::iterator)
				Files.copy(from, warehouse.resolve(sample.relativize(from).toString()));
		}
		Path jar = Files.createDirectories(warehouse.resolve("tools/GenericInstaller/1.0/bin")).resolve("setup.jar");
		Files.copy(Paths.get("target/arm-generic-installer-1.0.jar"), jar);
		File dest = new File(tmp.getRoot(), "dest");
		// The working folder is new and empty, so the warehouse can only be found from the jar's
		// own location. The input is the same one install() in InstallerConsoleTest sends for a
		// Typical install.
		JavaProcess p = new JavaProcess(tmp.newFolder("elsewhere"), tmp.newFile(),
			InstallerConsoleTest.TO_DESTINATION + dest + "\n1\n0\n1\n1\n1\n1\n",
			Arrays.asList("-Duser.home=" + tmp.newFolder("home"), "-Djava.awt.headless=true", "-jar", jar.toString(), "-console"));
		assertEquals(p.out, 0, p.exit);
		assertTrue(p.out, p.out.contains("\nSuccessful installation\n"));
		assertTrue(new File(dest, "tools/hello/1.0/0/linux/bin/hello").isFile());
		assertTrue(new File(dest, "docs/guide/1.0/0/html/guide.html").isFile());
	}
}
