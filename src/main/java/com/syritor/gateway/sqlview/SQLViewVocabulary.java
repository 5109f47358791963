/*
 * Builds the fixed set of RDF resources, both properties and classes, that describe parsed SQL
 * view structures. Each resource is named by the shared namespace plus a local name. The static
 * initializer passes a default node factory to setNodeFactory, which replaces the ALL set and
 * reassigns every static field through createResource. Calling setNodeFactory again with another
 * factory rebuilds every field from that factory.
 */
package com.syritor.gateway.sqlview;

import java.util.HashSet;
import java.util.Set;

import org.w3c.rdf.model.ModelException;
import org.w3c.rdf.model.NodeFactory;
import org.w3c.rdf.model.Resource;
import org.w3c.rdf.util.RDFFactoryImpl;

/**
 * A builder class for all RDF resources needed by the SQL view parser.
 */
public class SQLViewVocabulary {
    /**
     * Prefix joined to each local name, so the property named "term" becomes this string followed
     * by "term".
     */
    public static final String _Namespace = "http://com.syritor/mm-2002-07-22#";
    /**
     * Collects each resource made by createResource. It is replaced by a new set on every
     * setNodeFactory call, so it holds only the latest factory's resources.
     */
    public static Set ALL = null;
  // Property objects
    public static Resource tableRef = null;
  /**
   * These fields stay null until setNodeFactory has run.
   */
  public static Resource fieldRef = null;
  public static Resource fromClause = null;
  public static Resource inFromClause = null;
  public static Resource aliasClause = null;
  public static Resource aliasName = null;
  public static Resource whereClause = null;
  public static Resource whenTerm = null;
  public static Resource thenTerm = null;
  /**
   * Used by the SQL writer as the ordered argument list of functional terms, the single child of a
   * where clause and the sub-term of an alias clause.
   */
  public static Resource term = null;
  public static Resource headTerm = null;
  public static Resource conditionExpr = null;
  public static Resource operatorName = null;
  public static Resource constantValue = null;
  public static Resource selectModifier = null;
  public static Resource cvField = null;
  public static Resource cvTable = null;
  public static Resource cvLink = null;
  public static Resource as = null;
  public static Resource selectTerm = null;
  public static Resource debugInfo = null;


  // Class objects
  public static Resource FunctionalTerm = null;
  public static Resource FieldTerm = null;
  public static Resource Constant = null;
  public static Resource CaseTerm = null;
  public static Resource WhereClause = null;
  public static Resource Term = null;
  public static Resource ConditionExpr = null;
  public static Resource FromClause = null;
  public static Resource AliasClause = null;
  public static Resource Select = null;
  public static Resource OrderByClause = null;
  public static Resource CreateView = null;
  
  public static Resource CVTable = null;
  public static Resource CVField = null;
  public static Resource Clause = null;

  static {
    // If the factory throws, the stack trace is printed and any field not yet assigned keeps its
    // previous value, null on first load.
    try {
      setNodeFactory(new RDFFactoryImpl().getNodeFactory());
    } catch (ModelException e) { e.printStackTrace(System.err); }
  }

  /**
   * Needs ALL to exist already, so it is only valid inside setNodeFactory after the set is
   * created.
   */
  private static Resource createResource(NodeFactory nf, String s) throws ModelException {
    Resource r = nf.createResource(_Namespace, s);
    ALL.add(r);
    return r;
  }

  public static void setNodeFactory(NodeFactory nf) throws ModelException {
    // Must come before the first createResource call, because each call adds its result to this
    // set.
    ALL = new HashSet();

    tableRef = createResource(nf, "tableRef");
    fieldRef = createResource(nf, "fieldRef");
    fromClause = createResource(nf, "fromClause");
    inFromClause = createResource(nf, "inFromClause");
    aliasClause = createResource(nf, "aliasClause");
    aliasName = createResource(nf, "aliasName");
    whereClause = createResource(nf, "whereClause");
    whenTerm = createResource(nf, "whenTerm");
    thenTerm = createResource(nf, "thenTerm");
    term = createResource(nf, "term");
    headTerm = createResource(nf, "headTerm");
    conditionExpr = createResource(nf, "conditionExpr");
    operatorName = createResource(nf, "operatorName");
    constantValue = createResource(nf, "constantValue");
    selectModifier = createResource(nf, "selectModifier");
    cvField = createResource(nf, "cvField");
    cvTable = createResource(nf, "cvTable");
    cvLink = createResource(nf, "cvLink");
    as = createResource(nf, "as");
    selectTerm = createResource(nf, "selectTerm");
    debugInfo = createResource(nf, "debugInfo");

    // Class objects
    FunctionalTerm = createResource(nf, "FunctionalTerm");
    FieldTerm = createResource(nf, "FieldTerm");
    Constant = createResource(nf, "Constant");
    CaseTerm = createResource(nf, "CaseTerm");
    WhereClause = createResource(nf, "WhereClause");
    Term = createResource(nf, "Term");
    ConditionExpr = createResource(nf, "ConditionExpr");
    FromClause = createResource(nf, "FromClause");
    AliasClause = createResource(nf, "AliasClause");
    Select = createResource(nf, "Select");
    OrderByClause = createResource(nf, "OrderByClause");
    CreateView = createResource(nf, "CreateView");

    CVTable = createResource(nf, "CVTable");
    CVField = createResource(nf, "CVField");
    Clause = createResource(nf, "Clause");
  }
}
