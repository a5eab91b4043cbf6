/*
 * Activating a link with a fragment in an HTML pane built from text must hand the full URL,
 * fragment included, to BrowserLauncher, whose opened field records it. The timeout fails the test
 * after ten seconds.
 */
package com.belbelio.swing;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

import edu.stanford.ejalbert.BrowserLauncher;

public class DefaultHyperlinkListenerTest {
	@Test(timeout = 10000)
	public void linkWithAFragmentOpensFromAPaneSetAsText() throws Exception {
		JEditorPane jep = new JEditorPane("text/html", "<a href=\"http://example.com/guide.html#intro\">guide</a>");
		URL url = new URL("http://example.com/guide.html#intro");
		new DefaultHyperlinkListener(jep).hyperlinkUpdate(new HyperlinkEvent(jep, HyperlinkEvent.EventType.ACTIVATED, url));
		assertEquals(url.toString(), BrowserLauncher.opened);
	}
}
