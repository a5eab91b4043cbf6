// Stand-in for the installer host's HTML to text converter
// (com.installshield.util.HtmlToTextConverter): readable plain text for the console and logs.
package com.installshield.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlToTextConverter {

	private static final Pattern HIDDEN = Pattern.compile("(?is)<(script|style|head)\\b.*?</\\1\\s*>|<!--.*?-->");
	private static final Pattern TAG = Pattern.compile("(?s)<(/?)([a-zA-Z][a-zA-Z0-9]*)?[^>]*>");
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");
	private static final String[][] NAMED = {
		{"amp", "&"}, {"lt", "<"}, {"gt", ">"}, {"quot", "\""}, {"apos", "'"}, {"nbsp", " "},
		{"copy", "\u00a9"}, {"reg", "\u00ae"}, {"trade", "\u2122"},
	};

	/**
	 * White space runs become one space as in a browser; BR ends a line, P, DIV, headings and
	 * lists leave a blank line, each LI starts a line with "- "; other tags are dropped and
	 * entities decoded.
	 */
	public String convertText(String html) {
		String s = HIDDEN.matcher(html).replaceAll("");
		s = s.replaceAll("\\s+", " ");
		StringBuffer sb = new StringBuffer();
		Matcher m = TAG.matcher(s);
		while (m.find()) {
			String name = (m.group(2) == null) ? "" : m.group(2).toLowerCase();
			String repl = "";
			if (name.equals("br"))
				repl = "\n";
			else if (name.equals("li"))
				repl = m.group(1).length() == 0 ? "\n- " : "";
			else if (name.matches("p|div|ul|ol|dl|h[1-6]|table|pre|blockquote"))
				repl = "\n\n";
			else if (name.matches("tr|dt|dd"))
				repl = "\n";
			m.appendReplacement(sb, repl);
		}
		m.appendTail(sb);
		s = decodeEntities(sb.toString());
		// Spaces around line breaks go, and at most one blank line is kept between paragraphs.
		s = s.replaceAll(" *\n *", "\n").replaceAll("\n{3,}", "\n\n");
		return s.trim();
	}

	private static String decodeEntities(String s) {
		StringBuffer sb = new StringBuffer();
		Matcher m = ENTITY.matcher(s);
		while (m.find()) {
			String e = m.group(1);
			String repl = m.group();
			try {
				if (e.startsWith("#x") || e.startsWith("#X"))
					repl = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
				else if (e.startsWith("#"))
					repl = new String(Character.toChars(Integer.parseInt(e.substring(1))));
			}
			catch (IllegalArgumentException bad) {
				// A number that is no character is left as written.
			}
			if (!e.startsWith("#")) {
				for (int i = 0; i < NAMED.length; i++) {
					if (NAMED[i][0].equals(e))
						repl = NAMED[i][1];
				}
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(repl));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
