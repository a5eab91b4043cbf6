/*
 * Holds a text file in memory as a Vector, in file order, and writes it back with every element
 * followed by "\n". Elements are raw String lines (comments, headers, blank lines, keys without
 * values) or IniEntry pairs. Sections are found by their "[name]" header, and a null section spans
 * the whole file. A missing header is appended during any lookup, so even a delete or query adds
 * it to what write() saves.
 */
package com.belbelio.warehouse.support;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * provides an in memory representation of an ini file. the source can be used
 * to write the ini file. class expects no redundancy afaik. 
 *
 */
public class Ini
{
    /**
     * Every element that is not an IniEntry is cast to String by start() and end().
     */
    Vector lines;
    File file;
	static JavaExtensionSupport jeSupport;
	
	public static void setJavaExtensionSupport(JavaExtensionSupport jes)
	{
		jeSupport = jes;
	}
	
    public Ini(File ini) {parseFile(ini,"=");} // standard IniFiles section =value
    public Ini(File ini, String token) {parseFile(ini,token);}
    
    private void parseFile(File ini, String token)
    {
        lines=new Vector();
        try
        {
            // Set before the reader opens, so a missing file gives an empty Ini whose write()
            // creates the file.
            file=ini;
            BufferedReader iniReader=new BufferedReader(new FileReader(ini));
            for(   String line=iniReader.readLine();
                    line!=null;
                    line=iniReader.readLine())
				{
                Object result=line;
                // Each character of token is a delimiter and runs of them collapse, so "a==b"
                // parses as key "a", value "b" and is written back as "a=b".
                StringTokenizer t=new StringTokenizer(line,token);
                // A line with a key but no value stays a String, because the IniEntry is only
                // built once a second token exists.
                if (!line.startsWith(";") && !line.startsWith("["))
                	if (t.hasMoreTokens())
                		{
	                    String key=t.nextToken();
	                    String value="";
	                    if(t.hasMoreTokens())
	                    	{
	                        value=t.nextToken();
	                        try
	                         {
		                         // An empty delimiter set returns the rest of the line, delimiters
		                         // included, so "a=b=c" gives value "b=c"; if nothing is left the
		                         // call throws and the value stays as is.
		                         value=value + t.nextToken("");
		                         while (t.hasMoreTokens())
		                         	value=value + t.nextToken();
	                         } catch (Exception e){}
	                        result=new IniEntry(key,value, token);
	                    	}
                		}
                lines.add(result);
				}
            iniReader.close();
        } catch (Exception e) {e.printStackTrace();}
    }
    
    public void addLine(String section, String key, String value, boolean overwrite) throws Exception {addLine(section,key,value, overwrite, "=");}
    /**
     * With overwrite false the entry is always inserted, even as a duplicate; with true it is
     * skipped only if an entry with the same key and value is already in the section.
     */
    public void addLine(String section, String key, String value, boolean overwrite, String token) throws Exception
    {
        IniEntry newIniEntry=new IniEntry(key,value,token);
        boolean seen=false;
        if (overwrite)
        	for (int i=start(section); i < end(section); ++i)
        		if (lines.elementAt(i) instanceof IniEntry)
        			if (((IniEntry)lines.elementAt(i)).equals(newIniEntry))
        				seen=true;
        if (!seen)
        	lines.add(end(section),newIniEntry);
    }

    public void deleteLine(String section, String key, String value) throws Exception
    {
        IniEntry newIniEntry=new IniEntry(key,value);
        // Only IniEntry elements can match, since a String never equals an IniEntry; separators
        // are ignored.
        for (int i=start(section); i<end(section); ++i)
            if (lines.elementAt(i).equals(newIniEntry))
            	lines.remove(i--);
    }
    
    public Vector getIniEntriesWithKey(String section, String key)  throws Exception
    {
    	Vector result=new Vector();
        // The value is a placeholder; sameKey compares keys only.
        IniEntry newIniEntry=new IniEntry(key,"<uninit>");
        for (int i=start(section); i<end(section); ++i)
            if (lines.elementAt(i) instanceof IniEntry)
            	if (((IniEntry)lines.elementAt(i)).sameKey(newIniEntry))
            		result.add(lines.elementAt(i));
        return result;
    }
    
    public void write() throws Exception
    {
        FileOutputStream out = new FileOutputStream(file);
        out.write(this.toString().getBytes());
        out.close();
    }
    
    public String toString()
	{
        StringBuffer result=new StringBuffer();
        for (int i=0;i<lines.size(); ++i)
            result.append(lines.elementAt(i)+"\n");
        return result.toString();
    }
    
    /**
     * Headers match case-insensitively; a missing one is appended and its new index returned.
     */
    private int start(String section)
    {
        if (section == null) return 0;
        for (int i=0; i<lines.size();++i)
			if (!(lines.elementAt(i) instanceof IniEntry))
				if (((String)lines.elementAt(i)).equalsIgnoreCase("["+section+"]"))
					return i;
        lines.add("["+section+"]");
        return lines.size()-1;
    }
    
    /**
     * Returns the index after the last entry or non-blank line before the next header, keeping
     * blank lines above it; "[a]", "x=1", "", "[b]" gives 2 for "a".
     */
    private int end(String section)
	{
        if (section == null) return lines.size();
        for (int i=start(section)+1; i<lines.size(); ++i)
            if (!(lines.elementAt(i) instanceof IniEntry))
                if (((String)lines.elementAt(i)).startsWith("["))
					for (int j=i-1; j>=0; --j)
						if (lines.elementAt(j) instanceof IniEntry || new StringTokenizer((String)lines.elementAt(j)).hasMoreTokens())
							return j+1;
		return lines.size();
    }
    
    /**
     * arg holds file name, section, key and value; a section of "#" means no section and a space
     * as separator.
     */
    public static void writeString(String[] arg) throws Exception
    {
        String filename=arg[0];
        String section=arg[1];
        String tag=arg[2];
        String value=arg[3];
        String token="=";
        if (section.equals("#"))
        	{
        	section=null;
        	token=" ";
        	}
        Ini ini=new Ini(new File(filename), token);
        ini.addLine(section, tag, value, false, token);
        ini.write();
    }
    
    /**
     * Any failure, including a short arg array, is swallowed.
     */
    public static void deleteStringSilent(String[] arg) throws Exception
    {
    	try
    		{
    		deleteString(arg);
    		}
    	catch (Exception e)
    		{
    		}
    }
    
    public static void deleteString(String[] arg) throws Exception
    {
        String filename=arg[0];
        String section=arg[1];
        String tag=arg[2];
        String value=arg[3];
        String token="=";
        if (section.equals("#"))
        	{
        	section=null;
        	token=" ";
        	}
        Ini ini=new Ini(new File(filename), token);
        ini.deleteLine(section, tag, value);
        ini.write();
    }
    
    public static void overwriteString(String[] arg) throws Exception
    {
        String filename=arg[0];
        String section=arg[1];
        String tag=arg[2];
        String value=arg[3];
        String token="=";
        if (section.equals("#"))
        	{
        	section=null;
        	token=" ";
        	}
        Ini ini=new Ini(new File(filename), token);
        ini.addLine(section, tag, value, true, token);
        ini.write();
    }
}
