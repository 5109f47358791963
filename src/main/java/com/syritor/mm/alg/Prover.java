/*
 * Tests, by randomized experiment, algebraic properties of merging models along correspondences
 * between their resources. A Model is a set of resources and a Mapping is a set of MapPair
 * left/right pairs. The static operators (invert, compose, domain, range, restrict, product,
 * confluence, extract, diff, merge) combine them, and merge builds a new model of fresh resources
 * with a mapping from each input into it. The test routines build mappings from fixed name
 * patterns and link them at random through generateJoined. They then merge in different orders and
 * check with isBijection or set equality that the outcomes agree, exiting the process on a
 * mismatch. init must run first, since it creates the shared Random used by randomMap and
 * generateJoined.
 */
package com.syritor.mm.alg;

import edu.stanford.db.rdf.model.i.Registry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.w3c.rdf.model.ModelException;
import org.w3c.rdf.model.NodeFactory;
import org.w3c.rdf.model.Resource;

public class Prover {
    /**
     * Null until init runs; randomMap and generateJoined dereference it whenever they draw, so
     * calling them first throws NullPointerException.
     */
    static Random rnd;

    public static void init() {
        try {
            // Configures the registry before any fresh resource is made; a ModelException here is
            // swallowed and setup continues.
            Registry.getDefaultRegistry().setUniquePrefix("");
        } catch (ModelException e) {
        }
        // The seed lies in 0 to 9999 and is printed to stderr, so the random sequence of a run is
        // recorded alongside its output.
        int seed = new Random().nextInt(10000);
        System.err.println("Random seeded with " + seed);
        rnd = new Random(seed);
    }

    /**
     * Factory for every resource made here, named ones through create and fresh ones through
     * unique; it is assigned when the class loads, independently of init.
     */
    public static NodeFactory nf = Registry.getDefaultRegistry();

    /**
     * Raw HashSet of Resource objects, so membership and equality follow Resource equals and
     * hashCode.
     */
    public static class Model extends HashSet {
    }

    /**
     * A relation held as a raw set of MapPair; equal pairs collapse into one, and two Mappings
     * compare equal as sets.
     */
    public static class Mapping extends HashSet {
    }

    /**
     * Results go into the caller's merged, mapping1 and mapping2, which are added to rather than
     * cleared. Each pair of mAB gets its own fresh resource, so a resource occurring in two pairs
     * gets two merged images. Every element of m1 or m2 not named in mAB gets one more. Example:
     * mAB={(a,A)}, m1={a,b}, m2={A,C} gives three merged resources: one shared by a and A, one for
     * b, one for C.
     */
    public static void merge(Model merged, Mapping mapping1, Mapping mapping2, Model m1, Model m2, Mapping mAB)
            throws ModelException {
        // These record which ends already have a merged image so the two copy loops below skip
        // them.
        Set paired1 = new HashSet();
        Set paired2 = new HashSet();
        Iterator iter = mAB.iterator();
        // first, copy mAB to mapping1 and mapping2, and merge to unique
        while (iter.hasNext()) {
            Resource unique = unique();
            MapPair p = (MapPair) iter.next();
            merged.add(unique);
            mapping1.add(new MapPair(p.getLeft(), unique));
            mapping2.add(new MapPair(p.getRight(), unique));
            paired1.add(p.getLeft());
            paired2.add(p.getRight());
        }

        // now copy all remaining resources from m1 and m2
        iter = m1.iterator();
        while (iter.hasNext()) {
            Resource r1 = (Resource) iter.next();
            if (paired1.contains(r1))
                continue;

            Resource unique = unique();
            mapping1.add(new MapPair(r1, unique));
            merged.add(unique);
        }

        iter = m2.iterator();
        while (iter.hasNext()) {
            Resource r1 = (Resource) iter.next();
            if (paired2.contains(r1))
                continue;

            Resource unique = unique();
            mapping2.add(new MapPair(r1, unique));

            merged.add(unique);
        }

    }

    /**
     * Keeps only what the two mappings agree on plus what they don't contest: pairs in both, pairs
     * of ma touching neither mb's domain nor its range, and pairs of mb touching neither ma's
     * domain nor its range. Conflicting pairs are dropped from both sides rather than one
     * overriding the other. Example: ma={(a,x),(b,y)}, mb={(a,z),(c,w)} yields {(b,y),(c,w)}.
     */
    public static Mapping confluence(Mapping ma, Mapping mb) throws ModelException {
        Mapping mAB = new Mapping();
        Model pOld = domain(ma);
        Model pNew = domain(mb);
        Model qOld = range(ma);
        Model qNew = range(mb);

        // drop a left pair that the right does not contain
        // when the right touches either of its ends
        Iterator iter = ma.iterator();
        while (iter.hasNext()) {
            MapPair p = (MapPair) iter.next();
            if (!mb.contains(p)) {
                if (pNew.contains(p.getLeft()) || qNew.contains(p.getRight()))
                    continue;
            }
            mAB.add(p);
        }

        // add elements from right that have not
        // appeared on the left
        iter = mb.iterator();
        while (iter.hasNext()) {
            MapPair p = (MapPair) iter.next();
            // A pair shared with ma was added in the first loop and is skipped here because its
            // left is in pOld.
            if (pOld.contains(p.getLeft()) || qOld.contains(p.getRight()))
                continue;

            mAB.add(p);
        }
        return mAB;
    }

    // map a fresh anchor to each set of indistinguishable objects
    public static Mapping extract(Mapping ma) throws ModelException {
        // Each group found by indistinguishable gets exactly one fresh anchor, and pairs run from
        // anchor to item, so different groups never share an anchor.
        Mapping mapping = new Mapping();
        Map ankStoNodes = indistinguishable(ma);
        Iterator vi = ankStoNodes.values().iterator();
        while (vi.hasNext()) {
            Set jSet = (Set) vi.next();

            Resource anchor = unique();

            Iterator i = jSet.iterator();
            while (i.hasNext()) {
                Resource item = (Resource) i.next();
                mapping.add(new MapPair(anchor, item));
            }
        }
        return mapping;
    }

    public static Map indistinguishable(Mapping ma) throws ModelException {
        // The lookup comes from MapPair.toJavaSetNodeMap; the loop below inverts it, collecting
        // keys that share an equal value into one set keyed by that value. Example: entries x->V,
        // y->V, z->W give {V:{x,y}, W:{z}}. Grouping relies on the values' equals and hashCode.
        Map rangeJAnc = MapPair.toJavaSetNodeMap(ma, true);
        Map ankStoNodes = new HashMap();
        Iterator iter = rangeJAnc.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry me = (Map.Entry) iter.next();
            Object anchor = me.getValue();
            Set nodes = (Set) ankStoNodes.get(anchor);
            if (nodes == null) {
                nodes = new HashSet();
                ankStoNodes.put(anchor, nodes);
            }
            nodes.add(me.getKey());
        }
        return ankStoNodes;
    }

    // give the members of each indistinguishable set distinct anchors,
    // and a fresh anchor to every object of mo that ma does not cover
    public static Mapping diff(Model mo, Mapping ma) throws ModelException {
        Mapping mapping = new Mapping();
        Map ankStoNodes = indistinguishable(ma);
        // One pool of anchors is reused across groups; it grows to the largest group size seen so
        // far, so members within a group get distinct anchors while different groups share them.
        Set anchors = new HashSet();
        Set covered = new HashSet();
        Iterator vi = ankStoNodes.values().iterator();
        while (vi.hasNext()) {
            Set jSet = (Set) vi.next();
            // Singleton groups are still marked covered, so they receive no pair here and are also
            // left out of the fresh-anchor pass below.
            covered.addAll(jSet);
            if (jSet.size() == 1)
                continue;

            // Example: a group of 2 followed by one of 3 creates 2 anchors, then 1 more; ai.next
            // cannot run out because the pool is at least the group's size.
            while (jSet.size() > anchors.size())
                anchors.add(unique());

            Iterator i = jSet.iterator();
            // Items and anchors are paired in the two HashSets' iteration orders, so which item
            // gets which anchor is unspecified.
            Iterator ai = anchors.iterator();
            while (i.hasNext()) {
                Resource item = (Resource) i.next();
                Resource anchor = (Resource) ai.next();
                mapping.add(new MapPair(anchor, item));
            }
        }

        // Each element of mo outside every group gets its own fresh anchor.
        Iterator iter = mo.iterator();
        while (iter.hasNext()) {
            Resource r = (Resource) iter.next();
            if (!covered.contains(r)) {
                Resource anchor = unique();
                mapping.add(new MapPair(anchor, r));
            }
        }
        return mapping;
    }

    public static Mapping invert(Mapping ma) {
        Mapping inv = new Mapping();
        Iterator iter = ma.iterator();
        while (iter.hasNext()) {
            MapPair p = (MapPair) iter.next();
            // Swapping the ends of each pair; pairs that become equal after the swap collapse into
            // one.
            inv.add(new MapPair(p.getRight(), p.getLeft()));
        }
        return inv;
    }

    public static Model domain(Mapping ma) {
        Model model = new Model();
        Iterator iter = ma.iterator();
        while (iter.hasNext()) {
            MapPair p = (MapPair) iter.next();
            model.add(p.getLeft());
        }
        return model;
    }

    public static Model range(Mapping ma) {
        Model model = new Model();
        Iterator iter = ma.iterator();
        while (iter.hasNext()) {
            MapPair p = (MapPair) iter.next();
            model.add(p.getRight());
        }
        return model;
    }

    public static Mapping compose(Mapping ma, Mapping mb) {
        // Composes ma then mb: for each pair (x,y) of ma, the MapPair set found under y supplies
        // right ends z, giving (x,z). Example, with the lookup grouping mb by left end:
        // ma={(a,b)}, mb={(b,c),(b,d)} gives {(a,c),(a,d)}. A y with no entry contributes nothing.
        Map leftToPairs = MapPair.toJavaSetMap(mb, false);
        Mapping mc = new Mapping();
        Iterator iter = ma.iterator();
        while (iter.hasNext()) {
            MapPair p = (MapPair) iter.next();
            Set pairs = (Set) leftToPairs.get(p.getRight());
            if (pairs != null) {
                Iterator pi = pairs.iterator();
                while (pi.hasNext()) {
                    MapPair q = (MapPair) pi.next();
                    mc.add(new MapPair(p.getLeft(), q.getRight()));
                }
            }
        }
        return mc;
    }

    public static Resource unique() throws ModelException {
        // Each call yields a new resource, used as a merged element or an anchor.
        return nf.createUniqueResource();
    }

    public static Resource create(String ns, String i) throws ModelException {
        return nf.createResource(ns, i);
    }

    public static Mapping crossMapping(String sa, String sb) throws ModelException {
        // Five pairs covering each shape once: a-A one-to-one, b to B1 and B2 one-to-many, c1 and
        // c2 to C many-to-one; left names use namespace sa and right names sb.
        Mapping mapping = new Mapping();
        // a <--> A
        mapping.add(new MapPair(create(sa, "a"), create(sb, "A")));

        // b <--> B
        Resource b = create(sa, "b");
        mapping.add(new MapPair(b, create(sb, "B1")));
        mapping.add(new MapPair(b, create(sb, "B2")));

        // c <--> C
        Resource C = create(sb, "C");
        mapping.add(new MapPair(create(sa, "c1"), C));
        mapping.add(new MapPair(create(sa, "c2"), C));

        return mapping;
    }

    // create a functional mapping that maps from sa --> sb
    public static Mapping fctMapping(String sa, String sb) throws ModelException {
        // Three pairs in which every left has exactly one right, though c1 and c2 share C.
        Mapping mapping = new Mapping();
        // a <--> A
        mapping.add(new MapPair(create(sa, "a"), create(sb, "A")));

        Resource C = create(sb, "C");
        mapping.add(new MapPair(create(sa, "c1"), C));
        mapping.add(new MapPair(create(sa, "c2"), C));

        return mapping;
    }

    public static Mapping generalMapping(String sa, String sb) throws ModelException {
        // The default adds the separate d component, giving 8 pairs.
        return generalMapping(sa, sb, true);
    }

    public static Mapping generalMapping(String sa, String sb, boolean disconnected) throws ModelException {
        Mapping mapping = crossMapping(sa, sb); // abc
        if (disconnected) {
            // d1 <--> D1
            Resource d1 = create(sa, "d1");
            Resource D1 = create(sb, "D1");
            mapping.add(new MapPair(d1, D1));

            mapping.add(new MapPair(d1, create(sb, "D2")));
            mapping.add(new MapPair(create(sa, "d2"), D1));
        }
        return mapping;
    }

    public static Mapping generalMapping(String sa, String sb, boolean disconnected, int copies) throws ModelException {
        // A copies value of 0 or less leaves the result empty.
        Mapping pfull = new Mapping();
        for (int i = 0; i < copies; i++) {
            // The loop index is appended to both namespace strings, one copy per index. With
            // disconnected false each copy holds the 5 pairs of crossMapping.
            Mapping mi = generalMapping(sa + i, sb + i, disconnected);
            pfull.addAll(mi);
        }
        return pfull;
    }

    public static String str(Mapping mm) throws ModelException {
        // Writes (left,right) entries separated by commas, in HashSet iteration order, with no
        // surrounding brackets; an empty mapping produces no text.
        StringBuffer buf = new StringBuffer();

        Iterator iter = mm.iterator();
        while (iter.hasNext()) {
            MapPair p = (MapPair) iter.next();

            buf.append("(" + p.getLeft() + "," + p.getRight() + ")");

            if (iter.hasNext())
                buf.append(',');
        }

        return buf.toString();
    }

    // return a set of map pairs that randomly map domain to range
    public static Mapping randomMap(Model domain, Model range, boolean allMap) {
        // Yields one pair per domain element. With allMap false the target is random when
        // nextInt(100) returns 0 to 50, 51 of 100 cases, otherwise the element maps to itself. A
        // random pick from an empty range throws IllegalArgumentException from nextInt(0).
        Mapping mapping = new Mapping();
        Object[] rangeObjs = range.toArray();

        Iterator iter = domain.iterator();
        while (iter.hasNext()) {
            Resource d = (Resource) iter.next();
            Resource r = d; // map to itself
            if (allMap || rnd.nextInt(100) <= 50)
                r = (Resource) rangeObjs[rnd.nextInt(rangeObjs.length)];

            mapping.add(new MapPair(d, r));
        }
        return mapping;
    }

    // to is one to one when it is a bijection between
    // its domain and its range
    public static boolean isOneToOne(Mapping to) throws ModelException {
        // Going there and back must return only the start. Example: to={(a,x),(b,x)} makes
        // compose(to, invert(to)) equal {(a,a),(a,b),(b,a),(b,b)}, not the identity, so the result
        // is false.
        return compose(invert(to), to).equals(id(range(to))) && compose(to, invert(to)).equals(id(domain(to)));
    }

    public static boolean isBijection(Model set1, Mapping to, Model set2) throws ModelException {
        // Because each element of set1 must appear as (s,s), this also fails unless set1 is
        // exactly the domain of to and set2 exactly its range; an empty mapping with two empty
        // sets passes.
        return compose(invert(to), to).equals(id(set2)) && compose(to, invert(to)).equals(id(set1));
    }

    // return identity mapping for the Model
    public static Mapping id(Model mo) throws ModelException {
        Mapping id = new Mapping();
        Iterator iter = mo.iterator();
        while (iter.hasNext()) {
            Resource r = (Resource) iter.next();
            id.add(new MapPair(r, r));
        }
        return id;
    }

    public static Mapping product(Model a, Model b) throws ModelException {
        // Every left of a with every right of b, |a|·|b| pairs; if either model is empty so is the
        // result.
        Mapping product = new Mapping();
        Iterator ai = a.iterator();
        while (ai.hasNext()) {
            Resource left = (Resource) ai.next();
            Iterator bi = b.iterator();
            while (bi.hasNext()) {
                Resource right = (Resource) bi.next();
                product.add(new MapPair(left, right));
            }
        }
        return product;
    }

    // restrict mapping to the given domain
    public static Mapping restrictDomain(Mapping mapping, Model pdomain) throws ModelException {
        Mapping rest = new Mapping();
        Iterator iter = mapping.iterator();
        while (iter.hasNext()) {
            MapPair mp = (MapPair) iter.next();
            if (pdomain.contains(mp.getLeft()))
                rest.add(mp);
        }
        return rest;
    }

    public static Mapping restrictRange(Mapping mapping, Model range) throws ModelException {
        Mapping rest = new Mapping();
        Iterator iter = mapping.iterator();
        while (iter.hasNext()) {
            MapPair mp = (MapPair) iter.next();
            if (range.contains(mp.getRight()))
                rest.add(mp);
        }
        return rest;
    }

    public static Mapping generateJoined(Mapping domain, Mapping range, double ratio) throws ModelException {
        // Returns range with some left ends redirected into range(domain), so composing domain
        // with the result reaches through. Each draw pairs a random s2 element with a random s1
        // element, and the map keeps the last s1 drawn for each s2 element. So at most limit and
        // at most |s2| elements are redirected. Example: two 8-pair generalMappings give 6
        // elements in each set, and ratio 0.5 gives limit 18.
        Model s1 = range(domain);
        Model s2 = domain(range);
        // The cast truncates toward zero; if either set is empty the limit is 0, so nextInt is
        // never called with 0.
        int limit = (int) (s1.size() * s2.size() * ratio);

        Object[] s1a = s1.toArray();
        Object[] s2a = s2.toArray();

        Map joinPoints = new HashMap();
        for (int i = 0; i < limit; i++) {
            Resource s1o = (Resource) s1a[rnd.nextInt(s1a.length)];
            Resource s2o = (Resource) s2a[rnd.nextInt(s2a.length)];

            joinPoints.put(s2o, s1o);
        }

        Mapping mapping = new Mapping();
        Iterator iter = range.iterator();
        while (iter.hasNext()) {
            MapPair p = (MapPair) iter.next();

            // Pairs whose left was never drawn pass through unchanged; redirected pairs can become
            // equal and collapse into one.
            Resource r1 = (Resource) joinPoints.get(p.getLeft());
            if (r1 != null)
                mapping.add(new MapPair(r1, p.getRight()));
            else
                mapping.add(p);
        }
        return mapping;

    }

    // m1 --> m2 --> m3, where range(m1 --> m2) and domain(m2 --> m3)
    // share some elements
    public static void mergeShortcut(double ratio) throws Exception {

        // Builds a chain m1 to m2 to m3 whose middle sets overlap through generateJoined. It then
        // merges d1 with m3 directly, and separately d1 with d2, the m2-m3 merge. The check is
        // that the two results d3 and d4 correspond by a bijection, otherwise the process exits
        // with status -1.
        Mapping mOld1 = generalMapping("m1:", "m2:"); // m1 --> m2
        Mapping mOld2 = generateJoined(mOld1, generalMapping("M2:", "m3:"), ratio);

        Model pOld = domain(mOld1);
        // Each model also gets one named element outside every mapping, so merge has an unpaired
        // resource to carry over.
        pOld.add(create("m1:", "0"));

        Model qJoin = range(mOld1);
        qJoin.addAll(domain(mOld2)); // two set share some elements
        qJoin.add(create("m2:", "0")); // for m2

        Model qNew = range(mOld2);
        qNew.add(create("m3:", "0"));

        // merge m1 & m2 into d1
        Model d1 = new Model();
        Mapping mO1_d1 = new Mapping();
        Mapping mO2_d1 = new Mapping();
        merge(d1, mO1_d1, mO2_d1, pOld, qJoin, mOld1);

        // merge m2 & m3 into d2
        Model d2 = new Model();
        Mapping mO1_d2 = new Mapping();
        Mapping mO2_d2 = new Mapping();
        merge(d2, mO1_d2, mO2_d2, qJoin, qNew, mOld2);

        // merge d1 with m3
        Mapping mO1_d3 = compose(invert(mO2_d1), mOld2);
        Model d3 = new Model();
        Mapping mO3_d3 = new Mapping();
        Mapping mO4_d3 = new Mapping();
        merge(d3, mO3_d3, mO4_d3, d1, qNew, mO1_d3);

        // merge d1 and d2
        Mapping mO2_d4 = compose(invert(mO2_d1), mO1_d2);
        Model d4 = new Model();
        Mapping mO5_d4 = new Mapping();
        Mapping mO6_d4 = new Mapping();
        merge(d4, mO5_d4, mO6_d4, d1, d2, mO2_d4);

        // result
        Mapping ma_mb = confluence(compose(invert(mO3_d3), mO5_d4), compose(compose(invert(mO4_d3), mO2_d2), mO6_d4));

        boolean bijection = isBijection(d3, ma_mb, d4);

        System.err.println("bijection: " + bijection);
        if (!bijection)
            System.exit(-1);
    }

    public static void mergeAssociative(double ratio) throws Exception {
        // Same setup as mergeShortcut, but compares (m1 m2) m3 against (m2 m3) m1 and requires a
        // bijection between d3 and fn1.
        Mapping mA1 = generalMapping("m1:", "m2:"); // m1 --> m2
        Mapping mA2 = generateJoined(mA1, generalMapping("M2:", "m3:"), ratio);

        Model pOld = domain(mA1);
        pOld.add(create("m1:", "0"));

        Model qJoin = range(mA1);
        qJoin.addAll(domain(mA2)); // two set share some elements
        qJoin.add(create("m2:", "0")); // for m2

        Model qNew = range(mA2);
        qNew.add(create("m3:", "0"));

        // merge m1 & m2 into d1
        Model d1 = new Model();
        Mapping mO1_d1 = new Mapping();
        Mapping mO2_d1 = new Mapping();
        merge(d1, mO1_d1, mO2_d1, pOld, qJoin, mA1);

        // merge m2 & m3 into d2
        Model d2 = new Model();
        Mapping mO1_d2 = new Mapping();
        Mapping mO2_d2 = new Mapping();
        merge(d2, mO1_d2, mO2_d2, qJoin, qNew, mA2);

        // (m1 m2) --> m3
        Mapping mO1_d3 = compose(invert(mO2_d1), mA2);
        // (m2 m3) --> m1
        Mapping mB1_f1 = compose(invert(mO1_d2), invert(mA1));

        Model d3 = new Model();
        Mapping mO3_d3 = new Mapping();
        Mapping mO4_d3 = new Mapping();
        merge(d3, mO3_d3, mO4_d3, d1, qNew, mO1_d3);

        Model fn1 = new Model();
        Mapping mO7_fn1 = new Mapping();
        Mapping mO8_fn1 = new Mapping();
        // mB1_f1 leads from d2 back through qJoin to m1 elements, so this merge builds (m2 m3) m1.
        merge(fn1, mO7_fn1, mO8_fn1, d2, pOld, mB1_f1);

        // result: ((m1 m2) m3) --> ((m2 m3) m1)
        Mapping a_bc = compose(compose(invert(mO3_d3), invert(mO1_d1)), mO8_fn1);
        // Three routes from d3 into fn1 are built. a_bc goes d3 to d1 to pOld, this one d3 to d1
        // to qJoin to d2, and ab_c_2 d3 to qNew to d2; each ends in fn1 through mO8_fn1 or
        // mO7_fn1.
        Mapping ab_c_1 = compose(compose(compose(invert(mO3_d3), invert(mO2_d1)), mO1_d2), mO7_fn1);
        Mapping ab_c_2 = compose(compose(invert(mO4_d3), mO2_d2), mO7_fn1);

        Mapping mA = confluence(confluence(a_bc, ab_c_1), ab_c_2);

        boolean bijection = isBijection(d3, mA, fn1);

        System.err.println("bijection: " + bijection);
        if (!bijection)
            System.exit(-1);
    }

    /** s1 u s2 */
    public static Mapping union(Mapping s1, Mapping s2) throws ModelException {
        Mapping m = new Mapping();
        m.addAll(s1);
        m.addAll(s2);
        return m;
    }

    /** s1 n s2 */
    public static Mapping intersection(Mapping s1, Mapping s2) throws ModelException {
        Mapping m = new Mapping();
        Iterator si = s1.iterator();
        while (si.hasNext()) {
            Object item = si.next();
            if (s2.contains(item))
                m.add(item);
        }
        return m;
    }

    /**
     * line merge of 2 chains with same start and end
     */
    public static void mergeLine2(Model mA, Model mAp, Model mAn, Mapping mA1, Mapping mA2, Mapping mA3)
            throws ModelException {
        // merge mA to mAp
        Model dA1 = new Model();
        Mapping mA_mA12 = new Mapping();
        Mapping mAp_mA12 = new Mapping();
        merge(dA1, mA_mA12, mAp_mA12, mA, mAp, mA1);

        // Relates dA1 to mAn: back from dA1 to mAp, then forward along mA2.
        Mapping mA12_mAp = compose(invert(mAp_mA12), mA2);

        // merge mA1+ to mAn
        Model dA2 = new Model();
        Mapping mA1Pl_mA2 = new Mapping();
        Mapping mAn_mA2 = new Mapping();
        merge(dA2, mA1Pl_mA2, mAn_mA2, dA1, mAn, mA12_mAp);

        Mapping mA_mA1Pl = compose(mA_mA12, mA1Pl_mA2);
        Mapping mA_mAp = compose(mA1, mA2);

        // From dA2 back to mA, along mA1 then mA2 to mAn, and into dA2 again: a relation from dA2
        // to itself.
        Mapping mA_A2Pl = compose(compose(invert(mA_mA1Pl), mA_mAp), mAn_mA2);
        Model dA2_dA = new Model();
        // Each pair yields one element, each dA2 element outside the relation's domain yields one
        // more, and each outside its range yields another. So the printed size is the pair count
        // plus both outside counts. The two output mappings are discarded.
        merge(dA2_dA, new Mapping(), new Mapping(), dA2, dA2, mA_A2Pl);
        System.err.println("mA = " + dA2_dA + ", size=" + dA2_dA.size());
    }

    public static void mergeLine(Model mA, Model mAp, Model mAn, Mapping mA1, Mapping mA2, Mapping mA3)
            throws ModelException {
        // merge mA to mAp
        Model dA1 = new Model();
        Mapping mA_mA12 = new Mapping();
        Mapping mAp_mA12 = new Mapping();
        merge(dA1, mA_mA12, mAp_mA12, mA, mAp, mA1);

        // merge mA1+ to mAn
        Mapping mA1Pl_mA3 = confluence(compose(invert(mAp_mA12), mA2), compose(invert(mA_mA12), mA3));
        Model dA2_dA = new Model();
        merge(dA2_dA, new Mapping(), new Mapping(), dA1, mAn, mA1Pl_mA3);

        System.err.println("ma = " + dA2_dA + ", size=" + dA2_dA.size());
    }

    public static void mergeFullyAssociative(double ratio) throws ModelException {
        // Each mapping is three renamed copies of the 5-pair crossMapping, without the d
        // component.
        Mapping mAx2 = generalMapping("m1a:", "m2a:", false, 3);
        Mapping mAx3 = generalMapping("m2b:", "m3a:", false, 3);
        Mapping mAx1 = generalMapping("m1b:", "m3b:", false, 3);

        // generateJoined redirects part of each mapping's left ends so the three form a triangle.
        // mAx33 runs from m2 elements to m3, mAx13 from m1b elements to m3, and mAx12 from m1b
        // elements to m2; ends not drawn keep their own namespace.
        Mapping mAx33 = generateJoined(mAx2, mAx3, ratio);
        Mapping mAx13 = invert(generateJoined(mAx33, invert(mAx1), ratio));

        Mapping mAx12 = generateJoined(invert(mAx13), mAx2, ratio);

        // mbx are backup of reduced subproblem
        Mapping mbx33 = null;
        Mapping mbx12 = null;
        Mapping mbx13 = null;
        // Each pass only removes pairs, narrowing mbx12 and mbx13 to a shared domain, mbx12's
        // range into mbx33's domain, mbx33's domain into mbx12's range, and mbx33's and mbx13's
        // ranges into each other. The pass count is fixed at 100 rather than stopping at a fixed
        // point, and the working mAx mappings are replaced on each pass.
        for (int i = 0; i < 100; i++) {
            Model ss1 = domain(mAx13);
            mbx12 = restrictDomain(mAx12, ss1);
            ss1 = domain(mbx12);
            mbx13 = restrictDomain(mAx13, ss1);

            ss1 = domain(mAx33);
            mbx12 = restrictRange(mbx12, ss1);
            ss1 = range(mbx12);
            mbx33 = restrictDomain(mAx33, ss1);
            ss1 = range(mbx13);
            mbx33 = restrictRange(mbx33, ss1);
            ss1 = range(mbx33);
            mbx13 = restrictRange(mbx13, ss1);

            mAx12 = mbx12;
            mAx33 = mbx33;
            mAx13 = mbx13;
        }

        // From here on only each mapping's domain and range matter: the products forget which
        // pairs were present.
        Mapping mprod12 = product(domain(mbx12), range(mbx12));
        Mapping mprod33 = product(domain(mbx33), range(mbx33));
        Mapping mprod13 = product(domain(mbx13), range(mbx13));
        // the composition of the products should be a product again
        Mapping mprod23 = compose(mprod12, mprod33);
        // Example: {a}×{x,y} composed with {y}×{z} gives {(a,z)}, equal to {a}×{z}. It differs
        // when both products are non-empty but range(mprod12) and domain(mprod33) share nothing,
        // since the composition is then empty.
        Mapping mprod23b = product(domain(mprod12), range(mprod33));
        boolean propProd = mprod23.equals(mprod23b);
        System.err.println("PRODUCT: " + propProd);

        // all constants in range must appear in domain
        // regardless the group
        Model p1 = domain(mprod12);
        p1.addAll(domain(mprod13));
        Model q1 = range(mprod12);
        q1.addAll(domain(mprod33));
        Model p2 = range(mprod33);
        p2.addAll(range(mprod13));

        // Two line merges follow over the same three models, one taking the path through m2 first
        // and one through m3 first.
        System.err.println("m1_m2 = " + str(mprod12));
        System.err.println("m2_m3 = " + str(mprod33));
        System.err.println("m1_m3 = " + str(mprod13));
        // mPi_Qj_Pk
        mergeLine(p1, q1, p2, mprod12, mprod33, mprod13);
        // mPi_Pk_Qj
        mergeLine(p1, p2, q1, mprod13, invert(mprod33), mprod12);
    }

    public static void mergeFullyAssociative2(double ratio) throws ModelException {
        // Same triangle as mergeFullyAssociative but from single 8-pair generalMappings, with no
        // restriction loop, and with one extra element in each model. It merges (m1 m2) then m3,
        // and (m2 m3) then m1, and requires a bijection between PrA and PrB, exiting with -1
        // otherwise.
        Mapping mAx2 = generalMapping("m1a:", "m2a:");
        Mapping mAx3 = generalMapping("m2b:", "m3a:");
        Mapping mAx1 = generalMapping("m1b:", "m3b:");

        Mapping mAx33 = generateJoined(mAx2, mAx3, ratio);
        Mapping mAx13 = invert(generateJoined(mAx33, invert(mAx1), ratio));

        Mapping mAx12 = generateJoined(invert(mAx13), mAx2, ratio);

        Model p1 = domain(mAx12);
        p1.addAll(domain(mAx13));
        // add extra
        p1.add(create("m1:", "0"));

        Model q1 = range(mAx12);
        q1.addAll(domain(mAx33));
        // add extra
        q1.add(create("m2:", "0"));

        Model q2 = range(mAx33);
        q2.addAll(range(mAx13));
        // add extra
        q2.add(create("m3:", "0"));

        System.err.println("m1_m2 = " + str(mAx12));
        System.err.println("m2_m3 = " + str(mAx33));
        System.err.println("m1_m3 = " + str(mAx13));

        // merge m1 and m2
        Model Pi_Pj = new Model();
        Mapping PA_Pi = new Mapping();
        Mapping PB_Pi = new Mapping();
        merge(Pi_Pj, PA_Pi, PB_Pi, p1, q1, mAx12);

        // merge m2 and m3
        Model dA = new Model();
        Mapping mA_dA = new Mapping();
        Mapping mB_dA = new Mapping();
        merge(dA, mA_dA, mB_dA, q1, q2, mAx33);

        // (m1 m2) m3
        Mapping ma1_mb1 = confluence(compose(invert(PB_Pi), mAx33), compose(invert(PA_Pi), mAx13));
        Model PrA = new Model();
        Mapping Pi_PrA = new Mapping();
        Mapping q2_PrA = new Mapping();
        // ma1_mb1 joins the m1-m2 merge to m3 along two routes, via mAx33 from its m2 side and via
        // mAx13 from its m1 side.
        merge(PrA, Pi_PrA, q2_PrA, Pi_Pj, q2, ma1_mb1);

        // (m2 m3) m1
        Mapping mA_mB1 = confluence(compose(invert(mA_dA), invert(mAx12)), compose(invert(mB_dA), invert(mAx13)));
        Model PrB = new Model();
        Mapping dA_PrB = new Mapping();
        Mapping p1_PrB = new Mapping();
        // mA_mB1 relates the m2-m3 merge back to m1, through inverse mAx12 from its m2 side and
        // inverse mAx13 from its m3 side.
        merge(PrB, dA_PrB, p1_PrB, dA, p1, mA_mB1);

        // Three routes from PrA to PrB, one through each shared part: the m1 part via p1, the m3
        // part via dA, and the m2 part via dA.
        Mapping ma_m1mb = compose(compose(invert(Pi_PrA), invert(PA_Pi)), p1_PrB);
        Mapping ma_mb1m = compose(compose(invert(q2_PrA), mB_dA), dA_PrB);
        Mapping ma_m2mb = compose(compose(compose(invert(Pi_PrA), invert(PB_Pi)), mA_dA), dA_PrB);
        Mapping ma_mA1mb = confluence(confluence(ma_m1mb, ma_mb1m), ma_m2mb);

        System.err.println("ma_mb = " + str(ma_mA1mb));

        // should be a bijection
        boolean bijection = isBijection(PrA, ma_mA1mb, PrB);
        System.err.println("bijection: " + bijection);
        if (!bijection) {
            System.err.println("ma = " + PrA);
            System.err.println("mb = " + PrB);
            System.exit(-1);
        }
    }

    /**
     * checks that the anchors extracted from the merged mappings reproduce
     * both restricted mappings
     */
    public static void doubleExtractConjecture(double ratio) throws Exception {
        // Each mapping is three renamed copies of the 8-pair generalMapping.
        Mapping ms1 = generalMapping("m1:", "s1:", true, 3); // x: m-->s
        Mapping ms2 = generalMapping("m2:", "s2:", true, 3); // x: m-> s

        // xms redirects some left ends of ms2 onto m1 elements, giving ms1 and xms a common domain
        // part.
        Mapping xms = generateJoined(invert(ms1), ms2, ratio);

        Mapping m1o = restrictDomain(ms1, domain(xms));
        // m1o and m2o end up with the same domain: m1o keeps the ms1 pairs whose left xms also
        // covers, and m2o keeps the xms pairs whose left m1o covers.
        Mapping m2o = restrictDomain(xms, domain(m1o));
        // mx relates s1 to s2 through each shared m element.
        Mapping mx = compose(invert(m1o), m2o);

        // normalize the result by merging
        Model dm = new Model();
        Mapping md_1 = new Mapping();
        Mapping md_2 = new Mapping();
        merge(dm, md_1, md_2, range(m1o), range(m2o), mx);

        // first one to explain both m1o and m2o
        // then unify
        Mapping mdo_1 = compose(m1o, md_1);
        Mapping mdo_2 = compose(m2o, md_2);
        Mapping ma_i = confluence(mdo_1, mdo_2);
        // Both mdo mappings send m elements into dm; their confluence is inverted and grouped by
        // extract, one anchor per group.
        Mapping mo_da = extract(invert(ma_i));

        // this should be the result of the combined patterns
        Mapping mOr1 = compose(compose(invert(mo_da), mo_da), m1o);
        // invert(mo_da) then mo_da relates each element to every member of its group. The results
        // equal m1o and m2o only if group members share their targets and every left of those
        // mappings lies in some group.
        Mapping mOr2 = compose(compose(invert(mo_da), mo_da), m2o);

        boolean propA = m1o.equals(mOr1);
        boolean propB = m2o.equals(mOr2);
        if (propA && propB) {
            System.err.println("Both equal");
        } else {
            System.err.println("q1 = " + str(m1o)); // domain
            System.err.println("q2 = " + str(m2o)); // domain
            System.err.println("s1_s2 = " + str(mx));
            System.err.println("s = " + dm);
            System.err.println("s1_s = " + str(md_1));
            System.err.println("s2_s = " + str(md_2));
            System.err.println("m_s = " + str(ma_i));
            System.err.println("mx_m = " + str(mo_da));
            System.err.println("q1' = " + str(mOr1));
            System.err.println("q1 = " + str(m1o));
            System.err.println("equal?: " + propA);
            System.err.println("q2' = " + str(mOr2));
            System.err.println("q2 = " + str(m2o));
            System.err.println("equal?: " + propB);
            // Exits with status 1, which also ends the loop in main.
            System.exit(1);
        }

    }

    /**
     * test whether merge is remembered--whether can be reduced into one
     * one-to-one mapping
     */
    public static void doubleExtractMergeTest(double ratio) throws Exception {
        Mapping m1_ma = generalMapping("m1:", "m2a:", true, 1); // x: m-->s
        Mapping m3_mb = generateJoined(m1_ma, generalMapping("m2b:", "m3:", true, 1), ratio);
        Mapping m1_m2 = invert(m3_mb);
        // restrict domain and range
        Mapping m1_m2a = restrictRange(m1_ma, range(m1_m2));
        Mapping m3_m2a = restrictRange(m1_m2, range(m1_m2a));

        Mapping mxa = extract(m1_m2a);
        Mapping mxb = extract(m3_m2a);

        // Links each anchor of mxa to each anchor of mxb that shares an item with it; the merge
        // then unifies the two anchor sets into P.
        Mapping mbrid = compose(mxa, invert(mxb));
        Model P = new Model();
        Mapping mP_a = new Mapping();
        Mapping mP_b = new Mapping();
        merge(P, mP_a, mP_b, domain(mxa), domain(mxb), mbrid);

        Mapping mA_m2 = compose(invert(mP_a), mxa);
        Mapping mB_m2 = compose(invert(mP_b), mxb);
        // Two routes from P to the items, through either anchor set, are combined.
        Mapping ma_mb = confluence(mA_m2, mB_m2);

        Mapping m1_2abMerged = union(m1_m2a, m3_m2a);
        // normalize merge
        Mapping mxab = extract(m1_2abMerged);
        Model Q = domain(mxab);

        // P to items, then items back to the anchors of the merged grouping; the test requires
        // this to be a bijection between P and Q.
        Mapping mP_Q = compose(ma_mb, invert(mxab));

        boolean bijection = isBijection(P, mP_Q, Q);
        System.err.println("bijection: " + bijection);
        if (!bijection) {
            System.err.println("m1_m2 = " + str(m1_m2a));
            System.err.println("m3_m2 = " + str(m3_m2a));
            System.err.println("a_b = " + str(mbrid));
            System.err.println("P = " + P + ", size=" + P.size());
            System.err.println("P_m2 = " + str(ma_mb));
            System.err.println("all_m2 = " + str(m1_2abMerged));
            System.err.println("Q = " + Q + ", size=" + Q.size());
            System.err.println("Q_m2 = " + str(mxab));
            System.err.println("P_Q = " + str(mP_Q));
            System.err.println("one-to-one: " + isOneToOne(mP_Q));
            System.exit(1);
        }

    }

    public static void propDelTest() throws Exception {
        Mapping mS1_d1 = crossMapping("S1:", "d1:");
        Mapping m1_m2 = crossMapping("s1:", "s2:");
        // Each S1 element goes to itself or, about half the time, to a random s1 element; the
        // restriction below keeps only lefts in domain(m1_m2).
        Mapping mS1_m1 = randomMap(domain(mS1_d1), domain(m1_m2), false);
        // m1a_d1 relates s1 elements to d1 through the S1 elements sent to them.
        Mapping m1a_d1 = restrictDomain(compose(invert(mS1_m1), mS1_d1), domain(m1_m2));
        Mapping m1a_m2 = restrictDomain(m1_m2, domain(m1a_d1));

        Model mO1 = domain(m1a_m2);
        mO1.addAll(domain(m1a_d1));
        // add extra
        mO1.add(create("s1:", "0"));

        Model mO2 = range(m1a_d1);
        // add extra
        mO2.add(create("d1:", "0"));

        System.err.println("s1_d1 = " + str(m1a_d1));
        System.err.println("s1_s2 = " + str(m1a_m2));
        // Keeps the pairs of m1a_d1 whose left is among the items diff pairs with an anchor.
        Mapping m1a_m1d = restrictDomain(m1a_d1, range(diff(mO1, invert(m1a_m2))));
        System.err.println("restricted = " + str(m1a_m1d));
        Mapping mapping1 = extract(m1a_m1d);
        System.err.println("propagated1 = " + str(mapping1));

        Mapping md1_d1o = compose(invert(m1a_m2), m1a_d1);
        Mapping md1_d1 = diff(mO2, m1a_d1);
        Mapping md1_d1c = extract(md1_d1o);
        Model d1od = new Model();
        Mapping md1_d1od = new Mapping();
        Mapping md1_d1c1 = new Mapping();
        merge(d1od, md1_d1od, md1_d1c1, domain(md1_d1c), domain(md1_d1), compose(md1_d1c, invert(md1_d1)));
        // Two routes to d1 are combined: through the diff anchors and through the extract anchors,
        // joined by the merge above.
        Mapping mapping2 = confluence(compose(invert(md1_d1c1), md1_d1), compose(invert(md1_d1od), md1_d1c));
        System.err.println("propagated2 = " + str(mapping2));
        compareRange(mapping1, mapping2);
    }

    public static void compareRange(Mapping m1, Mapping m2) throws Exception {
        // Groups are compared as whole sets: one counts as shared only if an equal set appears
        // among the other mapping's groups, and both differences are printed.
        Map r1set = indistinguishable(m1);
        Map r2set = indistinguishable(m2);

        Set diff1 = new HashSet();
        Set diff2 = new HashSet();

        diff1.addAll(r1set.values());
        diff2.addAll(r2set.values());

        diff1.removeAll(r2set.values());
        diff2.removeAll(r1set.values());

        System.err.println("map1-map2: " + diff1);
        System.err.println("map2-map1: " + diff2);
    }

    // test diff
    public static void diffTest() throws Exception {
        Mapping mset1 = generalMapping("m':", "m:");
        Model mO = range(mset1);
        // One fresh resource outside mset1 gives diff an uncovered element to anchor.
        mO.add(unique());

        System.err.println("m'_m = " + str(mset1));
        System.err.println("m = " + mO);
        Mapping md_m = diff(mO, mset1);
        System.err.println("md_m = " + str(md_m));
        Mapping mx_m = extract(mset1);
        System.err.println("mx_m = " + str(mx_m));

        Model mo = new Model();
        Mapping mo_m = new Mapping();
        Mapping mo_d = new Mapping();
        // Links each extract anchor to each diff anchor sharing an item with it, and the merge
        // below unifies the two anchor sets.
        Mapping identifies = compose(mx_m, invert(md_m));
        merge(mo, mo_m, mo_d, domain(mx_m), domain(md_m), identifies);
        System.err.println("md_mo = " + str(mo_d));

        System.err.println("m is " + mO);
        System.err.println("mo is " + mo);
    }

    public static void main(String[] args) throws Exception {
        // Runs 5000 trials of the conjecture with ratio 0.5 after seeding rnd; any failing trial
        // exits the process with status 1.
        init();

        for (int i = 0; i < 5000; i++) {
            // Consumes and discards one random draw before each trial.
            rnd.nextDouble();
            doubleExtractConjecture(0.5);
        }
    }
}
