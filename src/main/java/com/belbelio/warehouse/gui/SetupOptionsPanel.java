package com.belbelio.warehouse.gui;

import com.belbelio.util.HostInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel titled "Setup code options" with a Machine/User setup checkbox and a link-styled Help
 * button. Only on Windows hosts, as reported by HostInfo.isWindows, it also shows a checkbox for
 * writing environment variables to System. Unticking Machine/User clears and disables the System
 * checkbox. Help opens a modal information dialog centred on the screen.
 */
public class SetupOptionsPanel extends JPanel{

	JButton help;
	JCheckBox machine;
	JCheckBox sysenv;

	public SetupOptionsPanel(JFrame frame){

		super(new BorderLayout(0,0));

		// Two rows are always reserved; off Windows only the first is filled and the second stays
		// blank.
		JPanel main = new JPanel(new GridLayout(2,1)); 
		
		sysenv = new JCheckBox("Environment variables written to System");
		sysenv.setBorder(BorderFactory.createEmptyBorder(0, 32, 0, 0));

		//CHECK BOX FOR MACHINE/USER SETUP

		machine = new JCheckBox("Machine/User setup");

		// Selected before the listener is attached, so sysenv starts enabled and unticked.
		machine.setSelected(true);
		machine.setOpaque(false);

		// Keeps sysenv selectable only while machine is ticked, and unticks it when machine is
		// cleared.
		machine.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent ce){
				if(machine.isSelected()) sysenv.setEnabled(true);
				else{
					sysenv.setSelected(false);
					sysenv.setEnabled(false);
				}
			}
		});

		//HELP PANEL

		help = new JButton("<HTML><FONT COLOR=\"0000FF\"><U>Help</U></FONT></HTML>");

		help.addActionListener(new ActionListener(){

			// One option pane is built per listener and reused on every click; each click makes a
			// fresh dialog from it.
			JOptionPane jop = new JOptionPane("<HTML>Normally the installer copies the product files to "+
			"the destination and runs setup code. Some users may want to turn off setup code. This is relevent "+ 
			"when the product is to be installed on a secure server intended for use by multiple users for example."+
			"<UL>"+
			"<LI><B>Machine/User setup</B><BR>"+
			"This includes things like setting up device drivers, writing scripts</LI><BR>"+
			"<LI><B>Environment variables written to System</B>*<BR>"+
			"On Acme supported windows platforms environment variables are written to the registry. "+ 
			"Default behaviour is to set up environment variables at the User level. Ticking this will "+  
			"have them written to the System</LI>"+
			"</UL>"+
			"<BR>"+
			"*(Only available to Windows users)"+
			"</HTML>",JOptionPane.INFORMATION_MESSAGE);

			public void actionPerformed(ActionEvent e) {
				
				// The parent frame is found from this panel's ancestors rather than from the
				// constructor argument.
				JDialog jd = jop.createDialog(JOptionPane.getFrameForComponent(SetupOptionsPanel.this), "Setup options");
				jd.pack();
				// setSize after pack replaces the packed size with a fixed 400 by 400.
				jd.setSize(400,400);
				Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        			Dimension thisSize = jd.getSize();
        			// Centres the dialog: on a 1920 by 1080 screen a 400 by 400 dialog goes to
        			// (760, 340).
        			jd.setLocation(new Point((scrSize.width/2)-(thisSize.width/2), (scrSize.height/2)-(thisSize.height/2)));
				// The dialog from createDialog is modal, so show blocks until the user closes it,
				// and only then is it disposed.
				jd.show();
				jd.dispose();
				
			}

		});

		 // 16 pixels above and 8 to the left, separating the checkbox from the title border.
		 machine.setBorder(BorderFactory.createEmptyBorder(16,8,0,0));

		 sysenv.setBorder(BorderFactory.createEmptyBorder(0,32,0,0));


		 JPanel helpPanel = new JPanel(new BorderLayout(0,0));
		 helpPanel.add(help,BorderLayout.EAST);
		 // In the EAST slot the button keeps its preferred size at the right edge instead of
		 // filling the grid cell.
		 helpPanel.setBorder(BorderFactory.createEmptyBorder(0,0,16,8));

		 JPanel topRow = new JPanel(new GridLayout(1,2));
		 topRow.add(machine);
		 topRow.add(helpPanel);

		 main.add(topRow);

		 // HostInfo.isWindows tests whether os.name contains "window".
		 if(HostInfo.isWindows()) main.add(sysenv);

		 add(main, BorderLayout.NORTH);

		this.setBorder(BorderFactory.createTitledBorder(
		BorderFactory.createEtchedBorder(),
		"Setup code options"));
	}

	/**
	 * Shows the panel alone in a frame using the system look and feel.
	 */
	public static void main(String[] arg) throws Exception{

		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

		JFrame frame = new JFrame("JFrame");
		frame.getContentPane().add(new SetupOptionsPanel(frame));
		frame.pack(); frame.setVisible(true);

	}

}
