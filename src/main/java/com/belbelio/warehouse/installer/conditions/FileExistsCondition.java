/*
 * Wizard bean condition that tests for the configured file under the State's resource path. A name
 * without a dot is looked up through LocaleSupport with a fixed list of extensions, so "readme"
 * can match a variant with one of those extensions. A name that contains a dot must exist as that
 * exact file.
 */
package com.belbelio.warehouse.installer.conditions;

import com.belbelio.warehouse.installer.State;
import com.belbelio.warehouse.support.LocaleSupport;
import com.installshield.wizard.WizardBeanCondition;

import java.io.File;
import java.net.URL;

public class FileExistsCondition extends WizardBeanCondition
{
	private String filename = null;

	public String getFilename()
	{
		return this.filename;
	}
	
	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public boolean evaluateTrueCondition()
	{
		boolean result = false;
		String resourcePath = State.getState(getWizardBean().getWizard()).getResourcePath();

		// filename must be set before evaluation; a null name throws NullPointerException here.
		if (this.filename.indexOf(".") == -1) {
			URL url = null;

			try {
				String[] extns = { ".html", ".htm", ".txt", ".gif", ".jpeg", ".jpg" };
				url = LocaleSupport.getMostSpecificURL(resourcePath, this.filename, extns);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			result = (url != null);
		} else {
			result = new File(resourcePath, this.filename).exists();
		}

		return result;
	}

	public String describe() { return "Test whether a file exists with extensions .htm,.html or .txt"; }

	public String defaultName() { return "File Exists Condition"; }
}
