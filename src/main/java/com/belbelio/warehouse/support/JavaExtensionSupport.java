/*
 * Gives installer code one object for wizard services, UI mode, the installer frame, a progress
 * text component and platform queries. The constructor looks up the file service and, on Windows
 * only, the registry service; lookup failures are swallowed, so those getters can return null.
 * Platform checks delegate to HostInfo or to the WhitevanHost singleton. Ini and LaunchProcess
 * keep an instance in a static field through setJavaExtensionSupport, and LaunchProcess output
 * threads send lines to appendToProgressOuput when isGUIMode() is true.
 */
package com.belbelio.warehouse.support;

import com.belbelio.util.HostInfo;
import com.belbelio.warehouse.installer.recipe.Message;
import com.belbelio.warehouse.whitevan.WhitevanHost;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.awt.Component;
import java.awt.Frame;
import java.awt.TextArea;

import javax.swing.JTextArea;

public class JavaExtensionSupport
{
	private GenericLogWriter log = new GenericLogWriter(this);
	private WizardServices wizardServices;
	private FileService fileService;
	private Win32RegistryService win32RegistryService;
	private TTYDisplay ttydisplay;
	private boolean isConsole;
	private boolean isAWT;
	private boolean isSwing;
	private Frame frame;
	/**
	 * Set by setProgressOutput; any Component is accepted, but only a TextArea or JTextArea
	 * receives text.
	 */
	Component progressOutputTextArea;
	
	
	/**
	 * Unchecked, so abort() can throw it through methods that declare no exceptions.
	 */
	public static class AbortRecipeException extends RuntimeException
	{
		public AbortRecipeException(String s)
		{
			super(s);
		}
	}
	
	/**
	 * The three mode flags are stored as given; nothing checks that only one of them is set.
	 */
	public JavaExtensionSupport(WizardServices ws,Frame frame,TTYDisplay ttydisplay,boolean isConsole, boolean isAWT, boolean isSwing)
		{
		wizardServices=ws;
		this.frame=frame;
		this.isConsole=isConsole;
		this.isAWT=isAWT;
		this.ttydisplay = ttydisplay;
		this.isSwing=isSwing;
		
		try
			{
			fileService=(FileService)wizardServices.getService("fileService");
			}
		catch (Exception e)
			{
			//!!The gui (or possibly console mode as well) may need to show a message to the user here?!!
			}

		try
			{
			// Off Windows the registry service is never looked up, so getWin32RegistryService()
			// returns null there.
			if (HostInfo.isWindows())
				win32RegistryService=(Win32RegistryService)wizardServices.getService("win32RegistryService");
			}
		catch (Exception e)
			{
			//!!The gui (or possibly console mode as well) may need to show a message to the user here?!!
			}
		}
	
	public static boolean isWindows()
	{
		return HostInfo.isWindows();
	}

	public static boolean isHpux()
	{
		return HostInfo.isHpux();
	}
	
	public static boolean isSolaris()
	{
		return HostInfo.isSolaris();
	}
	
	public static boolean isLinux()
	{
		return HostInfo.isLinux();
	}
	
	public static boolean isUnix()
	{
		return HostInfo.isUnix();
	}

	/**
	 * Each call makes a new writer for the given owner rather than sharing this object's log.
	 */
	public GenericLogWriter getGenericLogWriter(Object owner)
	{
		return new GenericLogWriter(owner);
	}

	public void setProgressOutput(Component component)
	{
		progressOutputTextArea=component;
	}
	
	/**
	 * Does nothing when no component is set or it is neither text area type.
	 */
	public void appendToProgressOuput(String s)
	{
		if (progressOutputTextArea!=null)
			{
			if (progressOutputTextArea instanceof TextArea)
				((TextArea)progressOutputTextArea).append(s);
			if (progressOutputTextArea instanceof JTextArea)
				((JTextArea)progressOutputTextArea).append(s);
			}
	}
	
	public void showMessage(String title,String message)
	{
		// Message.perform gets this object; any failure is logged and not rethrown.
		try{new Message(message,title).perform(this);}catch(Exception e){log.log(e);}
	}	

	/**
	 * Always throws, so a call never returns normally.
	 */
	public void abort(String s)
		{
		throw new AbortRecipeException(s);	
		}
	
	public String getHostPlatform()
		{
		return WhitevanHost.getInstance().getHostPlatform();
		}
	
	public boolean platformIncludes(String general, String specific)
		{
		return WhitevanHost.getInstance().platformIncludes(general, specific);
		}

	/**
	 * Takes its arguments in the reverse order of platformIncludes.
	 */
	public boolean platformIncluded(String specific, String general)
		{
		return WhitevanHost.getInstance().platformIncluded(specific, general);
		}
	
	public boolean platformOverlaps(String platform1, String platform2)
		{
		return WhitevanHost.getInstance().platformOverlaps(platform1, platform2);
		}
	
	public boolean platformIdentical(String platform1, String platform2)
		{
		return WhitevanHost.getInstance().platformIdentical(platform1, platform2);
		}
	
	public boolean platformDifferent(String platform1, String platform2)
		{
		return WhitevanHost.getInstance().platformDifferent(platform1, platform2);
		}

	public WizardServices getWizardServices() {return wizardServices;}
	public FileService getFileService()		{return fileService;}
	public Win32RegistryService getWin32RegistryService() {return win32RegistryService;}
	public TTYDisplay getTTYDisplay() {return ttydisplay;}

	//Convenience functions
	public boolean isAdmin() throws Exception
		{
		// Unlike the constructor, a failed service lookup here propagates to the caller.
		return ((SecurityService)wizardServices.getService("securityService")).isCurrentUserAdmin();
		}
	
	public boolean isConsoleMode()	{return isConsole;}
	public boolean isAWTMode()	{return isAWT;}
	public boolean isSwingMode()	{return isSwing;}
	public boolean isGUIMode()	{return isAWTMode() || isSwingMode();}

	public void setInstallerFrame(Frame frame){this.frame = frame;}
    public Frame getInstallerFrame() {return this.frame;}

	/**
	 * Failures are logged, not thrown, so callers cannot tell whether the flag was set.
	 */
	public void requestReboot()
		{
		try
			{
			((SystemUtilService)wizardServices.getService("systemUtilService")).setRebootRequired(true);
			}
		catch (Exception e)
			{
			log.log(e);
			}
		}

}
