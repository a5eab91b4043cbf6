package com.belbelio.warehouse.installer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;

public class PatchClasspath {
	// Prepends the local jar holding run.class to java.class.path, then launches run.main.
	public static void main(String[] args) throws Exception {
		String marker = "run.class";
		String classpath = System.getProperty("java.class.path");
		String myURL = PatchClasspath.class.getClassLoader()
				.getResource(marker).toString();
		if (myURL.startsWith("jar:file:/") && myURL.endsWith("!/" + marker)) {
			// Strips the jar: prefix and the trailing !/run.class and decodes the file URL, so
			// jar:file:/x/my%20a.jar!/run.class yields /x/my a.jar.
			File absoluteJarPath = new File(new URI(myURL.substring("jar:".length(), myURL.length() - (marker.length() + 2))));
			System.setProperty("java.class.path", absoluteJarPath.getAbsolutePath() + File.pathSeparator + classpath);
		} else {
			System.err.println("Web-start launch failed since wizard URL is not a local jar file: " + myURL);
		}

		// Runs whether or not the classpath was patched.
		Class run;
		run = Class.forName("run");
		Method main = run.getDeclaredMethod("main", args.getClass());
		// main is static, so the receiver is null; args is wrapped so it arrives as one String[]
		// argument.
		main.invoke(null, new Object[] {args});
	}
}
