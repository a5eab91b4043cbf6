/*
 * Loads classes and resources from one zip or jar file. The constructor opens the archive and
 * indexes every entry in full2entry: class entries are keyed by dotted binary name and all other
 * entries by their raw path. findClass reads bytes through loadClassData, using that index, and
 * defines them in this loader. findResource builds a jar: URL, but only for names present in the
 * archive. Both lookups share the ZipFile opened in the constructor.
 */
package com.belbelio.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JarClassLoader extends ClassLoader{

	ZipFile zipfile;

	public Map full2entry;

	public JarClassLoader(File zipfile) throws IOException{
		this.zipfile = new ZipFile(zipfile);
		full2entry = new HashMap();
		Enumeration e = this.zipfile.entries();
		while (e.hasMoreElements()){
			ZipEntry ze = (ZipEntry) e.nextElement();
			String key = ze.getName();
			// Six characters strip ".class", then slashes become dots, so "com/x/Y.class" is
			// stored under "com.x.Y" while "img/a.png" keeps its path.
			full2entry.put(key.endsWith(".class")?key.substring(0,key.length()-6).replace('/','.'): key, ze);
		}
	}

	public URL findResource(String name)
	{
		URL result = null;

		// A name the archive does not hold gives null, as ClassLoader.findResource expects.
		if(zipfile.getEntry(name) == null) return null;
		try{
			// Gives the form jar:file:<path the ZipFile was opened with>!/<entry>; if building the
			// URL throws, the trace is printed and null is returned.
			result = new URL("jar:file:"+zipfile.getName()+"!/"+name);
		}catch(Exception e){ System.out.print("#My#res#"); e.printStackTrace();}

		return(result);
	}

	public Class findClass(String name) throws ClassNotFoundException{
		byte[] b = loadClassData(name);
		// Parent delegation in ClassLoader.loadClass runs before findClass, so this only defines
		// classes the parent could not supply.
		return defineClass(name, b, 0, b.length);
	}

	private byte[] loadClassData(String name) throws ClassNotFoundException{
		byte[] result = null;
		// The lookup key is the dotted binary name, as stored by the constructor; a name not in the
		// archive gives ClassNotFoundException.
		try(InputStream in = zipfile.getInputStream((ZipEntry)full2entry.get(name))){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The 16 KB chunks are copied until read returns -1, so entries of any size are read
			// whole.
			byte[] buffer = new byte[16384];
			int count = 0;
			while((count=in.read(buffer)) != -1) out.write(buffer,0,count);
			out.close();
			result = out.toByteArray();
		}catch(Exception e){throw new ClassNotFoundException(name, e);}
		return result;
	}

}
