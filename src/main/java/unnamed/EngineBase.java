/*
 * Starts the player once, runs its content script and drives it by events, with the
 * handset-specific work left to subclasses. startApp builds the core, the canvas, the command
 * stream and the interpreter with its two handlers. It then asks for a full-screen repaint, runs
 * /main.txt and starts a timer that calls nextFrame every 50 ms. Key, pointer, tick and sound
 * events all go through raiseEvent, which holds the core's lock. Each frame hands the region the
 * content asked to repaint to repaintRegion.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The engine's MIDlet: makes the core, the canvas, the command stream and the handlers, runs the
 * content from /main.txt and raises its events. The platform gives the canvas, the sound and the
 * requests to the handset.
 */
public abstract class EngineBase
        extends MIDlet {
    /**
     * Used both as the first delay and as the period. Timer.schedule runs at a fixed delay, so
     * ticks can drift, and tick's argument gives the time that actually passed.
     */
    private static final int FRAME_MILLIS = 50;
    public Host core;
    private CommandStream stream;
    ContentInterpreter content;
    private Timer timer;
    private long lastFrame;

    public abstract Canvas createCanvas();

    public abstract void repaintRegion(int x0, int y0, int w, int h);

    public abstract void startSound(ImageRef ref);

    public abstract void stopSound(ImageRef ref);

    public abstract void launchUrl(String url);

    public abstract void dialNumber(String phoneNumber);

    /**
     * Clears the region, then draws the shown elements that meet it, lowest depth first.
     */
    public void paint(Graphics g, int x, int y, int w, int h) {
        // The clip keeps the white fill, and every element's drawing, inside the region.
        g.setClip(x, y, w, h);
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, w, h);
        // Host.show keeps elements in ascending depth, so deeper elements come later and are drawn
        // over shallower ones.
        for (int i = 0; i < core.elements.size(); i++) {
            Element element = (Element) core.elements.elementAt(i);
            if (element.findLayerInRect(0, 0, x, y, x + w, y + h) != null) {
                // The clip is set again for each element, so each one starts from the region's
                // clip whatever the element before it left set.
                g.setClip(x, y, w, h);
                element.handleEvent(g);
            }
        }
    }

    public boolean supportsFeature(int feature) {
        return false;
    }

    public String getFeatureString(int feature) {
        return "";
    }

    /**
     * A .png becomes an Image; any other resource gives null.
     */
    public Object loadResource(String name, byte[] data) throws Exception {
        // Image.createImage throws on bytes it can't decode; loadImage catches this and reports a
        // Resource Error.
        if (CommandStream.hasExtension(name, "png")) {
            return Image.createImage(data, 0, data.length);
        }
        return null;
    }

    public boolean playIfSupported(ImageRef ref) throws Exception {
        return false;
    }

    public void onKeyPressed(int keyCode) {
        // The key code is both the event's id, which "on keyPressed 53" blocks match, and its
        // first argument %1.
        raiseEvent("keyPressed", keyCode, arguments(new int[] {keyCode}));
    }

    public void onKeyInput(int keyCode) {
        raiseEvent("keyInput", keyCode, arguments(new int[] {keyCode}));
    }

    public void onKeyReleased(int keyCode) {
        raiseEvent("keyReleased", keyCode, arguments(new int[] {keyCode}));
    }

    /**
     * The third argument is the depth of the topmost shown element with a layer at x, y, or -1.
     */
    public void onPointerPressed(int x, int y) {
        synchronized (core) {
            int depth = -1;
            // Scans from the last, deepest element down and stops at the first hit. With depth-1
            // and depth-3 elements both covering the point, the result is 3.
            for (int i = core.elements.size() - 1; i >= 0 && depth == -1; i--) {
                Element element = (Element) core.elements.elementAt(i);
                if (element.findLayerAt(x, y) != null) {
                    depth = element.depth;
                }
            }
            raiseEvent("pointerPressed", 0, arguments(new int[] {x, y, depth}));
        }
    }

    private static Vector arguments(int[] values) {
        Vector args = new Vector();
        for (int i = 0; i < values.length; i++) {
            args.addElement(new Integer(values[i]));
        }
        return args;
    }

    /**
     * The lock is reentrant, so callers that already hold the core, such as onPointerPressed and
     * nextFrame, can call this.
     */
    void raiseEvent(String name, int id, Vector args) {
        synchronized (core) {
            content.raise(name, id, args);
        }
    }

    protected void startApp() {
        // A later startApp, such as after pauseApp, keeps the running core and does not build
        // everything again.
        if (core != null) {
            return;
        }
        core = new Host(this);
        Canvas canvas = createCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        stream = new CommandStream(this);
        content = new ContentInterpreter(this, stream);
        content.register("SpriteCommands", new SpriteCommands());
        content.register("GridPathFinder", new GridPathFinder());
        // The whole canvas is queued, so the first frame paints all of it.
        stream.repaint(0, 0, canvas.getWidth(), canvas.getHeight());
        // If the resource is missing, Content Error is reported and the timer still starts.
        byte[] script = CommandStream.loadData("/main.txt", core);
        synchronized (core) {
            if (script == null) {
                core.reportError("Content Error", new Exception("/main.txt is missing"));
            } else {
                content.run(new String(script));
            }
        }
        // Set after the script runs, so the first tick's interval leaves out the time the start-up
        // script took.
        lastFrame = System.currentTimeMillis();
        timer = new Timer();
        // nextFrame runs on the timer's thread; the core's lock keeps it apart from events coming
        // from the canvas.
        timer.schedule(new TimerTask() {
            public void run() {
                nextFrame();
            }
        }, FRAME_MILLIS, FRAME_MILLIS);
    }

    /**
     * Raises tick with the milliseconds since the last frame, then repaints what was asked for.
     */
    void nextFrame() {
        int[] region;
        synchronized (core) {
            long now = System.currentTimeMillis();
            raiseEvent("tick", 0, arguments(new int[] {(int) (now - lastFrame)}));
            lastFrame = now;
            // Taken inside the lock, so the region includes repaints requested by the tick
            // handlers; repaintRegion runs after the lock is released.
            region = stream.takeRepaint();
        }
        if (region != null) {
            repaintRegion(region[0], region[1], region[2], region[3]);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // The timer is null when the MIDlet is destroyed before startApp ran.
        if (timer != null) {
            timer.cancel();
        }
    }
}
