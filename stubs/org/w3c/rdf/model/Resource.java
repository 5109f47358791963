/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.model;

/** A resource named by a URI; equal by URI and printed as it. */
public class Resource implements RDFNode {
  String uri;

  public Resource(String uri) {
    this.uri = uri;
  }

  public String getLabel() {
    return uri;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == Resource.class && uri.equals(((Resource)o).uri);
  }

  public int hashCode() {
    return uri.hashCode();
  }

  public String toString() {
    return uri;
  }
}
