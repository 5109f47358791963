/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.syntax;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Reads a source and passes its statements to a consumer. */
public interface RDFParser {
  void parse(InputSource source, RDFConsumer consumer) throws SAXException;

  void setErrorHandler(ErrorHandler handler);
}
