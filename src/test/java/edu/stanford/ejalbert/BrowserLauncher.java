package edu.stanford.ejalbert;

/** In the tests, takes the place of the browser launcher library and records the URL a link opens. */
public class BrowserLauncher {
	public static String opened;

	public static void openURL(String url) {
		opened = url;
	}
}
