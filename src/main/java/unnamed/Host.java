package unnamed;

import java.util.Vector;

/**
 * The engine's core: the shown elements in depth order, error reports, sound notices and the
 * request to exit. Content and painting run while holding it.
 */
public class Host implements RenderContext {
    public final Vector elements = new Vector();
    private final EngineBase engine;

    public Host(EngineBase engine) {
        this.engine = engine;
    }

    /**
     * An element goes above those of lower or equal depth.
     */
    public void show(Element element) {
        int i = 0;
        while (i < elements.size() && ((Element) elements.elementAt(i)).depth <= element.depth) {
            i++;
        }
        elements.insertElementAt(element, i);
    }

    public void hide(Element element) {
        elements.removeElement(element);
    }

    public void reportError(String message, Throwable t) {
        System.err.println(message + ": " + t);
    }

    public void onSoundStarted() {
        engine.raiseEvent("soundStarted", 0, new Vector());
    }

    public void onSoundStopped() {
        engine.raiseEvent("soundStopped", 0, new Vector());
    }

    public void requestExit() {
        engine.destroyApp(true);
        engine.notifyDestroyed();
    }
}
