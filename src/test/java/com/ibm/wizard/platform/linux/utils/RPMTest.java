/*
 * Runs the host's rpm tools: a query for an absent package and for a null name, then an empty
 * noarch package built from a minimal spec, installed, found by query and removed again.
 */
package com.ibm.wizard.platform.linux.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

/** Needs the rpm and rpmbuild commands (Debian package rpm), whose database is empty there. */
public class RPMTest {
	@Test
	public void hostRPMAnswersQueries() {
		assertTrue(RPM.isHostRPMSupported());
		// The quote reaches rpm inside the one argument.
		assertEquals("package no-such'pkg is not installed\n", RPM.queryRPMDB("no-such'pkg"));
		// A null name is expected to give an empty string.
		assertEquals("", RPM.queryRPMDB(null));
	}

	@Test
	public void packageIsBuiltRegisteredAndRemoved() throws Exception {
		File dir = Files.createTempDirectory("rpm test").toFile();
		File spec = new File(dir, "demo.spec");
		try (FileWriter out = new FileWriter(spec)) {
			out.write("Name: armrpmtest\nVersion: 1.0\nRelease: 1\nSummary: test\nLicense: none\n"
					+ "BuildArch: noarch\n\n%description\ntest\n\n%files\n");
		}
		// The out directory does not exist yet, so the build is expected to create it.
		File rpm = new File(dir, "out/armrpmtest.rpm");
		RPM.createRPMPackage(spec.getPath(), rpm.getPath());
		assertTrue(rpm.exists());
		RPM.registerRPMPackage(rpm.getPath());
		assertTrue(RPM.queryRPMDB("armrpmtest").startsWith("armrpmtest-1.0-1"));
		RPM.removeRPMPackage("armrpmtest");
		// The package is gone from the database again.
		assertEquals("package armrpmtest is not installed\n", RPM.queryRPMDB("armrpmtest"));
	}
}
