/* Stand-in for the RDF library this project imports, which cannot be had. */
package edu.stanford.db.rdf.vocabulary.order_20000527;

import org.w3c.rdf.model.Resource;

/** The position of a statement in an ordered list: a literal 1, 2, ... on the statement. */
public class RDFX {
  public static final String _Namespace = "urn:rdfx:order-2000-05-27#";

  public static final Resource order = new Resource(_Namespace + "order");
}
