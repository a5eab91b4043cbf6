// Stand-in for the installer host's console display (com.installshield.util.TTYDisplay): lines,
// prompts and tables on standard output, answers read from standard input.
package com.installshield.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.NoSuchElementException;

/**
 * Every display reads through one shared reader, so piped answers are taken in order whichever
 * display asks. The reader is made from System.in when first needed, and made again if System.in
 * has been replaced. At the end of the input a prompt throws NoSuchElementException rather than
 * asking forever.
 */
public class TTYDisplay {

	private static final int LINE_WIDTH = 79;

	private static InputStream source;
	private static BufferedReader reader;

	public void printLine() {
		out().println();
	}

	public void printLine(String text) {
		out().println(text);
	}

	public void printTable(TTYTable table) {
		table.print(out(), LINE_WIDTH);
	}

	/**
	 * True when the system property console.accessibility is true: prompts then confirm a
	 * single choice before going on, for screen reader users.
	 */
	public boolean isAccessibilityEnabled() {
		return Boolean.getBoolean("console.accessibility");
	}

	/**
	 * Asks for a line of text. An empty answer gives def; "?" prints help, if there is one, and
	 * asks again.
	 */
	public String prompt(String prompt, String def, String help) {
		while (true) {
			String answer = ask(prompt + ((def != null && def.length() > 0) ? " [" + def + "]" : ""));
			if (answer.length() == 0)
				return def;
			if (!showHelp(answer, help))
				return answer;
		}
	}

	public int promptInt(String prompt, int def, int min, int max) {
		return promptInt(prompt, def, min, max, null);
	}

	/**
	 * Asks for a number from min to max, again until one is given. An empty answer gives def,
	 * even where def lies outside the range; "?" prints help, if there is one.
	 */
	public int promptInt(String prompt, int def, int min, int max, String help) {
		boolean showDefault = def >= min && def <= max;
		while (true) {
			String answer = ask(prompt + (showDefault ? " [" + def + "]" : ""));
			if (answer.length() == 0)
				return def;
			if (showHelp(answer, help))
				continue;
			try {
				int value = Integer.parseInt(answer);
				if (value >= min && value <= max)
					return value;
			}
			catch (NumberFormatException e) {
				// asked again below
			}
			printLine("Please enter a number from " + min + " to " + max + ".");
		}
	}

	private boolean showHelp(String answer, String help) {
		if (!answer.equals("?") || help == null || help.length() == 0)
			return false;
		printLine(help);
		return true;
	}

	private String ask(String prompt) {
		PrintStream out = out();
		out.print(prompt + " ");
		out.flush();
		String line;
		synchronized (TTYDisplay.class) {
			if (reader == null || source != System.in) {
				source = System.in;
				reader = new BufferedReader(new InputStreamReader(source));
			}
			try {
				line = reader.readLine();
			}
			catch (IOException e) {
				line = null;
			}
		}
		if (line == null) {
			out.println();
			throw new NoSuchElementException("end of console input");
		}
		return line.trim();
	}

	private static PrintStream out() {
		return System.out;
	}
}
