package unnamed;

/**
 * One listener on the screen, with the bounds it was activated in, in a chain linked by next.
 */
public class Layer {
    public Layer next;
    public final Listener listener;
    public int left, top, right, bottom;

    public Layer(Listener listener) {
        this.listener = listener;
    }

    /**
     * Lays each listener of the chain (only the first when chain is false) out at the region moved
     * by dx, dy, and asks for that region to be repainted. No layer asks to be replaced.
     */
    public static boolean activate(Object layer, CommandStream stream, int dx, int dy, boolean chain,
            int x0, int y0, int x1, int y1) {
        for (Layer l = (Layer) layer; l != null; l = chain ? l.next : null) {
            l.left = x0 + dx;
            l.top = y0 + dy;
            l.right = x1 + dx;
            l.bottom = y1 + dy;
            l.listener.onEvent(stream.getContext(), l.left, l.top);
        }
        stream.repaint(x0 + dx, y0 + dy, x1 + dx, y1 + dy);
        return false;
    }

    public static void deactivate(Object layer, CommandStream stream, boolean chain,
            int x0, int y0, int x1, int y1) {
        for (Layer l = (Layer) layer; l != null; l = chain ? l.next : null) {
            l.listener.onStart(stream.getContext());
        }
        stream.repaint(x0, y0, x1, y1);
    }

    /**
     * Hands the event object, the Graphics when painting, to each listener of the chain.
     */
    public static void handleEvent(Object layer, Object event) {
        for (Layer l = (Layer) layer; l != null; l = l.next) {
            l.listener.onData(event);
        }
    }

    public static Layer findAt(Object layer, int x, int y) {
        for (Layer l = (Layer) layer; l != null; l = l.next) {
            if (x >= l.left && x < l.right && y >= l.top && y < l.bottom) {
                return l;
            }
        }
        return null;
    }

    /**
     * The first layer of the chain that, moved by dx, dy, meets the region x0, y0 to x1, y1.
     */
    public static Layer findInRect(Object layer, int dx, int dy, int x0, int y0, int x1, int y1) {
        for (Layer l = (Layer) layer; l != null; l = l.next) {
            if (l.left + dx < x1 && x0 < l.right + dx && l.top + dy < y1 && y0 < l.bottom + dy) {
                return l;
            }
        }
        return null;
    }
}
