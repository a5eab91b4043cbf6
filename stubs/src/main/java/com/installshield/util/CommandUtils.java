// Stand-in for the installer host's command utilities (com.installshield.util.CommandUtils): only
// executeCommand, which the Linux file service calls.
package com.installshield.util;

import java.io.ByteArrayOutputStream;

public class CommandUtils {

	/**
	 * Runs command with args (no shell) and waits for it.
	 *
	 * @return its exit code and its standard output and error, decoded with the default charset
	 */
	public static CommandResult executeCommand(String command, String[] args) throws ProcessExecException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		ProcessExec exec = new ProcessExec(command, args);
		exec.setProcessOutputHandler(new MemoryProcessOutputHandler(out, err));
		int rc = exec.executeProcess();
		return new CommandResult(rc, out.toString(), err.toString());
	}
}
