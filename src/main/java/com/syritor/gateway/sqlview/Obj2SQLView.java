package com.syritor.gateway.sqlview;

import com.syritor.UntypedGateway;
import com.syritor.gateway.sqlddl.SQLDDLVocabulary;
import com.syritor.mm.gui.TLineWriter;

import edu.stanford.db.rdf.query.NodeIterator;
import edu.stanford.db.rdf.query.memory.NodeResultSet;
import edu.stanford.db.rdf.util.PowerModel;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.rdf.model.Literal;
import org.w3c.rdf.model.Model;
import org.w3c.rdf.model.ModelException;
import org.w3c.rdf.model.RDFNode;
import org.w3c.rdf.model.Resource;
import org.w3c.rdf.syntax.RDFSerializer;
import org.w3c.rdf.syntax.SerializationException;
import org.w3c.rdf.util.RDFUtil;

/**
 * Produces the SQL view definition for every view structure stored in
 * the object base.
 * <p> The main control flow is implemented in the serialize() method,
 * where the view query is issued and the given model is enumerated.
 * The remaining methods traverse the parts of each view (select, from
 * and where clauses) and generate the corresponding SQL text for each
 * kind of term.
 */

public class Obj2SQLView implements RDFSerializer, UntypedGateway {
  /** TLineWriter accepts associations between regions of the output and
      objects of the model, which can be used by a GUI to highlight bits
      of the generated SQL view. */

  TLineWriter lineWriter; 
  /**
   * Replaced on every serialize() call, so one instance holds the state of a single serialization
   * at a time.
   */
  PowerModel model;

  static final String TAB = "    ";
  SQLDDLVocabulary sqlddl = SQLDDLVocabulary.create();
  
  /**
   * Operators written infix by writeExpression, but only when the term has more than one argument.
   * A one-argument "-" is written as a call, "-(x)".
   */
  static Set OP = new HashSet();

  static {
    OP.add("AND");
    OP.add("OR");
    OP.add("=");
    OP.add("+");
    OP.add("-");
    OP.add("%");
    OP.add("*");
    OP.add("/");
  }

  /**
   * Writes the view definitions in the given model out to writer.
   */
  public void serialize(Model model, 
			Writer writer) 
    throws SerializationException, IOException, ModelException {
    // execute() reads getLines() from this field after serialize(), so the lines always belong to
    // the most recent call.
    lineWriter = new TLineWriter(writer);
    this.model = PowerModel.create(model);

    // Finds view declarations in the model.
    NodeIterator ni = new NodeResultSet(Text2Ref.Q_VIEW, model);
    
    // Goes through a loop finding the relations belonging to a particular
    // view (this models the logical view structure in the object base).
    lineWriter.write("# View definitions\n");
    while(ni.next()) {
      /** Produces the following headers

	  CREATE VIEW
	      <relation-name>(<field-list>)
	  AS SELECT ...

	  lineWriter.write(String, node) is used to produce a chunk of the
	  output and simultaneously associate that region in the output with
	  an object in the object base.

	  Indentations are specified through lineWriter.setTab and
	  lineWriter.writeTab.

	  The select statement merits particular attention, because
	  it allows further nesting such as sub-queries etc...
	  **/

      lineWriter.write("\nCREATE ");

      /** Writes out the VIEW keyword associated with the view object. */
      lineWriter.write("VIEW", ni.get("V")); 

      /** Indents the relation name by four spaces. */
      lineWriter.write("\n" + TAB);
      lineWriter.setTab(0); //column TAB indentation.
      
      /** Write the name of relation referenced in the body of the
	  CREATE VIEW statement, highlighted in the generated text when
	  it is a resource. */ 
      RDFNode t = ni.get("T");
      // Only a resource gets its output region linked to the CVT node. A literal name is written
      // without a link.
      if (t instanceof Resource) {
		lineWriter.write(getTableName(t),
			 ni.get("CVT"));
      } else {
      lineWriter.write(getTableName(t));
      }
      
      lineWriter.write("(\n");
      lineWriter.writeTab(0);
      lineWriter.write(TAB);
      lineWriter.setTab(0);
      
      /** Scans through all the fields in their order */
      NodeIterator niFields = new NodeResultSet(Text2Ref.Q_VIEW_FIELDS_ONLY_ORDERED, model);
      // Binding V limits the field query to the fields of the view currently being written.
      niFields.set("V", ni.get("V"));
      boolean first = true;
      while (niFields.next()) {
	if (!first) {
	  lineWriter.write(",\n");  // sets comma at end of line
	  lineWriter.writeTab(0);
	}
        first = false; 
	RDFNode f = niFields.get("F");
	if (f instanceof Resource) {
		lineWriter.write(getFieldName(f),
			 niFields.get("CVF"));
	} else {
      		lineWriter.write(getFieldName(f));
	}
      }

      lineWriter.writeTab(0, -1);
      lineWriter.write(")\nAS ");
      lineWriter.setTab(0);

      /** Writes out the select statement */
      writeSelect((Resource)ni.get("S"), 0, false);
      lineWriter.write('\n');
    }
    
    lineWriter.flush();
  }

  /**
   * Writes out the select block of an SQL view definition. typically
   * in the form
   *
   * SELECT <field-list>
   * FROM <table-list>
   * WHERE <where-clause>
   */
  public void writeSelect(Resource query, int tab, boolean paranthesize) 
    throws IOException, ModelException {

    lineWriter.writeTab(tab);

    // Returns before the opening parenthesis is written, so a null sub-select gives a bare NULL
    // with no bracket.
    if (query == null) {
      // Writing a marker or stub instead would make the output illegal.
      lineWriter.write("NULL");
      return;
    }
    if (paranthesize) 
      lineWriter.write('(');
    
    lineWriter.write("SELECT", query); // beginning of a SELECT Statement
    
    /** print anything in select modifier fields */
    String modifier = model.objectS(query, SQLViewVocabulary.selectModifier);
    if (modifier != null) {
      lineWriter.write(" " + modifier);
    }
    lineWriter.write('\n');

    /** No SELECT sub-statement can be printed, unless there is at
	least one SELECT term. */ 
    
    lineWriter.writeTab(tab, 1);
    lineWriter.write(TAB);
    lineWriter.setTab(tab+1);
    NodeIterator ni = model.getOrderedNI(query, 
                                           SQLViewVocabulary.selectTerm);
    boolean first = true;
    while (ni.next()) {
      if (!first) {
	lineWriter.write(",\n"); // print coma at end of previous selectTerm
	lineWriter.writeTab(tab+1);
      }
      first = false;
      Resource t = (Resource)ni.get("O");
      writeTerm(t, tab+1);
    }        

    // With no select terms the FROM and WHERE clauses are not written either.
    if (first) {
      /** No select terms: no exception is thrown, NULL is written
	  in their place. */
      lineWriter.write("NULL");
      if (paranthesize) 
	lineWriter.write(')');
      return;
    }

    /** Reads an object node pointed out in query model by the predicate 
	SQLViewVocabulary.fromClause */
    Resource from = model.objectR(query, 
					 SQLViewVocabulary.fromClause);
    if (from != null) {
      writeFrom(from, tab);
    }

    /** Reads an object node pointed out in query model by the 
	SQLViewVocabulary.whereClause */
    Resource where = model.objectR(query,SQLViewVocabulary.whereClause);
    if (where != null) {
      writeWhere(where, tab);
    }

    /** Closes up bracket */
    if (paranthesize) 
      lineWriter.write(')');
  }

  /* A from clause contains a list of AliasClause (s) */
  public void writeFrom(Resource from, int tab)
    throws IOException, ModelException {
    // Counting first keeps a FROM keyword from being written with nothing after it.
    if (model.count(from, SQLViewVocabulary.inFromClause,null) == 0)
      return; // no FROM clause in the structure.
    lineWriter.write('\n');
    lineWriter.writeTab(tab);
    lineWriter.write("FROM", from);
    lineWriter.write('\n');
    lineWriter.writeTab(tab);
    lineWriter.write(TAB);
    lineWriter.setTab(tab+1);

    NodeIterator ni = model.getOrderedNI(from, 
					      SQLViewVocabulary.inFromClause);
    boolean first = true;
    while (ni.next()) {
      if (!first) {
	lineWriter.write(",\n");
	lineWriter.writeTab(tab+1);
      }
      first = false; 
      Resource t = (Resource)ni.get("O");
      writeAliasClause(t, tab+1);
    }
  }

  /**
   * Falls back to String.valueOf: a resource without sqlddl.name or a literal gives its string
   * form, and null gives "null".
   */
  public String getTableName(RDFNode t) throws ModelException{
    if (t instanceof Resource) {
      String name = RDFUtil.getObjectLiteral(model, (Resource)t, sqlddl.name);
      if (name != null)
	return name;
    }
    return String.valueOf(t);
  } 

  /**
   * Fields are named through the same sqlddl.name property as tables.
   */
  public String getFieldName(RDFNode t) throws ModelException{
  	return getTableName(t);
  }

  public void writeAliasClause(Resource aliasClause, 
			int tab)
    throws IOException, ModelException {
    String table = getTableName(RDFUtil.getObject(model, aliasClause, 
			      SQLViewVocabulary.tableRef));
    Resource subTerm = RDFUtil.getObjectResource(model, aliasClause, 
		    SQLViewVocabulary.term);
    String alias = RDFUtil.getObjectLiteral(model, aliasClause, 
         SQLViewVocabulary.aliasName);

    // A sub-term (a derived table) takes precedence over the table reference. The table name is
    // then computed but not written.
    if (subTerm == null) {
      /** Outputs a table name */ 
      lineWriter.writeTab(tab);
      lineWriter.write(table);
    } else {
       writeTerm(subTerm, tab);
    }
    /** Outputs an alias */
    if (alias != null) {
      lineWriter.write(" ");
      lineWriter.write("AS", aliasClause);
      lineWriter.write(" ");
      lineWriter.write(alias);
    }
  }

  public void writeWhere(Resource where, int tab)
    throws IOException, ModelException {
    // Checked first, like FROM, so an empty condition writes no WHERE keyword. Only one term
    // object is written, so several conditions must be combined into one term such as an AND
    // expression.
    if (model.count(where, SQLViewVocabulary.term, null) == 0)
      return; // no WHERE clause in the structure.
    lineWriter.write('\n');
    lineWriter.writeTab(tab);
    lineWriter.write("WHERE", where);
    lineWriter.write("\n" + TAB);
    lineWriter.setTab(tab+1);
    writeTerm(RDFUtil.getObjectResource(model, where, 
		      SQLViewVocabulary.term), tab+1);
  }

  /**
   * Counts every statement with this subject and predicate, including duplicates in value.
   */
  public static int getPropertyCount(Model model, Resource s, Resource p)
    throws ModelException {
    return model.find(s, p, null).size();
  }

  public void writeFunctionalTerm(Resource term, int tab)
    throws IOException, ModelException {
    String name = 
    RDFUtil.getObjectLiteral(model, term, SQLViewVocabulary.operatorName);
    // The separator carries no indentation. Each argument's writeTerm call writes its own leading
    // tab.
    String sep = ",\n";
    NodeIterator args = model.getOrderedNI(term, SQLViewVocabulary.term);
    lineWriter.write(name, term);
    lineWriter.write('(');
    lineWriter.setTab(tab+1);
    boolean first = true;
    while (args.next()) {
      if (!first)
	lineWriter.write(sep);
      first = false;
      writeTerm((Resource)args.get("O"), tab+1);
    }
    lineWriter.write(')');
  }

  /** print binary infix expression */
  public void writeExpression(Resource term, int tab) 
    throws IOException, ModelException {
    
    String op = 
      RDFUtil.getObjectLiteral(model, term, SQLViewVocabulary.operatorName); 
    NodeIterator args = model.getOrderedNI(term, SQLViewVocabulary.term);

    lineWriter.write('(');
    lineWriter.setTab(tab+1);

    boolean first = true;
    while (args.next()) {
    
      if (!first) {
        lineWriter.write(" ");
        // only the first operator is associated with the term
        if (term != null) {
          lineWriter.write(op, term);
          term = null;
        } else {
          lineWriter.write(op);
        }
        lineWriter.write("\n");
      }
      
      first = false;
      Resource operand = (Resource) args.get("O");
    
      writeTerm(operand, tab+1);
    
    }
    lineWriter.write(')');
  }

  /** print case expression */
  public void writeCaseTerm(Resource term, int tab)
    throws IOException, ModelException {

    lineWriter.setTab(tab+1, TAB.length());
    lineWriter.write("CASE", term);
    lineWriter.write(" ");
    lineWriter.setTab(tab+2);

    Resource headTerm = RDFUtil.getObjectResource(model, term, SQLViewVocabulary.headTerm);
    writeTerm(headTerm, tab+2);
    
    NodeIterator cases = model.getOrderedNI(term, SQLViewVocabulary.conditionExpr);

    while (cases.next()) {
      lineWriter.write('\n');
      lineWriter.writeTab(tab+1);
      Resource condExpr = (Resource) cases.get("O");
      Resource whenTerm = RDFUtil.getObjectResource(model, condExpr, SQLViewVocabulary.whenTerm);
      Resource thenTerm = RDFUtil.getObjectResource(model, condExpr, SQLViewVocabulary.thenTerm);
      
      // WHEN and THEN give "WHEN w THEN t", THEN alone gives "ELSE t", and WHEN alone gives "WHEN
      // w" with no THEN. A condition with neither writes just an empty line.
      if (whenTerm != null) {
        lineWriter.write("WHEN ");
        lineWriter.setTab(tab+2);
        writeTerm(whenTerm, tab+2);
      }
      if (whenTerm != null && thenTerm != null) {
        lineWriter.write(" THEN ");
        lineWriter.setTab(tab+2);
        writeTerm(thenTerm, tab+2);
      }
      if (whenTerm == null && thenTerm != null) {
        lineWriter.write("ELSE ");
        lineWriter.setTab(tab+2);
        writeTerm(thenTerm, tab+2);
      }
    }
    
    lineWriter.write('\n');
    lineWriter.writeTab(tab);
    lineWriter.write(" END");
    
  }
    
  /** print IN expression */
  public void writeInExpression(Resource term, int tab) 
    throws IOException, ModelException {
    
    NodeIterator terms = model.getOrderedNI(term, SQLViewVocabulary.term);

    String sep = ",\n";
    
    // The first ordered term is the left operand. The rest form the list, as in "x IN(1,\n2)".
    terms.next();
    writeTerm((Resource)terms.get("O"), tab);

    lineWriter.write(" ");
    lineWriter.write("IN", term);
    lineWriter.write("(");
    lineWriter.setTab(tab+1);

    boolean first = true;
    while (terms.next()) {
      if (!first) {
        lineWriter.write(sep);
      }
      first = false;
      writeTerm((Resource)terms.get("O"), tab+1);
    }
    lineWriter.write(')');
  }

 
  /** Writes out a term according to its type. */ 
  public void writeTerm(Resource term, 
		 int tab) 
    throws IOException, ModelException {
    lineWriter.writeTab(tab);
    if (RDFUtil.isInstanceOf(model, term, SQLViewVocabulary.FunctionalTerm)) {

	// Distinguish between expressions and functional term.
    String op = 
     RDFUtil.getObjectLiteral(model, term, SQLViewVocabulary.operatorName);
		
    // IN is checked before OP so it is never treated as a generic function or infix operator.
    if (op.equals("IN")) {
	// Handle in expression.
	writeInExpression(term, tab);		
	} else if (OP.contains(op) && 
		(getPropertyCount(model,term,SQLViewVocabulary.term) > 1)) {
		  writeExpression(term, tab);
		} else {
	writeFunctionalTerm(term, tab);
	}
    } else if (RDFUtil.isInstanceOf(model, term, 
			      SQLViewVocabulary.Constant)) {
      String value = RDFUtil.getObjectLiteral(model, term, SQLViewVocabulary.constantValue);
      lineWriter.write(value, term);
    } else if (RDFUtil.isInstanceOf(model, term, 
			      SQLViewVocabulary.FieldTerm)) {
      // The alias can be a resource carrying aliasName or a plain literal. Either way the field is
      // written qualified, as "e.salary".
      RDFNode aliasClause = RDFUtil.getObject(model, term, SQLViewVocabulary.aliasClause);
      
      String name = getFieldName(RDFUtil.getObject(model, term, 
		  			           SQLViewVocabulary.fieldRef));
      String alias = null;
      if (aliasClause instanceof Resource) {
	      alias = RDFUtil.getObjectLiteral(model, (Resource)aliasClause, 
	                           SQLViewVocabulary.aliasName);
      } else if (aliasClause instanceof Literal) {
	      alias = ((Literal)aliasClause).getLabel();
      }
      if (alias != null) {
    		lineWriter.write(alias + "." + name, term);
      } else {
	      lineWriter.write(name, term);
      }
    } else if (RDFUtil.isInstanceOf(model, term, 
			      SQLViewVocabulary.CaseTerm)) {
      /** Writes out a case expression */
      writeCaseTerm(term, tab);
    } else if (RDFUtil.isInstanceOf(model, term, 
			      SQLViewVocabulary.Select)) {
      // A nested select is always parenthesized. A term of none of these types writes only its
      // indentation.
      writeSelect(term, tab, true);
    }
  }
  
  /**
   * Returns [SQL text, line associations], matching the output length of 2.
   */
  public List execute(List inputs) throws ModelException {
    Model model = (Model)inputs.get(0);

    StringWriter writer = new StringWriter();

      // Exceptions from serialize are caught, so the result holds whatever text reached the writer
      // before the failure.
      try  {
        serialize(model, writer);
      } 
      catch (Exception e) { 
      }
     
    List result = new ArrayList();

    result.add(writer.toString());
    result.add(lineWriter.getLines());

    return result;
  }

  /**
   * Exactly one input, the model to serialize.
   */
  public int getMinInputLen() {
    return 1;
  }

  public int getMaxInputLen() {
    return 1;
  }

  /**
   * Exactly two outputs: the text and the lines from lineWriter.
   */
  public int getMinOutputLen() {
    return 2;
  }

  public int getMaxOutputLen() {
    return 2;
  }
}
