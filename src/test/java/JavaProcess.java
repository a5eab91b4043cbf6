import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs java in a subprocess with scripted input (the installer calls System.exit); keeps its
 * output and exit code.
 */
class JavaProcess
{
	String out;
	int exit;

	JavaProcess(File log, String input, List<String> args) throws Exception
	{
		this(null, log, input, args);
	}

	/** Runs in the folder dir, or in the current one when dir is null. */
	JavaProcess(File dir, File log, String input, List<String> args) throws Exception
	{
		List<String> cmd = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath()));
		cmd.addAll(args);
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
		try (OutputStream in = p.getOutputStream()) {
			in.write(input.getBytes());
		}
		boolean done = p.waitFor(60, TimeUnit.SECONDS);
		if (!done)
			p.destroyForcibly();
		assertTrue("timed out", done);
		out = new String(Files.readAllBytes(log.toPath()));
		exit = p.exitValue();
	}
}
