/*
 * Builds an HTML diagnostics page for the wizard and stores it as the panel content. loadContent()
 * reads the serialized MyBuildInfo resource, then appends the host platform, build data, a
 * presence check of named InstallShield services, sorted Java system properties, look-and-feel
 * classes, resolved $D(...) strings and default-locale names, each section from its own helper.
 * The finished page is also written to the log as plain text. Failure to read the build info ends
 * the process.
 */
package com.belbelio.warehouse.installer.panels;

import com.belbelio.util.HostInfo;
import com.belbelio.warehouse.installer.MyBuildInfo;
import com.belbelio.warehouse.support.GenericLogWriter;
import com.belbelio.warehouse.whitevan.WhitevanHost;
import com.installshield.util.HtmlToTextConverter;
import com.installshield.util.StringResolverUtil;
import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.log.LogService;

import java.io.ObjectInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.UIManager;

public class Set extends GenericDisplay
{

    /**
     * Reloaded on every loadContent(); props_GI() reads it.
     */
    private MyBuildInfo mbi;

    public String mode=null;

    public String getMode() {
	return mode;
    }

    public void setMode(String mode) {
	this.mode = mode;
    }

    public void loadContent() {
	StringBuffer sb = new StringBuffer();

	// The log writer is given the frame only in GUI mode.
	if (getJavaExtensionSupport().isGUIMode())
	    GenericLogWriter.setFrame(getFrame());

	mbi=null;
	try {
	    URL MyBuildInfoUrl=getWizard().getApplicationResource("MyBuildInfo");
	    ObjectInputStream in=new ObjectInputStream(MyBuildInfoUrl.openStream());
	    mbi=(MyBuildInfo)in.readObject();
	    in.close();
	}
	catch(Exception e) {
	    e.printStackTrace();
	    // Any failure opening or reading the resource prints the trace and exits the JVM with
	    // status 1.
	    System.exit(1);
	}

	sb.append("<HTML>");
	// The Windows font tag opened here is closed under the same check when the page ends.
	if (HostInfo.isWindows())
	    sb.append("<FONT FACE=\"Trebuchet MS\" SIZE=3>");
	sb.append("<B>System diagnostics</B><TT><BR><BR>");

	sb.append("<BR><FONT COLOR=\"#DF9010\">");
	sb.append("<B>Platform (from warehouse)</B> = "+WhitevanHost.getInstance().getHostPlatform());
	sb.append("</FONT><BR><BR>");

	sb.append(props_GI());

	sb.append(props_ISMP_services());

	sb.append(props_Java());
	sb.append(props_Java2());
	sb.append(props_ISMP_strings());
	sb.append(props_Locale());

	sb.append("</TT>"+(HostInfo.isWindows()?"</FONT>":"")+"</HTML>");
	content=sb;

	// The log gets a plain-text copy of the HTML page.
	log.logTEXT((new HtmlToTextConverter()).convertText(content.toString()));
    }

    /**
     * Returns an empty string when no build info is loaded.
     */
    private String props_GI() {
	StringBuffer sb = new StringBuffer();
	if (mbi != null) {
	    sb.append("Generic Installer Properties");
	    sb.append("<UL TYPE=CIRCLE COMPACT>");
	    sb.append("<li>Build Date = " + mbi.buildDate);
	    sb.append("<li>Build No.  = " + mbi.buildNumber);
	    sb.append("<BR></UL>");
	}
	return sb.toString();
    }

    /**
     * Drains the enumeration into a new list in its original order; the enumeration is used up.
     */
    private List asList(Enumeration e) {
	List result = new ArrayList();
	while(e.hasMoreElements())
	    result.add(e.nextElement());
	return result;
    }

    private String props_Java() {
	StringBuffer sb = new StringBuffer();
	sb.append("Java System properties");

	sb.append("<UL TYPE=CIRCLE COMPACT>");

	List props=asList(System.getProperties().propertyNames());
	// Sorted by key so the listing is alphabetical, e.g. "java.version" before "os.name".
	Collections.sort(props);

	String key;
	for(Iterator i=props.iterator(); i.hasNext();) {
	    key=(String)i.next();
	    String kup=key.toUpperCase();
	    // Highlights keys containing both JAVA and VERSION anywhere, ignoring case, or starting
	    // with OS, e.g. "java.vm.version" and "os.arch" but not "java.home".
	    boolean makeRed=(kup.indexOf("JAVA")!=-1 && kup.indexOf("VERSION")!=-1) ||
		            (kup.startsWith("OS"));

	    sb.append("<li>");
	    if (makeRed)
		sb.append("<FONT COLOR=\"#DF9010\">");

	    sb.append("<B>"+key+"</B> = "+System.getProperties().getProperty(key));

	    if (makeRed)
		sb.append("</FONT>");
	}

	sb.append("<BR></UL>");

	return sb.toString();
    }

    private String props_Java2() {
	StringBuffer sb = new StringBuffer();

	sb.append("Java misc properties");
	sb.append("<UL TYPE=CIRCLE COMPACT>");
	// Lists the class of the current look and feel and the name of the platform's own one.
	sb.append("<li> Current: "+new UIManager().getLookAndFeel().getClass().getName());
	sb.append("<li> System: " +new UIManager().getSystemLookAndFeelClassName());
	sb.append("<BR></UL>");

	return sb.toString();
    }
	
    private String props_ISMP_services() {
	StringBuffer sb = new StringBuffer();

	String[] ISMPservice={"win32RegistryService","desktopService","productService",
			      "registryService","exitCodeService","fileService",
			      "wizardInitializeService","jvmService", "logService", "securityService", "systemUtilService"};

	// An exception outside the per-service lookups stops the listing, and whatever was collected
	// so far is returned.
	try {
	WizardServices wss=getWizard().getServices();
	sb.append("InstallShield multiplatform services:");
	sb.append("<UL TYPE=CIRCLE COMPACT>");

	final String sOK="<FONT COLOR=\"#0000FF\">Ok</FONT>";
	final String sFAILED="<FONT COLOR=\"#FFA000\">Not present</FONT>";
	Service candidate;
	for(int i=0;i<ISMPservice.length;++i) {
	    // Reset per service so a failed or skipped lookup is reported as Not present instead of
	    // showing the previous result.
	    candidate=null;
	    try {
	    // win32RegistryService is only looked up on Windows
		boolean isWindows = System.getProperty("os.name").toUpperCase().indexOf("WINDOWS")!=-1;
		if (isWindows || ISMPservice[i].equals("win32RegistryService")==false)
		    candidate=wss.getService(ISMPservice[i]);
	    }
	    catch(Exception e) {};
	    sb.append("<li>"+ISMPservice[i]+"  -  "+(candidate!=null?sOK:sFAILED));
	    // For the log service an extra item shows where its output goes.
	    if (candidate!= null && candidate instanceof LogService)
		sb.append("<li>    log file: "+((LogService)candidate).getLogOutput());
	}
	sb.append("<BR></UL>");
	}
	catch(Exception e) {
	}

	return sb.toString();
    }

    private String props_ISMP_strings() {
	StringBuffer sb = new StringBuffer();

	String[] strings = {"$D(install)",
			    "$D(temp)",
			    "$D(lib)",
			    "$D(home)",
			    "$D(log)",
			    "$D(os_main)"};

	sb.append("<BR>InstallShield string resolution service:");
	sb.append("<UL TYPE=CIRCLE COMPACT>");
	// Each placeholder is resolved with the wizard's services and shown next to its raw form.
	for(int i=0;i<strings.length;++i)
	    sb.append("<li><B>"+strings[i]+"</B> resolves to: "+StringResolverUtil.resolveString(strings[i], null, null, null, getServices()));
	sb.append("<BR></UL>");

	return sb.toString();
    }

    private String props_Locale() {
	// Names are given in the default display language, as Locale's getDisplay methods use it.
	Locale defaultLocale = Locale.getDefault();
	StringBuffer sb = new StringBuffer();
	
	sb.append("<BR>Java Locale default locale properties:");
	sb.append("<UL TYPE=CIRCLE COMPACT>");
	sb.append("<li><B>getDisplayCountry()</B> = "+defaultLocale.getDisplayCountry());
	sb.append("<li><B>getDisplayLanguage()</B> = "+defaultLocale.getDisplayLanguage());
	sb.append("<li><B>getDisplayName()</B> = "+defaultLocale.getDisplayName());
	sb.append("<li><B>getDisplayVariant()</B> = "+defaultLocale.getDisplayVariant());
	sb.append("<BR></UL>");

	return sb.toString();
    }

}
