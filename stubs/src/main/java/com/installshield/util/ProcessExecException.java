// Stand-in for the installer host's process failure (com.installshield.util.ProcessExecException):
// thrown when ProcessExec cannot run a process to its end.
package com.installshield.util;

public class ProcessExecException extends Exception {

	public ProcessExecException(String message, Throwable cause) {
		super(message, cause);
	}
}
