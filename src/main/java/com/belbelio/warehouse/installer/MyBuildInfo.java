/*
 * Records the current time as buildDate and loads build.number from the given properties file; any
 * read failure is swallowed, leaving buildNumber null.
 */
package com.belbelio.warehouse.installer;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Properties;

public class MyBuildInfo implements Serializable {
	public String buildDate, buildNumber;

	public MyBuildInfo(File builddotnumber) {
		buildDate = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
		try (FileInputStream in = new FileInputStream(builddotnumber)) {
			Properties p = new Properties();
			p.load(in);
			buildNumber = p.getProperty("build.number");
		} catch (Exception e) {
		}
	}
}
