package com.belbelio.warehouse.installer.recipe;

import com.belbelio.util.JarClassLoader;
import com.belbelio.warehouse.support.GenericLogWriter;
import com.belbelio.warehouse.support.JavaExtensionSupport;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Java implements RecipeElement {
	/**
	 * One static instance is shared by every Java element, so a class defined once from a file is
	 * reused for the rest of the run. Each file's class is defined by a loader of its own, so
	 * same-named classes from different files can both be loaded.
	 */
	static class MyClassLoader extends ClassLoader {
		Map file2class = new HashMap();

		public Class loadClassFromFile(File file)
			throws Exception {
			
			// The cache is keyed by the file's absolute path, so same-named files in different
			// directories each give their own class.
			File filekey = file.getAbsoluteFile();

			if (!file2class.containsKey(filekey)) {

				byte[] buff = new byte[(int) file.length()];

				DataInputStream dis = new DataInputStream(new FileInputStream(file));

				dis.readFully(buff);

				dis.close();

				// A null name makes defineClass take the class name from the bytes. If reading
				// fails, nothing is cached, so a later call tries again.
				MyClassLoader loader = new MyClassLoader();
				Class c = loader.defineClass(null, buff, 0, buff.length);
				
				if (c != null) {
					loader.resolveClass(c);
				}

				file2class.put(filekey, c);
			}

			return (Class) file2class.get(filekey);

		}		
	}

	static MyClassLoader mcl = new MyClassLoader();
	 	
	String name;
	String entry;
	String location;
	String[] arg;

	public Java(String name, String entry, String location, String [] arg) {
		this.name = name;
		this.entry = entry;
		this.location = location;
		this.arg = arg;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();

		result.append("Java XML tag (" + name + "," + entry + "," + location + 
		", Args=[");

		for (int i = 0; i < arg.length; i++) {
			result.append(arg[i] + (i + 1 < arg.length ? ", " : ""));
		}

		result.append("])");

		return result.toString();

	}

	public boolean perform(JavaExtensionSupport jeSupport) throws Exception {
		boolean success = false;
		GenericLogWriter log = jeSupport.getGenericLogWriter(this);
		Class javaClass = null;
		File path = new File(location);

		if (!path.exists()){
			throw new IOException("Location does not exist in JAVA tag");
		}
		
		// A .jar location is searched for the full name. Any other location is treated as a
		// directory holding the simple-name .class file.
		if (path.getName().toLowerCase().endsWith(".jar")){
			log.log("Trying to load jar "+path);
			JarClassLoader jcl = new JarClassLoader(path);
			log.log("Map is "+jcl.full2entry);
			javaClass = jcl.findClass(name);
			log.log("javaClass for "+name+" is "+javaClass+" of "+javaClass.getClass().getName());
		}
		else {
			//
			// look to see if a) the name is defined in the file, or b) the name is a classname
			try {
				log.log("name is "+name);
				String classname = name;
 
				// For example, "a.b.C" is looked up as "C.class" directly in location, not in a
				// package subdirectory.
				if (name.lastIndexOf(".") != -1){
					classname = name.substring(name.lastIndexOf(".")+1);
				}
				
				File target = new File(location, classname+".class");
				
				log.log("target is "+target.getAbsolutePath()+" "+target.exists());
				
				javaClass = mcl.loadClassFromFile(target);
			}
			catch (Exception e){
				log.log("target not found - exception was "+e, e);
				try {
					// Fallback: the full name is loaded through this class's own class loader.
					javaClass = Class.forName(name);		
				}
				catch (Exception f){
					log.log("loading internally failed - "+f, f);
				}
			}
		}
		

		if (javaClass == null){
			throw new Exception("could not find the java extension "+name+" "+location);
		}

		//
		//  Offer 1) the wizard services as deprecated
		//        2) the Java API for constructing error messages
		//           and accessing the ISM directory structure etc
		//

		try {
			// Optional hooks, used only if declared on the class itself. They are invoked with a
			// null receiver, so they must be static. A missing hook is only logged, while other
			// reflection failures propagate.
			Method sws = javaClass.getDeclaredMethod("setWizardServices",
												 new Class[] { Class.forName("com.installshield.wizard.service.WizardServices")});

			sws.invoke(null, new Object []  { jeSupport.getWizardServices() } );

			log.log(javaClass+" *HAS* getWizardServices() (deprecated)");
		}
		catch (NoSuchMethodException nsme){
			log.log(javaClass+" has no getWizardServices()");
		} 

		try {
			Method sws = javaClass.getDeclaredMethod("setJavaExtensionSupport",
												 new Class[] { Class.forName("com.belbelio.warehouse.support.JavaExtensionSupport")});

			sws.invoke(null, new Object [] { jeSupport } );

		}
		catch (NoSuchMethodException nsme){
			log.log(javaClass+" has no getJavaExtensionSupport()");
		}
		
		
		//
		//  get the entry point
		//

		Method mentry = javaClass.getDeclaredMethod(entry, new Class[] { arg.getClass() });


		//
		//  invoke it
		//

		Object result = null;
		
		try {
			if (mentry != null) {
				// The array is wrapped so it arrives as the single argument instead of being
				// spread out. A non-static entry raises the NullPointerException caught below.
				result = mentry.invoke(null, new Object [] { arg });
				success = true;
			}
			else {
				log.log("Cannot find '"+entry+"' entry point for "+javaClass);
			}
		}
		catch (IllegalAccessException e) {
			log.log(javaClass.toString(), e);
		}
		catch (NullPointerException e) {
			log.log(javaClass+" called with non-static entry point", e);
		}
		catch (InvocationTargetException e) {
			Throwable thrown = e.getTargetException();
			
			if (thrown instanceof Exception){
				Exception target = (Exception) thrown;
				
				log.log(javaClass+" has thrown an exception", target);

				// An abort is rethrown unchanged so callers can tell it apart. Every other failure
				// becomes a generic Exception below.
				if (target instanceof JavaExtensionSupport.AbortRecipeException) {
					throw target;
				}
			}
			else {
				log.log(javaClass+" has thrown a throwable "+thrown);
			}
			
			log.logUser(javaClass+" has failed, reporting "+e.getTargetException());
			
			throw new Exception("Java Extension Exception "+thrown.getMessage());
		}
		
		// A Boolean result decides success. Void or any other return type counts as success.
		if (success){
			if (result != null){
				if (result instanceof Boolean){
					success = ((Boolean) result).booleanValue();
					log.log(javaClass+" reports success as "+success);
				}
				else {
					log.log(javaClass+" has non-void *NON BOOLEAN* return type ");
				}
			}
			else {
				log.log(javaClass+" has *VOID* return type ");
			}
		}

		return success;
	}
}
