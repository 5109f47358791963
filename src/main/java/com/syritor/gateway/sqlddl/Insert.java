/*
 * Parses a text of CREATE TABLE and INSERT statements by recursive descent and sends RDF
 * statements to an RDFConsumer while it reads. parseDDL binds the consumer and its node factory
 * and wraps Input between startModel and endModel. Input passes each statement to CreateTable or
 * InsertStmt. CreateTable, through CreateDef, ColDef and Constraint, records tables, columns,
 * types and key columns in shared maps. InsertStmt reads those maps to resolve columns, so a table
 * and its keys must be declared before rows are inserted into it. Tokens form a linked chain with
 * one cached lookahead kind, and jj_la1 stamps let a failure report which tokens were expected.
 */
package com.syritor.gateway.sqlddl;

import edu.stanford.db.rdf.syntax.sirs.SiRS;
import edu.stanford.db.rdf.vocabulary.order_20000527.RDFX;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.rdf.implementation.model.ModelImpl;
import org.w3c.rdf.model.Literal;
import org.w3c.rdf.model.ModelException;
import org.w3c.rdf.model.NodeFactory;
import org.w3c.rdf.model.RDFNode;
import org.w3c.rdf.model.Resource;
import org.w3c.rdf.model.Statement;
import org.w3c.rdf.syntax.RDFConsumer;
import org.w3c.rdf.util.ModelConsumer;
import org.w3c.rdf.vocabulary.dublin_core_19990702.DC;
import org.w3c.rdf.vocabulary.rdf_syntax_19990222.RDF;

/**
Parser translating SQL CREATE TABLE and INSERT statements into RDF.
*/
public class Insert implements InsertConstants {

    final static boolean USE_UNIQUE = false;

    /**
     * Both fields are set by parseDDL, and every node and statement is built by factory and passed
     * straight to consumer, so the grammar methods depend on parseDDL having run first.
     */
    NodeFactory factory;
    RDFConsumer consumer;

    /**
     * Set by CreateTable and read by ColDef, CreateDef, addKeys and the one-argument column
     * helpers, so table-relative lookups resolve against the most recently created table.
     */
    Resource currentTableDef;
    String currentTableName;
    /**
     * Column resources named in any key (a column-level PRIMARY KEY, or a KEY, PRIMARY KEY or
     * UNIQUE constraint). It is shared by all tables and never cleared, and insertColumn turns
     * values for these columns into resources instead of literals.
     */
    Set keyColumns = new HashSet();
    /**
     * Maps a table name to its definition resource, and InsertStmt rejects any table name that is
     * not here.
     */
    Map tableMap = new HashMap();
    /**
     * Maps a table name to its column names in declaration order, and this list is the default
     * column list for an INSERT that names no columns.
     */
    Map table2columns = new HashMap();
    /**
     * Keyed by the "table/column" string from getFullColumnName, and filled by ColDef.
     */
    Map columnMap = new HashMap();
    /**
     * Reset by each CreateTable and pre-incremented in ColDef, so the first column gets order 1.
     */
    int colNumWithinTable = 0;
    /**
     * Type name to shared TypeDef for parameterless types, kept across tables, so INT in two
     * tables points to one node.
     */
    Map typeMap = new HashMap();

    /**
     * Rebuilt from the factory on each parseDDL call, and uniquePrefix is the namespace passed to
     * createResource for table, column and referenced-column resources.
     */
    SQLDDLVocabulary R;
    String uniquePrefix;

    /**
     * When false, ColDesc still parses a column comment but emits nothing for it.
     */
    boolean INCLUDE_COL_DESC = false;
    public void setIncludeColDesc(boolean b) { INCLUDE_COL_DESC=b; }


    /**
     * For example, ("emp", "id") gives "emp/id", the same form that ColDef and the REFERENCES
     * branch use for resource names.
     */
    String getFullColumnName(String table, String column) {
        return table + "/" + column;
    }

    String getFullColumnName(String column) {
        return getFullColumnName(currentTableName, column);
    }

    /**
     * Returns null when the column was never declared through ColDef.
     */
    Resource getColumn(String table, String column) {
        return (Resource) columnMap.get(getFullColumnName(table, column));
    }

    Resource getColumn(String column) {
        return (Resource) columnMap.get(getFullColumnName(currentTableName, column));
    }

    /**
     * Takes the first remaining name from unused_names, so it changes the caller's list, and pairs
     * it with value. With columns [id, name] and values (1, 'x'), the first call takes id and the
     * second takes name, and a third value would reach "Too many values". A value for a key column
     * becomes a resource identifier, and any other value becomes a literal.
     */
    void insertColumn(Resource entry, Resource table, String tableName, List unused_names, String value) throws ModelException, ParseException {
        if (unused_names.size() == 0)
            bailOut("Too many values");

        String colname = (String) unused_names.remove(0);
        Resource col = getColumn(tableName, colname);
        if (col == null)
            bailOut("Undefined column: " + getFullColumnName(tableName, colname));

        RDFNode v = null;
        if (keyColumns.contains(col))
            v = resource(value);
        else
            v = literal(value);
        add(entry, col, v);
    }

    /**
     * Always throws. The position is that of token, the last consumed token, which for the
     * undefined-table check in InsertStmt is the table name itself.
     */
    void bailOut(String message) throws ParseException {
        throw new ParseException("Error at line " + token.beginLine + ", column " + token.beginColumn + ": " + message);
    }

    void log(String message) {
        System.out.println(message);
    }

    /**
     * The vocabulary needs the factory, so the order of these steps matters. startModel comes
     * before any statement, and endModel is reached only if Input returns normally.
     */
    public void parseDDL(RDFConsumer consumer) throws ParseException, ModelException {
        this.consumer = consumer;
        factory = consumer.getNodeFactory();

        R = new SQLDDLVocabulary(factory);

        uniquePrefix = null;

        consumer.startModel();
        Input();
        consumer.endModel();
    }

    /**
     * Returns the statement so callers can use it as a subject, for example to attach RDFX.order
     * to a column or key membership.
     */
    Statement add(Resource sub, Resource pred, RDFNode obj) throws ModelException {
        Statement statement = factory.createStatement(sub, pred, obj);
        consumer.addStatement(statement);
        return statement;
    }

    Resource resource(String identifier) throws ModelException {
        return factory.createResource(identifier);
    }

    Literal literal(String value) throws ModelException {
        return factory.createLiteral(value);
    }

    Literal literal(int i) throws ModelException {
        return factory.createLiteral(i);
    }

    Resource resource(String nsPrefix, String s) throws ModelException {
        return factory.createResource(nsPrefix, s);
    }

    /**
     * Makes a fresh key node of keyType, names it if a name is given, and links it to the current
     * table. Each listed column is then linked with a 1-based order. For example, PRIMARY KEY (a,
     * b) gives a at order 1 and b at order 2. The names resolve against the current table, and
     * each column joins keyColumns.
     */
    void addKeys(ArrayList colList, Resource keyType, String name) throws ModelException {
        Resource key = factory.createUniqueResource();
        add(key, RDF.type, keyType);
        if (name != null)
            add(key, R.name, literal(name));
        add(currentTableDef, R.key, key);

        for (int i = 0; i < colList.size(); i++) {
            String colname = (String) colList.get(i);
            Resource col = getColumn(colname);
            keyColumns.add(col);
            Statement st = add(key, R.keyColumn, col);
            add(st, RDFX.order, literal(i + 1));
        }
    }

    /**
     * The model is collected in memory through ModelConsumer and written to standard output in
     * SiRS syntax only after parsing has finished.
     */
    public static void main(String args[]) throws ParseException, ModelException, IOException {
        Insert parser;

        if (args.length > 0) { // parse the first argument instead of standard input
            parser = new Insert(new StringReader(args[0]));
        } else {
            parser = new Insert(new InputStreamReader(System.in));
        }

        ModelImpl model = new ModelImpl();
        ModelConsumer consumer = new ModelConsumer(model);
        parser.parseDDL(consumer);

        new SiRS().serialize(model, new OutputStreamWriter(System.out));
    }

    /**
     * token is the last consumed token and its next links hold lookahead. jj_ntk caches the next
     * token's kind, or -1 when it has not been fetched. jj_gen counts consumed tokens and is used
     * as a stamp for jj_la1.
     */
    public InsertTokenManager token_source;
    ASCII_UCodeESC_CharStream jj_input_stream;
    public Token token, jj_nt;
    private int jj_ntk;
    private int jj_gen;

    /**
     * Accepts one or more statements: the loop body runs before any check, so empty input throws.
     * After each statement the loop goes on only if the next token is CREATE, INSERT or COMMENT,
     * and otherwise EOF must follow.
     */
    final public void Input() throws ParseException, ModelException {
        label_1:
        while (true) {
            // Peeks at the next token kind and fetches it from the token manager only when no kind
            // is cached.
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case CREATE:
                case COMMENT:
                    // A COMMENT token before a CREATE TABLE is consumed and discarded here, not
                    // recorded as a description.
                    switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                        case COMMENT:
                            jj_consume_token(COMMENT);
                            break;
                        default:
                            // Stamps this choice point with the current generation so that a
                            // failure at this position lists its alternatives as expected tokens.
                            jj_la1[0] = jj_gen;
                            ;
                    }
                    CreateTable();
                    break;
                case INSERT:
                    InsertStmt();
                    break;
                default:
                    jj_la1[1] = jj_gen;
                    // Kind -1 never matches, so this call throws a ParseException carrying the
                    // expected tokens.
                    jj_consume_token(-1);
                    throw new ParseException();
            }
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case CREATE:
                case INSERT:
                case COMMENT:
                    ;
                    break;
                default:
                    jj_la1[2] = jj_gen;
                    break label_1;
            }
        }
        jj_consume_token(EOF);
    }

    /**
     * Each row gets a fresh unique resource as subject, and each value adds one row-column-value
     * statement as soon as it is read.
     */
    final public void InsertStmt() throws ParseException, ModelException {
        Token t;
        List col_names = null;
        Resource entry;
        Resource table;

        jj_consume_token(INSERT);


        jj_consume_token(INTO);
        t = jj_consume_token(NAME);
        String table_name = t.image;

        table = (Resource) tableMap.get(table_name);
        if (table == null)
            bailOut("Undefined table: " + table_name);
        entry = factory.createUniqueResource();

        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case LPAREN:
                col_names = ColNameList();
                break;
            default:
                jj_la1[3] = jj_gen;
        }
        if (col_names == null) {
            // A copy is needed because insertColumn removes names from the list, and passing the
            // stored list would empty the table's column list for later inserts.
            col_names = new ArrayList((List) table2columns.get(table_name));
        }
        jj_consume_token(VALUES);

        jj_consume_token(LPAREN);
        insertColumn(entry, table, table_name, col_names, LiteralValue());
        label_6:
        while (true) {
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case COMMA:
                    ;
                    break;
                default:
                    jj_la1[4] = jj_gen;
                    break label_6;
            }
            jj_consume_token(COMMA);
            insertColumn(entry, table, table_name, col_names, LiteralValue());
        }
        // Leftover names mean too few values. For example, columns [id, name, age] with two values
        // leave [age] and report "emp/age". Statements for the earlier values have already reached
        // the consumer.
        if (col_names.size() > 0) {
            bailOut("Value for column " + getFullColumnName(table_name, (String) col_names.get(0)) + " expected");
        }
        jj_consume_token(RPAREN);
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case SEMICOLON:
                jj_consume_token(SEMICOLON);
                break;
            default:
                jj_la1[5] = jj_gen;
                ;
        }
    }

    /**
     * Registering the table and an empty column list comes first because ColDef appends to that
     * list. A second CREATE TABLE with the same name replaces both map entries.
     */
    final public void CreateTable() throws ParseException, ModelException {
        Token t;

        jj_consume_token(CREATE);

        jj_consume_token(TABLE);
        t = jj_consume_token(NAME);
        currentTableName = t.image;
        currentTableDef = factory.createResource(uniquePrefix, currentTableName);
        tableMap.put(currentTableName, currentTableDef);
        table2columns.put(currentTableName, new ArrayList());

        add(currentTableDef, RDF.type, R.TableDef);
        add(currentTableDef, R.name, literal(t.image));
        colNumWithinTable = 0;

        jj_consume_token(LPAREN);
        // The first item must be a column definition, since it is parsed directly, not through the
        // choice below.
        Resource colDef = CreateDef();
        ColDesc(colDef);
        label_3:
        while (true) {
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case COMMA:
                    ;
                    break;
                default:
                    jj_la1[6] = jj_gen;
                    break label_3;
            }
            jj_consume_token(COMMA);
            // A comment after a comma belongs to the item before it. After a constraint colDef is
            // unchanged, so a comment there is attached to the most recent column.
            ColDesc(colDef);
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case CHECK:
                case CONSTRAINT:
                case FOREIGN:
                case FULLTEXT:
                case INDEX:
                case KEY:
                case PRIMARY:
                case UNIQUE:
                    Constraint();
                    break;
                case NAME:
                    colDef = CreateDef();
                    break;
                default:
                    jj_la1[7] = jj_gen;
                    jj_consume_token(-1);
                    throw new ParseException();
            }
            ColDesc(colDef);
        }
        jj_consume_token(RPAREN);
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case SEMICOLON:
                jj_consume_token(SEMICOLON);
                break;
            default:
                jj_la1[8] = jj_gen;
                ;
        }
    }

    /**
     * Drops the first character of the token image, then splits on spaces, tabs and line breaks
     * and joins the parts with single spaces. For example, a first character followed by "  two\n
     * words" gives "two words". If the next token is not a COMMENT, nothing is consumed.
     */
    final public void ColDesc(Resource colDef) throws ParseException, ModelException {
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case COMMENT:
                Token t = jj_consume_token(COMMENT);
                String comment = "";
                StringTokenizer st = new StringTokenizer(t.image.substring(1), "\n\r\t ");
                while (st.hasMoreTokens()) {
                    comment += st.nextToken();
                    if (st.hasMoreTokens()) comment += " ";
                }
                if (INCLUDE_COL_DESC)
                    add(colDef, DC.Description, factory.createLiteral(comment));
                break;
            default:
                jj_la1[9] = jj_gen;
                ;
        }
    }

    /**
     * After the column's name and type, the clauses are DEFAULT, [NOT] NULL, PRIMARY KEY and
     * REFERENCES, in that fixed order. Thus "id INT NOT NULL PRIMARY KEY" is accepted. In "id INT
     * PRIMARY KEY NOT NULL", the NOT is left for CreateTable, which expects a comma or closing
     * parenthesis and throws.
     */
    final public Resource CreateDef() throws ParseException, ModelException {
        List colList = null;
        String colname;
        colname = ColDef();
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case DEFAULT_:
                jj_consume_token(DEFAULT_);
                // Value keeps the raw token image, so a quoted default keeps its quotes, unlike an
                // INSERT value.
                String dflt = Value();
                add(getColumn(colname), R.defaultValue, literal(dflt));
                break;
            default:
                jj_la1[10] = jj_gen;
        }
        // Once this branch is taken, NULL must follow. A NotNull constraint is added only when NOT
        // comes before it.
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case NOT:
            case NULL:
                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                    case NOT:
                        jj_consume_token(NOT);
                        add(getColumn(colname), R.constraint, R.NotNull);
                        break;
                    default:
                        jj_la1[11] = jj_gen;
                }
                jj_consume_token(NULL);
                break;
            default:
                jj_la1[12] = jj_gen;
        }
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case PRIMARY:
                jj_consume_token(PRIMARY);
                jj_consume_token(KEY);
                ArrayList colNames = new ArrayList();
                colNames.add(colname);
                addKeys(colNames, R.PrimaryKey, null);
                break;
            default:
                jj_la1[13] = jj_gen;
        }
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case REFERENCES:
                jj_consume_token(REFERENCES);
                Token table = jj_consume_token(NAME);
                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                    case LPAREN:
                        colList = ColNameList();
                        break;
                    default:
                        jj_la1[14] = jj_gen;
                }
                Resource fkcol = getColumn(colname);
                Resource constraint = factory.createUniqueResource();
                add(currentTableDef, R.referentialConstraint, constraint);
                String pkcolname;
                // Only the first listed column is used. "dept_id INT REFERENCES dept(id)" targets
                // "dept/id", and "dept_id INT REFERENCES dept" targets "dept/dept_id".
                if (colList == null)
                    pkcolname = colname;
                else
                    pkcolname = (String) colList.get(0);
                // Built by name, not looked up in columnMap, so the referenced table does not have
                // to be declared yet.
                Resource pkcol = factory.createResource(uniquePrefix, table.image + '/' + pkcolname);
                add(constraint, RDF.type, R.ReferentialConstraint);
                add(constraint, R.foreignKeyRole, fkcol);
                add(constraint, R.uniqueKeyRole, pkcol);
                break;
            default:
                jj_la1[15] = jj_gen;
        }
        return getColumn(colname);
    }

    /**
     * CHECK, FOREIGN KEY, FULLTEXT and INDEX are only checked for syntax and produce no
     * statements. CHECK takes a single name. FOREIGN KEY needs a name and a column list, and its
     * optional REFERENCES part allows MATCH FULL or PARTIAL and one ON DELETE or ON UPDATE
     * followed by a name.
     */
    final public void Constraint() throws ParseException, ModelException {
        Token t;
        ArrayList colList;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case CHECK:
                jj_consume_token(CHECK);
                jj_consume_token(NAME);
                break;
            case CONSTRAINT:
            case FOREIGN:
                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                    case CONSTRAINT:
                        jj_consume_token(CONSTRAINT);
                        jj_consume_token(NAME);
                        break;
                    default:
                        jj_la1[18] = jj_gen;
                }
                jj_consume_token(FOREIGN);
                jj_consume_token(KEY);
                jj_consume_token(NAME);
                ColNameList();
                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                    case REFERENCES:
                        jj_consume_token(REFERENCES);
                        jj_consume_token(NAME);
                        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                            case LPAREN:
                                ColNameList();
                                break;
                            default:
                                jj_la1[19] = jj_gen;
                        }
                        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                            case MATCH:
                                jj_consume_token(MATCH);
                                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                                    case FULL:
                                        jj_consume_token(FULL);
                                        break;
                                    case PARTIAL:
                                        jj_consume_token(PARTIAL);
                                        break;
                                    default:
                                        jj_la1[20] = jj_gen;
                                        jj_consume_token(-1);
                                        throw new ParseException();
                                }
                                break;
                            default:
                                jj_la1[21] = jj_gen;
                        }
                        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                            case ON:
                                jj_consume_token(ON);
                                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                                    case DELETE:
                                        jj_consume_token(DELETE);
                                        break;
                                    case UPDATE:
                                        jj_consume_token(UPDATE);
                                        break;
                                    default:
                                        jj_la1[22] = jj_gen;
                                        jj_consume_token(-1);
                                        throw new ParseException();
                                }
                                jj_consume_token(NAME);
                                break;
                            default:
                                jj_la1[23] = jj_gen;
                        }
                        break;
                    default:
                        jj_la1[24] = jj_gen;
                }
                break;
            case FULLTEXT:
                jj_consume_token(FULLTEXT);
                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                    case INDEX:
                        jj_consume_token(INDEX);
                        break;
                    default:
                        jj_la1[17] = jj_gen;
                }
                jj_consume_token(NAME);
                ColNameList();
                break;
            case INDEX:
                jj_consume_token(INDEX);
                jj_consume_token(NAME);
                ColNameList();
                break;
            case KEY:
                jj_consume_token(KEY);
                t = jj_consume_token(NAME);
                colList = ColNameList();
                // Only the KEY, PRIMARY and UNIQUE branches call addKeys, which marks the listed
                // columns as key columns.
                addKeys(colList, R.Key, t.image);
                break;
            case PRIMARY:
                jj_consume_token(PRIMARY);
                jj_consume_token(KEY);
                colList = ColNameList();
                addKeys(colList, R.PrimaryKey, null);
                break;
            case UNIQUE:
                jj_consume_token(UNIQUE);
                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                    case INDEX:
                        jj_consume_token(INDEX);
                        break;
                    default:
                        jj_la1[16] = jj_gen;
                }
                t = jj_consume_token(NAME);
                colList = ColNameList();
                addKeys(colList, R.UniqueKey, t.image);
                break;
            default:
                jj_la1[25] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
        }
    }

    /**
     * Accepts the same names, numbers or strings as any ValueList.
     */
    final public ArrayList ColNameList() throws ParseException {
        return ValueList();
    }

    /**
     * Needs at least one value, separated by COMMA. Images are returned unchanged.
     */
    final public ArrayList ValueList() throws ParseException {
        String value;
        ArrayList values;
        jj_consume_token(LPAREN);
        value = Value();
        values = new ArrayList();
        values.add(value);
        label_10:
        while (true) {
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case COMMA:
                    ;
                    break;
                default:
                    jj_la1[26] = jj_gen;
                    break label_10;
            }
            jj_consume_token(COMMA);
            values.add(Value());
        }
        jj_consume_token(RPAREN);
        return values;
    }

    /**
     * Returns the token image unchanged, including the quotes of a STRING.
     */
    final public String Value() throws ParseException {
        Token t;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case NUMBER:
                t = jj_consume_token(NUMBER);
                break;
            case STRING:
                t = jj_consume_token(STRING);
                break;
            case NAME:
                t = jj_consume_token(NAME);
                break;
            default:
                jj_la1[27] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
        }
        {
            return t.image;
        }
    }

    /**
     * Unlike Value, this does not accept NAME, so INSERT values cannot be bare identifiers.
     */
    final public String LiteralValue() throws ParseException {
        Token t;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case NUMBER:
                t = jj_consume_token(NUMBER);
                return t.image;
            case STRING:
                // quoted literal: strip the surrounding quotes
                t = jj_consume_token(STRING);
                return t.image.substring(1, t.image.length() - 1);
            default:
                jj_la1[28] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
        }
    }

    /**
     * The column is put in columnMap and table2columns before the type is parsed, so CreateDef can
     * find it by name right after this returns. Its membership statement carries a 1-based order.
     */
    final public String ColDef() throws ParseException, ModelException {
        Token t;
        Resource type = null;
        ArrayList params = null;

        t = jj_consume_token(NAME);
        Token typename = jj_consume_token(NAME);
        String colname = t.image;
        String tyname = typename.image;
        Resource col = factory.createResource(uniquePrefix, currentTableName + '/' + colname);


        columnMap.put(getFullColumnName(colname), col);
        ((List) table2columns.get(currentTableName)).add(colname);
        Statement st = add(currentTableDef, R.column, col);
        add(st, RDFX.order, literal(++colNumWithinTable));

        add(col, RDF.type, R.ColDef);
        add(col, R.name, literal(colname));

        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case LPAREN:
                params = ValueList();
                break;
            default:
                jj_la1[29] = jj_gen;
        }
        // parameterless types are shared per type name
        if (params == null) {
            type = (Resource) typeMap.get(tyname);
        }
        // Every parameterized type gets a fresh TypeDef and never enters typeMap. "c VARCHAR(20),
        // d VARCHAR(20)" makes two TypeDefs, each with param "20" at order 1.
        if (type == null) {
            type = factory.createUniqueResource();
            add(type, RDF.type, R.TypeDef);
            add(type, R.name, literal(tyname));
            if (params == null) {
                typeMap.put(tyname, type);
            }
        }
        add(col, R.type, type);
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                String p = (String) params.get(i);
                st = add(type, R.param, literal(p));
                add(st, RDFX.order, literal(i + 1));
            }
        }
        // UNSIGNED and ZEROFILL are consumed without output, and they must come in this order.
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case UNSIGNED:
                jj_consume_token(UNSIGNED);
                break;
            default:
                jj_la1[30] = jj_gen;
        }
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case ZEROFILL:
                jj_consume_token(ZEROFILL);
                break;
            default:
                jj_la1[31] = jj_gen;
        }
        return colname;
    }

    /**
     * Constructor with InputStream.
     */
    public Insert(InputStream stream) {
        // All 32 jj_la1 entries start at -1, a stamp that never equals jj_gen, so no choice point
        // counts as visited until the parser passes it.
        jj_input_stream = new ASCII_UCodeESC_CharStream(stream, 1, 1);
        token_source = new InsertTokenManager(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
        jj_gen = 0;
        for (int i = 0; i < 32; i++) jj_la1[i] = -1;
    }

    /**
     * Reinitialise.
     */
    public void ReInit(InputStream stream) {
        // Resets the token chain and lookahead so parsing restarts on the new input. The table,
        // column and type maps are not cleared.
        jj_input_stream.ReInit(stream, 1, 1);
        token_source.ReInit(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
        jj_gen = 0;
        for (int i = 0; i < 32; i++) jj_la1[i] = -1;
    }

    /**
     * Constructor.
     */
    public Insert(Reader stream) {
        jj_input_stream = new ASCII_UCodeESC_CharStream(stream, 1, 1);
        token_source = new InsertTokenManager(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
        jj_gen = 0;
        for (int i = 0; i < 32; i++) jj_la1[i] = -1;
    }

    /**
     * Reinitialise.
     */
    public void ReInit(Reader stream) {
        jj_input_stream.ReInit(stream, 1, 1);
        token_source.ReInit(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
        jj_gen = 0;
        for (int i = 0; i < 32; i++) jj_la1[i] = -1;
    }

    /**
     * Constructor with generated Token Manager.
     */
    public Insert(InsertTokenManager tm) {
        // Takes tokens straight from tm, with no character stream of its own.
        token_source = tm;
        token = new Token();
        jj_ntk = -1;
        jj_gen = 0;
        for (int i = 0; i < 32; i++) jj_la1[i] = -1;
    }

    /**
     * Reinitialise.
     */
    public void ReInit(InsertTokenManager tm) {
        token_source = tm;
        token = new Token();
        jj_ntk = -1;
        jj_gen = 0;
        for (int i = 0; i < 32; i++) jj_la1[i] = -1;
    }

    /**
     * Reuses a lookahead token if one was already fetched. On a match, jj_gen advances. On a
     * mismatch, token is restored so the position is unchanged, the wanted kind is kept for the
     * error report, and the call throws.
     */
    final private Token jj_consume_token(int kind) throws ParseException {
        Token oldToken;
        if ((oldToken = token).next != null) token = token.next;
        else token = token.next = token_source.getNextToken();
        jj_ntk = -1;
        if (token.kind == kind) {
            jj_gen++;
            return token;
        }
        token = oldToken;
        jj_kind = kind;
        throw generateParseException();
    }

    /**
     * Get the next Token.
     */
    final public Token getNextToken() {
        // Advances one token without checking its kind.
        if (token.next != null) token = token.next;
        else token = token.next = token_source.getNextToken();
        jj_ntk = -1;
        jj_gen++;
        return token;
    }

    /**
     * Get the specific Token.
     */
    final public Token getToken(int index) {
        // Index 0 gives the current token and 1 the next one. Missing tokens are fetched along the
        // way, but none are consumed.
        Token t = token;
        for (int i = 0; i < index; i++) {
            if (t.next != null) t = t.next;
            else t = t.next = token_source.getNextToken();
        }
        return t;
    }

    /**
     * Caches both the next token in jj_nt and its kind in jj_ntk, so repeated peeks do not fetch
     * again.
     */
    final private int jj_ntk() {
        if ((jj_nt = token.next) == null)
            return (jj_ntk = (token.next = token_source.getNextToken()).kind);
        else
            return (jj_ntk = jj_nt.kind);
    }

    private Vector jj_expentries = new Vector();
    private int[] jj_expentry;
    /**
     * Kind wanted by the last failed jj_consume_token, or -1 when there is none.
     */
    private int jj_kind = -1;

    /**
     * Generate ParseException.
     */
    final public ParseException generateParseException() {
        // Collects the expected token kinds, out of 48, at the failure point. The kind from a
        // failed consume comes first. Then each choice point whose stamp equals jj_gen, meaning it
        // was passed since the last consumed token, adds its kinds: bit j of jj_la1_0 means kind
        // j, and bit j of jj_la1_1 means kind 32 + j. Each kind becomes a one-element sequence for
        // the ParseException.
        jj_expentries.removeAllElements();
        boolean[] la1tokens = new boolean[48];
        for (int i = 0; i < 48; i++) {
            la1tokens[i] = false;
        }
        if (jj_kind >= 0) {
            la1tokens[jj_kind] = true;
            jj_kind = -1;
        }
        for (int i = 0; i < 32; i++) {
            if (jj_la1[i] == jj_gen) {
                for (int j = 0; j < 32; j++) {
                    if ((jj_la1_0[i] & (1 << j)) != 0) {
                        la1tokens[j] = true;
                    }
                    if ((jj_la1_1[i] & (1 << j)) != 0) {
                        la1tokens[32 + j] = true;
                    }
                }
            }
        }
        for (int i = 0; i < 48; i++) {
            if (la1tokens[i]) {
                jj_expentry = new int[1];
                jj_expentry[0] = i;
                jj_expentries.addElement(jj_expentry);
            }
        }
        int[][] exptokseq = new int[jj_expentries.size()][];
        for (int i = 0; i < jj_expentries.size(); i++) {
            exptokseq[i] = (int[]) jj_expentries.elementAt(i);
        }
        return new ParseException(token, exptokseq, tokenImage);
    }

    /**
     * Tracing is not supported; does nothing.
     */
    final public void enable_tracing() {
    }

    /**
     * Tracing is not supported; does nothing.
     */
    final public void disable_tracing() {
    }

    /**
     * One stamp per choice point, holding the jj_gen value at which the parser last passed that
     * point without taking a listed alternative.
     */
    private final int[] jj_la1 = new int[32];
    /**
     * Per choice point, a bitmask of the token kinds below 32 that the point accepts, with entries
     * in the same order as jj_la1.
     */
    private final int[] jj_la1_0 = {
            0x0, 0x20000200, 0x20000200, 0x0,
            0x0, 0x0, 0x0, 0x241d180,
            0x0, 0x0, 0x400, 0x40000,
            0xc0000, 0x400000, 0x0, 0x800000,
            0x8000, 0x8000, 0x100, 0x0,
            0x202000, 0x20000, 0x8000800, 0x100000,
            0x800000, 0x241d180, 0x0, 0x0,
            0x0, 0x0, 0x4000000, 0x10000000,
    };
    /**
     * The matching bitmask for token kinds 32 and above, shifted down by 32.
     */
    private final int[] jj_la1_1 = {
            0x8, 0x8, 0x8, 0x80,
            0x4000, 0x2000, 0x4000, 0x10,
            0x2000, 0x8, 0x0, 0x0,
            0x0, 0x0, 0x80, 0x0,
            0x0, 0x0, 0x0, 0x80,
            0x0, 0x0, 0x0, 0x0,
            0x0, 0x0, 0x4000, 0x15,
            0x5, 0x80, 0x0, 0x0,
    };

}
