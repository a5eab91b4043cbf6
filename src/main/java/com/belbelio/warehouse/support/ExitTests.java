/*
 * Test hook that shows a dialog titled with the argument, then succeeds, fails softly, aborts or
 * throws as that argument asks.
 */
package com.belbelio.warehouse.support;

import javax.swing.JOptionPane;

/**
 * exit - test success and failure
 */

public class ExitTests
{
	/**
	 * Must be set before an "abort" run.
	 */
	public static JavaExtensionSupport jeSupport;
	public static void setJavaExtensionSupport(JavaExtensionSupport jes)
	{
		jeSupport = jes;
	}

	public static boolean go(String[] arg) throws Exception
	{
		String type = arg[0].trim().toLowerCase();
		JOptionPane.showMessageDialog(null, "Hi", "#"+type+"#",
			JOptionPane.ERROR_MESSAGE);
		if (type.equals("succeed"))
			return true;
		else if (type.equals("soft failure"))
			return false;
		else if (type.equals("abort"))
			jeSupport.abort("abort test");
		else if (type.equals("hard failure"))
			throw new Exception("hard failure");
		// Reached for any other value, or if abort returns.
		throw new Exception("hard failure - and programmer confused");
	}

}
