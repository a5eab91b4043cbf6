/*
 * Base wizard panel for the installer. initialize() creates a log writer and loads the localized
 * text bundle, and subclasses then read myResources after calling it. The accessor methods hold no
 * state of their own: each one fetches State.getState(getWizard()) on every call and forwards to
 * it, so panels read and change whatever state object the wizard supplies. build() runs once per
 * class load. It registers the required installer services, embeds a serialized build-info object,
 * adds native library directories, jars, Java packages and icons to the installer, and stops at
 * the first exception.
 */
package com.belbelio.warehouse.installer.panels;

import com.belbelio.warehouse.gui.virtual.Variety;
import com.belbelio.warehouse.gui.virtual.WarehouseReader;
import com.belbelio.warehouse.installer.MyBuildInfo;
import com.belbelio.warehouse.installer.State;
import com.belbelio.warehouse.support.GenericLogWriter;
import com.belbelio.warehouse.support.JavaExtensionSupport;
import com.belbelio.warehouse.whitevan.WhitevanIndex;
import com.installshield.archive.AllArchiveFilter;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.ExtendedWizardPanel;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Base class for the ARM Warehouse installer panels. The accessors delegate to the
 * shared installer State of the wizard.
 */

public class ARMGenericPanel extends ExtendedWizardPanel
{
  /**
   * Created in initialize(), so it is null until that method has run.
   */
  protected GenericLogWriter   log;
  /**
   * Bundle chosen from the default locale. Keys missing from a locale variant resolve through the
   * parent chain to the English GenericInstallerResource.
   */
  protected ResourceBundle     myResources;

  /**
   * Creates the log writer and obtains the localization resource bundle.
   */

   protected void initialize()
   {
     // Runs the superclass setup first so that the panel is fully initialised before the log
     // writer receives it.
     super.initialize();
     log= new GenericLogWriter(this);
     // With a French default locale, for example, getBundle returns GenericInstallerResource_fr,
     // and getString then finds every key in the English parent bundle.
     myResources= ResourceBundle.getBundle("com.belbelio.warehouse.installer.locale.GenericInstallerResource", Locale.getDefault());
   }

  protected String getResourcePath()
  { return State.getState(getWizard()).getResourcePath(); }

  protected String getModeName()
  { return State.getState(getWizard()).getModeName(); }

  protected boolean isInstaller()
  { return State.getState(getWizard()).isInstaller(); }

  protected boolean isUninstaller()
  { return State.getState(getWizard()).isUninstaller(); }

  protected String getARMROOT()
  { return State.getState(getWizard()).getARMROOT(); }

  protected boolean existsARMROOT()
  { return State.getState(getWizard()).existsARMROOT(); }

  protected void setARMROOT(String ARMROOT)
  { State.getState(getWizard()).setARMROOT(ARMROOT); }

  protected boolean hasContents()
  { return State.getState(getWizard()).hasContents(); }

  protected boolean needSelectProductVarietys()
  { return State.getState(getWizard()).needSelectProductVarietys(); }

  /**
   * The no-argument form lets the state pick the source itself, whereas setSource(File) below
   * passes an explicit directory.
   */
  protected void setSource()
  { State.getState(getWizard()).setSource(); }

  protected void setCLSource(String source)
  { State.getState(getWizard()).setCLSource(source); }

  protected String getSource()
  { return State.getState(getWizard()).getSource(); }

  protected void setSource(File theSource)
  { State.getState(getWizard()).setSource(theSource); }

  protected void setDestination()
  { State.getState(getWizard()).setDestination(); }

  protected String getDestination()
  { return State.getState(getWizard()).getDestination(); }

  protected void setDestination(File theDestination)
  { State.getState(getWizard()).setDestination(theDestination); }

  protected Vector getSetupTypes()
  { return State.getState(getWizard()).getSetupTypes(); }

  protected void setSetupType(Variety setupType)
  { State.getState(getWizard()).setSetupType(setupType); }

  protected WarehouseReader getSourceReader()
  { return State.getState(getWizard()).getSourceReader(); }

  protected WarehouseReader getDestinationReader()
  { return State.getState(getWizard()).getDestinationReader(); }

  protected void setChosenProductVarietys(Vector variaties)
  { State.getState(getWizard()).setChosenProductVarietys(variaties); }

  protected Vector getChosenProductVarietys()
  { return State.getState(getWizard()).getChosenProductVarietys(); }

  protected long getSpaceFree()
  { return State.getState(getWizard()).getSpaceFree(); }

  protected long getSpaceNeeded()
  { return State.getState(getWizard()).getSpaceNeeded(); }

  protected String getSpaceString(long space)
  { return State.getState(getWizard()).getSpaceString(space); }

  /**
   * The argument is forwarded untouched, and the boolean result comes straight from the state.
   */
  protected boolean performInstall(Object whatever)
  { return State.getState(getWizard()).performInstall(whatever); }

  protected boolean performUninstall(Object whatever)
  { return State.getState(getWizard()).performUninstall(whatever); }

  protected boolean isDebug()
  { return State.getState(getWizard()).isDebug(); }

  protected JavaExtensionSupport getJavaExtensionSupport()
  { return State.getState(getWizard()).getJavaExtensionSupport(); }

  protected Frame getFrame()
  { return State.getState(getWizard()).getFrame(); }

  protected WhitevanIndex getUninstallIndex()
  { return State.getState(getWizard()).getUninstallIndex(); }

  public TTYDisplay getTTYDisplay()
  { return State.getState(getWizard()).getTTYDisplay(); }

  /**
   * Answers from the state's isSharedMode flag.
   */
  public boolean isShared()
  { return State.getState(getWizard()).isSharedMode(); }

  /**
   * Packages added to the installer at build time.
   */

   private static String[] pacage=
   {
    "com.belbelio.warehouse.support",
    "com.belbelio.warehouse.whitevan",
    "com.belbelio.warehouse.installer",
    "com.belbelio.warehouse.installer.clo",
    "com.belbelio.warehouse.installer.conditions",
    "com.belbelio.warehouse.installer.panels",
    "com.belbelio.warehouse.installer.recipe",
    "com.belbelio.warehouse.installer.locale",
    "com.belbelio.warehouse.gui",
    "com.belbelio.warehouse.gui.virtual",
    "com.belbelio.util",
    "com.belbelio.swing"
   };

  /**
   * Jar files (under resource/jar) added to the installer at build time.
   */

   private static String[] jars= new String[0];

  /**
   * Each name is both a subdirectory of the whitevan nativeLibs directory and the resource name it
   * is stored under.
   */
  private static String[] nativ=
   {
    // Native library directories added as resources

    "windows",
    "linuxRH8",
    "linuxRH72",
    "solaris",
    "hpux"
   };

    // The build step is only carried out once
    static boolean done= false;

    /**
     * Calls super.build on every call; only the embedding after the done check is skipped on
     * repeat calls.
     */
    public void build(WizardBuilderSupport builder)
    {
      super.build(builder);

      // done is static, so it is shared by every instance and subclass. The first panel built in
      // the JVM performs the embedding, and later panels skip it.
      if(done)
        return;

      // Set before the try block, so a build that fails part-way is not attempted again.
      done= true;

      try
      {
        // Six services that the installed wizard needs at run time.
        builder.putRequiredService("desktopService");
        builder.putRequiredService("win32RegistryService");
        builder.putRequiredService("productService");
        builder.putRequiredService("fileService");
        builder.putRequiredService("securityService");
        builder.putRequiredService("systemUtilService");

        // Four getParentFile calls climb from the archive home to the whitevan root. For example,
        // /r/whitevan/p1/p2/p3/p4 gives /r/whitevan. A path with fewer levels yields null, and the
        // NullPointerException, logged as an error by the catch, skips every later step.
        File jarfile= new File(builder.getWriter().getArchiveBuildInfo().getApplicationArchiveHome());

        // The whitevan root lies four levels above the application archive home

        File whitevan=          jarfile.getParentFile().getParentFile().getParentFile().getParentFile();

        // Build inputs are located relative to the whitevan root: javajni/build.number,
        // javajni/resource, and nativeLibs.
        File javajni=           new File(whitevan,       "javajni");
        File resource=          new File(javajni,        "resource");
        File nativeLibs=        new File(whitevan,       "nativeLibs");

        // Build date and number come from javajni/build.number and are logged before the object is
        // serialized.
        MyBuildInfo newmbi= new MyBuildInfo(new File(javajni, "build.number"));
        builder.logEvent(this, "msg1", "Embedding build info object for debug");
        builder.logEvent(this, "msg1", "\tBuild Date = "+newmbi.buildDate);
        builder.logEvent(this, "msg1", "\tBuild No.  = "+newmbi.buildNumber);
        // With a null suffix, createTempFile uses ".tmp", giving a file named like build12345.tmp
        // in the system temporary directory.
        File outfile= File.createTempFile("build", null);
        ObjectOutputStream oos= new ObjectOutputStream(new FileOutputStream(outfile));
        oos.writeObject(newmbi);
        oos.close();
        // The serialized object is stored under the resource name MyBuildInfo.
        builder.putResource(outfile.getAbsolutePath(), "MyBuildInfo");

        builder.logEvent(this, "msg1", "Adding whitevan native libraries:");
        File nativelib;

        // A missing directory is logged with "DOES NOT EXIST" and skipped, so the build goes on
        // without that platform's libraries.
        for(int i= 0; i< nativ.length; i++)
        {
          nativelib= new File(nativeLibs, nativ[i]);

          if(nativelib.exists())
          {
            Date date= new Date(nativelib.lastModified());
            builder.logEvent(this, "msg1", "\t(Updated "+date+")\t"+nativ[i]);
            builder.putResource(nativelib.toURL(), nativ[i]);
          }
          else
          {
            builder.logEvent(this, "msg1", "\t!! "+nativ[i]+" !! DOES NOT EXIST");
          }
        }

        builder.logEvent(this, "msg1", "Adding jars:");
        // Jars are resolved under resource/jar. Because the jars array is empty, this loop adds
        // nothing.
        for(int i= 0; i< jars.length; i++)
        {
          builder.logEvent(this, "msg1", "\t"+jars[i]);
          builder.putArchive(new File(new File(resource, "jar"), jars[i]).getAbsolutePath(), new AllArchiveFilter());
        }

        builder.logEvent(this, "msg1", "Adding packages:");
        // Each listed package is added by name with putPackage.
        for(int i= 0; i< pacage.length; i++)
        {
          builder.logEvent(this, "msg1", "\t"+pacage[i]);
          builder.putPackage(pacage[i]);
        }

        // The icons are read from the resource directory and stored under the names ARMicon,
        // WHicon and RHino.
        builder.putResource(new File(resource, "arm.gif").getAbsolutePath(), "ARMicon");
        builder.putResource(new File(resource, "wh.gif").getAbsolutePath(), "WHicon");
        builder.putResource(new File(resource, "setup.gif").getAbsolutePath(), "RHino");

      }
      catch(Exception e)
      {
        // Any exception, including a null parent from the four-level climb, is logged as an error
        // and ends the build. Resources that were added before the failure stay added.
        builder.logEvent(this, "err", e);
      }

    }

}
