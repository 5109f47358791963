/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.implementation.model;

import edu.stanford.db.rdf.model.i.Registry;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.rdf.model.Model;
import org.w3c.rdf.model.NodeFactory;
import org.w3c.rdf.model.RDFNode;
import org.w3c.rdf.model.Resource;
import org.w3c.rdf.model.Statement;

/** A model in memory that keeps its statements in the order they were added. */
public class ModelImpl implements Model {
  Set statements = new LinkedHashSet();

  public Model find(Resource subject, Resource predicate, RDFNode object) {
    ModelImpl found = new ModelImpl();
    Iterator i = statements.iterator();
    while (i.hasNext()) {
      Statement s = (Statement)i.next();
      if ((subject == null || subject.equals(s.subject()))
          && (predicate == null || predicate.equals(s.predicate()))
          && (object == null || object.equals(s.object())))
        found.add(s);
    }
    return found;
  }

  public int size() {
    return statements.size();
  }

  public void add(Statement statement) {
    statements.add(statement);
  }

  public Enumeration elements() {
    return Collections.enumeration(statements);
  }

  public NodeFactory getNodeFactory() {
    return Registry.getDefaultRegistry();
  }
}
