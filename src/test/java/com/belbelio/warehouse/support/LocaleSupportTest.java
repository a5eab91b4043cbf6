/*
 * With the default locale set to fr_CA, getMostSpecificURL must prefer readme_fr.txt over
 * readme.txt, then readme_fr_CA.txt once it exists. The JVM-wide default locale is restored
 * afterwards.
 */
package com.belbelio.warehouse.support;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocaleSupportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mostSpecificLocalizedFileIsChosen() throws Exception {
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("fr", "CA"));
			tmp.newFile("readme.txt");
			String[] ext = {".txt"};
			File fr = tmp.newFile("readme_fr.txt");
			// The returned URL's path is compared as a File.
			assertEquals(fr, new File(LocaleSupport.getMostSpecificURL(tmp.getRoot().getPath(), "readme", ext).getPath()));
			File frCA = tmp.newFile("readme_fr_CA.txt");
			assertEquals(frCA, new File(LocaleSupport.getMostSpecificURL(tmp.getRoot().getPath(), "readme", ext).getPath()));
		} finally {
			Locale.setDefault(saved);
		}
	}
}
