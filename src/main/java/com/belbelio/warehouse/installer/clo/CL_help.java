/*
 * Handles the "help" command-line option by printing a version banner, the launch command for each
 * platform and the supported options, then terminating the JVM. The build number and date come
 * from a MyBuildInfo object deserialized from the wizard's "MyBuildInfo" application resource, so
 * that resource must hold a serialized MyBuildInfo.
 */
package com.belbelio.warehouse.installer.clo;

import com.belbelio.warehouse.installer.MyBuildInfo;
import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.Wizard;

import java.io.ObjectInputStream;
import java.net.URL;

public class CL_help extends CommandLineBean
{
	public static String revision = "$Revision: 1.3 $";
	public static String date = "$Date: 2003/02/25 11:04:47 $";
	public static String author = "$Author: builder $";
	
	public CommandLineOption getOption() { return new CommandLineOption("help"); }

	public boolean execute(Wizard wizard, String args[])
	{
		boolean success = true;
		MyBuildInfo mbi = null;
		try {
			//get the build info
			URL MyBuildInfoUrl = wizard.getApplicationResource("MyBuildInfo");

			ObjectInputStream mbiStream = 
				new ObjectInputStream(MyBuildInfoUrl.openStream());

			mbi = (MyBuildInfo)mbiStream.readObject();
		
			mbiStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}

		System.out.println("ARM Generic Installer v1.0");
		if (mbi != null) {
			System.out.println("((" + mbi.buildNumber + ") " + mbi.buildDate + ")\n");
		}

		System.out.println("usage:\n\tJava enabled platform:\tjava -jar setup.jar\n");
		System.out.println("\tWindows:\t\tsetup");
		System.out.println("\tSolaris:\t\tsetupsolaris.bin");
		System.out.println("\tLinux:\t\t\tsetuplinux.bin");
		System.out.println("\tHpux:\t\t\tsetuphpux.bin\n");

		System.out.println("options:\n");
		System.out.println("\t-source path\t\tuse path as the base of the warehouse (installer only)");
		System.out.println("\t-uninstall\t\trun wizard as uninstaller");
		
		// Exits with status 1 even after printing help, so the wizard never starts when this
		// option is given.
		System.exit(1);

		return success;
	}

	public boolean getEarlyExecution() { return false; }
}
