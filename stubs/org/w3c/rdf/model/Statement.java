/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.model;

/**
 * A statement; equal when subject, predicate and object are. It is itself a
 * resource, so that statements can be made about it.
 */
public class Statement extends Resource {
  Resource subject;
  Resource predicate;
  RDFNode object;

  public Statement(Resource subject, Resource predicate, RDFNode object) {
    super(null);
    this.subject = subject;
    this.predicate = predicate;
    this.object = object;
  }

  public Resource subject() {
    return subject;
  }

  public Resource predicate() {
    return predicate;
  }

  public RDFNode object() {
    return object;
  }

  public String getLabel() {
    return toString();
  }

  public boolean equals(Object o) {
    if (!(o instanceof Statement))
      return false;
    Statement s = (Statement)o;
    return subject.equals(s.subject) && predicate.equals(s.predicate) && object.equals(s.object);
  }

  public int hashCode() {
    return subject.hashCode() * 31 * 31 + predicate.hashCode() * 31 + object.hashCode();
  }

  public String toString() {
    return "[" + subject + " " + predicate + " " + object + "]";
  }
}
