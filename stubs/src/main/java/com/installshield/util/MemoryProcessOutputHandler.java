// Stand-in for the installer host's in-memory process output handler
// (com.installshield.util.MemoryProcessOutputHandler): collects a process's output in streams.
package com.installshield.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a process's standard output and error into the given streams; a null stream discards
 * that output.
 */
public class MemoryProcessOutputHandler {

	private OutputStream out;
	private OutputStream err;

	public MemoryProcessOutputHandler(OutputStream out, OutputStream err) {
		this.out = out;
		this.err = err;
	}

	/**
	 * Reads in until its end into the standard error stream if stderr is set, else into the
	 * standard output stream.
	 */
	void copy(InputStream in, boolean stderr) throws IOException {
		OutputStream target = stderr ? err : out;
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			if (target != null)
				target.write(buf, 0, n);
		}
	}
}
