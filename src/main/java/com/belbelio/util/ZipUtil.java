/*
 * Packs a file or directory tree into a zip file and unpacks a zip stream under a directory.
 * makeZipFile walks the source recursively through addToZipOutputStream, and each entry is named
 * by its path relative to the source. deflateZipInputStream writes each entry under a base
 * directory. Before anything is written, checkInsideBase compares canonical paths so that no entry
 * can land outside that base. main unpacks zip arg[0] into directory arg[1].
 */
package com.belbelio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	public static void main(String[] arg) throws Exception{

		ZipInputStream zis = new ZipInputStream(new FileInputStream(arg[0]));

		deflateZipInputStream(zis, new File(arg[1]));
		
	}


	public static File makeZipFile(File source, File target ) throws IOException{

		ZipOutputStream zo =
			new ZipOutputStream(new FileOutputStream(target));

		try{
			// The empty relative path makes the first file resolve to source itself; a plain file
			// as source gives a single entry with an empty name.
			addToZipOutputStream(zo, new File(""), source);
		}finally{
			zo.close();
		}
		return target;

	}

	public static void addToZipOutputStream(ZipOutputStream zo, File relative,
	File base) throws IOException{

		File file = new File(base, relative.getPath());

		// Directories add no entry of their own, so an empty directory leaves nothing in the zip.
		if(file.isDirectory()){

			File[] child = file.listFiles();

			for(int i=0; i<child.length; i++){

				// The relative path grows with each level and becomes the entry name; base /a and
				// file /a/b/c.txt give "b/c.txt", joined with the platform separator. The empty start
				// is left out, since a File under an empty parent resolves against the root.
				addToZipOutputStream(zo, relative.getPath().length()==0 ? new File(child[i].getName())
					: new File(relative, child[i].getName()), base);
			
			}

		}else{

			zo.putNextEntry(new ZipEntry(relative.getPath()));

			FileInputStream fis = new FileInputStream(file);
			try{
				byte[] buffer = new byte[4096];

				int n = 0;
				while((n = fis.read(buffer)) != -1) zo.write(buffer,0,n);

				// Each entry is closed before the next putNextEntry starts a new one.
				zo.closeEntry();
			}finally{
				fis.close();
			}

		}

	}

	/**
	 * Prints each entry name as it goes and closes the stream after the last entry.
	 */
	public static void deflateZipInputStream(ZipInputStream zis, File base) throws IOException{

		byte[] buffer = new byte[16*1024];

		ZipEntry ze = zis.getNextEntry();

		while (ze!=null){

			File target = new File(base, ze.getName());

			// new File(base, "") is base itself; an entry such as "../x" resolves outside it and
			// throws before any file is opened.
			checkInsideBase(new File(base, ""), target);

			System.out.println(ze.getName());

			if(!ze.isDirectory()){

				// Parents are created here as well, since a file entry can come before its
				// directory entry or have none.
				if(!target.getParentFile().exists()) target.getParentFile().mkdirs();

				FileOutputStream fos = new FileOutputStream(target);
				try{
					int n = 0;
					// read returns -1 at the end of the current entry, not of the whole archive.
					while((n=zis.read(buffer,0,buffer.length))!=-1){

						fos.write(buffer,0,n);

					}
				}finally{
					fos.close();
				}

			}else{

				target.mkdirs();

			}

			ze = zis.getNextEntry();
			
		}

		zis.close();

	}

	private static void checkInsideBase(File base, File target) throws IOException{

		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The separator is added so that base "/out" has prefix "/out/" and "/outside/x" is
		// rejected.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

		if(!targetPath.equals(basePath) && !targetPath.startsWith(prefix)){
			throw new IOException("Zip entry is outside of the target directory: " + target.getPath());
		}

	}

}
