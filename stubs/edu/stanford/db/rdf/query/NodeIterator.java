/* Stand-in for the RDF library this project imports, which cannot be had. */
package edu.stanford.db.rdf.query;

import org.w3c.rdf.model.RDFNode;

/** Goes through the rows of a query's result, each binding its variables to nodes. */
public interface NodeIterator {
  /** Moves to the next row; false when there is none. */
  boolean next();

  /** The node the current row binds to the variable. */
  RDFNode get(String variable);

  /** Binds a variable before the first next(), so that only rows agreeing with it are made. */
  void set(String variable, RDFNode node);
}
