// Stand-in for the installer host's console table (com.installshield.util.TTYTable): rows of
// text columns, printed by TTYDisplay.printTable.
package com.installshield.util;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Columns are as wide as their widest cell and one space apart. When a row would pass the line
 * width, the columns given a weight share what is left and their text is wrapped at words.
 */
public class TTYTable {

	private int indent;
	private List rows = new ArrayList();
	private Map weights = new HashMap();

	public void setIndent(int indent) {
		this.indent = indent;
	}

	public void addRow(String[] cells) {
		rows.add(cells);
	}

	public void setColWeight(int col, int weight) {
		weights.put(Integer.valueOf(col), Integer.valueOf(weight));
	}

	void print(PrintStream out, int lineWidth) {
		int ncols = 0;
		for (int r = 0; r < rows.size(); r++)
			ncols = Math.max(ncols, ((String[]) rows.get(r)).length);
		int[] width = new int[ncols];
		for (int r = 0; r < rows.size(); r++) {
			String[] row = (String[]) rows.get(r);
			for (int c = 0; c < row.length; c++)
				width[c] = Math.max(width[c], cell(row, c).length());
		}
		int total = indent + Math.max(0, ncols - 1);
		int fixed = total;
		int weightSum = 0;
		for (int c = 0; c < ncols; c++) {
			total += width[c];
			Integer w = (Integer) weights.get(Integer.valueOf(c));
			if (w != null && w.intValue() > 0)
				weightSum += w.intValue();
			else
				fixed += width[c];
		}
		if (total > lineWidth && weightSum > 0) {
			for (int c = 0; c < ncols; c++) {
				Integer w = (Integer) weights.get(Integer.valueOf(c));
				if (w != null && w.intValue() > 0)
					width[c] = Math.min(width[c], Math.max(10, (lineWidth - fixed) * w.intValue() / weightSum));
			}
		}
		StringBuffer pad = new StringBuffer();
		for (int i = 0; i < indent; i++)
			pad.append(' ');
		for (int r = 0; r < rows.size(); r++) {
			String[] row = (String[]) rows.get(r);
			List[] wrapped = new List[ncols];
			int lines = 1;
			for (int c = 0; c < ncols; c++) {
				wrapped[c] = wrap(cell(row, c), width[c]);
				lines = Math.max(lines, wrapped[c].size());
			}
			for (int l = 0; l < lines; l++) {
				StringBuffer sb = new StringBuffer(pad.toString());
				for (int c = 0; c < ncols; c++) {
					String text = l < wrapped[c].size() ? (String) wrapped[c].get(l) : "";
					sb.append(text);
					for (int i = text.length(); c < ncols - 1 && i <= width[c]; i++)
						sb.append(' ');
				}
				out.println(sb.toString().replaceAll("\\s+$", ""));
			}
		}
	}

	private static String cell(String[] row, int c) {
		return (c < row.length && row[c] != null) ? row[c] : "";
	}

	private static List wrap(String text, int width) {
		List lines = new ArrayList();
		while (text.length() > width) {
			int cut = text.lastIndexOf(' ', width);
			if (cut <= 0)
				cut = width;
			lines.add(text.substring(0, cut));
			text = text.substring(cut).trim();
		}
		lines.add(text);
		return lines;
	}
}
