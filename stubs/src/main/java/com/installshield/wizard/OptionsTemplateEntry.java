/*
 * Stand-in for the installer host's OptionsTemplateEntry: one documented option of a bean,
 * written into an options template.
 */
package com.installshield.wizard;

public class OptionsTemplateEntry {
	private String title, documentation, option;

	public OptionsTemplateEntry(String title, String documentation, String option) {
		this.title = title;
		this.documentation = documentation;
		this.option = option;
	}

	public String getTitle() { return title; }

	public String getDocumentation() { return documentation; }

	public String getOption() { return option; }
}
