/*
 * Welcome panel whose text is built from resource strings instead of a file: a bold greeting
 * (Welcome1 for an installer, Welcome2 for an uninstaller), then the Continue prompt, wrapped in
 * HTML.
 */
package com.belbelio.warehouse.installer.panels;

public class GenericWelcome extends com.belbelio.warehouse.installer.panels.GenericDisplay
{
    public void loadContent()
    {
	if(getJavaExtensionSupport().isGUIMode())
	{
	    com.belbelio.warehouse.support.GenericLogWriter.setFrame(getFrame());
	}
	StringBuffer sb = new StringBuffer();
	sb.append("<HTML>");
	
	sb.append("<B>");
	if(isInstaller())
	    sb.append(myResources.getString("Welcome1"));
	if(isUninstaller())
	    sb.append(myResources.getString("Welcome2"));
	sb.append("</B><BR><BR>"+myResources.getString("Continue")+"<BR>");
	
	sb.append("</HTML>");
	content = sb;
    }
}
