// Stand-in for the installer host's wrapping label (com.installshield.wizard.awt.FlowLabel): plain
// text without a border, broken into lines at words to fit its width, as AWTText shows it.
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class FlowLabel extends Component {

	private String text = "";

	public void setText(String text) {
		this.text = (text == null) ? "" : text;
		invalidate();
		repaint();
	}

	public void paint(Graphics g) {
		FontMetrics fm = g.getFontMetrics(getFont());
		g.setColor(getForeground());
		List lines = lines(fm, getWidth());
		for (int i = 0; i < lines.size(); i++)
			g.drawString((String) lines.get(i), 0, fm.getAscent() + i * fm.getHeight());
	}

	/**
	 * As wide as the parent allows (400 pixels before it is laid out), as tall as the wrapped text.
	 */
	public Dimension getPreferredSize() {
		int width = getWidth() > 0 ? getWidth() : 400;
		if (getFont() == null)
			return new Dimension(width, 0);
		FontMetrics fm = getFontMetrics(getFont());
		return new Dimension(width, lines(fm, width).size() * fm.getHeight());
	}

	/**
	 * The text broken at its own line ends and at the spaces before words that would pass width.
	 */
	private List lines(FontMetrics fm, int width) {
		List lines = new ArrayList();
		String[] paragraphs = text.split("\n", -1);
		for (int p = 0; p < paragraphs.length; p++) {
			StringBuffer line = new StringBuffer();
			StringTokenizer words = new StringTokenizer(paragraphs[p], " ");
			while (words.hasMoreTokens()) {
				String word = words.nextToken();
				if (line.length() > 0 && fm.stringWidth(line + " " + word) > width) {
					lines.add(line.toString());
					line.setLength(0);
				}
				line.append(line.length() > 0 ? " " : "").append(word);
			}
			lines.add(line.toString());
		}
		return lines;
	}
}
