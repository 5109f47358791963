/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.syntax;

import org.w3c.rdf.model.NodeFactory;
import org.w3c.rdf.model.Statement;

/** Takes the statements a parser produces. */
public interface RDFConsumer {
  void startModel();

  void addStatement(Statement statement);

  void endModel();

  NodeFactory getNodeFactory();
}
