/* Stand-in for the RDF library this project imports, which cannot be had. */
package edu.stanford.db.rdf.util;

import edu.stanford.db.rdf.query.NodeIterator;
import edu.stanford.db.rdf.query.memory.NodeResultSet;
import edu.stanford.db.rdf.vocabulary.order_20000527.RDFX;

import java.util.Enumeration;

import org.w3c.rdf.model.Model;
import org.w3c.rdf.model.NodeFactory;
import org.w3c.rdf.model.RDFNode;
import org.w3c.rdf.model.Resource;
import org.w3c.rdf.model.Statement;
import org.w3c.rdf.util.RDFUtil;

/** A model with shortcuts for reading it. */
public class PowerModel implements Model {
  Model model;

  PowerModel(Model model) {
    this.model = model;
  }

  public static PowerModel create(Model model) {
    return model instanceof PowerModel ? (PowerModel)model : new PowerModel(model);
  }

  public Model find(Resource subject, Resource predicate, RDFNode object) {
    return model.find(subject, predicate, object);
  }

  public int size() {
    return model.size();
  }

  public void add(Statement statement) {
    model.add(statement);
  }

  public Enumeration elements() {
    return model.elements();
  }

  public NodeFactory getNodeFactory() {
    return model.getNodeFactory();
  }

  /** The label of a literal object of subject predicate, or null. */
  public String objectS(Resource subject, Resource predicate) {
    return RDFUtil.getObjectLiteral(this, subject, predicate);
  }

  /** A resource object of subject predicate, or null. */
  public Resource objectR(Resource subject, Resource predicate) {
    return RDFUtil.getObjectResource(this, subject, predicate);
  }

  public int count(Resource subject, Resource predicate, RDFNode object) {
    return find(subject, predicate, object).size();
  }

  /** The objects of subject predicate, bound to O, in the RDFX.order of their statements. */
  public NodeIterator getOrderedNI(Resource subject, Resource predicate) {
    NodeIterator ni = new NodeResultSet("?ST: ?S ?P ?O . ?ST <" + RDFX.order + "> ?N ORDER ?N", this);
    ni.set("S", subject);
    ni.set("P", predicate);
    return ni;
  }
}
