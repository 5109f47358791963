/* Stand-in for the RDF library this project imports, which cannot be had. */
package edu.stanford.db.rdf.model.i;

import org.w3c.rdf.model.Literal;
import org.w3c.rdf.model.ModelException;
import org.w3c.rdf.model.NodeFactory;
import org.w3c.rdf.model.RDFNode;
import org.w3c.rdf.model.Resource;
import org.w3c.rdf.model.Statement;

/** The shared node factory. */
public class Registry implements NodeFactory {
  static Registry defaultRegistry = new Registry();

  String uniquePrefix = "urn:unique:";
  int uniqueCount = 0;

  public static Registry getDefaultRegistry() {
    return defaultRegistry;
  }

  /** Sets what createUniqueResource puts before its counter. */
  public void setUniquePrefix(String prefix) throws ModelException {
    uniquePrefix = prefix;
  }

  public Resource createResource(String uri) {
    return new Resource(uri);
  }

  public Resource createResource(String namespace, String name) {
    return new Resource(namespace == null ? name : namespace + name);
  }

  public Literal createLiteral(String label) {
    return new Literal(label);
  }

  public Literal createLiteral(int i) {
    return new Literal(String.valueOf(i));
  }

  public Statement createStatement(Resource subject, Resource predicate, RDFNode object) {
    return new Statement(subject, predicate, object);
  }

  public Resource createUniqueResource() {
    return new Resource(uniquePrefix + (++uniqueCount));
  }
}
