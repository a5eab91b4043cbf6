/*
 * Builds rpm and rpmbuild command lines, runs each through "sh -c" and writes the captured output
 * to the debug log. Each public static operation (build, install, query, remove, support check)
 * asks a format method for a command string. The format method returns null when its input is
 * missing, and the caller then logs an error and runs nothing. All process and I/O exceptions are
 * caught, logged and printed inside these operations, so none reach the caller. Instances only
 * carry version strings, which the static methods never read.
 */
package com.ibm.wizard.platform.linux.utils;

import com.ibm.wizard.platform.linux.GenericLinuxCommands;
import com.installshield.util.FileUtils;
import com.installshield.util.MemoryProcessOutputHandler;
import com.installshield.util.ProcessExec;
import com.installshield.util.ProcessExecException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class RPM {
	
	/**
	 * The constructor sets only major and minor; update, OS and arch stay empty unless they are
	 * assigned directly.
	 */
	public String major  =  "";	
	public String minor  =  "";	
	public String update =  "";	
	public String OS     =  "";	
	public String arch   =  "";	
	
	public static String RPM_VERSION = "RPM_VERSION";
	public static String RPMSPEC = "rpmspec";
	public static String RPMSPEC4= "rpmspec4";
	/**
	 * A single-space separator placed between command tokens.
	 */
	private static final String spaceSeparator = new String(new byte[]{' '});
	
	/**
	 * Wraps the value in single quotes so the shell passes it as one literal argument. Each
	 * embedded quote becomes '\'' (close the quote, add an escaped quote, reopen it), so it's
	 * becomes 'it'\''s'.
	 */
	private static String shellQuote(String value)
	{
		StringBuffer quoted = new StringBuffer("'");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'')
				quoted.append("'\\''");
			else
				quoted.append(c);
		}
		return quoted.append("'").toString();
	}
	
	
	public RPM(String major,String minor)
	{
		this.major=major;
		this.minor=minor;
	}


	

	
	/**
	 * The whole string is parsed by the shell, which is why every variable token is passed through
	 * shellQuote first. Standard output is collected in memory and decoded with the platform
	 * default charset. The process exit status is not examined here.
	 */
	private static String RPMCommandLineInterface(String rpmCmd) throws IOException, ProcessExecException
	{
		ProcessExec objProcessExec = new ProcessExec("sh",new String[] 
		                                                              {"-c",rpmCmd});

		ByteArrayOutputStream procOutputByteArrayStream = new ByteArrayOutputStream();
		MemoryProcessOutputHandler memoryProcessOutputHandler = new MemoryProcessOutputHandler(
				procOutputByteArrayStream,null);
		objProcessExec.setProcessOutputHandler(memoryProcessOutputHandler);
		objProcessExec.executeProcess();
		procOutputByteArrayStream.close();
		return new String(procOutputByteArrayStream.toByteArray());
	}	
	
	
	
	
	
	/**
	 * Only logs the rpmbuild output; it returns no result, so callers cannot tell success from
	 * failure.
	 */
	public static void createRPMPackage(String rpmSpecFileFullPath,String rpmFileFullPath) {
		try  {				
			String rpmbuild = formatRPMBuildCommand(rpmSpecFileFullPath,rpmFileFullPath);
			if(rpmbuild!=null)
			{	
				String cmdOpString =RPMCommandLineInterface(rpmbuild);
				GenericLinuxCommands.linuxPPKDebugPrint(cmdOpString);
			}
			else
			{
				GenericLinuxCommands.linuxPPKDebugPrint("Error creating RPMBuildcommand."
				+" RPM package can not be created ");
			}				
		}
		catch (Exception e) {
			GenericLinuxCommands.linuxPPKDebugPrint("Process error while creating RPM Package."
					+" ISMP Components will not be registered in RPM DB.");
			e.printStackTrace();
		} 		
	}
	
	/**
	 * Builds a command of the form
	 * rpmbuild --define '_rpmdir <rpm dir>' --define '_rpmfilename <rpm name>' -bb <spec file>
	 */
	
	private static String formatRPMBuildCommand(String rpmSpecFileFullPath,String rpmFileFullPath) throws IOException {
		String objFormatRPMBuildCmd = null;
		File specfileFullPath = new File(rpmSpecFileFullPath);	
		if (rpmSpecFileFullPath != null && specfileFullPath.exists()) {
			File rpmFileFullPathLocal = new File(rpmFileFullPath);		
			StringBuffer format = new StringBuffer();
			format.append("rpmbuild").append(spaceSeparator);
			format.append("--define").append(spaceSeparator);
			// Splits the target path into directory and file name so rpmbuild writes the package
			// exactly there. For example, /tmp/out/a.rpm gives _rpmdir /tmp/out and _rpmfilename
			// a.rpm. Each define is quoted whole because its value contains a space.
			format.append(shellQuote("_rpmdir" + spaceSeparator
					+ FileUtils.getParent(rpmFileFullPathLocal.getAbsolutePath())));
			format.append(spaceSeparator);
			format.append("--define").append(spaceSeparator);
			format.append(shellQuote("_rpmfilename" + spaceSeparator
					+ FileUtils.getName(rpmFileFullPathLocal.getAbsolutePath())));
			format.append(spaceSeparator);
			format.append("-bb").append(spaceSeparator);
			// -bb builds only the binary package from the spec file.
			format.append(shellQuote(specfileFullPath.getAbsolutePath()));			
			objFormatRPMBuildCmd= format.toString();
		}
		// Logged even when the spec file does not exist, in which case it reads "rpmbuildCommand =
		// null".
		GenericLinuxCommands.linuxPPKDebugPrint(new StringBuffer("rpmbuildCommand = ").append(objFormatRPMBuildCmd).toString());	
		return objFormatRPMBuildCmd;
	}
	
	/**
	 * Returns rpm -e with the quoted package name, or null for a null name.
	 */
	private static String formatRPMRemoveCommand(String packageName)
	{
		String objFormatRpmRemoveCmd= null;
		if(packageName!=null)
		{
			StringBuffer format = new StringBuffer();
			format.append("rpm").append(spaceSeparator);
			format.append("-e").append(spaceSeparator);
			format.append(shellQuote(packageName));					
			objFormatRpmRemoveCmd= format.toString();
		}
		GenericLinuxCommands.linuxPPKDebugPrint(new StringBuffer("rpmRemoveCommand = ").append(objFormatRpmRemoveCmd).toString());
		return objFormatRpmRemoveCmd;
	}

	/**
	 * Builds a command of the form
	 * rpm -i <rpm file>
	 */
	
	private static String formatRPMinstallCommand(String rpmFileFullPath) throws IOException
	{
		String objFormatRPMinstallCmd = null;
		File rpmFileFullPathLocal = new File(rpmFileFullPath);
		
		// A missing file yields null, so registerRPMPackage logs an error instead of running rpm.
		if (rpmFileFullPath != null && rpmFileFullPathLocal.exists()) {				
			StringBuffer format = new StringBuffer();
			format.append("rpm").append(spaceSeparator);
			format.append("-i").append(spaceSeparator);
			format.append(shellQuote(rpmFileFullPathLocal.getAbsolutePath()));			
			objFormatRPMinstallCmd= format.toString();
		}
		GenericLinuxCommands.linuxPPKDebugPrint(new StringBuffer("rpminstallCommand = ").append(objFormatRPMinstallCmd).toString());	
		return objFormatRPMinstallCmd;
	}
	
	/**
	 * Returns rpm -q with the quoted package name, or null for a null name. queryRPMDB returns the
	 * output of this command.
	 */
	private static String formatRPMqueryCommand(String packageName)
	{
		String objFormatRPMqueryCmd = null;
		if(packageName!=null)
		{
			StringBuffer format = new StringBuffer();
			format.append("rpm").append(spaceSeparator);
			format.append("-q").append(spaceSeparator);
			format.append(shellQuote(packageName));					
			objFormatRPMqueryCmd= format.toString();
		}
		GenericLinuxCommands.linuxPPKDebugPrint(new StringBuffer("rpmqueryCommand = ").append(objFormatRPMqueryCmd).toString());
		return objFormatRPMqueryCmd;
	}		
	
	public static boolean isHostRPMSupported()
	{
		boolean hostRPMSupported=false;
		
		try {
			// Any non-empty output of rpm --version counts as support. An exception while running
			// it leaves the result false.
			String cmdOpString =RPMCommandLineInterface("rpm --version");		
			if(cmdOpString!=null&& cmdOpString.length()>0)
				hostRPMSupported = true;
			else
				hostRPMSupported = false;			
			GenericLinuxCommands.linuxPPKDebugPrint(cmdOpString);
		}
		catch (Exception e) {
			GenericLinuxCommands.linuxPPKDebugPrint("Host RPM is not supported."
					+" ISMP Components will not be registered in RPM DB.");
			e.printStackTrace();
		} 
		return hostRPMSupported;
	}
	
	public static String queryRPMDB(String packageName)
	{
		// Stays empty when the name is null or the command fails, so callers receive "" rather
		// than null.
		String cmdOpString ="";		
		try {
			String rpmquery = formatRPMqueryCommand(packageName);
			if(rpmquery!=null)
			{
				cmdOpString =RPMCommandLineInterface(rpmquery);
				GenericLinuxCommands.linuxPPKDebugPrint(cmdOpString);
			}
			else
			{
				GenericLinuxCommands.linuxPPKDebugPrint("Error creating RPMQuerycommand."
				+" RPMDB can not be queried.");
			}					
			
		}
		catch (Exception e) {
			GenericLinuxCommands.linuxPPKDebugPrint("Process error while querying RPMDB. " +
					"RPMDB can not be queried for the RPM Package " + packageName);
			e.printStackTrace();
		} 
		return cmdOpString;
	}
	
	public static void registerRPMPackage(String rpmFileFullPath)
	{
		try {
			// rpm -i adds the package file to the RPM database.
			String rpminstall = formatRPMinstallCommand(rpmFileFullPath);
			if(rpminstall!=null)
			{	
				String cmdOpString =RPMCommandLineInterface(rpminstall);
				GenericLinuxCommands.linuxPPKDebugPrint(cmdOpString);
			}
			else
			{
				GenericLinuxCommands.linuxPPKDebugPrint("Error creating RPMInstallcommand."
						+" ISMP Components will not be entered in RPM DB.");
			}				
		}
		catch (Exception e) {
			GenericLinuxCommands.linuxPPKDebugPrint("Process error while installing RPM Package."
					+" ISMP Components is not entered in RPM DB.");
			e.printStackTrace();
		} 
	}
	public static void removeRPMPackage(String packageName)
	{
		try {
			// A null package name skips the removal and only logs an error.
			String rpmRemove = formatRPMRemoveCommand(packageName);
			if(rpmRemove!=null)
			{	
				String cmdOpString =RPMCommandLineInterface(rpmRemove);
				GenericLinuxCommands.linuxPPKDebugPrint(cmdOpString);
			}
			else
			{
				GenericLinuxCommands.linuxPPKDebugPrint("Error creating rpm remove command."
						+" RPM package can not be removed.");
			}				
		}
		catch (Exception e) {
			GenericLinuxCommands.linuxPPKDebugPrint("Process error while removing RPM Package."
					+" ISMP Components is not removed from RPM DB.");
			e.printStackTrace();
		} 		
	}

}
