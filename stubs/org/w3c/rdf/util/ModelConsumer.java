/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.util;

import org.w3c.rdf.model.Model;
import org.w3c.rdf.model.NodeFactory;
import org.w3c.rdf.model.Statement;
import org.w3c.rdf.syntax.RDFConsumer;

/** Adds every statement it takes to a model. */
public class ModelConsumer implements RDFConsumer {
  Model model;

  public ModelConsumer(Model model) {
    this.model = model;
  }

  public void startModel() {
  }

  public void addStatement(Statement statement) {
    model.add(statement);
  }

  public void endModel() {
  }

  public NodeFactory getNodeFactory() {
    return model.getNodeFactory();
  }
}
