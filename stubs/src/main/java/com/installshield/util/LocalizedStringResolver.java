// Stand-in for the installer host's localized string lookup
// (com.installshield.util.LocalizedStringResolver): a key of a named resource bundle, formatted
// with java.text.MessageFormat.
package com.installshield.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class LocalizedStringResolver {

	/**
	 * The string of key in bundle for the default locale. A missing bundle or key throws
	 * MissingResourceException.
	 */
	public static String resolve(String bundle, String key) {
		return ResourceBundle.getBundle(bundle).getString(key);
	}

	/**
	 * The string of key with {0}, {1}... replaced by args.
	 */
	public static String resolve(String bundle, String key, String[] args) {
		return new MessageFormat(resolve(bundle, key)).format(args);
	}
}
