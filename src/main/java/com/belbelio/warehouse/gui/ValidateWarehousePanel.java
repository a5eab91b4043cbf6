/*
 * Validates warehouse XML files under a chosen directory, either from a Swing panel or from the
 * console. The Validate button checks the directory, gives the tree a new PathedObjectModel and
 * starts a thread that calls validateDirectory on each top-level entry. That method recurses
 * through subdirectories, runs XMLValidator on matching files and hands each file's messages to a
 * VectorListener, which fills the Tree and Text tabs. main parses the flags and either runs the
 * same walk on a console thread with a printing listener or opens the panel in a JFrame.
 */
package com.belbelio.warehouse.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;

public class ValidateWarehousePanel extends JPanel {
  JTextArea jta;
  JTree tree;
  JButton validate;
  DirectoryChoicePanel dcp;
  
  Frame fparent;

  File base;
  boolean cmdline; // command line flag
  
  /**
   * def becomes the chooser's default directory, and parent owns the error dialogs.
   */
  public ValidateWarehousePanel(Frame parent, String def) {
    super(new BorderLayout());
    fparent=parent;

    // load it all up
    
    tree=new JTree(new Vector());
    jta=new JTextArea(5,20);
    jta.setMargin(new Insets(5,5,5,5));
    jta.setEditable(false);

    // Set the font            
    jta.setFont(new Font("Monospaced", Font.PLAIN, 11));

    dcp=new DirectoryChoicePanel(parent, def, null,false);
    setToolTipText(System.getProperty("java.version"));
    
    validate=new JButton("Validate");
    validate.setSize(150,30);

    validate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	// check input
	try {
	  base=new File(dcp.getDirectory());
	  // The tree gets its new model before the directory check, so a rejected directory still
	  // replaces the model.
	  final PathedObjectModel pom=new PathedObjectModel(tree, base.getAbsolutePath());
	  tree.setModel(pom);
	  
	  // A missing directory or a plain file lands in the catch below. The button is disabled only
	  // after this check, so it stays usable.
	  if(!base.isDirectory())
	    throw new Exception();

	  jta.setText("Validating: "+base.getAbsolutePath()+"\n");
	  // Stays disabled until the worker finishes, so base is not reassigned while the thread is
	  // still reading it.
	  validate.setEnabled(false);
	  
	  // Joins the path names with File.separator: on Unix, ["a","b","build.xml"] gives
	  // "a/b/build.xml". An empty result adds one " - Ok" entry; otherwise each message adds its
	  // own tree entry and an indented text line.
	  final VectorListener guiVL=new VectorListener() {
              public void processVector(Vector path, Vector result) {
		String filepath = new String();
                for(int i=0; i<path.size(); i++)
                  filepath += path.elementAt(i) + (i<path.size()-1 ? File.separator : "");
                
		if(result.size()==0) {
                  pom.add(path.toArray(), " - Ok");
                  jta.append(filepath + " - Ok\n");          
                } else {
                  jta.append(filepath+"\n");
                  for(int i=0; i<result.size(); i++) {
                    pom.add(path.toArray(), result.elementAt(i));
                    jta.append("\t"+result.elementAt(i)+"\n");
                  }
		}
	      }
	    };
	  
	  // t is the empty starting path, so reported paths begin at each entry's name rather than at
	  // base. files gathers every validated file for the closing count.
	  Thread validateThread=new Thread() {
	      public void run() {
		Vector t=new Vector();
		Vector files=new Vector();

		int errors=0;
		for(int i=0; i<base.listFiles().length; i++) {
		  errors+= validateDirectory(files, fparent, base.listFiles()[i], t, guiVL, false);
		}
		// For example, 1 error in 3 files prints "(1 error in 3 files)", and 2 errors print
		// "errors".
		jta.append("\nValidation complete.\n("+errors+" error"+(errors==1 ? "" : "s")+" in "+files.size()+" files)\n");
		validate.setEnabled(true);
	      }
	    };

	  validateThread.start();
	  
	} catch(Exception ex) {
          JOptionPane.showMessageDialog(fparent, 
                                        "\""+dcp.getDirectory()+"\" does not exist",
					"File not found", JOptionPane.INFORMATION_MESSAGE);
	}
      }
    });
    
    JTabbedPane tpane=new JTabbedPane();
    
    tpane.addTab("Tree", new JScrollPane(tree));    
    tpane.addTab("Text", new JScrollPane(jta));

    add(tpane, BorderLayout.CENTER);
    
    JPanel top=new JPanel(new BorderLayout());
    top.add(dcp, BorderLayout.NORTH);
    JPanel south=new JPanel();
    south.add(validate);

    top.add(south, BorderLayout.SOUTH);
    
    add(top, BorderLayout.NORTH);
  }

  /**
   * -b takes the next argument as the directory. If -b is the last argument, reading that argument
   * throws, and so does any unknown flag (including -h); the outer catch then prints the usage
   * text.
   */
  public static void main(String[] arg) {
    boolean cmdline=false;
    boolean all=false;
    String source=null;

    try {
      for(int i=0; i<arg.length; i++) {
        if(arg[i].equals("-c")) {
          cmdline=true;
        } else if(arg[i].equals("-a")) {
          all=true;
        } else if(arg[i].equals("-b")) {
          source=arg[++i];
        } else {
          throw new Exception("Help");
        }
      }
      
      try {
        
        if(cmdline) {
          if(source==null) source=".";
          final File tempbase=new File(source);
          // Copied into final locals so the anonymous listener and thread can capture them.
          final boolean validateAll=all;
          System.out.println("Looking at "+tempbase);
          if(!tempbase.isDirectory()) {
            System.out.println("\""+tempbase+"\" is not a directory");
            return;
          }
          
          // next holds a blank line that is printed before the following entry only after a file
          // with errors, which keeps each error block apart. A null result counts as Ok.
          final VectorListener cmdlineVL=new VectorListener() {
              String next=new String();

              public void processVector(Vector path, Vector result) {
                System.out.print(next);
                for(int i=0; i<path.size(); i++)
                  System.out.print(path.elementAt(i) + (i<path.size()-1 ? File.separator : ""));
                if(result!=null && result.size()!=0) {
                  System.out.println();
                  for(int i=0; i<result.size(); i++) {
                    System.out.println("\t"+result.elementAt(i));
                  }
                  next="\n";
                } else {
                  System.out.println(" - Ok");
                  next="";
                }
              }
            };

          Thread cmdlineThread=new Thread() {
              public void run() {

                Vector t=new Vector();
                Vector files=new Vector();
                
                int errors=0;
                for(int i=0; i<tempbase.listFiles().length; i++) {
                  // A null frame makes validateDirectory print stack traces instead of opening
                  // dialogs. validateAll lets -a widen the file match.
                  errors+= validateDirectory(files, null, tempbase.listFiles()[i], t, cmdlineVL,validateAll);
                }
                System.out.println("\nValidation complete.\n("+errors+" error"+(errors==1 ? "" : "s")+" in "+files.size()+" files)\n");
              }
            };
          
          cmdlineThread.start();
        }
        
        if(!cmdline) {
          JFrame frame=new JFrame("Validate XML");
          
          // source is still null unless -b was given.
          ValidateWarehousePanel vwp=new ValidateWarehousePanel(frame,source);
          
          frame.getContentPane().add(vwp);
          frame.setSize(640,480);
          frame.setVisible(true);
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
      
    } catch (Exception e) {
      System.out.println("Usage ");
      System.out.println("\t-c\tcommand line");
      System.out.println("\t-h\thelp");
            System.out.println("\t-a\tvalidate all .xml files");
            System.out.println("\t-b\tpath to validate recursively");
    }
  }

  /**
   * Compared case-insensitively with ".XML" appended, so "Build.xml" matches "build" and
   * "build.xsd" does not.
   */
  private static String[] names={"build", "setup", "unset", "prep", "partlist", "product"};

  /**
   * Returns the total number of validator messages in this subtree. path lists the names of base's
   * ancestors, and each reported path ends with the file's own name.
   */
  public static int validateDirectory(Vector files, Frame fparent, File base, Vector path, VectorListener vl,boolean all) {
    int errorCount=0;

    Vector newpath=(Vector)path.clone();    // clone so siblings don't share the same path
    newpath.add(base.getName());

    if(base.isDirectory()) {
      File[] child=base.listFiles();
      // listFiles returns null when the directory cannot be read, so that subtree contributes
      // nothing.
      if(child!=null) {
        for(int i=0; i<child.length; i++)
          errorCount+=validateDirectory(files, fparent, child[i], newpath, vl,all);
      }
    } else {
      // unless all is set, only the known warehouse file names are validated
      boolean skip=!all;
      for(int i=0; skip && i<names.length; i++) {
        if(base.getName().toUpperCase().equals(names[i].toUpperCase()+".XML"))
          skip=false;
      }

      if(!skip) {
	try {
          // Added before validation, so a file whose validation throws is still counted in the
          // totals but adds no errors.
          files.add(base);
          Vector errors=XMLValidator.validate(base.toURL());
	  errorCount+=errors.size();
	  vl.processVector(newpath, errors);
	} catch(Exception e) {
          // The GUI passes its frame and the console passes null, which selects the dialog or the
          // stack trace.
          if(fparent!=null)
            JOptionPane.showMessageDialog(fparent, "Path not found",
                                          "Error", JOptionPane.INFORMATION_MESSAGE);
          else
            e.printStackTrace();
	}
      }
    }

    return errorCount;
  }

  /**
   * path holds the names from the walk root down to the file, and result holds that file's
   * messages.
   */
  interface VectorListener {
    public void processVector(Vector path, Vector result);
  }
}
