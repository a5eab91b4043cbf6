// Stand-in for the installer host's process runner (com.installshield.util.ProcessExec): runs a
// command to its end, its output going to a MemoryProcessOutputHandler.
package com.installshield.util;

import java.io.IOException;
import java.io.InputStream;

public class ProcessExec {

	private String[] cmdline;
	private MemoryProcessOutputHandler handler;

	/**
	 * @param command the program to run, found on the PATH
	 * @param args its arguments, each passed as one argument
	 */
	public ProcessExec(String command, String[] args) {
		cmdline = new String[args.length + 1];
		cmdline[0] = command;
		System.arraycopy(args, 0, cmdline, 1, args.length);
	}

	public void setProcessOutputHandler(MemoryProcessOutputHandler handler) {
		this.handler = handler;
	}

	/**
	 * Runs the process with no input and waits for it. Output is discarded without a handler.
	 *
	 * @return the exit code
	 */
	public int executeProcess() throws ProcessExecException {
		final MemoryProcessOutputHandler h = (handler != null) ? handler : new MemoryProcessOutputHandler(null, null);
		try {
			final Process p = new ProcessBuilder(cmdline).start();
			p.getOutputStream().close();
			// Standard error is drained on its own thread so neither pipe can fill and stall the process.
			final IOException[] failure = new IOException[1];
			Thread errThread = new Thread() {
				public void run() {
					try {
						drain(h, p.getErrorStream(), true);
					}
					catch (IOException e) {
						failure[0] = e;
					}
				}
			};
			errThread.start();
			drain(h, p.getInputStream(), false);
			errThread.join();
			if (failure[0] != null)
				throw failure[0];
			return p.waitFor();
		}
		catch (IOException e) {
			throw new ProcessExecException("cannot run " + cmdline[0] + ": " + e.getMessage(), e);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ProcessExecException("interrupted while running " + cmdline[0], e);
		}
	}

	private static void drain(MemoryProcessOutputHandler h, InputStream in, boolean stderr) throws IOException {
		try {
			h.copy(in, stderr);
		}
		finally {
			in.close();
		}
	}
}
