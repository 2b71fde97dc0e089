/*
 * Passes each call's values from a Node to a handler and the handler's result back, and gives
 * handlers the engine's resources, events and repaint requests. A caller must first point the
 * stream at a Node with select. Each read then takes the next value in order, and the return
 * methods set that Node's result, so a handler has to read in the order the values were laid out.
 * Loaded resources are cached by name until released. Repaint requests grow one rectangle, which
 * EngineBase.nextFrame collects with takeRepaint once per frame.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Carries a call's values to a handler and its result back, and serves the engine's resources,
 * handles, events and repaint requests to the handlers.
 */
public class CommandStream {
    private final EngineBase engine;
    /**
     * Maps a resource name to its ImageRef. An entry leaves only through releaseImage.
     */
    private final Hashtable images = new Hashtable();
    private final Vector handles = new Vector();
    /**
     * The cursor that select sets; reading before any select throws NullPointerException.
     */
    private Node node;
    private int position;
    // the region the next frame repaints; empty while right <= left
    private int left, top, right, bottom;

    public CommandStream(EngineBase engine) {
        this.engine = engine;
    }

    /**
     * The dot is required and the case is ignored: "Sheet.PNG" with "png" gives true, and a name
     * that is just "png" gives false.
     */
    public static boolean hasExtension(String name, String extension) {
        return name != null && name.toLowerCase().endsWith("." + extension);
    }

    /**
     * The bytes of a resource on the class path, or null when it is missing.
     */
    public static byte[] loadData(String name, Object context) {
        // Class.getResourceAsStream reads a name starting with "/" from the class-path root and
        // any other name relative to this class's package.
        InputStream in = CommandStream.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // With a non-empty buffer, read blocks until it has at least one byte or gives -1 at
            // the end, so this loop stops only at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static String resolvePath(String base, String path) {
        // With the base "/" from getBasePath, "short.mid" becomes "/short.mid", and "/short.mid"
        // stays as it is.
        return path.startsWith("/") ? path : base + path;
    }

    public RenderContext getContext() {
        return engine.core;
    }

    public String getBasePath() {
        return "/";
    }

    public CommandStream select(Node node, int offset) {
        this.node = node;
        this.position = offset;
        return this;
    }

    private Object next() {
        // Moves one place per read; reading past the last value throws
        // ArrayIndexOutOfBoundsException.
        return node.values[position++];
    }

    public int readInt() {
        // A value that is not an Integer, such as a bare word from a script, throws
        // ClassCastException here.
        return ((Integer) next()).intValue();
    }

    public boolean readBoolean() {
        return ((Boolean) next()).booleanValue();
    }

    public String readString() {
        return (String) next();
    }

    public Listener readObject() {
        return (Listener) next();
    }

    public void writeInt(int value) {
        returnInt(value);
    }

    public void returnInt(int value) {
        node.result = new Integer(value);
    }

    public void returnObject(Listener value) {
        node.result = value;
    }

    public void setFlags(int flags) {
        // Overwrites the value at the cursor without moving it, so the next read returns this
        // Integer.
        node.values[position] = new Integer(flags);
    }

    public void registerResource(String name, Object context) {
        loadImage(name, context);
    }

    /**
     * The same reference for the same name until releaseImage. A missing resource gives a
     * reference with no data and no image.
     */
    public ImageRef loadImage(String name, Object context) {
        // A name that failed to load is cached too, as a reference with no data, and is not
        // retried until it is released.
        ImageRef ref = (ImageRef) images.get(name);
        if (ref == null) {
            byte[] data = loadData(name, context);
            Object image = null;
            if (data != null) {
                try {
                    // When decoding fails, the error is reported and the reference keeps the bytes
                    // with a null image.
                    image = engine.loadResource(name, data);
                } catch (Exception e) {
                    engine.core.reportError("Resource Error", e);
                }
            }
            ref = new ImageRef(name, data, image);
            images.put(name, ref);
        }
        return ref;
    }

    public void releaseImage(ImageRef ref, Object context) {
        // Removes the entry by name, so the next loadImage for it reads and decodes the bytes
        // again.
        images.remove(ref.name);
    }

    public Handle createHandle(byte[] data, Object target) {
        return data == null ? null : new Handle(data, target);
    }

    public void addHandle(Handle handle) {
        handles.addElement(handle);
    }

    public void removeHandle(Handle handle) {
        handles.removeElement(handle);
    }

    public void assignHandle(Handle handle, Object target) {
        handle.target = target;
    }

    public void sendEvent(String name, int id, BaseHandler handler, Vector args) {
        engine.raiseEvent(name, id, args);
    }

    public void repaint(int left, int top, int right, int bottom) {
        // An empty region takes the new rectangle as it is; otherwise the two are joined. For
        // example, 0,0,10,10 and then 20,5,30,8 give 0,0,30,10.
        if (this.right <= this.left) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        } else {
            this.left = Math.min(this.left, left);
            this.top = Math.min(this.top, top);
            this.right = Math.max(this.right, right);
            this.bottom = Math.max(this.bottom, bottom);
        }
    }

    /**
     * The region collected since the last call as x, y, width, height, or null when there is none.
     */
    int[] takeRepaint() {
        // Both width and height must be positive: left 0, top 0, right 30, bottom 10 gives {0, 0,
        // 30, 10}.
        int[] region = right > left && bottom > top
                ? new int[] {left, top, right - left, bottom - top} : null;
        // Setting right to left marks the region empty, so the next repaint starts a new
        // rectangle.
        right = left;
        return region;
    }
}
