package com.syritor.gateway.sqlview;

import java.io.InputStreamReader;
import java.io.Reader;

import org.w3c.rdf.syntax.RDFConsumer;
import org.w3c.rdf.syntax.RDFParser;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses SQL view definitions and passes the resulting statements
 * to an RDFConsumer.
 */

public class SQLView2Obj implements RDFParser {
  /**
   * Sets all parsed statements into a given triple store (RDFConsumer)
   *
   */ 
  public void parse(InputSource s, RDFConsumer c) throws SAXException {
    Reader r = s.getCharacterStream();
    // Without a character stream, bytes are decoded with the platform default charset.
    if (r == null) {
      r = new InputStreamReader(s.getByteStream());
    }

    SQLView parser = new SQLView(r);
    try {
      parser.parseSQL(c);
    } catch (Exception e) {
      // Any parser failure is wrapped so it fits the SAXException signature of RDFParser.
      throw new SAXException(e);
    }
  }

  /**
   * The handler is ignored. Errors surface only as the SAXException thrown from parse().
   */
  public void setErrorHandler(ErrorHandler handler) {
  }
}
