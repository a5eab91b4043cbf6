/*
 * Stand-in for the installer host's LogService: the wizard's log.
 */
package com.installshield.wizard.service.log;

import com.installshield.wizard.service.Service;

public interface LogService extends Service {
	/** Where the log is written. */
	String getLogOutput();

	void logEvent(Object source, String type, Object message);
}
