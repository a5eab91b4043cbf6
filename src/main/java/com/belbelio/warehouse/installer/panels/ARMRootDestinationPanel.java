/*
 * Wizard panel where the user chooses the ARM root directory. initialize() works out a default:
 * the ARMROOT already recorded, or else a resolved home or install directory with "ARM" appended.
 * Under an AWT UI it also builds a directory chooser, which createUI then adds, so initialize must
 * run first. In console mode consoleInteraction prompts for the path instead. queryExit collects
 * the candidate from whichever source applies and validates it by creating, then deleting, any
 * missing directories. exited stores the accepted path as the destination when installing, or as
 * the source when uninstalling.
 */
package com.belbelio.warehouse.installer.panels;

import com.belbelio.warehouse.gui.DirectoryChoicePanel;
import com.belbelio.warehouse.support.GenericLogWriter;
import com.installshield.util.HtmlToTextConverter;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringResolverUtil;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Panel for choosing the ARM root directory to install to or uninstall from.
 */

public class ARMRootDestinationPanel extends GenericDisplay
{
  private String           productURL=            "/product.xml";
  /**
   * Created only under an AWT UI, so it stays null in console mode.
   */
  private DirectoryChoicePanel dcp = null;

  private FileService fileService = null;
  private WizardUI ui = null;
  /**
   * The default path offered to the user, set in initialize.
   */
  String destination;

  /**
   * Localized yes and no labels; mapResponse compares user input against them once resolved.
   */
  private static final String YES = "$L(com.installshield.wizard.i18n.WizardResources, yes)";
  private static final String NO = "$L(com.installshield.wizard.i18n.WizardResources, no)";
  private static final String CREATE_DIR = "createDirectoryResponse";
  private static final String YES_RESPONSE = "yes";
  private static final String NO_RESPONSE = "no";

  /**
   * Records the last path that passed validation.
   */
  private String destinationToCreate = "";
  /**
   * Filled by the console prompt or, in queryExit, from the chooser. exited reads it afterwards.
   */
  private String candidateDestination = "";
  /**
   * Lets exited call setSource only once per initialisation in installer mode.
   */
  private boolean firstTime;

    /**
    * Constructor, sets the panel description.
    */

   public ARMRootDestinationPanel()
   {
    setDescription("$L(com.installshield.product.i18n.ProductResources, ARMRootDestinationPanel.description, $P(displayName))");
    // Also reset in initialize, so each re-initialisation allows setSource to run again.
    firstTime = true;

    }

    public void consoleInitialize(WizardBeanEvent event) {
        super.consoleInitialize(event);
    }

    public void consoleInteraction(WizardBeanEvent event) {
        // Shows the panel text built by loadContent as plain text, then a blank line.
        TTYDisplay tty = getTTYDisplay();
        tty.printLine (new HtmlToTextConverter().convertText(content.toString()));
        tty.printLine();

        // ask for the directory

        candidateDestination =
            tty.prompt("Please enter the destination to install to", destination, "help");

    }

    /**
     * Works out the default destination directory.
     */

    protected void initialize()
    {
        super.initialize();
        firstTime = true;
        try {
            // If the lookup fails, fileService stays null. Validation then throws inside
            // createDirs, isDirectoryWritable logs a warning and returns false, and every path is
            // reported as not writable.
            fileService = (FileService) getService("fileService");
        } catch (ServiceException se) {
            logEvent(this, "err", se);
        }

        GenericLogWriter log= getJavaExtensionSupport().getGenericLogWriter(this);

        // Get ARMROOT

        String usersWarehouseLocation= getARMROOT();

        // Place to install product in the absence of a known "warehouse" location

        String productInstallLocation= "$D(home)";

        // A recorded ARMROOT is used as-is, with no "ARM" appended.
        if(usersWarehouseLocation != null)
        {
          productInstallLocation= usersWarehouseLocation;
          destination= usersWarehouseLocation;
        }
        else
        {
          // Administrators default to the install directory

          try
          {
            SecurityService secservice= (SecurityService) getService("securityService");
            // An exception here is logged and leaves the home-directory default in place.
            if(secservice.isCurrentUserAdmin())
            {
              log.log("User is administrator");
              productInstallLocation= "$D(install)";
            }
          }

          catch(Exception e)
          {
            log.log(e);
          }

          log.log("Default install location "+productInstallLocation);

          StringResolverUtil util = new StringResolverUtil();
          // Expands the $D(...) token through the wizard services. For example, if it resolves to
          // "/opt", the destination becomes "/opt/ARM" on Unix.
          String resolvedDestination =
            util.resolveString (productInstallLocation, null, getWizard().getWizardLog(), null, getServices() );


          destination = (resolvedDestination + File.separator + "ARM");
          }

        // The chooser exists only for the AWT UI. Console mode relies on the prompt in
        // consoleInteraction.
        if(getWizard().getUI() instanceof AWTWizardUI)
        {
            // Limits the chooser's list to directories.
            FileFilter ff = new FileFilter() {
                public boolean accept(File f) {
                    return f.isDirectory();
                }

                public String getDescription() {
                    return "Directories";
                }
            };

            // Starts with a "<uninit>" placeholder that setDirectory replaces with the default
            // destination.
            dcp = new DirectoryChoicePanel(((AWTWizardUI)getWizard().getUI()).getFrame(),
                           "<uninit>",
                           ff, true);
            dcp.setDirectory(destination);


            }
      }

    /**
     * Builds the HTML text shown on the panel.
     */

    public void loadContent()
    {

      StringBuffer sb = new StringBuffer ();

      sb.append ("<HTML>");
      // ARMROOT1 asks the user to keep an existing root, and ARMROOT2 asks the user to pick a new
      // one.
      sb.append (existsARMROOT()? myResources.getString("ARMROOT1"): myResources.getString("ARMROOT2"));

      // In uninstall mode ARMROOT3 is appended directly after the first text, with no separator
      // between them.
      if (isUninstaller()) {
            sb.append( myResources.getString("ARMROOT3"));
            }
      sb.append ("</HTML>");

      content = sb;

    }

    /**
     * Adds the directory chooser to the panel in the GUI.
     */

    protected void createUI(WizardBeanEvent event)
    {

      super.createUI(event);

      if(event.getUserInterface() instanceof AWTWizardUI)
      {
          // Places the chooser created in initialize at the top of the panel.
          getContentPane().add(dcp, BorderLayout.NORTH);
        }

      }


    /**
     * Validates the chosen destination before the panel is left.
     */

    public boolean queryExit( WizardBeanEvent pevent ) {

      // Console mode keeps the prompted value. The GUI reads the chooser, which is non-null only
      // because initialize built it under the AWT UI.
      candidateDestination = isConsoleInteraction() ? candidateDestination : dcp.getDirectory();

      boolean result = validateDestination(pevent);

      return result;

      }

    public void exited(WizardBeanEvent pevent) {

      File target = new File(candidateDestination);

      if (isInstaller()) {

        // In installer mode the source is set only on the first exit after initialisation. Later
        // visits only update the destination.
        if (firstTime) {
          setSource();           // setSource() here if installer
          firstTime = false;
          }

        setDestination(target);
        }

      else if (isUninstaller()) {

        // In uninstall mode the chosen directory is the location being removed, so it becomes the
        // source.
        setSource(target);
        setDestination();       // setDestination() here if uninstaller
        }

      }


    private boolean validateDestination(WizardBeanEvent pevent) {

      String dirName = candidateDestination;
      File f = new File(candidateDestination);

      boolean dirExists = false;

      // Only non-blank, absolute paths are accepted. For example, "ARM" or "   " takes the else
      // branch and shows the specifyDirectory message.
      if ((dirName.trim().length() > 0)
           && !dirName.equals("")
           && f.isAbsolute()) {
        try {

          // May create missing directories for a moment to prove they can be written, then removes
          // them.
          boolean isWritable =
                isDirectoryWritable(dirName, fileService);

          if (isWritable) {
              if (!dirName.equals(destinationToCreate))
                  destinationToCreate = dirName;
            return true;
          }
          else {

            // otherwise the directory is not writable

              String writeError =
                LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "notWritable", new String[] { dirName });

                String okString = "$L(com.installshield.wizard.i18n.WizardResources, ok)";
                try {

                    // Shows the not-writable message with a single OK choice. The answer is
                    // discarded and the panel reports failure.
                    getWizard().getServices()
                        .getUserInput( LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "ARMRootDestinationPanel.createTheDirectory" ),
                        writeError,
                        new Object[] { resolveString( okString ) },
                        resolveString( okString ) );
                    }
                catch(ServiceException e) {
                    logEvent(this, "err", e);
                    }

                return false;
          }
        }
        catch (Exception e2) {
            // Any other failure during the check is logged and rejects the path.
            logEvent(this, "err", e2);
            return false;
        }
      }
      else {
        String errorText = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "ARMRootDestinationPanel.specifyDirectory");

        if (isConsoleInteraction()) {

          TTYDisplay ttyDisplay = getTTYDisplay();
          ttyDisplay.printLine();
          ttyDisplay.printLine (errorText);

          }
        else {

        // The GUI branch assumes an AWT UI and shows a modal message with an Ok button over the
        // wizard frame.
        Frame parent = ((AWTWizardUI)getWizard().getUI()).getFrame();

        MessageDialog d = new MessageDialog(parent,
                                            errorText,
                                            resolveString ( getDisplayName()),
                                            new String[] { "Ok" });
        d.setVisible(true);
        }

        return false;
    }

  }

  /**
   * Declares the three services this panel needs in the built installer.
   */
  public void build( WizardBuilderSupport builder )
  {
    builder.putRequiredService("productService");
    builder.putRequiredService( "fileService" );
    builder.putRequiredService( "systemUtilService" );
  }


  /**
   * Check if the specified directory is writable.  Tries to make the directory
   * that does not exist.
   */

  private boolean isDirectoryWritable (
                    String dirName,
                    FileService fileService ) {

    // True only when createDirs returns without throwing. The exception is logged at warning
    // level.
    boolean result = false;

    try {
      createDirs (dirName,fileService);
      result = true;
      }

    catch (Exception e) {
        logEvent(this, "wrn", e);
      }

    return result;

    }

    // Creates the missing directory and its intermediate directories to test
    // that they can be written, then deletes the ones it created.

  private
    void createDirs (String dirName,
                     FileService fileService)
      throws IOException, ServiceException {

        // Walks upward, pushing each missing path until an existing ancestor is found or getParent
        // gives null. For example, with /a existing and dirName /a/b/c, the stack holds /a/b/c and
        // then /a/b.
        Stack parents = new Stack ();
        String parent=dirName;

        while ( parent != null && !fileService.fileExists (parent)) {
          parents.push (parent);
          parent = fileService.getParent(parent);
          }

        // Nothing is missing, so the target exists and only its writability is checked.
        if (parents.isEmpty() && dirName != null) {
          if (!fileService.isDirectoryWritable (dirName)) {
            throw new IOException ("Directory exists and its read-only");
            }
          return;
          }

        Vector created = new Vector ();

        // Pops the outermost missing directory first, so each parent exists before its child is
        // created. In the example, /a/b is created, then /a/b/c.
        while (! parents.isEmpty()) {
          parent= (String) parents.pop();
          if (!fileService.fileExists(parent)) {
            fileService.createDirectory(parent);
            created.addElement (parent);
            }
            else {
                  // Reached when a popped path appeared after the upward walk. It must then be
                  // writable.
                  if (!fileService.isDirectoryWritable (parent))
                    throw new IOException ("Directory is read-only");
            }
        } // while end

        // Deletes in reverse creation order, innermost first, so each directory is empty when it
        // is removed. In the example, /a/b/c goes before /a/b.
        for (int i = created.size() -1; i>=0; i--) {
            if (fileService.fileExists ((String) created.elementAt(i))) {
                    fileService.deleteDirectory ((String) created.elementAt(i));
                }
        }

    } // createDirs end

    /**
     * Maps the localized yes label to "yes". The localized no label, and any other text, gives
     * "no".
     */
    private String mapResponse (String translatedResponse) {
        String response = NO_RESPONSE;
        if (translatedResponse.equals (resolveString (YES))) {
            response = YES_RESPONSE;
        } else if (translatedResponse.equals (resolveString (NO))) {
            response = NO_RESPONSE;
        }
        return response;
    }

}
