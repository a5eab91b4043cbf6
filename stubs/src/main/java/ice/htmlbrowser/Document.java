// Stand-in for the ICE HTML browser bean's document view (ice.htmlbrowser.Document): an AWT
// component showing HTML through a Swing JEditorPane, with the members AWTText calls.
package ice.htmlbrowser;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Panel;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class Document extends Panel {

	private JEditorPane pane;
	private StringBuffer html = new StringBuffer();

	public Document() {
		super(new BorderLayout());
		pane = new JEditorPane("text/html", "");
		pane.setEditable(false);
		add(new JScrollPane(pane), BorderLayout.CENTER);
	}

	/**
	 * The font of text that sets no font of its own.
	 */
	public void setProportionalFont(Font f) {
		pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		pane.setFont(f);
	}

	/**
	 * Adds HTML to the document and shows the whole of it.
	 */
	public void htmlAppend(String text) {
		html.append(text);
		pane.setText(html.toString());
		pane.setCaretPosition(0);
	}

	public void htmlClear() {
		html.setLength(0);
		pane.setText("");
	}
}
