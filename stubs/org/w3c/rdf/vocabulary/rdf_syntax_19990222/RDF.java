/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.vocabulary.rdf_syntax_19990222;

import org.w3c.rdf.model.Resource;

public class RDF {
  public static final String _Namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

  public static final Resource type = new Resource(_Namespace + "type");
}
