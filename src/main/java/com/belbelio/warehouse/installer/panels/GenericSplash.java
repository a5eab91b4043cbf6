/*
 * Splash panel that shows a locale-specific image named splash, trying .jpg, .jpeg and .gif,
 * centred in the content pane, and logs each wizard step.
 */
package com.belbelio.warehouse.installer.panels;

import com.installshield.wizard.WizardBeanEvent;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class GenericSplash extends ARMGenericPanel
{
    public void exited(WizardBeanEvent event)
    {
	log.log("exited");
    }
    
    public boolean entered(WizardBeanEvent event)
    {
	log.log("entered");
	getContentPane().repaint();
	return true;
    }

    protected void createUI( WizardBeanEvent eve )
    {
	
	super.createUI(eve);
	
	
    	if(getJavaExtensionSupport().isGUIMode())
    	{
    	    com.belbelio.warehouse.support.GenericLogWriter.setFrame(getFrame());	
	}
	
	log.log("createUI");
	try
	{
	    log.log("get url");
	    URL url =	com.belbelio.warehouse.support.LocaleSupport.getMostSpecificURL
		(
		 getResourcePath(),
		 "splash",
		 new String[]{ ".jpg", ".jpeg", ".gif"}
		 );	
	    // A null URL throws here; the catch below logs it and the panel is left without an image.
	    log.log("looking for "+url.toString());
	
	    getContentPane().add(new JLabel(new ImageIcon(url), JLabel.CENTER));
	}
	catch (Exception e)
	{
	    log.log(e);
	}
    }
}
