// Stand-in for the installer host's browser launcher (com.installshield.util.BrowserLauncher): only
// openURL, which DefaultHyperlinkListener calls by name. It hands the URL to the desktop's opener,
// xdg-open (xdg-utils, which honours BROWSER).
package com.installshield.util;

import java.io.IOException;

public class BrowserLauncher {

	/**
	 * Opens the URL in the desktop's browser. An IOException when the opener can't be started.
	 */
	public static void openURL(String url) throws IOException {
		Runtime.getRuntime().exec(new String[]{"xdg-open", url});
	}
}
