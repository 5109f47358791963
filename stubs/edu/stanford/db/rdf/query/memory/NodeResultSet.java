/* Stand-in for the RDF library this project imports, which cannot be had. */
package edu.stanford.db.rdf.query.memory;

import edu.stanford.db.rdf.query.NodeIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.rdf.model.Model;
import org.w3c.rdf.model.RDFNode;
import org.w3c.rdf.model.Resource;
import org.w3c.rdf.model.Statement;

/**
 * Evaluates a query against a model in memory. A query is a list of statement
 * patterns, each three nodes: ?name for a variable, &lt;uri&gt; for a resource.
 * A pattern may start with ?name: to bind the matched statement itself, and
 * patterns may be separated by a dot. Patterns are matched in turn and joined
 * on their variables. ORDER ?name at the end sorts the rows by that variable,
 * read as a number.
 */
public class NodeResultSet implements NodeIterator {
  Model model;
  /** Each pattern is {statement variable or null, subject, predicate, object}. */
  List patterns = new ArrayList();
  String orderBy;
  Map preset = new HashMap();
  List rows;
  int row = -1;

  public NodeResultSet(String query, Model model) {
    this.model = model;
    StringTokenizer st = new StringTokenizer(query);
    String[] pattern = new String[4];
    int n = 1;
    while (st.hasMoreTokens()) {
      String t = st.nextToken();
      if (t.equals("ORDER")) {
        orderBy = st.nextToken().substring(1);
      } else if (t.endsWith(":")) {
        pattern[0] = t.substring(0, t.length() - 1);
      } else if (!t.equals(".")) {
        pattern[n++] = t;
        if (n == 4) {
          patterns.add(pattern);
          pattern = new String[4];
          n = 1;
        }
      }
    }
  }

  public void set(String variable, RDFNode node) {
    preset.put(variable, node);
  }

  public boolean next() {
    if (rows == null) {
      rows = new ArrayList();
      match(0, preset);
      if (orderBy != null)
        Collections.sort(rows, new Comparator() {
          public int compare(Object a, Object b) {
            return Integer.compare(order(a), order(b));
          }
        });
    }
    return ++row < rows.size();
  }

  public RDFNode get(String variable) {
    return (RDFNode)((Map)rows.get(row)).get(variable);
  }

  int order(Object row) {
    return Integer.parseInt(((RDFNode)((Map)row).get(orderBy)).getLabel());
  }

  /** Adds every row that extends binding and matches the patterns from i on. */
  void match(int i, Map binding) {
    if (i == patterns.size()) {
      rows.add(binding);
      return;
    }
    String[] p = (String[])patterns.get(i);
    RDFNode s = node(p[1], binding);
    RDFNode pred = node(p[2], binding);
    if (!(s == null || s instanceof Resource) || !(pred == null || pred instanceof Resource))
      return;
    Enumeration e = model.find((Resource)s, (Resource)pred, node(p[3], binding)).elements();
    while (e.hasMoreElements()) {
      Statement st = (Statement)e.nextElement();
      Map b = new HashMap(binding);
      if (bind(b, p[0], st) && bind(b, p[1], st.subject())
          && bind(b, p[2], st.predicate()) && bind(b, p[3], st.object()))
        match(i + 1, b);
    }
  }

  /** A constant's resource, a bound variable's node, or null for a free variable. */
  RDFNode node(String term, Map binding) {
    if (term.startsWith("?"))
      return (RDFNode)binding.get(term.substring(1));
    return model.getNodeFactory().createResource(term.substring(1, term.length() - 1));
  }

  /** Binds a free variable to n; false when it is bound to another node. */
  static boolean bind(Map binding, String term, RDFNode n) {
    if (term == null || !term.startsWith("?"))
      return true;
    Object old = binding.put(term.substring(1), n);
    return old == null || old.equals(n);
  }
}
