package com.belbelio.warehouse.support;

import java.io.File;
import java.util.Arrays;

/**
 * Runs a command when the JVM shuts down. The first argument is the
 * working directory; the command is the arguments after it.
 */

public class DelayedExec extends Thread
{
	File workingDir;
	String[] cmd;

	public DelayedExec(String[] arg)
	{
		workingDir = new File(arg[0]);
	
		// For {dir, "a", "b"} the command is {"a", "b"}; no arguments at all throws.
		cmd = Arrays.asList(arg).subList(1,arg.length).
			toArray(new String[0]);
	}

	public void run()
	{
		try
		{
			// The empty environment array starts the command with no environment variables; errors
			// are discarded because nothing remains to report them.
			Runtime.getRuntime().exec(cmd, new String[0], workingDir);
		}
		catch(Exception ohwell)
		{
		}
	}

	public static boolean launch(String[] arg) throws Exception
	{
		Runtime.getRuntime().addShutdownHook(new DelayedExec(arg));
		return true;
	}
}
