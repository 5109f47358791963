package com.syritor.gateway.sqlddl;

import java.io.InputStream;
import java.io.Reader;

/**
 * The character stream Insert reads through: ASCII input with Java unicode
 * escapes, as the generated JavaCharStream reads it.
 */
public class ASCII_UCodeESC_CharStream extends JavaCharStream {

    /**
     * Both constructors only pass through to JavaCharStream; startline and startcolumn set where
     * error positions begin counting.
     */
    public ASCII_UCodeESC_CharStream(InputStream stream, int startline, int startcolumn) {
        super(stream, startline, startcolumn);
    }

    public ASCII_UCodeESC_CharStream(Reader stream, int startline, int startcolumn) {
        super(stream, startline, startcolumn);
    }
}
