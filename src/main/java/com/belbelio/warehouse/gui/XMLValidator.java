package com.belbelio.warehouse.gui;

import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX XML validator. If it is not legal, it does not return a Document, but
 * simply an error report. This report is a Vector of Strings, where each String
 * contains a human readable line describing the error condition, suitable for
 * being printed out.
 */
public class XMLValidator extends DefaultHandler {
  /**
   * Shared with the caller; the handler callbacks append to it directly.
   */
  Vector report;

  private XMLValidator(Vector report) {
    this.report = report;
  }

  /**
   * Each entry has the form "(line N) message".
   */
  public void error(SAXParseException e) {
    report.add("(line " + e.getLineNumber() + ") " + e.getMessage());
  }

  public void warning(SAXParseException e) {
    report.add("(line " + e.getLineNumber() + ") " + e.getMessage());
  }

  public void fatalError(SAXParseException e) {
    report.add("(line " + e.getLineNumber() + ") " + e.getMessage());
  }

  /**
   * Validates a file downloaded from an URL containing an XML standard EIF
   * file.
   * 
   * @param docFile the URL describing the EIF XML file to be validated.
   * @return an empty Vector if no errors could be detected, otherwise a
   *         Vector containing only Strings describing what went wrong and where
   *         this happened, one per Vector entry.
   */
  public static Vector validate(URL docFile) {
    Vector result = new Vector();

    try {
      // instantiate a document definition factory and set it
      // to produce validating parsers
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

      // Each feature is set in its own try, so a parser that rejects one still gets the other.
      dbf.setValidating(true);
      // do not resolve external general or parameter entities
      try {
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      } catch (ParserConfigurationException pce) {
      }
      try {
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (ParserConfigurationException pce) {
      }
      dbf.setXIncludeAware(false);
      dbf.setExpandEntityReferences(false);

      // create validating parser
      DocumentBuilder db = dbf.newDocumentBuilder();
      db.setErrorHandler(new XMLValidator(result));
      // perform the parsing
      db.parse(docFile.openStream());
    } catch (Exception e) {
      // Any failure during setup, opening the stream or parsing becomes a single report entry, so
      // the result is never null.
      result.add("Unexpected exception " + e);
    }
    return result;
  }

  public static void main(String[] arg) throws Exception {
    System.out.println(validate(new File(arg[0]).toURL()));
  }
}
