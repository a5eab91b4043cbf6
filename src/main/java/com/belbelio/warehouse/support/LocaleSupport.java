package com.belbelio.warehouse.support;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

/**
 * This class provides Locale related services.
 */

public class LocaleSupport
{
    // The following constants control how much of the locale is added to a
    // file name by createLocalizedName.  They are an ordered series of
    // increasing scope: LOCALE_SCOPE_LANGUAGE adds the language,
    // LOCALE_SCOPE_COUNTRY adds the language and the country.

    private static final int LOCALE_SCOPE_NO_LOCALE = 0;
    private static final int LOCALE_SCOPE_LANGUAGE = 1;
    private static final int LOCALE_SCOPE_COUNTRY = 2;
    /**
     * No step adds the variant, so this scope gives the same name as LOCALE_SCOPE_COUNTRY.
     */
    private static final int LOCALE_SCOPE_VARIANT = 3;

    
    // This method returns a new file name constructed from the given one by 
    // inserting the language and country names of the given locale. For example, 
    // if the given file name is "ius-ui.jar" and the given locale is "fr_CA" then
    // the name "ius-ui_fr_CA.jar" is returned.

	private static String createLocalizedName (
    	String fileName,
    	Locale locale,
    	int localeScope)
	{
		// The extension starts at the last '.', so "a.b.ini" with language fr becomes
		// "a.b_fr.ini". A name without a dot gets the suffix at its end.
		int pos = fileName.lastIndexOf ('.');

		String ext = new String ();
		String localizedName = new String ();
		String suffix = new String ();
		String country = new String ();
		String language = new String ();
        
		String fileNameLessExt;
		
		if (pos == -1)
		{
			fileNameLessExt = fileName;
		}
		else
		{
			fileNameLessExt = fileName.substring (0, pos);
			ext = fileName.substring (pos);
		}

		localizedName = fileNameLessExt;
		
		if (localeScope >= LOCALE_SCOPE_LANGUAGE)
		{
			language = locale.getLanguage ();

			if (language.length () > 0)
			{
				localizedName = localizedName + "_" + language;
			}
		}
        
		// An empty language with a country still adds the country, giving e.g. "name_CA.ini".
		if (localeScope >= LOCALE_SCOPE_COUNTRY)
		{
			country = locale.getCountry ();
            
			if (country.length () > 0)
			{
				localizedName = localizedName + "_" + country;
			}
		}
		
		localizedName = localizedName + ext;

		return localizedName;
	}

	// Tries each extension in turn; for each one it checks a group of names
	// qualified by the default locale and returns the first file that exists.
	// For example if the extension array were { ".ini", ".bah" } and the 
	// locale were en_CA, the candidates are checked in this order:
	// 
	// 	basename_en_CA.ini
    // 	basename_en.ini
    // 	basename.ini
	// and, only if none of those exist:
	// 	basename_en_CA.bah
    // 	basename_en.bah
    // 	basename.bah

	public static URL getMostSpecificURL(String path, String filename, String[] ext) throws IOException
		{
		// A null ext gives null. The next extension is tried only when no name for the previous
		// one exists, and the result is null if nothing matches.
		URL result = null;
		if (ext != null)
			for (int i=0; i < ext.length && result==null; ++i)
				result = getMostSpecificURL2(path, filename + ext[i]);
		return result;
		}

	private static URL getMostSpecificURL2(String path, String filenameplusext) throws IOException
		{
		// The most specific name is checked first, so the unqualified name is chosen only when no
		// localized file exists.
		URL result = null;
		File[] candidate = 
			{
			new File(path,filenameplusext),
			new File(path,createLocalizedName (filenameplusext,Locale.getDefault(),LOCALE_SCOPE_LANGUAGE)),
			new File(path,createLocalizedName (filenameplusext,Locale.getDefault(),LOCALE_SCOPE_COUNTRY))
			};
		for (int i=candidate.length-1; result==null && i >= 0; --i)
			if (candidate[i].exists())
				result = new URL("file:///" + candidate[i].getAbsolutePath());
		return result;
		}
	
}
