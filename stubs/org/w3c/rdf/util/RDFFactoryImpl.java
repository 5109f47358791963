/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.util;

import edu.stanford.db.rdf.model.i.Registry;

import org.w3c.rdf.model.NodeFactory;

public class RDFFactoryImpl {
  /** The shared node factory of the Registry. */
  public NodeFactory getNodeFactory() {
    return Registry.getDefaultRegistry();
  }
}
