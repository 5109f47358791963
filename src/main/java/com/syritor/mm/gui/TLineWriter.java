package com.syritor.mm.gui;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.rdf.model.RDFNode;

/**
 * A writer that counts lines and columns, so that output can be indented to
 * tab stops, and that records which region of the output belongs to which
 * node, so that a GUI can highlight it.
 */
public class TLineWriter {
  /** A stretch of one output line, from column start up to end, that shows node. */
  public static class Region {
    public int line;
    public int start;
    public int end;
    public RDFNode node;

    Region(int line, int start, int end, RDFNode node) {
      this.line = line;
      this.start = start;
      this.end = end;
      this.node = node;
    }
  }

  Writer out;
  /** One entry per output line, each the list of its regions. */
  List lines = new ArrayList();
  /** Tab stop number to column. A stop never set is column 0. */
  Map tabs = new HashMap();
  /**
   * This is the number of characters since the last newline. A tab counts as one column.
   */
  int column = 0;

  public TLineWriter(Writer out) {
    this.out = out;
    // The writer starts with one empty line, so write(s, node) always has a current line.
    lines.add(new ArrayList());
  }

  public void write(String s) throws IOException {
    for (int i = 0; i < s.length(); i++)
      write(s.charAt(i));
  }

  public void write(char c) throws IOException {
    out.write(c);
    // Only '\n' opens a new line; a '\r' is counted as a column.
    if (c == '\n') {
      lines.add(new ArrayList());
      column = 0;
    } else {
      column++;
    }
  }

  /** Writes s and records its region against node. */
  public void write(String s, RDFNode node) throws IOException {
    List line = (List)lines.get(lines.size() - 1);
    // The region is recorded before writing, so it starts where s begins; "VIEW" written at column
    // 7 gives start 7, end 11. s must hold no newline, or end overshoots the line.
    line.add(new Region(lines.size() - 1, column, column + s.length(), node));
    write(s);
  }

  /** Makes tab stop i the current column. */
  public void setTab(int i) {
    setTab(i, 0);
  }

  public void setTab(int i, int offset) {
    // A later setTab with the same number replaces this stop.
    tabs.put(Integer.valueOf(i), Integer.valueOf(column + offset));
  }

  /** Pads with spaces up to tab stop i; nothing when already past it. */
  public void writeTab(int i) throws IOException {
    writeTab(i, 0);
  }

  public void writeTab(int i, int offset) throws IOException {
    Integer stop = (Integer)tabs.get(Integer.valueOf(i));
    // An unset stop counts as 0, so the offset alone gives the target column.
    int to = (stop == null ? 0 : stop.intValue()) + offset;
    while (column < to)
      write(' ');
  }

  public void flush() throws IOException {
    out.flush();
  }

  public List getLines() {
    return lines;
  }
}
