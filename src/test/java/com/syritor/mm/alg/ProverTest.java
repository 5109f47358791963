/*
 * Checks Prover's mapping operations on small mappings built from names, where a Mapping holds
 * MapPairs and a Model holds resources. The fixed cases give the expected results of confluence,
 * compose, merge, extract, diff and the one-to-one and bijection checks. The remaining tests run
 * Prover's own checks, the first of them with rnd seeded.
 */
package com.syritor.mm.alg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syritor.mm.alg.Prover.Mapping;
import com.syritor.mm.alg.Prover.Model;

import java.util.Random;

import org.junit.Test;
import org.w3c.rdf.model.Resource;

public class ProverTest {
    static Resource r(String name) throws Exception {
        return Prover.create("t:", name);
    }

    /** A mapping from pairs of names, left and right in turn. */
    static Mapping map(String... ends) throws Exception {
        Mapping m = new Mapping();
        for (int i = 0; i < ends.length; i += 2)
            m.add(new MapPair(r(ends[i]), r(ends[i + 1])));
        return m;
    }

    static Model model(String... names) throws Exception {
        Model m = new Model();
        for (int i = 0; i < names.length; i++)
            m.add(r(names[i]));
        return m;
    }

    @Test
    public void doubleExtractConjectureHoldsOnSeededMappings() throws Exception {
        // Seeding rnd with 42 makes its draws the same on every run, so a failure repeats.
        Prover.rnd = new Random(42);
        // a counterexample ends the run with exit code 1
        for (int i = 0; i < 200; i++)
            Prover.doubleExtractConjecture(0.5);
    }

    @Test
    public void confluenceKeepsWhatTheOtherSideLeavesUntouched() throws Exception {
        // In the first case a goes to A on one side and to B on the other, so no pair survives. In
        // the second the first mapping lies inside the second, which comes back whole. In the
        // third the two touch different nodes and are joined.
        assertEquals(new Mapping(), Prover.confluence(map("a", "A"), map("a", "B")));
        assertEquals(map("a", "A", "b", "B"), Prover.confluence(map("a", "A"), map("a", "A", "b", "B")));
        assertEquals(map("c", "C", "a", "B"), Prover.confluence(map("c", "C"), map("a", "B")));
    }

    @Test
    public void composeJoinsOnTheMeetingPoint() throws Exception {
        // (x,y) followed by (y,z) and (y,w) sends x to both z and w. With no shared middle node
        // the result is empty. Two paths to z, through y and through y2, give the single pair
        // (x,z).
        assertEquals(map("x", "z", "x", "w"), Prover.compose(map("x", "y"), map("y", "z", "y", "w")));
        assertEquals(new Mapping(), Prover.compose(map("x", "y"), map("z", "w")));
        assertEquals(map("x", "z"), Prover.compose(map("x", "y", "x", "y2"), map("y", "z", "y2", "z")));
    }

    @Test
    public void mergeGivesEachPairAndEachUnpairedResourceItsOwnResource() throws Exception {
        Model merged = new Model();
        Mapping m1 = new Mapping();
        Mapping m2 = new Mapping();
        Mapping mAB = map("b", "B1", "b", "B2");
        // merged, m1 and m2 start empty and are filled by merge. b pairs with both B1 and B2, so
        // merged gets one resource for each pair, one for a and one for C: 4 in all. Composing m1
        // with inverted m2 drops the resources for a and C, which only one side reaches, and gives
        // mAB back.
        Prover.merge(merged, m1, m2, model("a", "b"), model("B1", "B2", "C"), mAB);
        assertEquals(4, merged.size());
        assertEquals(2, Prover.restrictDomain(m1, model("b")).size());
        assertEquals(3, m1.size());
        assertEquals(3, m2.size());
        Model ends = Prover.range(m1);
        ends.addAll(Prover.range(m2));
        assertEquals(merged, ends);
        assertEquals(mAB, Prover.compose(m1, Prover.invert(m2)));
    }

    @Test
    public void extractAndDiffGroupIndistinguishableObjects() throws Exception {
        Mapping ma = map("b", "B1", "b", "B2", "c1", "C", "c2", "C", "a", "A");

        // one anchor for each group of objects with the same preimages
        Mapping extracted = Prover.extract(ma);
        assertEquals(Prover.range(ma), Prover.range(extracted));
        assertEquals(3, Prover.domain(extracted).size());
        Mapping together = Prover.compose(Prover.invert(extracted), extracted);
        assertTrue(together.contains(new MapPair(r("B1"), r("B2"))));
        assertFalse(together.contains(new MapPair(r("B1"), r("C"))));

        // distinct anchors within a group, none for a group of one, fresh ones for what ma leaves out
        Mapping diff = Prover.diff(model("A", "B1", "B2", "C", "X"), ma);
        // A and C are alone in their groups and get nothing. B1 and B2 get different anchors, and
        // X, outside ma's range, gets its own.
        assertEquals(model("B1", "B2", "X"), Prover.range(diff));
        assertTrue(Prover.isOneToOne(diff));
    }

    @Test
    public void isOneToOneRejectsSharedEnds() throws Exception {
        assertFalse(Prover.isOneToOne(map("c1", "C", "c2", "C")));
        assertFalse(Prover.isOneToOne(map("b", "B1", "b", "B2")));
        assertTrue(Prover.isOneToOne(map("a", "A", "b", "B")));
        assertTrue(Prover.isBijection(model("a", "b"), map("a", "A", "b", "B"), model("A", "B")));
        // C has no partner, so the mapping is not a bijection onto the three.
        assertFalse(Prover.isBijection(model("a", "b"), map("a", "A", "b", "B"), model("A", "B", "C")));
    }

    @Test
    public void furtherChecksRunToTheirVerdict() throws Exception {
        Prover.init();
        // the first three end the run when their verdict is false
        Prover.mergeShortcut(0.5);
        Prover.mergeAssociative(0.5);
        Prover.doubleExtractMergeTest(0.5);
        // For these last three, the test passes as long as they finish without throwing.
        Prover.mergeFullyAssociative(0.5);
        Prover.propDelTest();
        Prover.diffTest();
    }
}
