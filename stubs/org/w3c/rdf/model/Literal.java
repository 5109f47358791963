/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.model;

/** A literal; equal by label and printed as it. */
public class Literal implements RDFNode {
  String label;

  public Literal(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  public boolean equals(Object o) {
    return o instanceof Literal && label.equals(((Literal)o).label);
  }

  public int hashCode() {
    return label.hashCode();
  }

  public String toString() {
    return label;
  }
}
