package com.belbelio.warehouse.installer.panels;

import com.installshield.util.HtmlToTextConverter;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows a localized .html, .htm or .txt file. With showAgreementButton set, Next stays disabled
 * until the user presses the agreement button.
 */
public class GenericDisplay extends ARMGenericPanel 
{
    private JEditorPane jep;
    
    private URL document;
    
    /** Name of the file to open */
    protected String filename;

    /** Text shown when the file could not be opened */
    protected String defaultText;

    /** The data as we have most recently loaded it */
    protected StringBuffer content;

    /** If set, then display an agreement (that ties into navigation) */
    protected boolean showAgreementButton;

    /** This is set to true only if the user agrees.  Only used if an agreement is shown */
    protected boolean agreed;

    /** The button the user presses to agree */
    protected JButton agree;

    protected String agreementButtonText;

    public String getFilename() { return filename; }
    public void setFilename(String name) { filename = name; }
    public String getDefaultText() { return defaultText; }
    public void setDefaultText(String text) { defaultText = text; }
    public boolean getShowAgreementButton() { return showAgreementButton; }
    public void setShowAgreementButton(boolean show) { showAgreementButton = show; }

    protected void initialize()
    {
	super.initialize();
	// If the lookup fails, document stays null and loadContent() falls back to defaultText.
	try
	{
	    document = com.belbelio.warehouse.support.LocaleSupport.getMostSpecificURL(getResourcePath(), filename,
										  new String[]{".html",".htm",".txt"});
	}
	catch(IOException ioe)
	{
	}
    }


    /**
     * With a pane and a document, the pane loads the URL itself and content is left untouched.
     * Otherwise the file is read only once: a non-null content is never reread. A missing document
     * or a read error replaces content with defaultText wrapped in HTML.
     */
    public void loadContent()
    {
	try
	{
	    if(document != null && jep != null)
	    {
		jep.setPage(document);
	    }
	    else
	    {
		if(content == null)
		{
		    if( document == null )
		    {
			throw new IOException("Null document");
		    }
		    else
		    {
			content = new StringBuffer();
			BufferedReader br = new BufferedReader(new InputStreamReader(document.openStream()));
			String line;
			while((line = br.readLine()) != null)
			{
			    // Skip META lines that declare a content type
			    if(line.toUpperCase().startsWith("<META") && (line.toUpperCase().indexOf("CONTENT")!=-1))
			    {
				continue;
			    }
			    content.append(line+"\n");
			}
			br.close();
		    }
		}
	    }
	}
	catch(IOException e)
	{
	    logEvent(this, "wrn", "The file intended to be displayed could not be opened");
	    content = new StringBuffer("<HTML>"+defaultText+"</HTML>");
	}
    }

    public void consoleInitialize( WizardBeanEvent event )
    {
	super.consoleInitialize(event);
	loadContent();
    }

    public void consoleInteraction( WizardBeanEvent event )
    {
	super.consoleInteraction(event);
	TTYDisplay tty = getTTYDisplay();

	// In console mode jep is null, so loadContent() has filled content from the file or from
	// defaultText.
	String text = new HtmlToTextConverter().convertText(content.toString());
	tty.printLine( text );
	if(showAgreementButton)
	{
	    try
	    {
		// Default 2, range 1 to 2. Choosing 2, or taking the default, ends the JVM with status 0.
		// A failed prompt is printed and the panel carries on as if accepted.
		if (tty.promptInt("Press 1 to accept this, or 2 to quit",2,1,2,"") == 2)
		{
		    System.err.println("Disagreed to license - exit");
		    System.exit(0);	    
		}
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }
	}
    }


    public synchronized void updateJEditorPane()
    {
	loadContent();
	// When the pane loaded the URL itself, content can still be null, and then the text is left as
	// setPage put it.
	if(content != null)
	{
	    String newcontent = content.toString();
	    // Text is only replaced when it differs, so repeated refreshes keep the pane as it is.
	    if(!newcontent.equals(jep.getText()))
	    {
		jep.setContentType("text/html");
		jep.setText(newcontent);
	    }
	}
	
    }

    protected void  createUI( WizardBeanEvent eve )
    {
	super.createUI(eve);	
	jep = new JEditorPane();
	jep.addHyperlinkListener(new com.belbelio.swing.DefaultHyperlinkListener(jep));
	jep.setEditable(false); 
	jep.setContentType("text/html");
	JPanel main = new JPanel( new BorderLayout(), true );

	main.add(new JScrollPane(jep), BorderLayout.CENTER);
	main.setSize(600,400);

	if(showAgreementButton)
	{
	    // The agreement label needs the "Agree" string, so the bundle is loaded here if no one has
	    // loaded it yet.
	    if (myResources == null)
	    {
		myResources = ResourceBundle.getBundle("com.belbelio.warehouse.installer.locale.GenericInstallerResource",
						       Locale.getDefault());
	    }
	    final AWTWizardUI ui = (AWTWizardUI)getWizard().getUI();
	    agree = new JButton(agreementButtonText==null?myResources.getString("Agree"):agreementButtonText);
	    agree.setActionCommand("agree");
	    agree.addActionListener
		(
		   new ActionListener()
		    {
			public void actionPerformed(ActionEvent e)
			{
			    boolean changeAgreed = true; // we start off prepared to accept what we do by default
			    // With the button text set to "Ignore", pressing it asks for confirmation.
			    // Any answer but Yes (No, or closing the dialog) leaves agreed and Next unchanged.
			    if(agree.getText().equals("Ignore"))
			    {
				if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(getFrame(),"Ignore reboot warning", "Are you sure?",JOptionPane.YES_NO_OPTION))
				{
				    changeAgreed = false;
				}
			    }
			    if(changeAgreed)
			    {
				// Agreeing enables Next and moves focus to it. agreed stays true for later visits.
				Component nextButton = ui.getNavigationController().next() ;
				agreed = true;
				nextButton.setEnabled(true) ;
				if(nextButton instanceof JComponent)
				    ((JComponent)nextButton).grabFocus();
			    }
			}
		    }
		   );
	    agree.setSize(150,30); // fixed size so the button gets reasonable dimensions
	    main.add(new JPanel(){{add(agree);}},BorderLayout.SOUTH);
	}

	getContentPane().add(main);

	if(showAgreementButton)
	{
	    if(getWizard().getUI() instanceof AWTWizardUI)
	    {
		agree.grabFocus();
	    }
	}

	// Load the content in the background
	new Thread
	    (
	     new Runnable()
		 {
		     public void run()
		     {
			 updateJEditorPane();
		     }
		 }
	     ).start();
    }


    public boolean entered(WizardBeanEvent event)
    {
	if(getWizard().getUI() instanceof AWTWizardUI) // if there is a ui
	{
	    AWTWizardUI ui = (AWTWizardUI)getWizard().getUI();

	    if(showAgreementButton)
	    {
		// Next follows agreed on every entry, so it stays disabled until the user has agreed once.
		ui.getNavigationController().next().setEnabled(agreed) ;
		agree.grabFocus();
	    }

	    // A panel whose filename is "readme" (ignoring case) hides Back.
	    if((filename != null) && (filename.equalsIgnoreCase("readme")))
	    {
		ui.getNavigationController().back().setVisible(false);
	    }
	}
	return true;
    }    
}
