package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;

import dalvavan.player.midp2.PlayerApp;

/**
 * The player as MicroEmulator's headless handset starts it, with its frame timer stopped so that
 * a test steps the frames. What it repaints is also drawn on screen, which a test can read.
 */
public class Handset extends PlayerApp {
    private static boolean emulator;
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    public final Image screen = Image.createImage(176, 208);
    public PlayerCanvas canvas;

    public Handset() {
        screen.getGraphics().fillRect(0, 0, 176, 208);
    }

    public static Handset start(String script) throws Exception {
        if (!emulator) {
            emulator = true;
            Headless.main(new String[0]);
            PrintStream both = new PrintStream(output, true);
            System.setOut(both);
            System.setErr(both);
        }
        output.reset();
        SpriteCommands.sink = null;
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        Handset handset = new Handset();
        MIDletBridge.getMIDletAccess(handset).startApp();
        handset.destroyApp(true);
        handset.run(script);
        return handset;
    }

    /**
     * Runs more script on this player, as the start runs /main.txt.
     */
    public void run(String script) {
        synchronized (core) {
            ((EngineBase) this).content.run(script);
        }
    }

    public Canvas createCanvas() {
        canvas = (PlayerCanvas) super.createCanvas();
        return canvas;
    }

    public void repaintRegion(int x0, int y0, int w, int h) {
        super.repaintRegion(x0, y0, w, h);
        paint(screen.getGraphics(), x0, y0, w, h);
    }

    public int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /**
     * Steps the given number of frames and returns what was printed since the last call.
     */
    public String frames(int count) {
        for (int i = 0; i < count; i++) {
            ((EngineBase) this).nextFrame();
        }
        String printed = output.toString();
        output.reset();
        return printed;
    }

    public String waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 50 && output.toString().indexOf(text) < 0; i++) {
            Thread.sleep(100);
        }
        return frames(0);
    }
}
