/*
 * Wraps either a Swing JTextArea inside a JScrollPane or a plain AWT TextArea, chosen once by the
 * constructor, and forwards text, font, colour and editability calls to whichever one exists, so
 * callers can use one type in both UI modes.
 */
package com.belbelio.warehouse.installer.panels;

import com.belbelio.util.HostInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.TextArea;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class XTextArea {
	JTextArea jta;
	JScrollPane jsp;
	TextArea ta;
	
	/**
	 * Exactly one of jta and ta ends up non-null, and jsp exists only with jta; every method below
	 * branches on jta being null.
	 */
	XTextArea(boolean swing){
		if (swing){
			jta = new JTextArea();
			jsp = new JScrollPane(jta);
		}
		else {
			ta = new TextArea();
		}
	} 
	
	/**
	 * Rebuilds the whole text rather than appending to it: old and new text are split on line
	 * breaks, and StringTokenizer drops empty lines, so blank lines disappear. With 25 old lines
	 * and 5 new on Windows, 30 lines result, the loop starts at 30-28=2, and 28 lines remain, each
	 * ending in "\n".
	 */
	public void append(String text){
		String oldtext = (jta != null) ? jta.getText() : ta.getText();
		int numLines = HostInfo.isWindows() ? 28 : 20;
		List lines = new ArrayList();
		
		StringTokenizer st = new StringTokenizer(oldtext, "\n\r\f");
		
		while (st.hasMoreTokens()){
			lines.add(st.nextToken());
		}
		
		List addlines = new ArrayList();
		
		StringTokenizer st1 = new StringTokenizer(text, "\n\r\f");
		
		while (st1.hasMoreTokens()){
			addlines.add(st1.nextToken());
		}
		
		lines.addAll(addlines);
		StringBuffer newtext = new StringBuffer();
		
		// keep only the last numLines lines
		for (int i = Math.max(lines.size()-numLines, 0); i < lines.size(); i++){
			newtext.append(lines.get(i)+"\n");
		}
		
		if (jta != null){
			jta.setText(newtext.toString());
		}
		else {
			ta.setText(newtext.toString());
		}
		
		
	}
	
	
	public Component getXTextArea(){
		return (jta != null) ? jta : ta;
	}
	
	/**
	 * Swing callers get the scroll pane to add to a layout; the AWT TextArea is returned as is.
	 */
	public Component getXTextAreaScroll(){
		return (jta != null) ? jsp : ta;
	}
	
	public void setEditable(boolean e){
		if (jta != null){
			jta.setEditable(e);
		}
		else {
			ta.setEditable(e);
		}
	}
	
	public void setFont(Font f){
		if (jta != null){
			jta.setFont(f);
		}
		else {
			ta.setFont(f);
		}
	}
	
	public void setBackground(Color c){
		if (jta != null){
			jta.setBackground(c);
		}
		else {
			ta.setBackground(c);
		}
	}
	
}
