/*
 * Shows a titled message while a recipe runs: a modal dialog when the support object reports GUI
 * mode, and printed text when it reports console mode. The two checks are independent, so both
 * happen if both modes report true. Any exception is logged and turned into a false result instead
 * of being thrown.
 */
package com.belbelio.warehouse.installer.recipe;

import com.belbelio.warehouse.support.GenericLogWriter;
import com.belbelio.warehouse.support.JavaExtensionSupport;
import com.installshield.util.TTYDisplay;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.text.BreakIterator;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class Message implements RecipeElement {
	String message;
	String title;

	public Message(String message, String title) {
		this.message = message;
		this.title   = title;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();

		result.append("Message XML tag (" + title + "," + message + ")");

		return result.toString();
	}

	public boolean perform(JavaExtensionSupport jeSupport) throws Exception {
		boolean success = true;
		GenericLogWriter log = jeSupport.getGenericLogWriter(this);

		try {
			log.log("Message perform() title=\""+title+"\" message = \""+message+"\"");

			if (jeSupport.isGUIMode()){
				// Only messages with no newline of their own get wrapped here.
				if (message.indexOf("\n") == -1){
					
					// Word boundaries include spaces, so each segment is a word or a gap. A
					// newline goes before every 20th segment, including the first. For "Hello
					// world" the boundaries are 0, 5, 6 and 11, which gives "\nHello world".
					BreakIterator iterator = BreakIterator.getWordInstance();
					iterator.setText(message);
					StringBuffer processed = new StringBuffer();
					int index = iterator.first();
					int last = 0;
					int n=0;
					
					while (index != BreakIterator.DONE){
						if ((n %20) == 0) { // very very approximate
							processed.append("\n");
						}
						
						processed.append(message.substring(last, index));
						last  = index;
						index = iterator.next();
						n++;
					}
					
					JOptionPane jop = new JOptionPane(processed.toString(), JOptionPane.INFORMATION_MESSAGE);
					JDialog jd = jop.createDialog(jeSupport.getInstallerFrame(), title);
					jd.pack();
//                     get the screen size
                    Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
                    // The size is read after pack() so the dialog can be centred on the screen.
                    Dimension thisSize = jd.getSize(); 
                    jd.setLocation(new Point(scrSize.width/2 - thisSize.width/2,
                    		scrSize.height/2 - thisSize.height/2));
                    jd.show(); // blocks
                    jd.dispose();
				}
				else {
					// Messages that already contain line breaks are shown without added wrapping.
					JOptionPane.showMessageDialog(jeSupport.getInstallerFrame(), 
							message,
							title,
							JOptionPane.INFORMATION_MESSAGE);
				}
			}

			if (jeSupport.isConsoleMode()){
				// The message is printed on the line after the title, indented by three spaces.
				new TTYDisplay().printLine(title+"\n   "+message);
			}
		}
		catch (Exception e){
			log.log(e);
			success = false;
		}
		
		return success;
	}
}
