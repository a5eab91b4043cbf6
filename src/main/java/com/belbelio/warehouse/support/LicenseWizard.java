package com.belbelio.warehouse.support;

import java.io.File;

public class LicenseWizard
{
	static JavaExtensionSupport jeSupport;

		public static void setJavaExtensionSupport(JavaExtensionSupport jes)
		{
		jeSupport = jes;
		}
	
	// arg[0] is the command to run, arg[1] its working directory.
	// On Windows 95/98 a reboot is requested as well.
	public static boolean launch(String[] arg) throws Exception
		{
		String name=System.getProperty("os.name");
		if (JavaExtensionSupport.isWindows() && (name.indexOf("98")!=-1 || name.indexOf("95")!=-1))
			jeSupport.requestReboot();
		// Returns true once the process starts; it neither waits for the process nor checks its
		// exit code.
		Runtime.getRuntime().exec(new String[]{arg[0]},(new String[0]),new File(arg[1]));
		return true;
		}
}
