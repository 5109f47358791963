/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.vocabulary.dublin_core_19990702;

import org.w3c.rdf.model.Resource;

public class DC {
  public static final String _Namespace = "http://purl.org/dc/elements/1.0/";

  public static final Resource Description = new Resource(_Namespace + "Description");
}
