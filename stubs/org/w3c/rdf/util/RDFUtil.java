/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.util;

import java.util.Enumeration;

import org.w3c.rdf.model.Literal;
import org.w3c.rdf.model.Model;
import org.w3c.rdf.model.RDFNode;
import org.w3c.rdf.model.Resource;
import org.w3c.rdf.model.Statement;
import org.w3c.rdf.vocabulary.rdf_syntax_19990222.RDF;

public class RDFUtil {
  /** The object of the first statement subject predicate ... of the given kind, or null. */
  static RDFNode getObject(Model model, Resource subject, Resource predicate, Class kind) {
    Enumeration e = model.find(subject, predicate, null).elements();
    while (e.hasMoreElements()) {
      RDFNode o = ((Statement)e.nextElement()).object();
      if (kind.isInstance(o))
        return o;
    }
    return null;
  }

  public static RDFNode getObject(Model model, Resource subject, Resource predicate) {
    return getObject(model, subject, predicate, RDFNode.class);
  }

  public static Resource getObjectResource(Model model, Resource subject, Resource predicate) {
    return (Resource)getObject(model, subject, predicate, Resource.class);
  }

  /** The label of a literal object, or null. */
  public static String getObjectLiteral(Model model, Resource subject, Resource predicate) {
    RDFNode o = getObject(model, subject, predicate, Literal.class);
    return o == null ? null : o.getLabel();
  }

  /** Whether the model holds r rdf:type type; false for a null r. */
  public static boolean isInstanceOf(Model model, Resource r, Resource type) {
    return r != null && model.find(r, RDF.type, type).size() > 0;
  }
}
