/*
 * Reacts to activated links in one editor pane by scrolling within it or by opening the link in an
 * outside browser. Links with no URL are resolved from the nested attribute sets of the clicked
 * element. Links to the page already shown scroll to their fragment, and every other link is
 * handed to an external program. Any exception raised on the way ends in a warning dialog parented
 * on the pane.
 */
package com.belbelio.swing;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;

public class DefaultHyperlinkListener 
  implements HyperlinkListener
{
  /**
   * Pane whose page is compared with link targets, which gets scrolled, and which parents the
   * warning dialog.
   */
  JEditorPane jep;
  public DefaultHyperlinkListener(JEditorPane jep)
  {
    this.jep = jep;
  }

  public void hyperlinkUpdate(HyperlinkEvent e) {
    try
    {
      // Entered and exited events also arrive here; only a click (activation) acts.
      if(e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
        return;
      URL url = e.getURL();
      if(url == null)
      {
        // no URL: look for an in-page reference among the element's attributes
        Element se = e.getSourceElement();
        AttributeSet attributes = se.getAttributes();
        Enumeration atrNames = attributes.getAttributeNames();
        while (atrNames.hasMoreElements()) 
        {
          Object questionableName = atrNames.nextElement();
          Object questionableObj = attributes.getAttribute(questionableName);
          // Only nested attribute sets are searched; each value in one is cast to a String and its
          // first character dropped, so "#intro" scrolls to "intro".
          if(questionableObj instanceof SimpleAttributeSet)
          {
            AttributeSet a = (AttributeSet) questionableObj;
            Enumeration refNames = a.getAttributeNames();
            while(refNames.hasMoreElements())
            {
              Object refName = refNames.nextElement();
              String target = (String) a.getAttribute(refName);
              String reference = target.substring(1);
              try
              {
                jep.scrollToReference(reference);
              }
              catch(IllegalAccessError iae)
              {
              }
            }
          }
        }
      }
      else if(url.getRef() != null && jep.getPage() != null && url.sameFile(jep.getPage()))
      {
        try
        {
          // sameFile ignores the fragment, so while doc.html is shown a link to doc.html#s2
          // scrolls this pane to s2 instead of launching anything.
          jep.scrollToReference(url.getRef());
        }
        catch(IllegalAccessError iae)
        {
        }
      }
      else
      {
        // Fallback order is a fixed browser executable if it exists, else a static openURL(String)
        // found by reflection on the first of two launcher classes that loads.
        File f = new File("C:/Program Files/Internet Explorer/IEXPLORE.exe");
        if(f.exists())
        {
          Runtime.getRuntime().exec(new String[]{
              f.getAbsolutePath(),
              e.getURL().toString()});
        }
        else
        {
          Class blClass;
          try
          {
            blClass = Class.forName("edu.stanford.ejalbert.BrowserLauncher");
          }
          catch(ClassNotFoundException cnfe)
          {
            blClass = Class.forName("com.installshield.util.BrowserLauncher");
          }
          Method openURL = blClass.getDeclaredMethod("openURL", 
                new Class[]{String.class});
          openURL.invoke(null, new Object[]{e.getURL().toString()});
        }
      }
    }
    catch (Exception ex)
    {
      // Failures from exec, class lookup, reflection or the casts above all end here.
      JOptionPane.showMessageDialog(jep,
        "Could not locate a browser when opening: " + e.getURL(),
        "Error launching URL",
        JOptionPane.WARNING_MESSAGE);
    }
  }
}
