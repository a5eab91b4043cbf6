package com.ibm.wizard.platform.linux.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Needs the rpm command (Debian package rpm), whose database is empty there. */
public class RPMTest {
	@Test
	public void hostRPMAnswersQueries() {
		assertTrue(RPM.isHostRPMSupported());
		// The quote reaches rpm inside the one argument.
		assertEquals("package no-such'pkg is not installed\n", RPM.queryRPMDB("no-such'pkg"));
		assertEquals("", RPM.queryRPMDB(null));
	}
}
