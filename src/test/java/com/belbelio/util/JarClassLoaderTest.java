/*
 * A JarClassLoader over an archive whose one entry is a text file must refuse an absent class name
 * with ClassNotFoundException; any return fails the test.
 */
package com.belbelio.util;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarClassLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void classNotInTheArchiveIsNotFound() throws Exception {
		File jar = new File(tmp.getRoot(), "ext.jar");
		ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(jar));
		zo.putNextEntry(new ZipEntry("readme.txt"));
		// Closing finishes the archive so the loader reads a complete file.
		zo.close();
		try {
			new JarClassLoader(jar).loadClass("no.such.Ext");
			fail("loaded a class the archive does not hold");
		} catch (ClassNotFoundException e) {
		}
	}
}
