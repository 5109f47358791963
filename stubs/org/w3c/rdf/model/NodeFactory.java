/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.model;

/** Makes the nodes of a model. */
public interface NodeFactory {
  Resource createResource(String uri);

  /** A null namespace gives the name alone. */
  Resource createResource(String namespace, String name);

  Literal createLiteral(String label);

  Literal createLiteral(int i);

  Statement createStatement(Resource subject, Resource predicate, RDFNode object);

  /** A new resource on every call. */
  Resource createUniqueResource();
}
