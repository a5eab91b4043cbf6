// Stand-in for the installer host's string resolver (com.installshield.util.StringResolverUtil):
// expands the $D(...), $P(...) and $L(...) tokens of a string.
package com.installshield.util;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Tokens:
 * $D(name) a named directory (home, temp, install, lib, log, os_main) from the file service,
 * or from the pure Java one when there is none;
 * $P(name) a product property from the product service;
 * $L(bundle, key, args...) a localized string, see LocalizedStringResolver.
 * Tokens may be nested in the arguments of another. A token that cannot be resolved is left as
 * written.
 */
public class StringResolverUtil {

	/**
	 * The second to fourth arguments (the host's resolver context and log) are not used.
	 */
	public static String resolveString(String s, Object context, Object log, Object extra, WizardServices services) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer();
		int pos = 0;
		while (pos < s.length()) {
			int start = s.indexOf('$', pos);
			if (start == -1 || start + 2 >= s.length()) {
				sb.append(s.substring(pos));
				break;
			}
			char type = s.charAt(start + 1);
			int end = (s.charAt(start + 2) == '(' && "DPL".indexOf(type) != -1) ? closing(s, start + 2) : -1;
			if (end == -1) {
				sb.append(s.substring(pos, start + 1));
				pos = start + 1;
				continue;
			}
			sb.append(s.substring(pos, start));
			String value = null;
			try {
				value = resolveToken(type, split(s.substring(start + 3, end)), services);
			}
			catch (Exception e) {
				// left as written
			}
			sb.append(value != null ? value : s.substring(start, end + 1));
			pos = end + 1;
		}
		return sb.toString();
	}

	private static String resolveToken(char type, List args, WizardServices services) throws Exception {
		String[] a = new String[args.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = resolveString((String) args.get(i), null, null, null, services).trim();
		if (type == 'L') {
			String[] params = new String[Math.max(0, a.length - 2)];
			System.arraycopy(a, 2, params, 0, params.length);
			return LocalizedStringResolver.resolve(a[0], a[1], params);
		}
		if (type == 'D') {
			if (services != null) {
				try {
					return ((FileService) services.getService("fileService")).getNamedDirectory(a[0]);
				}
				catch (Exception e) {
					// the pure Java answer below
				}
			}
			return new PureJavaFileServiceImpl().getNamedDirectory(a[0]);
		}
		if (services == null)
			return null;
		Object value = ((ProductService) services.getService("productService")).getProductProperty(a[0]);
		return value == null ? null : value.toString();
	}

	/**
	 * The index of the parenthesis closing the one at open, or -1.
	 */
	private static int closing(String s, int open) {
		int depth = 0;
		for (int i = open; i < s.length(); i++) {
			if (s.charAt(i) == '(')
				depth++;
			else if (s.charAt(i) == ')' && --depth == 0)
				return i;
		}
		return -1;
	}

	/**
	 * The arguments of a token, split at the commas outside nested parentheses.
	 */
	private static List split(String inner) {
		List parts = new ArrayList();
		int depth = 0;
		int from = 0;
		for (int i = 0; i < inner.length(); i++) {
			char c = inner.charAt(i);
			if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			else if (c == ',' && depth == 0) {
				parts.add(inner.substring(from, i));
				from = i + 1;
			}
		}
		parts.add(inner.substring(from));
		return parts;
	}
}
