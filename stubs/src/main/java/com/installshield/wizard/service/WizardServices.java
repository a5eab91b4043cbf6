/*
 * Stand-in for the installer host's WizardServices: hands out the services by name, made on first
 * use and doing their work on this machine: "fileService" (the project's LinuxFileServiceImpl on
 * Linux, else PureJavaFileServiceImpl), "systemUtilService" (environment variables written to
 * the login profile), "securityService", "desktopService" (menu and desktop entries as
 * .desktop files), "logService" and "productService". "win32RegistryService" is only there on
 * Windows, which this stand-in does not serve.
 */
package com.installshield.wizard.service;

import com.installshield.product.service.desktop.DesktopService;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.StringResolverUtil;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;
import com.installshield.wizard.service.log.LogService;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class WizardServices {
	private Wizard wizard;
	private Map services = new HashMap();

	public WizardServices(Wizard wizard) {
		this.wizard = wizard;
	}

	public synchronized Service getService(String name) throws ServiceException {
		Service service = (Service) services.get(name);
		if (service != null)
			return service;
		if (name.equals("fileService")) {
			ServiceImplementor files = System.getProperty("os.name").toUpperCase().indexOf("LINUX") != -1 ?
				new com.ibm.wizard.platform.linux.LinuxFileServiceImpl() : new PureJavaFileServiceImpl();
			files.initialized();
			service = (Service) files;
		} else if (name.equals("systemUtilService")) {
			service = new SystemUtil();
		} else if (name.equals("securityService")) {
			service = new SecurityService() {
				public boolean isCurrentUserAdmin() {
					return System.getProperty("user.name").equals("root");
				}
			};
		} else if (name.equals("desktopService")) {
			service = new Desktop();
		} else if (name.equals("logService")) {
			service = new Log();
		} else if (name.equals("productService")) {
			service = new ProductService() {
				public String getProductProperty(String property) {
					return property.equals("displayName") || property.equals("name") ? wizard.getName() : null;
				}
			};
		} else {
			throw new ServiceException(2, "Service not available here: " + name);
		}
		services.put(name, service);
		return service;
	}

	public LogService getLog() {
		try {
			return (LogService) getService("logService");
		} catch (ServiceException e) {
			return null;
		}
	}

	public void logEvent(Object source, String type, Object message) {
		getLog().logEvent(source, type, message);
	}

	/** Asks the user to pick one of choices, shown as a dialog or on the console. */
	public Object getUserInput(String title, String message, Object[] choices, Object defaultChoice) throws ServiceException {
		if (wizard.getUI() instanceof ConsoleWizardUI) {
			TTYDisplay tty = ((ConsoleWizardUI) wizard.getUI()).getTTY();
			tty.printLine(title);
			tty.printLine(message);
			if (choices.length == 1)
				return choices[0];
			for (int i = 0; i < choices.length; i++)
				tty.printLine("[" + (i + 1) + "] " + choices[i]);
			return choices[tty.promptInt("", Arrays.asList(choices).indexOf(defaultChoice) + 1, 1, choices.length, "") - 1];
		}
		int i = JOptionPane.showOptionDialog(((AWTWizardUI) wizard.getUI()).getFrame(), message, title,
			JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, choices, defaultChoice);
		return i < 0 ? defaultChoice : choices[i];
	}

	private String resolve(String s) {
		return StringResolverUtil.resolveString(s, null, null, null, this);
	}

	/** Appends each event to wizard.log in the JVM's temporary directory. */
	class Log implements LogService {
		public String getLogOutput() {
			return new File(System.getProperty("java.io.tmpdir"), "wizard.log").getPath();
		}

		public synchronized void logEvent(Object source, String type, Object message) {
			try (PrintWriter out = new PrintWriter(new FileWriter(getLogOutput(), true))) {
				out.println(type + " " + (source == null ? "" : source.getClass().getName()) + ": " + message);
				if (message instanceof Throwable)
					((Throwable) message).printStackTrace(out);
			} catch (IOException e) {
				System.err.println(type + ": " + message);
			}
		}
	}

	/**
	 * Environment variables as the process has them, each change also written to the login
	 * profile of the level: /etc/profile for the system, .profile in the user's home for the user.
	 * Append, prepend and their undoing start from what that profile sets, else the process's value.
	 */
	class SystemUtil implements SystemUtilService {
		private Map values = new HashMap(System.getenv());
		private boolean rebootRequired;

		public String getEnvironmentVariable(String name) {
			return (String) values.get(name);
		}

		private File profile(int level) {
			return level == 1 ? new File("/etc/profile") : new File(resolve("$D(home)"), ".profile");
		}

		/** The value the level's profile sets last (export or unset), else the process's. */
		private String getEnvironmentVariable(String name, int level) throws ServiceException {
			String value = getEnvironmentVariable(name);
			try {
				if (profile(level).exists())
					for (String line : Files.readAllLines(profile(level).toPath()))
						if (line.equals("unset " + name))
							value = null;
						else if (line.startsWith("export " + name + "=\"") && line.endsWith("\""))
							value = line.substring(name.length() + 9, line.length() - 1).replaceAll("\\\\([\"\\\\$`])", "$1");
			} catch (IOException e) {
				throw new ServiceException(e);
			}
			return value;
		}

		public void setEnvironmentVariable(String name, String value, int level) throws ServiceException {
			if (value == null)
				values.remove(name);
			else
				values.put(name, value);
			File profile = profile(level);
			try {
				List lines = new ArrayList();
				if (profile.exists())
					for (String line : Files.readAllLines(profile.toPath()))
						if (!line.startsWith("export " + name + "=") && !line.equals("unset " + name))
							lines.add(line);
				lines.add(value == null ? "unset " + name : "export " + name + "=\"" + value.replaceAll("([\"\\\\$`])", "\\\\$1") + "\"");
				Files.write(profile.toPath(), lines);
			} catch (IOException e) {
				throw new ServiceException(e);
			}
		}

		public void appendEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException {
			String old = getEnvironmentVariable(name, level);
			setEnvironmentVariable(name, old == null || old.length() == 0 ? value : old + delimiter + value, level);
		}

		public void prependEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException {
			String old = getEnvironmentVariable(name, level);
			setEnvironmentVariable(name, old == null || old.length() == 0 ? value : value + delimiter + old, level);
		}

		public void unAppendEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException {
			String old = getEnvironmentVariable(name, level);
			if (old == null)
				return;
			List parts = new ArrayList(Arrays.asList(old.split(java.util.regex.Pattern.quote(delimiter), -1)));
			if (parts.removeAll(Arrays.asList(value)))
				setEnvironmentVariable(name, String.join(delimiter, parts), level);
		}

		public void unPrependEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException {
			unAppendEnvironmentVariable(name, value, delimiter, level);
		}

		public void deleteEnvironmentVariable(String name, int level) throws ServiceException {
			setEnvironmentVariable(name, null, level);
		}

		public boolean isRebootRequired() {
			return rebootRequired;
		}

		public void setRebootRequired(boolean required) {
			rebootRequired = required;
		}
	}

	/**
	 * Desktop folders are directories and items .desktop files: the user's contexts under
	 * $D(home) (Desktop, .local/share/applications), the system's under /usr/share/applications.
	 */
	class Desktop implements DesktopService {
		private File folder(String context, String folder) throws ServiceException {
			String base;
			if (context.equals("$UserDesktop$"))
				base = resolve("$D(home)") + "/Desktop";
			else if (context.equals("$UserPrograms$") || context.equals("$UserStartMenu$") || context.equals("User Specific Application Manager"))
				base = resolve("$D(home)") + "/.local/share/applications";
			else if (context.startsWith("$AllUsers") || context.equals("System Wide Application Manager"))
				base = "/usr/share/applications";
			else
				throw new ServiceException(2, "Unknown desktop context " + context);
			return new File(base, folder.replace('\\', '/'));
		}

		public void createDesktopFolder(String context, String folder) throws ServiceException {
			File dir = folder(context, folder);
			if (!dir.isDirectory() && !dir.mkdirs())
				throw new ServiceException(2, "Cannot create " + dir);
		}

		public void createDesktopItem(String context, String folder, String name, String program, String args, String icon, String workdir, Object options) throws ServiceException {
			createDesktopFolder(context, folder);
			StringBuffer sb = new StringBuffer("[Desktop Entry]\nType=Application\nName=" + name + "\nExec=" + program);
			if (args != null && args.length() > 0)
				sb.append(" " + args);
			if (icon != null && icon.length() > 0)
				sb.append("\nIcon=" + icon);
			if (workdir != null && workdir.length() > 0)
				sb.append("\nPath=" + workdir);
			try {
				Files.write(new File(folder(context, folder), name + ".desktop").toPath(), (sb + "\n").getBytes());
			} catch (IOException e) {
				throw new ServiceException(e);
			}
		}

		public void removeDesktopFolder(String context, String folder) throws ServiceException {
			File dir = folder(context, folder);
			File[] items = dir.listFiles();
			for (int i = 0; items != null && i < items.length; i++)
				items[i].delete();
			dir.delete();
		}

		public void removeDesktopItem(String context, String folder, String name) throws ServiceException {
			new File(folder(context, folder), name + ".desktop").delete();
		}
	}
}
