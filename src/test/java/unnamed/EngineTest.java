/*
 * JUnit tests that start the player on MicroEmulator's headless handset with a script. They step
 * frames or raise canvas events, then check the printed output and pixels of the drawn screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class EngineTest {
    /**
     * A 40 by 40 panel drawing one sprite from sheet.png; the tests read its top-left corner as
     * red once shown.
     */
    private static final String PANEL = "panel = SpriteCommands 1 0 0 40 40\n"
            + "sheet = SpriteCommands 6\nSpriteCommands 8 $sheet sheet.png 0 0 16 16 0\n"
            + "still = SpriteCommands 10 $sheet 0 0 0 100 true\na = SpriteCommands 14 $panel\n"
            + "SpriteCommands 16 $a $still\nSpriteCommands 26 $a true\n";

    @Test
    public void startsRunsTheContentAndPaints() throws Exception {
        Handset handset = Handset.start("print started");
        String printed = handset.frames(1);
        // The assertion expects "ready" before any script output.
        assertTrue(printed, printed.startsWith("ready\nstarted\n"));
        // 175,207 is the bottom-right pixel of the 176 by 208 screen, which the first frame clears
        // to white.
        assertEquals(0xFFFFFF, handset.pixel(175, 207));
    }

    @Test
    public void showDrawsAPanelAndHideTakesItOff() throws Exception {
        Handset handset = Handset.start(PANEL + "view = show $panel 1 30 40 40 40\n");
        handset.frames(1);
        // Shown at 30,40 with size 40 by 40, so 31,41 lies just inside its top-left corner.
        assertEquals(0xFF0000, handset.pixel(31, 41));
        handset.run("hide $view");
        handset.frames(1);
        // Hiding asks for a repaint of the panel's bounds, and the next frame clears them to
        // white.
        assertEquals(0xFFFFFF, handset.pixel(31, 41));
    }

    @Test
    public void errorsAreReportedAndTheScriptGoesOn() throws Exception {
        // Six lines fail, each with its own Script Error: an unknown name, an unknown command, an
        // unknown variable, %7 with no event arguments, an unclosed quote and a bad value for
        // GridPathFinder.
        Handset handset = Handset.start("Nope 1 2\nfrobnicate 3\nprint $missing\nprint %7\n"
                + "print \"open\nGridPathFinder 0 five 5\nprint still going\n");
        String printed = handset.frames(0);
        // Splitting on the phrase gives one more piece than the number of times it occurs.
        assertEquals(printed, 6, printed.split("Script Error").length - 1);
        assertTrue(printed, printed.endsWith("still going\n"));
    }

    @Test
    public void keysRunTheBlocksForTheirMappedCode() throws Exception {
        Handset handset = Handset.start("on keyPressed 53\nprint five %1\non keyPressed 54\nprint six\n"
                + "on keyInput\nprint input %0\non keyReleased\nprint released %1\n");
        handset.frames(0);
        // Key 53 matches the block for 53 but not the one for 54. It also prints input 53, and its
        // release prints released 53.
        handset.canvas.keyPressed(53);
        handset.canvas.keyReleased(53);
        // RIGHT matches neither numbered keyPressed block; the assertion expects only "input 5"
        // from it.
        handset.canvas.keyPressed(handset.canvas.getKeyCode(Canvas.RIGHT));
        assertEquals("five 53\ninput 53\nreleased 53\ninput 5\n", handset.frames(0));
    }

    @Test
    public void aTapGivesTheDepthOfTheTopmostPanelThere() throws Exception {
        Handset handset = Handset.start(PANEL + "show $panel 1 10 10 40 40\nshow $panel 3 30 30 40 40\n"
                + "on pointerPressed\nprint %1 %2 %3\n");
        handset.frames(0);
        // 20,20 lies only in the depth-1 panel (10 to 50); 40,40 is in both, and depth 3 is on
        // top; 100,20 is in neither, so -1.
        handset.canvas.pointerPressed(20, 20);
        handset.canvas.pointerPressed(40, 40);
        handset.canvas.pointerPressed(100, 20);
        assertEquals("20 20 1\n40 40 3\n100 20 -1\n", handset.frames(0));
    }

    @Test
    public void soundsPlayAndTellWhenTheyStop() throws Exception {
        Handset handset = Handset.start("on soundStopped\nprint stopped\n");
        handset.frames(0);
        handset.run("play short.mid\nstop short.mid\nplay short.mid\nplay short.wav\n"
                + "play missing.wav\nplay main.txt\n");
        String printed = handset.waitFor("stopped\nstopped\n");
        // The two Script Errors are for missing.wav, which has no data, and main.txt, which is not
        // a sound.
        assertEquals(printed, 2, printed.split("Script Error").length - 1);
        assertEquals(printed, -1, printed.indexOf("Sound Error"));
        assertTrue(printed, printed.endsWith("stopped\nstopped\n"));
        handset.run("play short.wav\n");
        // The resource's cached reference is reused, so replaying it must still work after the
        // earlier play ended.
        assertEquals("a sound that ended plays again", "stopped\n", handset.waitFor("stopped"));
    }

    @Test
    public void featuresFollowTheHandsetsMediaSupport() throws Exception {
        boolean midi = Manager.getSupportedProtocols("audio/midi").length > 0;
        boolean wav = Manager.getSupportedProtocols("audio/x-wav").length > 0;
        Handset handset = Handset.start("a = feature 4\nb = feature 6\nc = feature 32\n"
                + "d = featureString 2\nprint $a $b $c\nprint $d\n");
        // Expected values come from the emulator's own media support: feature 4 is always 1,
        // feature 6 needs MIDI or WAV, feature 32 needs MIDI, and featureString 2 names the first
        // supported type.
        assertTrue(handset.frames(0).endsWith("1 " + (midi || wav ? 1 : 0) + " " + (midi ? 1 : 0)
                + "\n" + (midi ? "mid" : wav ? "wav" : "") + "\n"));
    }

    @Test
    public void linksAndNumbersGoToTheHandset() throws Exception {
        Handset handset = Handset.start("url http://localhost/page\ndial 5551234\n");
        String printed = handset.waitFor("tel:5551234");
        // MicroEmulator prints each platform request as "the following URL:". The number arrives
        // with a tel: prefix.
        assertTrue(printed, printed.indexOf("the following URL: http://localhost/page") >= 0);
        assertTrue(printed, printed.indexOf("the following URL: tel:5551234") >= 0);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Handset handset = Handset.start("exit");
        // Exiting calls notifyDestroyed, after which the emulator holds no context for the MIDlet.
        assertNull(MIDletBridge.getMIDletContext(handset));
    }
}
