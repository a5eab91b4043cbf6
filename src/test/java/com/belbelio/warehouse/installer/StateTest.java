package com.belbelio.warehouse.installer;

import static org.junit.Assert.assertEquals;

import com.installshield.wizard.Wizard;

import org.junit.Test;

public class StateTest {
	static State stateAt(final String home) {
		return new State(new Wizard() {
			public String getHome() { return home; }
		});
	}

	@Test
	public void warehouseBaseIsAboveTheGenericInstallerFolder() {
		assertEquals("/w", stateAt("/w/t/GenericInstaller/1.0/bin/setup.jar").getResourcePath());
		// Directly under the root there is no base above it: the installer's own folder is taken.
		assertEquals("/GenericInstaller/1.0/bin", stateAt("/GenericInstaller/1.0/bin/setup.jar").getResourcePath());
	}
}
