/*
 * Handles the "options-template" command-line option by writing an options file for the wizard.
 * The file starts with a header of '#' comment lines, followed by one commented title and
 * documentation block plus an option line for each entry of each active bean in the wizard tree.
 * All comment text goes through parseOptionsText. That method escapes it, parses it as XML with
 * the inner OptionsTextParser to lay out paragraphs, indented blocks and enum value lists in lines
 * sized to the 80-column rule, and falls back to plain word wrapping when parsing fails.
 * errorFormatting is cleared per file and reported after the file is written.
 */
package com.installshield.wizard.commandline;

import com.installshield.qjml.QJML;
import com.installshield.qjml.QJMLException;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.StandardWizardTreeIterator;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;

public class GenerateOptionsTemplate extends CommandLineBean {

    /**
     * Length of each rule line. Body text is wrapped at LINE_WIDTH - 2, so with the "# " prefix a
     * wrapped line fits within 80 columns.
     */
    private static final int LINE_WIDTH = 80;
    /**
     * Leading spaces for indented blocks and enum value lines.
     */
    private static final int INDENT_WIDTH = 3;

    /**
     * Set by parseOptionsText whenever it falls back to plain wrapping, and read at the end of
     * createOptionsFile.
     */
    private boolean errorFormatting = false;
                    
    public void build(WizardBuilderSupport support) {
		try {
			// Registers the inner parser class by name with the builder; an IOException is only
			// logged.
			support.putClass(OptionsTextParser.class.getName());
		} catch (IOException ioe) {
			support.logEvent(this, "err", ioe);
		}    
	}
    
    protected void createOptionsFile(String outputFile, int type, Wizard wizard) {
        try {
            // Cleared here so the closing message reflects only this file.
            errorFormatting = false;

            // FileOutputStream replaces any existing file, and the writer uses the platform
            // default encoding.
            FileOutputStream out = new FileOutputStream(outputFile);
            OutputStreamWriter writer = new OutputStreamWriter(out);
            PrintWriter pw = new PrintWriter(writer, true);
    
            // print header
            printRule(pw);
            printComment(pw);
            // Type 1 selects the template wording; any other type selects the record wording.
            // execute always passes 1.
            if (type == 1) {
                printComment(pw, resolve("templateTitle"));
            }
            else {
                printComment(pw, resolve("recordTitle"));
            }
            printComment(pw);
            printComment(pw, resolve("wizardName", new String[] {wizard.getName()}));
            printComment(pw, resolve("wizardSource", new String[] {getWizardSource(wizard)}));
            printComment(pw, resolve("createdOn", new String[] {new Date().toString()}));
            printComment(pw, resolve("createdBy", new String[] {resolve("fileCreator")}));
            printComment(pw);
            
            // print instructions
            if (type == 1) {
	            printComment(pw, parseOptionsText(resolve("templateInstructions", new String[] {wizard.getName()})));
            }
            else {
                printComment(pw, parseOptionsText(resolve("recordInstructions", new String[] {wizard.getName(), outputFile})));
            }
            printComment(pw);
            printRule(pw);
            
            StandardWizardTreeIterator it = new StandardWizardTreeIterator(wizard.getWizardTree());
            // Iteration starts at the first bean after begin() and stops at the end() marker.
            WizardBean bean = it.getNext(it.begin());
            
            boolean hasModifiableOption = false;
            while (bean != it.end()) {
            	// An inactive bean contributes nothing, even when it has entries.
            	if (bean.isActive()) { // only allow activated panels to be modifiable
		            OptionsTemplateEntry[] entries = bean.getOptionsTemplateEntries(type);
		            
		            // A null entries array is treated like an empty one.
		            for (int i = 0; (entries != null) && (i < entries.length); i++) {
		                pw.println();
		                pw.println();
		                printRule(pw);
		                printComment(pw);
		                printComment(pw, parseOptionsText(entries[i].getTitle()));
		                printComment(pw);
		                printComment(pw, parseOptionsText(entries[i].getDocumentation()));
		                printComment(pw);
		                pw.println();
		                pw.println();
		                if (type == 1) {
			                // In template mode the option line is prefixed with "### " so it reads
			                // as a comment; otherwise it is written as is.
			                pw.println("### " + entries[i].getOption());
		                }
		                else {
			                pw.println(entries[i].getOption());
		                }
		                hasModifiableOption = true;
		            }
            	}
            	
                bean = it.getNext(bean);
            }
            
            // When no active bean produced an entry, a notice block is written instead.
            if (!hasModifiableOption) {
                pw.println();
                pw.println();
                printRule(pw);
                printComment(pw);
                printComment(pw, parseOptionsText(resolve("noModifiableOptions")));
                printComment(pw);
            }
            pw.close();
            
            System.out.print("Options file " + outputFile + " was successfully created");
            
            if (errorFormatting) {
                System.out.print(", however one or more entries were not formatted properly");
            }
            System.out.println();
        }
        catch (IOException ioe) {
            wizard.getServices().logEvent(this, "err", ioe);
        }
    }
    
    /**
     * Escapes every '&' and '<' except the markup the parser understands (case-insensitive):
     * "&lt;", "&amp;", "<p/>", and the enum, value and indent tags. For example, "a < b & c"
     * becomes "a &lt; b &amp; c", while "<enum>" is kept.
     */
    private String escapeEntities(String text) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A character is copied as is unless it is an '&' that does not start "&lt;" or
            // "&amp;", or a '<' that does not start one of the kept tags. The length checks keep
            // substring inside the text. For example, "&gt;" becomes "&amp;gt;", and a trailing
            // "&x" is escaped because fewer than 4 characters remain.
            if ( !((c == '&') && !((i + 4 <= text.length() && text.substring(i, i + 4).equalsIgnoreCase("&lt;")) || (i + 5 <= text.length() && text.substring(i, i + 5).equalsIgnoreCase("&amp;"))))
              && !((c == '<') && !((i + 4 <= text.length() && text.substring(i, i + 4).equalsIgnoreCase("<p/>")) || (i + 6 <= text.length() && text.substring(i, i + 6).equalsIgnoreCase("<enum>")) || (i + 7 <= text.length() && text.substring(i, i + 7).equalsIgnoreCase("</enum>")) || (i + 7 <= text.length() && text.substring(i, i + 7).equalsIgnoreCase("<value>")) || (i + 8 <= text.length() && text.substring(i, i + 8).equalsIgnoreCase("</value>")) || (i + 8 <= text.length() && text.substring(i, i + 8).equalsIgnoreCase("<indent>")) || (i + 9 <= text.length() && text.substring(i, i + 9).equalsIgnoreCase("</indent>")))))
            {
                sb.append(c);
            }
            else {
                if (c == '&') {
                    sb.append("&amp;");
                }
                else if (c == '<') {
                    sb.append("&lt;");
                }
            }
        }
        return sb.toString();
    }
    
    public boolean execute(Wizard wizard, String[] args) {
        // Exactly one argument, the output file name, is required; otherwise exit code 1001 is set
        // and false is returned.
        if (args.length != 1) {
            wizard.setExitCode(1001);
            System.err.println("Invalid command line option: options-record requires a file name");
            return false;
        }
        // The result is false after writing as well, so success shows only in the console message.
        createOptionsFile(args[0], 1, wizard);
        return false;
    }
    
    public CommandLineOption getOption() {
        return new CommandLineOption("options-template");
    }
    
    private String getWizardSource(Wizard wizard) {
        // The source name is FileUtils.getName applied to the wizard's home.
        String home = wizard.getHome();
        return FileUtils.getName(home);
    }
    
    /**
     * Greedy word wrap. Splitting on spaces, newlines and tabs collapses runs of whitespace and
     * drops existing line breaks, and words longer than the width are cut into width-sized pieces.
     * For example, width 10 and "aaa bbbb cccccccccccccc" give "aaa bbbb", "cccccccccc", "cccc".
     */
    private String[] parseLines(String text, int width) {
        // A zero width would leave the chunking loop below stuck on the same word, and a negative
        // one would make substring fail.
        if (width <= 0) {
            throw new Error();
        }
        StringTokenizer tk = new StringTokenizer(text, " \n\t");
        Vector lines = new Vector();
        int count = 0;
        StringBuffer line = new StringBuffer();
        String separator = "";
        while (tk.hasMoreTokens()) {
            // A joining space is counted only when the line already has text.
            separator = line.length() > 0 ? " " : "";
            String word = tk.nextToken();
            if ((count + word.length() + separator.length()) <= width) {
                if (separator.length() > 0) {
                    line.append(' ');
                    count += 1;
                }
                line.append(word);
                count += word.length();
            }
            else {
                if (line.length() > 0) {
                    lines.addElement(line.toString());
                    line.setLength(0);                                        
                }
                while (word.length() > width) {
                    String str = word.substring(0, width);
                    lines.addElement(str);
                    word = word.substring(width);                
                }
                line.append(word);
                // The leftover of a split word, or the word that did not fit, starts the new line.
                count = word.length();
            }
        }
        // Empty or whitespace-only text yields an empty array.
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
    
    /**
     * Wraps the escaped text in a root element declared as UTF-8 and encodes the bytes the
     * same way, so the declaration matches the input.
     */
    private String[] parseOptionsText(String text) {
        try {  
            // A QJMLException from getting the parser is turned into an Error rather than handled
            // by the fallback below.
            Parser parser = QJML.getParser();
            OptionsTextParser handler = new OptionsTextParser();
            parser.setDocumentHandler(handler);
            
            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            sb.append("<root>");
            sb.append(escapeEntities(text));
            sb.append("</root>");
            byte[] buf = sb.toString().getBytes("UTF8");
            // The handler collects the formatted lines as SAX events arrive; its result is
            // returned only when the whole document parses.
            parser.parse(new InputSource(new ByteArrayInputStream(buf)));
            return handler.getText();
        }
        catch (QJMLException qjmle) {
            throw new Error();
        }
        catch (Exception e) {
            // Any other failure, such as malformed markup, prints the first 20 characters of the
            // text, sets errorFormatting and wraps the raw, unescaped text at 78 columns with its
            // markup left in.
            System.err.println("Error formatting options file entry (starting with \"" + text.substring(0, Math.min(20, text.length())) + "...\"): " + e.getMessage());
            errorFormatting = true;
            return parseLines(text, LINE_WIDTH - 2);
        }
    }
    
    private void printComment(PrintWriter pw) {
        // A bare "#" line serves as an empty comment line.
        pw.println("#");
    }
    
    private void printComment(PrintWriter pw, String text) {
        pw.println("# " + text);
    }
    
    private void printComment(PrintWriter pw, String[] text) {
        for (int i = 0; i < text.length; i++) {
            printComment(pw, text[i]);
        }
    }
    
    private void printRule(PrintWriter writer) {
        // Writes LINE_WIDTH '#' characters as a full-width rule.
        for (int i = 0; i < LINE_WIDTH; i++) {
            writer.print('#');
        }
        writer.println();
    }
    
    private String resolve(String key) {
        // Keys are looked up with the "OptionsTemplate." prefix in the WizardResources bundle.
        return LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "OptionsTemplate." + key);
    }
    
    private String resolve(String key, String[] values) {
        return LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "OptionsTemplate." + key, values);
    }
    
    /**
     * SAX handler that turns the wrapped text into comment lines. elements holds the names of open
     * elements, and the top name decides how pending text is laid out. strings holds the output
     * lines, values collects value texts until their enum closes, and cdata buffers characters
     * until the next tag.
     */
    private class OptionsTextParser extends HandlerBase {
        private Stack elements;
        private int type;
        private Vector strings;
        private Vector values;
        private StringBuffer cdata;
        
        OptionsTextParser() {
            elements = new Stack();
            strings = new Vector();
            values = new Vector();
            cdata = new StringBuffer();
        }
                
        public void characters(char[] ch, int start, int len) {
            // Characters may arrive over several calls, so they are buffered until the next start
            // or end tag.
            cdata.append(new String(ch, start, len));
        }
        
        public void endElement(String name) {
            // Pending text is flushed while its element is still on the stack, so it is laid out
            // by that element's rule.
            printCData();
            // Each collected value is split at its first colon into a name and a description; for
            // example, "yes:Install it" gives "yes" and "Install it". A value without a colon gets
            // an empty name.
            if (name.equals("enum")) {
                // add an empty line
                strings.addElement("");
                
                Vector valueNames = new Vector();
                Vector valueDescriptions = new Vector();
                
                // find length of longest value data
                int maxValueDataLength = 0;
                for (int i = 0; i < values.size(); i++) {
                    String enumValue = values.elementAt(i).toString();
                    int colonIndex = enumValue.indexOf(':');
                    if (colonIndex != -1) {
                        String valueName = enumValue.substring(0, colonIndex);
                        maxValueDataLength = Math.max(maxValueDataLength, valueName.length());                        
                        valueNames.addElement(valueName);
                        valueDescriptions.addElement(enumValue.substring(colonIndex + 1));
                    }
                    else {
                        valueNames.addElement("");
                        valueDescriptions.addElement(enumValue);
                    }
                }
                
                // Descriptions are wrapped so that lines stay within 77 characters. With a longest
                // name of 5, the width is 66 and a first line reads "   yes   - Install it", with
                // the name padded to 5. Continuation lines are indented by 3 + 3 + 5 = 11 spaces
                // to align with the description. A name of 71 or more characters makes the width
                // zero or negative, and parseLines then throws Error.
                int width = 71 - maxValueDataLength;
                
                // format enumerated value info
                for (int i = 0; i < valueNames.size(); i++) {
                    String strs[] = parseLines(valueDescriptions.elementAt(i).toString(), width);
                    
                    // break the string into pieces and format
                    for (int j = 0; j < strs.length; j++) {
                        StringBuffer sb = new StringBuffer();
                        if (j == 0) {
                            // get indent space
                            for (int k = 0; k < INDENT_WIDTH; k++) {
                                sb.append(' ');
                            }
                            
                            // append value
                            String data = valueNames.elementAt(i).toString();
                            sb.append(data);
                            
                            // get remaining spaces
                            for (int k = data.length(); k < maxValueDataLength; k++) {
                                sb.append(' ');
                            }
                            sb.append(" - ");
                        }
                        else {
                            // get indent space
                            for (int k = 0; k < INDENT_WIDTH + 3 + maxValueDataLength; k++) {
                                sb.append(' ');
                            }
                        }
                        sb.append(strs[j]);
                        strings.addElement(sb.toString());
                    }
                    
                }
                // Cleared so that the next enum starts with no values.
                values.removeAllElements();
            }
            // Popped only after the flush and the enum layout, which both depend on this element
            // still being open.
            elements.pop();
        }
        
        String[] getText() {
            String[] result = new String[strings.size()];
            strings.copyInto(result);
            return result;
        }
        
        private void printCData() {
            if (cdata.length() > 0) {
                String text = cdata.toString();
                cdata.setLength(0);
                if (elements.peek().equals("indent")) {
                    // A blank line separates blocks, except before the first one.
                    if (strings.size() > 0) {
                        strings.addElement("");
                    }
                    // Indented text is wrapped at 72 columns and each line is prefixed with
                    // INDENT_WIDTH spaces.
                    String[] strs = parseLines(text, LINE_WIDTH - 2 - (INDENT_WIDTH + 3));
                    
                    for (int i = 0; i < strs.length; i++) {
                        StringBuffer sb = new StringBuffer();
                        for (int j = 0; j < INDENT_WIDTH; j++) {
                            sb.append(' ');
                        }
                        sb.append(strs[i]);
                        strings.addElement(sb.toString());
                    }
                }
                else if (elements.peek().equals("value")) {
                    // Value text is stored unformatted and laid out when the enclosing enum ends.
                    values.addElement(text);
                }
                else {
                    if (strings.size() > 0) {
                        strings.addElement("");
                    }
                    
                    // Text under any other element is wrapped at 78 columns as its own block.
                    String[] strs = parseLines(text, LINE_WIDTH - 2);
                    for (int i = 0; i < strs.length; i++) {
                        strings.addElement(strs[i]);
                    }
                }
            }
            cdata.setLength(0);
        }
        
        public void startElement(String name, AttributeList attributes) {
            // Flushing before the push makes any tag a block break. For example, "One<p/>Two"
            // yields "One", "", "Two".
            printCData();
            elements.push(name);
        }
    }
}
