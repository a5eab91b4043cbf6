/*
 * Runs an external process and drains its stdout and stderr on two background threads into
 * StringBuffers. Reading both pipes at once keeps a child that writes a lot from stalling on a
 * full pipe. Each constructor ends in the Process one, which starts both readers at once.
 * getStdOut and getStdErr return only what has been read so far, so call waitFor or getFinalStdOut
 * first to get the complete output.
 */
package com.belbelio.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Wrapper object for processes to return stdout and stderr asynchronously.
 */
public class ProcessWrapper {

	Process p;
	StringBuffer stdout, stderr;
	Thread tout,terr;
		
	public ProcessWrapper(String cmd) throws IOException{
		this(Runtime.getRuntime().exec(cmd));
	}

	public ProcessWrapper(String[] arg) throws IOException{
		this(Runtime.getRuntime().exec(arg));
	}

	public ProcessWrapper(Process p) throws IOException{
		this.p = p;
		stdout = new StringBuffer();
		stderr = new StringBuffer();
		tout = new Thread(new Threader(p.getInputStream(), "", stdout));
		terr = new Thread(new Threader(p.getErrorStream(), ""  , stderr));
		tout.start();
		terr.start();
	}

	public String getStdOut(){
		return stdout.toString();
	}

	public String getStdErr(){
		return stderr.toString();
	}

	/**
	 * Join both threads streaming stdout and stderr.
	 * @return the result of p.waitFor()
	 */
	public int waitFor() throws InterruptedException{
		// The exit code is taken first, then both readers are joined, so the buffers hold
		// everything up to end of stream before the code is returned.
		int result = p.waitFor();
		tout.join();
		terr.join();
		return result;
	}

	/**
	 * Waits for the process to finish and then returns its standard output
	 */
	public String getFinalStdOut(boolean exceptionOnFail) throws InterruptedException{
                int result = waitFor();
                // A non-zero exit throws only when exceptionOnFail is set, with the code, stdout
                // and stderr in the message; otherwise stdout is returned even on failure.
                if(result!=0 && exceptionOnFail) throw new RuntimeException("RESULT: "+result+"\n\n"+
                getStdOut()+
                "\n\nERROR_STREAM:\n\n"+
                getStdErr());
                return getStdOut();
        }


	/**
	 * Reads its stream line by line until end of stream, so line endings come out as "\n"; prefix
	 * is "" for both streams here.
	 */
	class Threader implements Runnable{
		BufferedReader br;
		String prefix;
		StringBuffer result;
		/**
		 * Set true only when the stream ends without an exception.
		 */
		boolean finished;

		Threader(InputStream is, String prefix, StringBuffer result){
			this.br =new BufferedReader(new InputStreamReader(is));
			this.prefix = prefix;
			this.result = result;
			this.finished = false;
		}

		public void run(){
			try{
				String line ;
				while ((line = br.readLine()) != null) {
					// StringBuffer is synchronized, so the getters can read while this thread is
					// still appending.
					result.append(prefix+line+"\n");
				}
				finished = true;
			}catch(Exception e){e.printStackTrace();};
		}
	}

	public static void main(String[] arg) throws Exception{

		long start = System.currentTimeMillis();	

		//THIS EXAMPLE RETURNS THE VERSION NUMBER OF AN RPM PACKAGE

		String[] carg = new String[] {"rpm", "-q", arg[0]};
		ProcessWrapper pw = new ProcessWrapper(carg);

		pw.waitFor();

		if (pw.getStdOut().startsWith(arg[0])){
			// rpm -q prints name-version; skipping the name plus one separator gives the version,
			// e.g. arg "bash" with output "bash-5.1-2\n" prints "5.1-2\n".
			System.out.println(arg[0]+" has version "+pw.getStdOut().substring(arg[0].length()+1));
		}else{
			System.out.println("Standard out is: "+pw.getStdOut());
			System.out.println("Standard err is: "+pw.getStdErr());
		}
		
		System.out.println("Took "+(System.currentTimeMillis()-start));
	}

}
