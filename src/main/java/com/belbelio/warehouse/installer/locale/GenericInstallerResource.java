/*
 * Supplies the default (English) text for the installer's wizard panels as a Java
 * ListResourceBundle, read through java.util.ResourceBundle lookups such as getString("ARMROOT1").
 * Every entry is a string key paired with its display text. The keys are shared with the
 * locale-suffixed bundles in the same package, whose key lists are empty, so under those locales
 * ResourceBundle's parent chain falls back to these entries. Editing a key here means updating
 * every caller that looks it up by that exact string.
 */
package com.belbelio.warehouse.installer.locale;

import java.util.ListResourceBundle;

/**
 * English (default) resource bundle for the installer.
 */
public class GenericInstallerResource extends ListResourceBundle
{
  /**
   * Platform line separator read once from the line.separator system property when the class is
   * initialised, for example "\n" on Unix-like systems.
   */
  static final String lineSeparator = System.getProperty("line.separator");


  /**
   * Rows of {key, text}. The suffixes I, U, M and R select the install, uninstall, modify and
   * repair wording of the same message; for example GenericSummaryTextU is the uninstall form of
   * GenericSummaryTextI. Several texts contain "#" or "#CMD#"/"#NAME#" markers where amounts or
   * names appear in the sentence, so edits must keep those markers. ARMROOT1, ARMROOT2 and
   * ARMROOT3 are concatenated unchanged into the destination panel's HTML, which is why each of
   * them ends in a full sentence.
   */
  static final Object[][] contents =
  {

    {"Installer",          "Installer"},
    {"Uninstaller",        "Uninstaller"},

    {"ARMgi",              "ARM Generic Installer"},
    {"ARMiw",              "ARM Installation Wizard"},
    {"ARMsw",              "ARM Software Wizard"},
    {"ARMgu",              "ARM Generic Uninstaller"},
    {"ARMuw",              "ARM Uninstallation Wizard"},

    {"Welcome1",           "Welcome to the ARM Installation Wizard"},
    {"Welcome2",           "Welcome to the ARM Uninstallation Wizard"},
    {"Welcome3",           "Welcome to the ARM Software Wizard"},
    {"Continue",           "To continue, click Next."},
    {"Agree",              "I Agree"},

    {"ARMROOT1",           "It is recommended that you accept the directory choice suggested, "+
     "since this is where your other ARM software has been installed.  If you "+
     "change this directory, this may affect interworking between different ARM products."},

    {"ARMROOT2",           "Please choose a directory in which to install your ARM software. "+
     "This directory will become the preferred location for all future ARM "+
     "Development Systems software."},

    {"ARMROOT3",           "Your ARM software is recorded as being located in the directory path shown "+
     "above.  If you wish instead to uninstall ARM software from another location, please provide "+
     "the alternate location."},

    {"AgreeQ",             "Do you AGREE?"},
    {"Yes",                "Yes"},
    {"No",                 "No"},

    {"SetupTypeChoose",    "Please choose a type of installation"},
    {"TC_HelpI",           "Select components to install by dragging into the right hand pane."},
    {"TC_HelpU",           "Select components to uninstall by dragging into the right hand pane."},
    {"TC_HelpM",           "Select components to modify by dragging into the right hand pane."},
    {"TC_HelpR",           "Select components to repair by dragging into the right hand pane."},
    {"TC_Flat",            "Flat"},
    {"TC_Tree",            "Tree"},
    {"TC_Current",         "Currently installed"},
    {"TC_Selected",        "Selected to install"},
    {"TC_Both",            "Current and selected"},

    {"PVC_General",        "Please select the components you wish to install"},
    {"PVC_GeneralU",        "Please select the components you wish to uninstall"},
    {"PVC_GeneralM",       "Select the components you wish to install, clear the components you do not want to install"},
    {"SpaceAvailable",     "Available space"},
    {"SpaceNeeded",        "Required Space"},


    {"GenericSummaryTextI",   	"Setup has enough information to start installing the program files."},
    {"GenericSummaryTextU",   	"Setup has enough information to start uninstalling the program files."},
    {"GenericSummaryTextM",   	"Setup has enough information to start modifying the program files."},
    {"GenericSummaryTextR",   	"Setup has enough information to start repairing the program files."},
    {"GenericSummaryContinue",  "If you want to review or change any settings, click Back. If you are satisfied with the settings, click Next to begin."},

    {"GenericSummaryNoCompI",	"However, you have not selected any components to install. Click 'Back' to change the settings."},
    {"GenericSummaryNoCompU",	"However, you have not selected any components to uninstall. Click 'Back' to change the settings."},
    {"GenericSummaryNoSpceI",	"However, the selected components require # of disk space, but there is only # of free space on the selected drive. Click 'Back' to change the settings."},
    {"GenericSummarySpace",	"You need # of disk space but there is only # available on the selected destination"},

    {"GenericSummaryTarget",    "Target Directory:"},
    {"GenericSummaryComponents","Components selected:"},
    {"GenericSummaryNoProductI", "No product has been selected for installation"},
    {"GenericSummaryNoProductU", "No product has been selected for uninstallation"},
    {"GenericSummaryNoProductM", "No product has been selected for modification"},
    {"GenericSummaryNoProductR", "No product has been selected for repair"},

    {"Installing",           "Installing"},
    {"Uninstalling",         "Uninstalling"},
    {"Modifying",       "Modifying"},
    {"Repairing",       "Repairing"},
    {"SuccessI",             "Successful installation"},
    {"SuccessU",             "Successful uninstallation"},
    {"SuccessM",       "Successful modification"},
    {"SuccessR",       "Successful repair"},
    {"FailureI",             "The installation did not complete successfully"},
    {"FailureU",             "The uninstallation did not complete successfully"},
    {"FailureM",       "The modification did not complete successfully"},
    {"FailureR",       "The repair did not complete successfully"},

    {"Description",        "Description"},

    // Default button keys...
    {"OkKey",          "OK"},
    {"CancelKey",      "Cancel"},

    // Unix setup
    {"LogoutExplanation",   "The installer has set up any required environment variables in .login,.profile, .bash_profile or .bash_login.  The appropriate file "+
      "is usually run by the shell at login time.  However, in certain environments, it may be necessary "+
      "to source these files manually.  "+
      "csh and tcsh users should \"source ~/.login\".  bourne shell or korn shell users should \". $HOME/.profile\".  "+
      "bash users should \"source ~/.profile\", \"source ~/.bash_profile\" or \"source ~/.bash_login\"."},

    {"EnvErr1", "Environment variable operation #CMD# on #NAME# failed"},
    {"EnvErr2", "The installer needs to update /etc/profile or /etc/.login but neither file exists. Please contact your System Administrator and re-install."},
    {"NoAdmin", "User does not have administration rights"},

  };


  /**
   * ListResourceBundle calls this the first time the bundle is searched and builds its key map
   * from the rows. The static array itself is returned, not a copy, so changing its rows would
   * affect every bundle instance created later.
   */
  public Object[][] getContents()
  {
    return contents;
  }
}
