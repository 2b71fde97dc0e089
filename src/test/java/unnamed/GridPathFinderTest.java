/*
 * Tests the grid path finder through scripts: a wall or target set-up, then PATH's queries, whose
 * printed answers are compared. path starts a handset with an empty script, runs the set-up
 * followed by PATH, and returns only what those lines printed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GridPathFinderTest {
    // a 5x5 grid with a wall at x 2 from y 0 to 3, and the path's length and first three steps
    private static final String GRID = "GridPathFinder 0 5 5\n"
            + "GridPathFinder 2 2 0 true\nGridPathFinder 2 2 1 true\n"
            + "GridPathFinder 2 2 2 true\nGridPathFinder 2 2 3 true\n";
    private static final String PATH = "n = GridPathFinder 5\ns0 = GridPathFinder 6 0\n"
            + "s1 = GridPathFinder 6 1\ns2 = GridPathFinder 6 2\nout = GridPathFinder 6 99\n"
            + "print $n $s0 $s1 $s2 $out\n";

    private static String path(String script) throws Exception {
        Handset handset = Handset.start("");
        handset.frames(0);
        handset.run(script + PATH);
        return handset.frames(0);
    }

    @Test
    public void thePathGoesAroundTheWall() throws Exception {
        // Going around the wall from 0,0 to 4,0 takes 4 steps down to row 4, 4 across and 4 back
        // up, 12 in all.
        assertEquals("12 1 0 0 -1\n", path(GRID + "GridPathFinder 4 0 0 4 0\n"));
    }

    @Test
    public void aWalledOffGoalHasNoSteps() throws Exception {
        // With 3,4 and 4,3 set, 4,4 has no open neighbour, so there is no path and every step
        // query gives -1.
        assertEquals("0 -1 -1 -1 -1\n", path(GRID + "GridPathFinder 2 3 4 true\nGridPathFinder 2 4 3 true\n"
                + "GridPathFinder 4 0 0 4 4\n"));
    }

    @Test
    public void aSetGoalCellStopsThePathNextToIt() throws Exception {
        // On a 4 by 1 grid with 3,0 set as the goal, the path stops at 2,0: two steps from 0,0.
        assertEquals("2 1 1 -1 -1\n", path("GridPathFinder 0 4 1\nGridPathFinder 2 3 0 true\n"
                + "GridPathFinder 4 0 0 3 0\n"));
    }
}
