/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.model;

/** A node of an RDF model: a resource, a literal or a statement. */
public interface RDFNode {
  String getLabel();
}
