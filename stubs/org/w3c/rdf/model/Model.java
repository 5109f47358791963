/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.model;

import java.util.Enumeration;

/** A set of statements. */
public interface Model {
  /** The statements that match; a null argument matches anything. */
  Model find(Resource subject, Resource predicate, RDFNode object);

  int size();

  void add(Statement statement);

  /** The statements, one Statement an element. */
  Enumeration elements();

  NodeFactory getNodeFactory();
}
