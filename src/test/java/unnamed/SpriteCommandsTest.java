/*
 * Tests sprite drawing and animation through scripts. A full-screen panel shows instances of
 * placements over a sheet cut from sheet.png, and a tick block advances them each frame. Each test
 * reads pixels at the sprites' spots, or the printed query and event output, after stepping
 * frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpriteCommandsTest {
    private static final int WHITE = 0xFFFFFF;
    // the colours of the six frames of sheet.png
    private static final int[] FRAME = {0xFF0000, 0x00A000, 0x0000FF, 0xFFA000, 0xA000A0, 0x00A0A0};
    /**
     * Cuts six frames from sheet.png, at x 0 to 80 in steps of 16, where the fourth is 10 by 8 and
     * the rest 16 by 12. It builds the placements walk and high and puts instance a, with walk, at
     * 20,30.
     */
    private static final String SETUP = "panel = SpriteCommands 1 0 0 176 208\n"
            + "sheet = SpriteCommands 6\n"
            + "SpriteCommands 8 $sheet sheet.png 0 0 16 12 0\n"
            + "SpriteCommands 8 $sheet sheet.png 16 0 16 12 0\n"
            + "SpriteCommands 8 $sheet sheet.png 32 0 16 12 0\n"
            + "SpriteCommands 8 $sheet sheet.png 48 0 10 8 0\n"
            + "SpriteCommands 8 $sheet sheet.png 64 0 16 12 0\n"
            + "SpriteCommands 8 $sheet sheet.png 80 0 16 12 0\n"
            + "walk = SpriteCommands 10 $sheet 0 3 0 100 true\n"
            + "high = SpriteCommands 10 $sheet 2 5 1 100 true\n"
            + "a = SpriteCommands 14 $panel\n"
            + "SpriteCommands 16 $a $walk\n"
            + "SpriteCommands 22 $a 20 30 1\n"
            + "SpriteCommands 26 $a true\n"
            + "view = show $panel 1 0 0 176 208\n";
    private static final String TICK = "on tick\nSpriteCommands 0 100\n";

    private static String instance(String name, String placement, int x, int y, int depth) {
        return name + " = SpriteCommands 14 $panel\nSpriteCommands 16 $" + name + " $" + placement
                + "\nSpriteCommands 22 $" + name + " " + x + " " + y + " " + depth
                + "\nSpriteCommands 26 $" + name + " true\n";
    }

    @Test
    public void spritesAreDrawnWherePutAndCycleThroughTheirPlacementsFrames() throws Exception {
        Handset handset = Handset.start(SETUP + instance("b", "high", 60, 30, 1) + TICK);
        for (int frame = 1; frame <= 8; frame++) {
            handset.frames(1);
            // a, using walk, cycles frames 0 to 3 at 20,30, and b, using high, cycles frames 2 to
            // 5 at 60,30. At frame 1, a shows FRAME[1] and b shows FRAME[3].
            assertEquals("frame " + frame, FRAME[frame % 4], handset.pixel(21, 31));
            assertEquals("frame " + frame, FRAME[2 + frame % 4], handset.pixel(61, 31));
        }
        // 19,31 is just left of a's left edge at x 20.
        assertEquals(WHITE, handset.pixel(19, 31));
    }

    @Test
    public void aTweenMovesTheSpriteToItsTargetAndReportsIt() throws Exception {
        Handset handset = Handset.start(SETUP + "SpriteCommands 19 $a 100 30 100 20 false\n" + TICK
                + "on SpriteV01\nx = SpriteCommands 23 %1\ny = SpriteCommands 24 %1\n"
                + "print reached %1 %2 %3 at $x $y\n");
        String printed = handset.frames(6);
        // The report gives a's id (0, as the first instance) and the target 100,30. The instance's
        // position queries then agree with that target.
        assertTrue(printed, printed.endsWith("reached 0 100 30 at 100 30\n"));
        assertTrue(handset.pixel(101, 31) != WHITE);
        // Once a has moved, its old spot is repainted white.
        assertEquals(WHITE, handset.pixel(21, 31));
    }

    @Test
    public void queuedTweensFollowOnFromTheLastTarget() throws Exception {
        Handset handset = Handset.start(SETUP + "SpriteCommands 19 $a 60 30 100 20 false\n"
                + "SpriteCommands 19 $a 60 70 100 20 false\n" + TICK + "on SpriteV01\nprint %2 %3\n");
        // Drops the output of the set-up so that only the reports are compared.
        handset.frames(0);
        assertEquals("60 30\n60 70\n", handset.frames(10));
    }

    @Test
    public void aTweenGoesOnWhenThePlacementIsRemoved() throws Exception {
        Handset handset = Handset.start(SETUP + "SpriteCommands 19 $a 100 30 100 20 false\n"
                + "SpriteCommands 11 $walk\n" + TICK + "on SpriteV01\nprint reached %2 %3\n");
        // The tween keeps running after its instance's placement is removed.
        assertTrue(handset.frames(6).endsWith("reached 100 30\n"));
    }

    @Test
    public void frameSizeQueriesCountFromThePlacementsFirstFrame() throws Exception {
        Handset handset = Handset.start(SETUP + TICK);
        handset.frames(3);
        handset.run("w = SpriteCommands 12 $walk 1\nh = SpriteCommands 13 $walk 1\n"
                + "hw = SpriteCommands 12 $high 1\nhh = SpriteCommands 13 $high 1\n"
                + "iw = SpriteCommands 27 $a\nih = SpriteCommands 28 $a\nprint $w $h $hw $hh $iw $ih\n"
                + "SpriteCommands 11 $walk\nkept = SpriteCommands 12 $high 1\nprint $kept\n"
                + "SpriteCommands 7 $sheet\ngone = SpriteCommands 12 $high 1\nprint $gone\n");
        // walk's index 1 is frame 1 (16 by 12). high's index 1 is frame 3 (10 by 8). After three
        // frames, a is on frame 3, so it is also 10 by 8. Removing walk leaves high answering 10,
        // and removing the sheet gives 0.
        assertEquals("16 12 10 8 10 8\n10\n0\n", handset.frames(0));
    }

    @Test
    public void removingThePlacementOrTheInstanceTakesTheSpriteOffTheScreen() throws Exception {
        String[] removals = {"SpriteCommands 11 $walk", "SpriteCommands 15 $a", "SpriteCommands 18 $a"};
        for (int i = 0; i < removals.length; i++) {
            // Each removal gets a fresh handset, so one removal's effect can't carry over into the
            // next.
            Handset handset = Handset.start(SETUP + TICK);
            handset.frames(1);
            assertEquals(FRAME[1], handset.pixel(21, 31));
            handset.run(removals[i]);
            handset.frames(1);
            assertEquals(removals[i], WHITE, handset.pixel(21, 31));
        }
    }

    @Test
    public void scrollingThePanelMovesWhatItDraws() throws Exception {
        Handset handset = Handset.start(SETUP + TICK);
        handset.frames(1);
        assertEquals(WHITE, handset.pixel(11, 21));
        // Scrolling by 10,10 moves a from 20,30 to 10,20. After the second frame, 11,21 shows
        // frame 2.
        handset.run("SpriteCommands 5 $panel 10 10");
        handset.frames(1);
        assertEquals(FRAME[2], handset.pixel(11, 21));
    }

    @Test
    public void theDeeperSpriteIsDrawnOnTop() throws Exception {
        Handset handset = Handset.start(SETUP + instance("b", "high", 20, 30, 2) + TICK);
        handset.frames(1);
        // b, at depth 2, covers a and shows frame 3. Once a moves to depth 3, a's frame 2 is on
        // top.
        assertEquals(FRAME[3], handset.pixel(21, 31));
        handset.run("SpriteCommands 22 $a 20 30 3");
        handset.frames(1);
        assertEquals(FRAME[2], handset.pixel(21, 31));
    }

    @Test
    public void aPlacementThatDoesNotLoopIsRemovedAfterItsPassesAndTheNextStartsAtItsFirstFrame()
            throws Exception {
        String[] next = {"", "SpriteCommands 16 $c $high\n"};
        // The once placement shows frames 1, 0 and 1, then is removed. Without a queued placement
        // the spot turns white; with high queued, it goes on at high's first frame, 2, then 3.
        int[][] expected = {{FRAME[1], FRAME[0], FRAME[1], WHITE, WHITE},
                {FRAME[1], FRAME[0], FRAME[1], FRAME[2], FRAME[3]}};
        for (int i = 0; i < next.length; i++) {
            Handset handset = Handset.start(SETUP + "once = SpriteCommands 10 $sheet 0 1 1 100 false\n"
                    + instance("c", "once", 60, 30, 1) + next[i] + TICK);
            for (int frame = 0; frame < expected[i].length; frame++) {
                handset.frames(1);
                assertEquals(next[i] + "frame " + frame, expected[i][frame], handset.pixel(61, 31));
            }
        }
    }

    @Test
    public void aDestroyedInstancesIdIsGivenToTheNextInstance() throws Exception {
        Handset handset = Handset.start(SETUP + "b = SpriteCommands 14 $panel\nSpriteCommands 15 $a\n"
                + "c = SpriteCommands 14 $panel\nd = SpriteCommands 14 $panel\nprint $b $c $d\n");
        // a and b get ids 0 and 1. Destroying a frees 0, so c gets 0 and d gets the next new id,
        // 2.
        assertTrue(handset.frames(0).endsWith("1 0 2\n"));
    }
}
