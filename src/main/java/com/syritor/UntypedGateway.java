package com.syritor;

import java.util.List;

import org.w3c.rdf.model.ModelException;

/**
 * A gateway that a model-management host runs on a list of inputs, giving a
 * list of outputs; the lengths say how many of each it takes and gives.
 */
public interface UntypedGateway {
  /**
   * The input and output lists' lengths are bounded by the four methods below.
   */
  List execute(List inputs) throws ModelException;

  int getMinInputLen();

  int getMaxInputLen();

  int getMinOutputLen();

  int getMaxOutputLen();
}
