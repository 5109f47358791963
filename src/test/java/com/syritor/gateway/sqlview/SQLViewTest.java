/*
 * Checks the SQL view gateways in both directions. SQLView2Obj turns view text into statements.
 * Obj2SQLView writes them back as formatted text, either through serialize or through execute,
 * which also gives the regions each node fills. The parse test walks the statements with the
 * Text2Ref queries and PowerModel lookups, and the writing tests compare exact text. A round trip
 * checks that writing a parsed result and parsing it again gives the same text. Syntax errors are
 * expected as a SAXException whose cause is the parser's ParseException.
 */
package com.syritor.gateway.sqlview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syritor.mm.gui.TLineWriter;

import edu.stanford.db.rdf.query.NodeIterator;
import edu.stanford.db.rdf.query.memory.NodeResultSet;
import edu.stanford.db.rdf.util.PowerModel;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;
import org.w3c.rdf.implementation.model.ModelImpl;
import org.w3c.rdf.model.Literal;
import org.w3c.rdf.model.Model;
import org.w3c.rdf.model.Resource;
import org.w3c.rdf.model.Statement;
import org.w3c.rdf.util.ModelConsumer;
import org.w3c.rdf.util.RDFUtil;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SQLViewTest {
  static Model parse(String sql) throws SAXException {
    Model model = new ModelImpl();
    new SQLView2Obj().parse(new InputSource(new StringReader(sql)), new ModelConsumer(model));
    return model;
  }

  static String write(Model model) throws Exception {
    StringWriter writer = new StringWriter();
    new Obj2SQLView().serialize(model, writer);
    return writer.toString();
  }

  static List objects(PowerModel m, Resource s, Resource p) {
    List objects = new ArrayList();
    // Collects the node bound to O in each row, in the iterator's order, so select terms and
    // operator arguments can be taken by position.
    NodeIterator ni = m.getOrderedNI(s, p);
    while (ni.next())
      objects.add(ni.get("O"));
    return objects;
  }

  @Test
  public void parsesViewsIntoStatements() throws Exception {
    // The text opens with a # comment line, and 'it''s' uses SQL's doubled quote; both must parse.
    PowerModel m = PowerModel.create(parse(
      "# a view\nCREATE VIEW v (a, b) AS SELECT DISTINCT x, t.y FROM tab AS t WHERE x = 'it''s';"));
    NodeIterator ni = new NodeResultSet(Text2Ref.Q_VIEW, m);
    assertTrue(ni.next());
    // Q_VIEW reaches the name through the view's cvTable node, so T is the view name v as a
    // literal.
    assertEquals(new Literal("v"), ni.get("T"));
    Resource s = (Resource)ni.get("S");
    NodeIterator fields = new NodeResultSet(Text2Ref.Q_VIEW_FIELDS_ONLY_ORDERED, m);
    // Binding V before the first next limits the field query to this view. NodeResultSet reads its
    // preset bindings only when next first runs.
    fields.set("V", ni.get("V"));
    assertTrue(fields.next());
    assertEquals(new Literal("a"), fields.get("F"));
    assertTrue(fields.next());
    assertEquals(new Literal("b"), fields.get("F"));
    // Both iterators must now be exhausted: exactly two fields and exactly one view.
    assertTrue(!fields.next() && !ni.next());

    assertTrue(RDFUtil.isInstanceOf(m, s, SQLViewVocabulary.Select));
    assertEquals("DISTINCT", m.objectS(s, SQLViewVocabulary.selectModifier));
    List terms = objects(m, s, SQLViewVocabulary.selectTerm);
    assertEquals(2, terms.size());
    // The second select term is t.y, so its field is y and the qualifier t is kept as its
    // aliasClause.
    Resource y = (Resource)terms.get(1);
    assertTrue(RDFUtil.isInstanceOf(m, y, SQLViewVocabulary.FieldTerm));
    assertEquals("y", m.objectS(y, SQLViewVocabulary.fieldRef));
    assertEquals("t", m.objectS(y, SQLViewVocabulary.aliasClause));

    List from = objects(m, m.objectR(s, SQLViewVocabulary.fromClause), SQLViewVocabulary.inFromClause);
    assertEquals(1, from.size());
    assertEquals("tab", m.objectS((Resource)from.get(0), SQLViewVocabulary.tableRef));
    assertEquals("t", m.objectS((Resource)from.get(0), SQLViewVocabulary.aliasName));

    Resource where = m.objectR(m.objectR(s, SQLViewVocabulary.whereClause), SQLViewVocabulary.term);
    assertEquals("=", m.objectS(where, SQLViewVocabulary.operatorName));
    List args = objects(m, where, SQLViewVocabulary.term);
    assertEquals("x", m.objectS((Resource)args.get(0), SQLViewVocabulary.fieldRef));
    // The constant is stored as written, with its quotes and the doubled quote.
    assertEquals("'it''s'", m.objectS((Resource)args.get(1), SQLViewVocabulary.constantValue));
  }

  @Test
  public void serializesParsedViewsBackToTheSameText() throws Exception {
    // The second write is compared with the first, not with the file, so the file may have its own
    // layout. The written text has to come back unchanged through parse and write.
    String text = write(parse(new String(Files.readAllBytes(Paths.get("examples/views.sql")), "UTF-8")));
    assertEquals(text, write(parse(text)));
    // Each piece pins down one formatting rule, such as eight-space indents for view fields and a
    // line break after an operator's left operand.
    String[] pieces = {"    rich_emp(\n        id,\n", "AS SELECT DISTINCT\n", "upper(e.name)",
                       "(e.bonus =\n", "-(5)", "ELSE 'low'", "d.name IN('Sales',\n", "AS SELECT ALL",
                       "CASE d.kind\n", "(SELECT\n             count(id)", "dept) AS d"};
    for (int i = 0; i < pieces.length; i++)
      assertTrue(pieces[i], text.contains(pieces[i]));
  }

  @Test
  public void executeLinksRegionsToNodes() throws Exception {
    Model model = parse("CREATE VIEW v (a) AS SELECT 1");
    List inputs = new ArrayList();
    inputs.add(model);
    List outputs = new Obj2SQLView().execute(inputs);
    assertEquals(2, outputs.size());
    // Seven lines end in a newline, and the writer opens a new region list after each one. That
    // gives 8 lists, the last one empty.
    assertEquals("# View definitions\n\nCREATE VIEW\n    v(\n        a)\nAS SELECT\n        1\n", outputs.get(0));

    List lines = (List)outputs.get(1);
    assertEquals(8, lines.size());
    TLineWriter.Region view = (TLineWriter.Region)((List)lines.get(2)).get(0);
    assertEquals(7, view.start);
    assertEquals(11, view.end);
    assertTrue(RDFUtil.isInstanceOf(model, (Resource)view.node, SQLViewVocabulary.CreateView));
    TLineWriter.Region select = (TLineWriter.Region)((List)lines.get(5)).get(0);
    // On the AS SELECT line, SELECT starts at column 3 and belongs to the Select node.
    assertEquals(3, select.start);
    assertTrue(RDFUtil.isInstanceOf(model, (Resource)select.node, SQLViewVocabulary.Select));
    TLineWriter.Region one = (TLineWriter.Region)((List)lines.get(6)).get(0);
    assertEquals(8, one.start);
    assertEquals("1", RDFUtil.getObjectLiteral(model, (Resource)one.node, SQLViewVocabulary.constantValue));
    // Only the constant is a region on its line; the eight spaces before it are padding.
    assertEquals(1, ((List)lines.get(6)).size());
  }

  @Test
  public void writesEachBranchOfASelect() throws Exception {
    // The expected text covers CASE with WHEN and ELSE, and a subquery in FROM with its alias s.
    assertEquals("# View definitions\n\nCREATE VIEW\n    v(\n        a,\n        b)\n"
                 + "AS SELECT\n        a,\n"
                 + "        CASE \n            WHEN (a =\n                  1) THEN 'x'\n"
                 + "            ELSE 'y'\n         END\n"
                 + "   FROM\n       (SELECT\n            a\n       FROM\n           t) AS s\n",
                 write(parse("CREATE VIEW v (a, b) AS SELECT a, CASE WHEN a = 1 THEN 'x' ELSE 'y' END "
                             + "FROM (SELECT a FROM t) AS s")));

    // a select without terms writes NULL, and neither FROM nor WHERE; a nested one closes its bracket
    Model parsed = parse("CREATE VIEW v (a) AS SELECT (SELECT a FROM t) FROM t WHERE a = 1");
    Model model = new ModelImpl();
    // Copies every statement except select terms whose object is not a Select. The outer select
    // keeps only its nested select, and the nested one loses its term a. A statement about a
    // statement, such as an order entry, is judged by the statement it is about, so a dropped
    // term's order goes with it.
    Enumeration e = parsed.elements();
    while (e.hasMoreElements()) {
      Statement st = (Statement)e.nextElement();
      Statement s = st.subject() instanceof Statement ? (Statement)st.subject() : st;
      if (!s.predicate().equals(SQLViewVocabulary.selectTerm)
          || RDFUtil.isInstanceOf(parsed, (Resource)s.object(), SQLViewVocabulary.Select))
        model.add(st);
    }
    assertTrue(write(model).endsWith("AS SELECT\n        (SELECT\n             NULL)\n   FROM\n       t\n   WHERE\n"
                                     + "    (a =\n     1)\n"));
  }

  @Test
  public void reportsSyntaxErrorsWithPosition() throws Exception {
    // Each expected text is the token and position where the parser stops. FROM at column 29
    // stands where a select term was due, and AS at column 15 where the column list was due. <EOF>
    // comes after a WHERE with no condition, CASE without WHEN fails at END, and IN before a bare
    // number fails at the 1.
    String[][] cases = {
      {"CREATE VIEW v (a) AS SELECT FROM t", "\"FROM\" at line 1, column 29"},
      {"CREATE VIEW v AS SELECT a", "\"AS\" at line 1, column 15"},
      {"CREATE VIEW v (a) AS\nSELECT a FROM t WHERE", "<EOF>\" at line 2, column 21"},
      {"CREATE VIEW v (a) AS SELECT CASE a END", "\"END\" at line 1, column 36"},
      {"CREATE VIEW v (a) AS SELECT a IN 1", "\"1\" at line 1, column 34"},
    };
    for (int i = 0; i < cases.length; i++) {
      try {
        parse(cases[i][0]);
        fail(cases[i][0]);
      } catch (SAXException e) {
        assertTrue(e.getCause() instanceof ParseException);
        assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains(cases[i][1]));
      }
    }
  }
}
