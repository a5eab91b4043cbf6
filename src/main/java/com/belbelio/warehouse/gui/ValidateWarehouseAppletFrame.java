package com.belbelio.warehouse.gui;

import javax.swing.JFrame;

/**
 * Runs ValidateWarehouseApplet outside a browser: does the applet host's part, a frame that
 * holds the applet, then init() and start().
 */
public class ValidateWarehouseAppletFrame {
  public static void main(String[] arg) {
    JFrame frame=new JFrame("Validate XML");
    ValidateWarehouseApplet applet=new ValidateWarehouseApplet();

    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // Added before init(), so the applet finds this frame as the parent of its dialogs.
    frame.getContentPane().add(applet);
    applet.init();
    applet.start();
    frame.setSize(640,480);
    frame.setVisible(true);
  }
}
