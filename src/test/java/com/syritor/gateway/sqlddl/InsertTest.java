/*
 * Checks the SQL DDL parser Insert by running it over CREATE TABLE and INSERT text and then
 * querying the statements it adds to a model. Each test builds a new Insert over a string and
 * hands it a ModelConsumer on the shared model field. Small helpers then find one object, one
 * subject, or the order literal attached to a statement. Column resources are named table/column,
 * so tests refer to them by bare URI through r.
 */
package com.syritor.gateway.sqlddl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.stanford.db.rdf.vocabulary.order_20000527.RDFX;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.w3c.rdf.implementation.model.ModelImpl;
import org.w3c.rdf.model.Literal;
import org.w3c.rdf.model.Model;
import org.w3c.rdf.model.RDFNode;
import org.w3c.rdf.model.Resource;
import org.w3c.rdf.model.Statement;
import org.w3c.rdf.util.ModelConsumer;
import org.w3c.rdf.util.RDFUtil;
import org.w3c.rdf.vocabulary.dublin_core_19990702.DC;
import org.w3c.rdf.vocabulary.rdf_syntax_19990222.RDF;

public class InsertTest {
    /** Two tables and a row for each, as the README's example gives them. */
    static String tables() throws Exception {
        return new String(Files.readAllBytes(Paths.get("examples/tables.sql")), "UTF-8");
    }

    /**
     * Set up once per test instance. JUnit 4 makes a new instance for each test method, so each
     * test starts with an empty model.
     */
    SQLDDLVocabulary R = SQLDDLVocabulary.create();
    Model model = new ModelImpl();

    Model parse(String sql, boolean colDesc) throws Exception {
        Insert parser = new Insert(new StringReader(sql));
        parser.setIncludeColDesc(colDesc);
        // Statements pile up in the model field, so two parses in one test would mix their
        // results. The error test replaces model before each case for this reason.
        parser.parseDDL(new ModelConsumer(model));
        return model;
    }

    static Resource r(String uri) {
        return new Resource(uri);
    }

    RDFNode object(Resource s, Resource p) {
        return RDFUtil.getObject(model, s, p);
    }

    /** The subject of the only statement with this predicate and object. */
    Resource subject(Resource p, RDFNode o) {
        // A null subject matches any subject. Asserting exactly one hit makes a missing or
        // duplicated statement fail here, rather than taking whichever comes first.
        Model found = model.find(null, p, o);
        assertEquals(1, found.size());
        return ((Statement) found.elements().nextElement()).subject();
    }

    String order(Resource s, Resource p, RDFNode o) {
        // The order literal is read off the statement itself used as a subject, so the exact
        // subject, predicate and object must be given.
        return RDFUtil.getObjectLiteral(model, new Statement(s, p, o), RDFX.order);
    }

    @Test
    public void turnsTablesAndRowsIntoStatements() throws Exception {
        parse(tables(), false);

        assertEquals(R.TableDef, object(r("dept"), RDF.type));
        assertEquals(new Literal("dept"), object(r("dept"), R.name));
        // Positions count from 1 and come back as strings, so id is "1" and budget, the third
        // column, is "3".
        assertEquals("1", order(r("dept"), R.column, r("dept/id")));
        assertEquals("3", order(r("dept"), R.column, r("dept/budget")));
        assertEquals(R.ColDef, object(r("dept/name"), RDF.type));

        // types without parameters are shared, types with parameters are not
        Resource intType = (Resource) object(r("dept/budget"), R.type);
        // int has no parameters, so every int column, in either table, points at the one TypeDef.
        assertEquals(intType, object(r("emp/id"), R.type));
        assertEquals(intType, object(r("emp/dept_id"), R.type));
        Resource varchar = (Resource) object(r("dept/name"), R.type);
        assertNotEquals(varchar, object(r("emp/ename"), R.type));
        assertEquals(R.TypeDef, object(varchar, RDF.type));
        assertEquals(new Literal("varchar"), object(varchar, R.name));
        // The literal 20 is the type's first parameter.
        assertEquals("1", order(varchar, R.param, new Literal("20")));

        // The default keeps the quotes it was written with.
        assertEquals(new Literal("'none'"), object(r("dept/name"), R.defaultValue));
        assertEquals(R.NotNull, object(r("dept/id"), R.constraint));
        assertEquals(R.NotNull, object(r("dept/name"), R.constraint));
        assertNull(object(r("dept/budget"), R.constraint));
        // With column descriptions off, a comment in the SQL gives no DC.Description.
        assertNull(object(r("dept/name"), DC.Description));

        // The primary key is reached through its only key column, then checked to hang off the
        // table by exactly one R.key statement.
        Resource pk = subject(R.keyColumn, r("dept/id"));
        assertEquals(R.PrimaryKey, object(pk, RDF.type));
        assertEquals(1, model.find(r("dept"), R.key, pk).size());
        Resource key = subject(R.keyColumn, r("emp/dept_id"));
        assertEquals(R.Key, object(key, RDF.type));
        assertEquals(new Literal("dept_idx"), object(key, R.name));
        assertEquals("1", order(key, R.keyColumn, r("emp/dept_id")));

        Resource ref = (Resource) object(r("emp"), R.referentialConstraint);
        assertEquals(R.ReferentialConstraint, object(ref, RDF.type));
        assertEquals(r("emp/dept_id"), object(ref, R.foreignKeyRole));
        assertEquals(r("dept/id"), object(ref, R.uniqueKeyRole));

        // key column values are resources, other values literals
        Resource deptRow = subject(r("dept/id"), r("1"));
        assertEquals(new Literal("Sales"), object(deptRow, r("dept/name")));
        assertEquals(new Literal("100"), object(deptRow, r("dept/budget")));
        Resource empRow = subject(r("emp/id"), r("7"));
        assertEquals(new Literal("Ann"), object(empRow, r("emp/ename")));
        assertEquals(r("1"), object(empRow, r("emp/dept_id")));
    }

    @Test
    public void columnCommentsBecomeDescriptionsOnRequest() throws Exception {
        parse(tables(), true);
        assertEquals(new Literal("the department's name"), object(r("dept/name"), DC.Description));
        // Counting every DC.Description in the model shows that only the one commented column gets
        // one.
        assertEquals(1, model.find(null, DC.Description, null).size());
    }

    @Test
    public void reportsErrorsWithLineAndColumn() throws Exception {
        String table = "CREATE TABLE t (a int PRIMARY KEY, b int);\n";
        String[][] cases = {
            {"INSERT INTO x VALUES (1)", "Error at line 1, column 13: Undefined table: x"},
            {table + "INSERT INTO t (c) VALUES (1)", "Error at line 2, column 27: Undefined column: t/c"},
            {table + "INSERT INTO t VALUES (1, 2, 3)", "Error at line 2, column 29: Too many values"},
            {table + "INSERT INTO t VALUES (1)", "Error at line 2, column 23: Value for column t/b expected"},
            {table + "INSERT INTO t VALUES 1", "Encountered \" <NUMBER> \"1 \"\" at line 2, column 22"},
            {"CREATE TABLE t (a int @)", "Encountered \" <OTHER> \"@ \"\" at line 1, column 23"},
        };
        for (int i = 0; i < cases.length; i++) {
            model = new ModelImpl();
            try {
                parse(cases[i][0], false);
                // fail throws an AssertionError, which this catch does not take. So SQL that
                // parses without error fails the test, with that SQL as the message.
                fail(cases[i][0]);
            } catch (ParseException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith(cases[i][1]));
            }
        }
    }
}
