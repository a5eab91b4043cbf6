/*
 * Applies one environment-variable operation from a Setenv recipe element through the wizard's
 * system utility service, at user or system level. perform first fills a shared list of temp
 * directories once, picks the path delimiter, quotes PATH on older Windows and maps the context to
 * a level. It then prepares Unix login files, refuses system-level changes by non-admins outside
 * Windows, and finally dispatches on the operation name. Bad op or context values throw; a refused
 * change returns false.
 */
package com.belbelio.warehouse.installer.recipe;

import com.belbelio.util.HostInfo;
import com.belbelio.warehouse.support.GenericLogWriter;
import com.belbelio.warehouse.support.JavaExtensionSupport;
import com.installshield.util.StringResolverUtil;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;

public class Setenv implements RecipeElement {
	String op;
	String name;
	String value;
	String context;

	public Setenv(String op, String name, String value, String context) {
		this.op = op;
		this.name = name;
		this.value = value;
		this.context = context;
	}

	public String getOp() {
		return op;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getContext() {
		return context;
	}

	/**
	 * Static, so the first perform call by any instance builds it and every later instance reuses
	 * it. Entries may be null when a system property is unset.
	 */
	private static String[] tempdirs = null;
	private JavaExtensionSupport  jeSupport;
	
	public String toString() {
		StringBuffer result = new StringBuffer();

		result.append("Setenv XML tag (" + op + ", " + name + ", " + value + 
		", " + context+")");

		return result.toString();
	}

	public boolean perform(JavaExtensionSupport jeSupport) throws Exception {
		this.jeSupport = jeSupport;
		
		WizardServices services = jeSupport.getWizardServices();
		GenericLogWriter log = jeSupport.getGenericLogWriter(this);
		boolean success = true;

		log.log("Setenv perform() "+op+", "+name+", "+value+", "+context);
		
		if (tempdirs == null){
			// temp stays empty if resolving $D(temp) throws or yields null or "".
			String temp = new String();
			
			try {
				StringResolverUtil userUtil = new StringResolverUtil();
				String candidate = userUtil.resolveString("$D(temp)",
						null,
						null,  // log provider
						null,
						jeSupport.getWizardServices());
				
				if ((candidate != null) && (!candidate.equals(""))){
					temp = candidate; 
				}
			}
			catch (Exception e){
				
			}
			
			tempdirs = new String [] {
				temp,
				System.getProperty("java.io.tmpdir"),
				System.getProperty("temp.dir"),
				"/var/tmp",
				"/tmp"
			};
		}
		
		SystemUtilService service = (SystemUtilService) services.getService("systemUtilService");

		// Op and context are matched after trimming and upper-casing, so " append " acts as
		// APPEND.
		String cmd = op.toUpperCase().trim();
		String lev = context.toUpperCase().trim();
		// ";" when os.name contains "WINDOW" (for example "Windows 10"), otherwise ":".
		String delimiter = ((System.getProperty("os.name").toUpperCase().indexOf("WINDOW") == -1)) ? ":" : ";";
		
		String existingValue = service.getEnvironmentVariable(name);
		
		if (existingValue != null){
			log.log("Existing value of "+name+" was "+existingValue+". Using delimiter ("+delimiter+")");
		}

		//
		//  On Windows 9x (but not ME) the PATH value is quoted
		//
		if ((HostInfo.isWindows9x()) && (!HostInfo.isWindowsME()) && (name.toUpperCase().equals("PATH"))){
			// The value is wrapped in double quotes, so C:\bin becomes "C:\bin" for whichever
			// operation runs below.
			value = "\""+value+"\"";
		}

		// environment type: 2 for the user, 1 for the system
		int envType;

		// Any context other than USER or ALL throws here, before any file or variable is touched.
		if (lev.equals("USER")){
			envType = 2;
		}
		else if (lev.equals("ALL")){
			envType = 1;
		}
		else {
			throw new Exception("Don't let this through QA! - Incorrect XML (Setenv tag): context should be either USER or ALL (case-insensitive), "+
								"it was "+context);
		}

		//
		//  On Unix, make sure a login profile exists in the user's home
		//  directory, and warn if neither /etc/profile nor /etc/.login exists
		//
		
		try {
			if (HostInfo.isUnix()){
				if (lev.equals("USER")){
					StringResolverUtil userUtil = new StringResolverUtil();
					File userHome = new File(userUtil.resolveString("$D(home)",
																	null,
																	null,  // log provider
																	null,
																	jeSupport.getWizardServices()));
					File [] user = { new File(userHome, ".profile"),
											new File(userHome, ".login"),
											new File(userHome, ".bash_profile"),
											new File(userHome, ".bash_login")};
					
					// If none of the four files exists, empty .profile and .login files are
					// created; existing files are never replaced.
					boolean noneExist = true;
					
					for (int i = 0; i < user.length; i++){
						log.log(user[i]+(user[i].exists() ? " exists" : " does not exist"));
						if (user[i].exists()){
							noneExist = false;
						}
					}
					
					if (noneExist){
						user[0].createNewFile();
						user[1].createNewFile();
					} 
				}
				
				// This only warns the user; the operation still goes ahead.
				if (lev.equals("ALL") && (!new File("/etc/profile").exists()) && (!new File("/etc/.login").exists())){
					log.logUser("The installer needs to update /etc/profile or /etc/.login "+
							"but neither file exists. "+
					"Please contact your System Administrator and re-install.");
				}
			}
		}
		catch (Exception edash){
			// A failure while preparing login files is logged and does not stop the variable
			// change.
			log.log(edash);
		}

		//
		//  Do nothing if user does not have admin privs
		//
		if ((lev.equals("ALL")) && 
			    (System.getProperty("os.name").toUpperCase().indexOf("WINDOW") == -1) && (!jeSupport.isAdmin())){
			// This check runs only outside Windows, and it runs before the op is checked, so a
			// non-admin ALL request with an unknown op returns false instead of throwing.
			log.logUser("Environment variable operation "+cmd+" on "+name+" failed - User does not have "+
						"administration rights");
			success = false;
		}
		else if (cmd.equals("FORCEAPPEND")){
			// The FORCE forms add the value directly, while APPEND and PREPEND below first call
			// the matching un- operation and then add.
			service.appendEnvironmentVariable(name, value, delimiter, envType);
		}
		else if (cmd.equals("FORCEPREPEND")){
			service.prependEnvironmentVariable(name, value, delimiter, envType);
		}
		else if (cmd.equals("DELETE")){
			service.deleteEnvironmentVariable(name, envType);
		}
		else if (cmd.equals("SET")) {
			service.setEnvironmentVariable(name, value, envType);
		}
		else if (cmd.equals("UNAPPEND")){
			service.unAppendEnvironmentVariable(name, value, delimiter, envType);
		}
		else if (cmd.equals("UNPREPEND")){
			service.unPrependEnvironmentVariable(name, value, delimiter, envType);
		}
		else if (cmd.equals("APPEND")){
			service.unAppendEnvironmentVariable(name, value, delimiter, envType);
			service.appendEnvironmentVariable(name, value, delimiter, envType);
		}
		else if (cmd.equals("PREPEND")){
			service.unPrependEnvironmentVariable(name, value, delimiter, envType);
			service.prependEnvironmentVariable(name, value, delimiter, envType);
		}
		else {
			// Reached only for an unrecognised op once the admin check has passed; nothing has
			// been changed yet.
			throw new Exception("Don't let this through QA! - Incorrect XML (Setenv tag): op not recognized "+cmd);
		}
		
		log.log("returning "+success);
		
		// False only when the user lacks the rights for an ALL operation; other failures surface
		// as exceptions.
		return success;
	}	
}
