/* Stand-in for the RDF library this project imports, which cannot be had. */
package org.w3c.rdf.model;

/** A failure of a model operation. The stand-in's own operations do not fail. */
public class ModelException extends Exception {
}
