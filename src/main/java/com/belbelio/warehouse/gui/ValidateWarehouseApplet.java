/*
 * Installs the system look and feel, reporting any failure on standard error and continuing with
 * the default, then fills the applet with a ValidateWarehousePanel. The panel gets the nearest
 * enclosing Frame and no default directory.
 */
package com.belbelio.warehouse.gui;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JApplet;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ValidateWarehouseApplet extends JApplet {
  public void init() {
    String laf = UIManager.getSystemLookAndFeelClassName();

    try {
      UIManager.setLookAndFeel(laf);
    }
    catch (UnsupportedLookAndFeelException exc) {
      System.err.println("Warning: UnsupportedLookAndFeel: " + laf);
    }
    catch (Exception exc) {
      System.err.println("Error loading " + laf + ": " + exc);
    }
    try {

      ValidateWarehousePanel panel=new ValidateWarehousePanel(getFrame(this), null); 
      getContentPane().add(panel);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Walks up the container chain from the applet and returns the first Frame, or null if the
   * applet sits in none; the panel then shows its dialogs without an owner frame.
   */
  private static Frame getFrame(Applet a) {
    Frame result = null;

    for (Container c = a; result == null && c != null; c = c.getParent()) {
      if (c instanceof Frame) {
        result = (Frame) c;
      }
    }

    return result;
  }

  public void stop() {
  }
}
