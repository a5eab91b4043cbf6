// Stand-in for the installer host's service implementation base
// (com.installshield.wizard.service.ServiceImplementor): the hook run once the service is set up
// and the lookup of its resources.
package com.installshield.wizard.service;

import java.net.URL;

public abstract class ServiceImplementor {

	/**
	 * Called by WizardServices once, after the service has been created.
	 */
	protected void initialized() {
	}

	/**
	 * A resource of the service's class path, by its full name such as "dir/file.so"; null if
	 * there is none.
	 */
	public URL getResource(String name) {
		return getClass().getClassLoader().getResource(name);
	}
}
