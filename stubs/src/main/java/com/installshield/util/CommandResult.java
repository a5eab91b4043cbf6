// Stand-in for the installer host's command result (com.installshield.util.CommandResult): the
// exit code and output of a command run by CommandUtils.
package com.installshield.util;

public class CommandResult {

	private int exitCode;
	private String stdout;
	private String stderr;

	CommandResult(int exitCode, String stdout, String stderr) {
		this.exitCode = exitCode;
		this.stdout = stdout;
		this.stderr = stderr;
	}

	public int getExitCode() {
		return exitCode;
	}

	public String getStdout() {
		return stdout;
	}

	public String getStderr() {
		return stderr;
	}
}
