package com.syritor.mm.alg;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.rdf.model.RDFNode;

/**
 * One pair of a mapping, from a left node to a right node. Two pairs are equal
 * when both ends are, so mappings can be held in hash sets.
 */
public class MapPair {
    RDFNode left;
    RDFNode right;

    /**
     * Neither end may be null, because equals and hashCode call methods on both.
     */
    public MapPair(RDFNode left, RDFNode right) {
        this.left = left;
        this.right = right;
    }

    public RDFNode getLeft() {
        return left;
    }

    public RDFNode getRight() {
        return right;
    }

    /**
     * The ends must not change while the pair sits in a hash set, or its stored hash no longer
     * matches.
     */
    public boolean equals(Object o) {
        if (!(o instanceof MapPair))
            return false;
        MapPair p = (MapPair) o;
        return left.equals(p.left) && right.equals(p.right);
    }

    public int hashCode() {
        // The sum is weighted, so (a,b) and (b,a) usually hash differently.
        return left.hashCode() * 31 + right.hashCode();
    }

    public String toString() {
        return "(" + left + "," + right + ")";
    }

    /**
     * Maps each left node to the set of its pairs; when inverse, each right node.
     */
    public static Map toJavaSetMap(Set mapping, boolean inverse) {
        // Pairs with the same key share one set. For example, {(x,y),(x,z)} gives x ->
        // {(x,y),(x,z)}.
        Map map = new HashMap();
        Iterator iter = mapping.iterator();
        while (iter.hasNext()) {
            MapPair p = (MapPair) iter.next();
            member(map, inverse ? p.right : p.left).add(p);
        }
        return map;
    }

    /**
     * Maps each left node to the set of its right nodes; when inverse, each right node to the
     * set of its left nodes.
     */
    public static Map toJavaSetNodeMap(Set mapping, boolean inverse) {
        // For example, {(x,y),(x,z)} gives x -> {y,z}, or when inverse y -> {x} and z -> {x}. A
        // node without pairs gets no key, not an empty set.
        Map map = new HashMap();
        Iterator iter = mapping.iterator();
        while (iter.hasNext()) {
            MapPair p = (MapPair) iter.next();
            if (inverse)
                member(map, p.right).add(p.left);
            else
                member(map, p.left).add(p.right);
        }
        return map;
    }

    /** The set map holds under key, made when there is none yet. */
    static Set member(Map map, Object key) {
        Set set = (Set) map.get(key);
        if (set == null) {
            set = new HashSet();
            map.put(key, set);
        }
        return set;
    }
}
