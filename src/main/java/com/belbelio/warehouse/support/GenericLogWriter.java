package com.belbelio.warehouse.support;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Generic XML logging and debugging capabilities for ARM Warehouse
 *
 * <pre>
 *
 * General purpose XML logging and debugging capabilities.
 *
 * Public routines:
 *
 * 	static public void setDebug(boolean mode)
 * 		Set whether to use the log file or not. Default is false.
 *
 * Typical use embedded in ARM Wizard Java class: (assume in state "this")
 *
 * 		// initialize at the beginning of doit()
 * 		GenericLogWriter log = new GenericLogWriter(this);

 *
 * 		// Calls build up a stack of modules and output XML tags as
 * 		// needed. Be sure to use a
 * 		// new GenericLogWriter object in each Java class that might
 * 		// log something.
 * 		log.log("unzip: " + exe + " -o " + filename);
 * 		log.log("unzip failed!!");
 * 		log.log(e);
 * </pre>
 */

public class GenericLogWriter
{
	com.belbelio.warehouse.installer.State state;
	Object owner;
	static JDialog userErrorFrame;
	static JTextArea userError;

	// Use logfile as a static object
	static File logfile;
	static {

		// If the logfile has not yet been set up, do it now
		if (logfile == null)
		{
			// One trace file per JVM, named from the time this class was loaded.
			logfile = new File(new File(System.getProperty("java.io.tmpdir")),
			"ARM_" + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()) +
				".xml");

			// The declarations of debug, keepLog and stack further down have no initializers, so
			// the values set here stand; adding an initializer there would overwrite them after
			// this block runs.
			debug = false;
			keepLog = false;

			// Initialize stack
			stack = Collections.synchronizedList(new ArrayList());
	
			// Make an anonymous extension of Thread to deal with closing
			// the log file

		    Runtime.getRuntime().addShutdownHook( new Thread()
				{
					// Closes the open XML elements at JVM exit.
					public void run()
					{
						closeLog();
					}
				} );
		}
	}

	static boolean keepLog;
	static boolean debug;

	/**
  	 * Whether the status window has yet to be created
	*/
	public static boolean firstTime = true;

	// Names of the currently open trace elements
	private static List stack;

	/**
	* Creates the status window showing user-visible log messages. Only the
	* first call has an effect.
	*
	* @param frame Owner of the status window
	*/
	public static void setFrame(Frame frame)
	{
		// Later calls, even with a different frame, do nothing.
		if (!firstTime)
		{
			return;
		}
		else
		{
			firstTime = false;
		}
		
		userErrorFrame = new JDialog(frame, "Status window");
		JPanel main = new JPanel(new BorderLayout(8,8));
		userError = new JTextArea(5, 20);
		userError.setMargin(new Insets(5, 5, 5, 5));
		userError.setEditable(false);
		userError.setFont(new Font("Monospaced", Font.PLAIN, 11));
		main.add(new JScrollPane(userError), "Center");
		userErrorFrame.getContentPane().add(main);
		
		userErrorFrame.setSize(480, 360);
		
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int w = userErrorFrame.getSize().width;
		int h = userErrorFrame.getSize().height;
		// Centres the dialog; on a 1920x1080 screen the 480x360 window is placed at (720, 360).
		int x = (dim.width-w)/2;
		int y = (dim.height-h)/2;
		userErrorFrame.setLocation(x, y);
	}

	/**
	* Keeps the log file (ARM_ddMMyyyyHHmmss.xml in the temporary directory)
	* after exit.
	*
	* @param keep True or False
	*/
	public static void setKeepLog(boolean keep)
	{ keepLog = keep; }

	/**
	* Allow the generation of debugging informations, placed on the log file,
	* which is then also kept.
	*
	* @param value True or False
	*/
	public static void setDebug(boolean value)
	{
		debug = value;
		// Turning debug on also keeps the file, so a later setKeepLog(false) is needed for
		// closeLog to delete it.
		keepLog = value;
		System.out.println("Logfile: "+logfile);
		System.out.println(java.util.Locale.getDefault());
	}

	/**
	* Default constructor.
	*
	* @param o Owner of the logged messages.
	*/
	public GenericLogWriter(Object o)
	{
		this.owner = o;
		this.state = state;
	}

	/**
	* Generate log informations
	*
	* @param s Message to log.
	*/
	public void    log(String s) { log(s, owner); }

	/**
	* Generate log exception informations.
	*
	* @param e Exception caught.
	*/
	public void    log(Exception e) { log(e, owner); }

	/**
	* Generate full log informations.
	*
	* @param s Message to log.
	* @param e Exception caught.
	*/
	public void    log(String s, Exception e) { log(s, e, owner); }

	/**
	* Logs a message that is also shown to the user.
	*
	* @param s Message to log.
	*/
	public void    logUser(String s) { logUser(s, owner); }

	/**
	* Used to generate output text.
	*
	* @param s Text to log.
	*/
	public void    logTEXT(String s) { log_main(true, false, s, null, owner); }

	/**
	* Logs a message that is also shown to the user.
	*
	* @param s Message to log.
	* @param e Exception generated.
	* @param o Owner of the message.
	*/
	private void   logUser(String s, Exception e, Object o) { log_main(false, true, s, e, o); }

	/**
	* Logs an exception that is also shown to the user.
	*
	* @param e Exception generated.
	* @param o Owner of the message.
	*/
	private void   logUser(Exception e, Object o) { log_main(false, true, null, e, o); }

	/**
	* Logs a message that is also shown to the user.
	*
	* @param s Message to log.
	* @param o Owner of the message.
	*/
	private void   logUser(String s, Object o) { log_main(false, true, s, null, o); }

	/**
	* Used to generate output log.
	*
	* @param s Message to log.
	* @param e Exception generated.
	* @param o Owner of the message.
	*/
	private void    log(String s, Exception e, Object o) { log_main(false, false, s, e, o); }

	/**
	* Used to generate output log.
	*
	* @param e Exception generated.
	* @param o Owner of the message.
	*/
	private void    log(Exception e, Object o) { log_main(false, false, null, e, o); }

	/**
	* Used to generate output log.
	*
	* @param s Message to log.
	* @param o Owner of the message.
	*/
	private void    log(String s, Object o) { log_main(false, false, s, null, o); }

	/**
	* Close the log file.
	*
	*/
	private static void closeLog()
	{
		// Without debug no XML was written, so there is nothing to close or delete.
		if (!debug)
		{
			return;
		}

		int j;
		// Open elements are closed innermost first, then the root TRACE.
		for (j = stack.size()-1; j>=0; j--)
		{
			write_log("</"+stack.get(j)+">\n");
		}
	
		write_log("</TRACE>\n");

		if (!keepLog && logfile != null)
		{
			logfile.delete();
		}
	}

	/**
	* Used to set the tabulation on the log file.
	*
	* @param depth Number of tabs.
	*/
	private static String tab(int depth)
	{
		String result = "";
		for (int i=0; i<depth; i++)
		{
			result +="\t";
		}

		return result;
	}

	/* Writes a message, and optionally an exception, to the console, the status window and the XML trace. */
	private static synchronized  void log_main(boolean isTEXT, boolean userVisible, String s, Exception e, Object caller)
	{

		// User-visible messages reach the console and status window even when debug is off, and
		// the window is shown again if it was hidden.
		if (debug || userVisible)
		{
			// An exception logged without a message is shown by its description.
			String text = (s == null && e != null) ? e.toString() : s;
			System.out.println(text);

			String bc = "";

			if ( caller != null )
			{
				// An owner given as the empty string adds no suffix.
				if( ! caller.equals("") )
				{
					bc = " ("+caller+")";
				}
			}

			if (userError != null)
			{
				userError.append(text+bc+"\n");
			}
			
			if (userErrorFrame != null && ! userErrorFrame.isVisible())
			{
				userErrorFrame.setVisible(true);
				userErrorFrame.toFront();
			}
		}

		if( ! debug)
		{
			return;
		}

		try{

			// Want to maintain a stack and write out only what's needed
			List callStack = getCallStack();
	
			// This is the kind of stupid stack matching logic you get
			// to do when you are emulating a real stack with a flat
			// data structure
	
			// Find how many initial places match, and close 
			int i=0;
			// Keeps the common prefix of the old and new stacks and closes the rest deepest first;
			// old [A, B, C] with new [A, D] writes </C> then </B> and leaves [A].
			if( stack.size() > 0 )
			{
				while(i < stack.size() && i < callStack.size() && stack.get(i).equals(callStack.get(i)))
				{
					i++;
				}
	
				// i is the lowest non-matching stack element -> close down
				if (i < stack.size())
				{
					int j;
					for (j = stack.size()-1; j >= i; j--)
					{
						write_log(tab(j)+"</"+stack.get(j)+">\n");
					}

					// pop
					for (j = stack.size()-1; j >= i; j--)
					{
						stack.remove(stack.size()-1);
					}
				}
			}
	
			// i now points to the place to start adding
			// but - get confused!
			if (stack.size() > 0 && callStack.size() > 0 && i < callStack.size() &&
				callStack.get(i).equals(stack.get(stack.size()-1)))
			{
				// A new name equal to the remaining top is skipped so it is not opened again
				// nested inside itself.
				i++;
			}
	
			// Add new states
			int j;
			for (j = i; j < callStack.size(); j++)
			{
				// Accumulate the stack
				stack.add(callStack.get(j));
	
				// Write state open tag
				write_log(tab(j)+"<"+callStack.get(j)+">\n");
			}
	
	
			if (!isTEXT)
			{
				String msg  = (s == null) ? "" : " msg=\"" + s.replace("&", "&amp;").replace("<", "&lt;").replace('"', '\'') + "\"";
				// A String owner is written as given; any other owner is written as its class
				// name.
				String callerName = caller instanceof String ? (String)caller: caller.getClass().getName();
				String call = (callerName == null) ? "" : " owner =\"" + callerName.replace('"', '\'') + "\"";
				// Without an exception the STATE element closes itself; with one it stays open for
				// the EXCEPTION child and is closed below.
				String end  = (e == null) ? "/>\n" : " >\n";
	
				write_log(tab(stack.size())+"<STATE"+call+msg+end);
			}
			if (isTEXT)
			{
				write_log(tab(stack.size())+"<STATE>\n");
				// TEXT content is written with "&" and "<" escaped, and nothing else changed.
				write_log(String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;"));
			}
	
			if (e != null)
			{
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
	
				// Escape "&", convert "<" and ">" to "{" and "}", spaces to "_" and
				// double quotes to single ones to keep the trace valid XML
				String pst = sw.toString().replace("&", "&amp;").replace('<', '{').replace('>', '}').replace(' ', '_').replace('"', '\'');
	
				write_log(tab(stack.size()+1)+"\t<EXCEPTION "+"e=\""+e.toString().replace("&", "&amp;").replace("<", "&lt;").replace('"', '\'')+"\">\n");
				write_log(tab(stack.size()+1)+"\t" + pst);
				write_log(tab(stack.size()+1)+"\t</EXCEPTION>\n");
			}
	
			if (e != null || isTEXT)
			{
				write_log(tab(stack.size())+"</STATE>\n");
			}
	
		}
		catch(IndexOutOfBoundsException ioobe)
		{
		}
	}

	/**
	* Used for to write the log file.
	*
	* @param s String with log informations.
	*/
	private static void write_log(String s)
	{
		try {
			// Reopened in append mode and closed on every write, so each entry is on disk as soon
			// as it is written.
			BufferedWriter out = new BufferedWriter(new FileWriter(logfile.getAbsolutePath(), true));

			// The XML header and TRACE root are written once, before the first entry; this flag is
			// separate from firstTime, which guards the status window.
			if (firsttime)
			{
				out.write("<?xml version=\"1.0\"?>\n");
				out.write("<TRACE>\n");

				firsttime = false;
			}

			out.write(s);
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static boolean firsttime = true;

	/**
	* Used to find the calling class during the execution.
	*/
	private static String hack_for_j131_replace_when_141()
	{
		String calling_class  = "<unknown>";

		// Build a little exception and print the name of the caller
		try
		{
			throw new Exception("HACK");
		}
		catch (Exception e)
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			StringTokenizer st = new StringTokenizer(sw.toString(),"\n\t");
			String line = st.nextToken();

			// Skip the lines of the exception itself and of the logger
			while (st.hasMoreTokens() &&
				(line.toUpperCase().indexOf("HACK") != -1 ||
				 line.toUpperCase().indexOf("STATE") != -1 ||
				 line.toUpperCase().indexOf("ARMGENERICPANEL") != -1))
			{
				line = st.nextToken();
			}

			// Take the second-to-last dot separated part of the line
			StringTokenizer st2 = new StringTokenizer(line, ".");
			String old = "";
			String current = "";
			while (st2.hasMoreTokens())
			{
				old = current;
				current = st2.nextToken();
			}
			return (calling_class = old);
		}
	}

	/**
	* Used to find the calling ARM classes during the execution.
	*/
	private static List getCallStack()
	{
		List newCallStack = new ArrayList();

		String calling_class  = "<unknown>";

		// Build a little exception and print the name of the caller
		try
		{
			throw new Exception("HACK");
		}
		catch (Exception e)
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));

			StringTokenizer st = new StringTokenizer(sw.toString(),"\n\t");
			String line = st.nextToken();

			// Skip the lines of the exception itself and of the logger
			while (st.hasMoreTokens() && (	line.toUpperCase().indexOf("HACK") != -1
				|| line.toUpperCase().indexOf("STATE") != -1
				|| line.toUpperCase().indexOf("ARMGENERICPANEL") != -1))
			{
				// Only leading lines are skipped; the first line without these words ends the
				// skip.
				line = st.nextToken();
			}

			while (line != null)
			{
				boolean isARM = false;
				// A frame line such as "at
				// com.belbelio.warehouse.installer.recipe.Setreg.perform(Setreg.java:101)" ends in
				// tokens "Setreg", "perform(Setreg", "java:101)", so thirdLast is the simple
				// class name "Setreg".
				StringTokenizer st2 = new StringTokenizer(line, " .");
				String last = "<uninit>";
				String secondLast = "<uninit2>";
				String thirdLast = "<";
				while (st2.hasMoreTokens())
				{
					thirdLast = secondLast;
					secondLast = last;
					last = st2.nextToken();
					// A frame counts if any token contains "ARM" in any case; frames without such
					// a token are left out of the stack.
					if (last.toUpperCase().indexOf("ARM") != -1)
					{
						isARM = true;
					}
				}

				// Frames of ARM classes go on the stack, named by the
				// third-to-last part of the line
				if (isARM)
				{
					addName(thirdLast, newCallStack);
				}
				line = st.hasMoreTokens() ? st.nextToken() : null;
			}

			// Reverse the order, leaving out the innermost entry
			Vector result = new Vector();
			// Index 0 holds GenericLogWriter's own frames, which addName merges into one entry, so
			// it is dropped; the result runs outermost first.
			for (int i=newCallStack.size()-1; i>0; i--)
			{
				result.add(newCallStack.get(i));
			}

			return result;

		}
	}

	/**
	* Adds a name to the call stack unless it repeats the last one.
	*
	* @param name Name for the stack.
	*/
	private static void addName(String name, List newCallStack)
	{
		// Consecutive repeats are collapsed, so several methods of one class nested in a row
		// become one element.
		if (newCallStack!= null &&
			(newCallStack.size() == 0 ||
			 !newCallStack.get(newCallStack.size()-1).equals(name)))
		{
			// just to avoid further confusion
			newCallStack.add(name.replace('$', '_'));
		}
	}
}
