package com.syritor.gateway.sqlview;

import edu.stanford.db.rdf.vocabulary.order_20000527.RDFX;

import org.w3c.rdf.vocabulary.rdf_syntax_19990222.RDF;

/**
 * Queries that find the view structures of a model, in the form NodeResultSet
 * evaluates: statement patterns joined on their ?variables.
 */
public class Text2Ref {
  /**
   * The queries build their resources from SQLViewVocabulary's namespace, so renaming a local name
   * there needs the same change in these strings.
   */
  static final String NS = SQLViewVocabulary._Namespace;

  /** Binds V, T, CVT and S for every view. */
  public static final String Q_VIEW =
    "?V <" + RDF.type + "> <" + NS + "CreateView> . " +
    "?V <" + NS + "cvTable> ?CVT . ?CVT <" + NS + "cvLink> ?T . " +
    "?V <" + NS + "as> ?S";

  /** Binds F and CVF for the view bound to V, in the fields' order. */
  public static final String Q_VIEW_FIELDS_ONLY_ORDERED =
    "?ST: ?V <" + NS + "cvField> ?CVF . ?ST <" + RDFX.order + "> ?N . " +
    "?CVF <" + NS + "cvLink> ?F ORDER ?N";
}
