/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.syntax;

import java.io.IOException;
import java.io.Writer;

import org.w3c.rdf.model.Model;
import org.w3c.rdf.model.ModelException;

/** Writes a model as text. */
public interface RDFSerializer {
  void serialize(Model model, Writer writer) throws SerializationException, IOException, ModelException;
}
