/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.syntax;

/** A model that a serializer cannot write. */
public class SerializationException extends Exception {
}
