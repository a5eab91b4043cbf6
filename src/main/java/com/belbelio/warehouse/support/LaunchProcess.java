/*
 * Runs an external command and reports success when its exit code is 0. Two threads drain stdout
 * and stderr line by line. In GUI mode lines go to the progress area; in console mode they go to
 * System.out. Every constructor overwrites the static support object, so output threads and
 * launch(String[]) use the one passed most recently.
 */
package com.belbelio.warehouse.support;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

public class LaunchProcess
	{
	private static JavaExtensionSupport jeSupport;
    private String[] arg,envp;
    boolean isArray;
    File cwd;

	private GenericLogWriter log;
	
    public static void setJavaExtensionSupport(JavaExtensionSupport jes)
		{
		jeSupport = jes;
		}
	
    public static boolean launch(String[] arg) throws Exception
    	{
    	return launch(jeSupport,arg);
    	}
	
    public static boolean launch(JavaExtensionSupport jeSupport,String[] arg) throws Exception
		{
		// An empty envp array, unlike null, starts the child with no environment variables; the
		// directory is the current one.
		return new LaunchProcess(jeSupport,arg,new String[0],new File(new File("").getAbsolutePath())).launch();
	}
	
	
    public static boolean launch(JavaExtensionSupport jeSupport,String[] arg, String[] envp, File dir) throws Exception
		{
		return new LaunchProcess(jeSupport,arg,envp,dir).launch();
		}
	
    public LaunchProcess(JavaExtensionSupport jeSupport, String[] arg, String[] envp, File cwd)
		{
    	LaunchProcess.jeSupport=jeSupport;
		this.arg=arg;
		this.envp=envp;
		this.isArray=true;
		this.cwd=cwd;
		this.log=jeSupport.getGenericLogWriter(this);
		}
	
    public LaunchProcess(JavaExtensionSupport jeSupport, String cmd, String[] envp, File cwd)
		{
    	LaunchProcess.jeSupport=jeSupport;
		this.arg=new String[1];
		this.arg[0]=cmd;
		this.envp=envp;
		this.cwd=cwd;
		this.isArray=false;
		this.log=jeSupport.getGenericLogWriter(this);
		}
	
    public boolean launch() throws Exception
		{
		boolean success = true;
		log.log("Executing: " + Arrays.asList(arg));
		Process p;
		// The array form passes each element as one argument; the String form is split on
		// whitespace by Runtime.exec.
		if (isArray)
			p=Runtime.getRuntime().exec(arg,envp,cwd);
		else
			p=Runtime.getRuntime().exec(arg[0],envp,cwd);
		
		Thread out=new Thread(new Threader(p.getInputStream()));
		Thread err=new Thread(new Threader(p.getErrorStream()));
		// Both readers start before either join, so a full pipe on one stream cannot block the
		// child while the other is read.
		out.start();err.start();out.join();err.join();
		success = (p!=null && p.waitFor()==0);
		// Standard input is closed only after the process has exited.
		p.getOutputStream().close();
		log.log("returning success as " + success);
		return success;
		}
	
    /**
     * Reads until end of stream; in neither GUI nor console mode lines are read and dropped.
     */
    class Threader implements Runnable
		{
		BufferedReader br;
		Threader(InputStream is)
			{
			br=new BufferedReader(new InputStreamReader(is));
			}
	
		public void run()
			{
			try
				{
				String line="";
				while ((line=br.readLine())!=null)
					if (jeSupport.isGUIMode())
						{
						jeSupport.appendToProgressOuput(line+"\n");
						}
					else if (jeSupport.isConsoleMode())
						{
						System.out.println(line);
						}
				// Exceptions end only this thread; launch still waits for the process exit code.
				br.close();
				}
			catch (Exception e) {e.printStackTrace();}
			}
    	}

	}
