/*
 * Round-trips a small folder tree through ZipUtil.makeZipFile and deflateZipInputStream, and
 * checks that extraction rejects an entry whose name climbs above the target folder.
 */
package com.belbelio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void zipAndUnzipRoundTrip() throws Exception {
		File src = tmp.newFolder("src");
		new File(src, "b/c").mkdirs();
		Files.write(new File(src, "a.txt").toPath(), "top".getBytes());
		Files.write(new File(src, "b/c/d.txt").toPath(), "deep".getBytes());
		File zip = ZipUtil.makeZipFile(src, new File(tmp.getRoot(), "x.zip"));
		ZipFile zf = new ZipFile(zip);
		// Entry names are relative to the source folder and use slash separators, so the nested
		// file is b/c/d.txt.
		assertNotNull(zf.getEntry("a.txt"));
		assertNotNull(zf.getEntry("b/c/d.txt"));
		zf.close();
		File out = tmp.newFolder("out");
		// The nested file is found under out, so extraction recreates the b/c folders before
		// writing d.txt.
		ZipUtil.deflateZipInputStream(new ZipInputStream(new FileInputStream(zip)), out);
		assertEquals("top", new String(Files.readAllBytes(new File(out, "a.txt").toPath())));
		assertEquals("deep", new String(Files.readAllBytes(new File(out, "b/c/d.txt").toPath())));
	}

	@Test
	public void refusesEntryOutsideTarget() throws Exception {
		File zip = new File(tmp.getRoot(), "evil.zip");
		ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(zip));
		// The ../ prefix would place the file in the temporary root, beside out.
		zo.putNextEntry(new ZipEntry("../evil.txt"));
		zo.write("x".getBytes());
		zo.close();
		File out = tmp.newFolder("out");
		try {
			ZipUtil.deflateZipInputStream(new ZipInputStream(new FileInputStream(zip)), out);
			fail("entry outside the target was written");
		} catch (IOException e) {
			// The message carries the unnormalized path, out joined with ../evil.txt.
			assertEquals("Zip entry is outside of the target directory: " + new File(out, "../evil.txt").getPath(), e.getMessage());
		}
		// The refusal must come before any byte is written outside the target.
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}
}
