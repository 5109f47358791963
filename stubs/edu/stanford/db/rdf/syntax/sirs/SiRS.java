/* Stand-in for the RDF library this project imports, which cannot be had. */
package edu.stanford.db.rdf.syntax.sirs;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import org.w3c.rdf.model.Literal;
import org.w3c.rdf.model.Model;
import org.w3c.rdf.model.RDFNode;
import org.w3c.rdf.model.Statement;
import org.w3c.rdf.syntax.RDFSerializer;

/**
 * Writes every statement of a model as one line: subject, predicate and object.
 * Resources stand in angle brackets, literals in quotes, and a statement used as
 * a node in square brackets, written out in full.
 */
public class SiRS implements RDFSerializer {
  public void serialize(Model model, Writer writer) throws IOException {
    Enumeration e = model.elements();
    while (e.hasMoreElements()) {
      writer.write(statement((Statement)e.nextElement()));
      writer.write('\n');
    }
    writer.flush();
  }

  static String statement(Statement s) {
    return node(s.subject()) + " " + node(s.predicate()) + " " + node(s.object());
  }

  static String node(RDFNode n) {
    if (n instanceof Statement)
      return "[" + statement((Statement)n) + "]";
    if (n instanceof Literal)
      return '"' + n.getLabel().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    return "<" + n.getLabel() + ">";
  }
}
