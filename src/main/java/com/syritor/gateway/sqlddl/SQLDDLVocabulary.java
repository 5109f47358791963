package com.syritor.gateway.sqlddl;

import org.w3c.rdf.model.ModelException;
import org.w3c.rdf.model.NodeFactory;
import org.w3c.rdf.model.Resource;
import org.w3c.rdf.util.RDFFactoryImpl;

/**
 * A builder class for all RDF resources needed by the SQL DDL parser.
 */
public class SQLDDLVocabulary {
    /**
     * Every vocabulary resource is this namespace plus a local name, so the same name gives the
     * same resource whichever node factory made it.
     */
    public static final String _Namespace = "http://com.syritor/sqlddl-2002-07-22#";

    // Property objects
    public Resource name;
    public Resource column;
    public Resource type;
    public Resource param;
    public Resource defaultValue;
    public Resource constraint;
    public Resource key;
    public Resource keyColumn;
    public Resource referentialConstraint;
    public Resource foreignKeyRole;
    public Resource uniqueKeyRole;

    // Class objects
    public Resource TableDef;
    public Resource ColDef;
    public Resource TypeDef;
    public Resource Key;
    public Resource PrimaryKey;
    public Resource UniqueKey;
    public Resource NotNull;
    public Resource ReferentialConstraint;

    /**
     * Each field is _Namespace followed by its own name. The lowercase fields serve as predicates
     * and the capitalised ones as rdf:type values, as in the tests.
     */
    public SQLDDLVocabulary(NodeFactory nf) throws ModelException {
        name = nf.createResource(_Namespace, "name");
        column = nf.createResource(_Namespace, "column");
        type = nf.createResource(_Namespace, "type");
        param = nf.createResource(_Namespace, "param");
        defaultValue = nf.createResource(_Namespace, "defaultValue");
        constraint = nf.createResource(_Namespace, "constraint");
        key = nf.createResource(_Namespace, "key");
        keyColumn = nf.createResource(_Namespace, "keyColumn");
        referentialConstraint = nf.createResource(_Namespace, "referentialConstraint");
        foreignKeyRole = nf.createResource(_Namespace, "foreignKeyRole");
        uniqueKeyRole = nf.createResource(_Namespace, "uniqueKeyRole");

        // Key and key differ only in case: the class and the property are separate resources.
        TableDef = nf.createResource(_Namespace, "TableDef");
        ColDef = nf.createResource(_Namespace, "ColDef");
        TypeDef = nf.createResource(_Namespace, "TypeDef");
        Key = nf.createResource(_Namespace, "Key");
        PrimaryKey = nf.createResource(_Namespace, "PrimaryKey");
        UniqueKey = nf.createResource(_Namespace, "UniqueKey");
        NotNull = nf.createResource(_Namespace, "NotNull");
        ReferentialConstraint = nf.createResource(_Namespace, "ReferentialConstraint");
    }

    /**
     * The vocabulary made with the default node factory. If creation fails, the trace is printed
     * and null is returned.
     */
    public static SQLDDLVocabulary create() {
        try {
            return new SQLDDLVocabulary(new RDFFactoryImpl().getNodeFactory());
        } catch (ModelException e) {
            e.printStackTrace(System.err);
            // Callers such as InsertTest do not check for null, so a failure here shows up later
            // as a NullPointerException on the first field used.
            return null;
        }
    }
}
