// Stand-in for the installer host's XML layer (com.installshield.qjml.QJML): only getParser, which
// GenerateOptionsTemplate calls; the parser is the JDK's SAX parser.
package com.installshield.qjml;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Parser;

public class QJML {

	/**
	 * A new non-validating SAX 1 parser.
	 */
	public static Parser getParser() throws QJMLException {
		try {
			return SAXParserFactory.newInstance().newSAXParser().getParser();
		}
		catch (Exception e) {
			throw new QJMLException(e);
		}
	}
}
