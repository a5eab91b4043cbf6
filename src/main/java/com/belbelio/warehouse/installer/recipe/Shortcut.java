/*
 * Creates or removes a desktop or menu shortcut through the installer's DesktopService. perform
 * turns the token in folder into a desktop context and strips that token to get the folder path.
 * It then deletes a folder or item, force-creates an item, or creates the folder and item only
 * when the program file exists. Any exception inside that work is logged and becomes a false
 * result instead of propagating.
 */
package com.belbelio.warehouse.installer.recipe;

import com.belbelio.warehouse.support.GenericLogWriter;
import com.belbelio.warehouse.support.JavaExtensionSupport;
import com.installshield.product.service.desktop.DesktopService;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

public class Shortcut implements RecipeElement
{
	String name;
	String program;
	String args;
	String icon;
	String folder;
	String op;
	String workdir;

	public Shortcut(String name, String program, String args,
			String icon, String folder, String op, String workdir)
	{
		this.name = name;
		this.program = program;
		this.args = args;
		this.icon = icon;
		this.folder = folder;
		this.op = op;
		this.workdir = workdir;
	}

	public String getName() { return name; }
	public String getProgram() { return program; }
	public String getArgs() { return args; }
	public String getIcon() { return icon; }
	public String getFolder() { return folder; }
	public String getOp() { return op; }
	public String getWorkdir() { return workdir; }

	public String toString()
	{
		return	"Shortcut XML tag (" +
			name + ", " +
			program + ", " +
			args + ", " +
			icon + ", " +
			folder + ", " +
			op + ", " +
			workdir +
			")";
	}

	public boolean perform(JavaExtensionSupport jeSupport) throws Exception
	{
		WizardServices services = jeSupport.getWizardServices();
		GenericLogWriter log = jeSupport.getGenericLogWriter(this);
		boolean success = true;

		log.log(services.toString() + " " + this);

		DesktopService service = null;
		boolean targetExists = false;

		try
		{
			// Maps folder tokens to the context names the desktop service takes; on systems whose
			// os.name lacks "WINDOW" the two program entries are replaced below.
			Properties lookup = new Properties();
			lookup.setProperty("USER_DESKTOP", "$UserDesktop$");
			lookup.setProperty("USER_PROGRAMS", "$UserPrograms$");
			lookup.setProperty("ALL_DESKTOP", "$AllUsersDesktop$");
			lookup.setProperty("ALL_PROGRAMS", "$AllUsersPrograms$");
			lookup.setProperty("USER_STARTMENU",
				"$UserStartMenu$");
			lookup.setProperty("ALL_STARTMENU",
				"$AllUsersStartMenu$");
			String realfolder = folder;

			if (System.getProperty("os.name").toUpperCase().indexOf("WINDOW") == -1)
			{
				lookup.setProperty("USER_PROGRAMS",
					"User Specific Application Manager");
				lookup.setProperty("ALL_PROGRAMS",
					"System Wide Application Manager");
			}

			String context = null;
			// Each key found anywhere in folder is cut out of the original folder, so
			// "USER_PROGRAMS\Tools" gives realfolder "\Tools" and context "$UserPrograms$". If
			// several keys occur, the last one in the Properties enumeration order wins.
			Enumeration e = lookup.propertyNames();
			while (e.hasMoreElements())
			{
				String key = (String)(e.nextElement());
				int index;
				if ((index = folder.indexOf(key)) != -1)
				{
					realfolder = folder.substring(0,index) +
						""  +
						folder.substring(index+key.length(),
				   		         folder.length());
					context = lookup.getProperty(key);
				}
			}
			// A folder with no matching token lands in the catch below, so the method returns
			// false.
			if (context == null)
				throw new Exception("Unknown context (start of Folder attribute)");

			service = (DesktopService)services.getService("desktopService");
			// A null program counts as missing, so the default op skips creation.
			targetExists = program != null && new File(program).exists();

			// "op" is DELETE, FORCECREATE, or anything else, which
			// creates the item only when the target exists.
			if (op.toUpperCase().equals("DELETE"))
			{
				// A null name removes the whole folder rather than one item.
				if (name == null)
					service.removeDesktopFolder(context, realfolder);
				else
					service.removeDesktopItem(context, realfolder,
						name);
			}
			else if (op.toUpperCase().equals("FORCECREATE"))
			{
				// let create always take place.
				service.createDesktopItem(context, realfolder,
					name, program, args,
					icon, workdir, null);
			}
			else
			{
				if (targetExists)
				{
					// Unlike FORCECREATE, this path creates the folder before the item.
					service.createDesktopFolder(context,
						realfolder);
					service.createDesktopItem(context, realfolder,
						name, program, args,
						icon, workdir, null);
					log.log("Value of realfolder is " + realfolder);
					log.log("CREATE called for " + this);
				}
				else
					log.log("Not creating desktop item as " +
						"target " + program + " does not exist");
			}
		}
		catch(Exception e)
		{
			// A null op or folder and any service failure end here, so callers see false rather
			// than an exception.
			log.log(e);
			success = false;
		}

		return success;
	}
}
