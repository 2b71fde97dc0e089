/*
 * Holds per-element state driven by a CommandStream: an optional layer, an optional Attachment, a
 * single indexed source read into value, and named source/target Bindings. activate and deactivate
 * work as a pair. activate runs the layer, applies the attachment, reads the source and sets
 * active. deactivate clears value and tag, releases the layer and attachment, and clears active.
 * Hit tests and events go to the layer when there is one.
 */
package unnamed;

import java.util.Hashtable;

public final class Element {
    private Node source;
    private int index;
    private Hashtable bindings;
    public final int depth;
    public final Object context;
    public final Host owner;
    public Element parent;
    public Object layer;
    public Node target;
    public int value;
    public Object tag;
    public boolean active;
    public Attachment attachment;

    public Element(Host owner, Object context, int depth) {
        this.bindings = new Hashtable();
        this.owner = owner;
        this.context = context;
        this.depth = depth;
    }
    public void bind(Node source, int index, Node target) { 
        this.source = source;
        this.index = index;
        this.target = target;
    }
    /**
     * A second binding under the same name replaces the first, and a null name makes Hashtable
     * throw NullPointerException.
     */
    public void addBinding(String name, Node source, Node target) {
        this.bindings.put(name, new Binding(this, source, target));
    }
    /**
     * Both lookups return null when the name has no binding, which is the same result as a binding
     * whose node is null.
     */
    public Node lookupTarget(String name) {
        Binding b = (Binding)this.bindings.get(name);
        return (b)!=null?b.target:null;
    }
    public Node lookupSource(String name) {
        Binding b = (Binding)this.bindings.get(name);
        return (b)!=null?b.source:null;
    }
    public void activate(CommandStream stream, int x0, int y0, int x1, int y1) {

        if(this.layer != null) {
            // the layer may ask to be replaced by the one it links to
            if(Layer.activate(this.layer, stream, 0, 0, true, x0, y0, x1, y1)) {
                // The replacement casts the field to Layer, so this path only works when layer
                // holds a Layer instance.
                this.layer = ((Layer)this.layer).next;
            }
        }

        if(this.attachment!=null) {
            this.attachment.apply(stream);
        }

        // value is refreshed only after bind has set a source; otherwise it keeps its last value,
        // and deactivate resets it to 0.
        if(this.source!=null) {
            this.value = stream.select(this.source, this.index).readInt();
        }

        this.active = true;
    }
    public void deactivate(CommandStream stream, int x0, int y0, int x1, int y1) {
        this.value = 0;
        this.tag = null;

        if(this.layer != null) {
            Layer.deactivate(this.layer, stream, true, x0, y0, x1, y1);
        }

        if(this.attachment != null) {
            this.attachment.remove(stream);
        }

        this.active = false;
    }
    public void handleEvent(Object eventObject) {
        if(this.layer != null) {
            Layer.handleEvent(this.layer, eventObject);
        }
    }
    public Layer findLayerAt(int x, int y) {
        if(this.layer != null) {
            return Layer.findAt(this.layer, x, y);
        } else {
            return null;
        }
    }
    public Layer findLayerInRect(int x0, int y0, int x1, int y1, int x2, int y2) {
        if(this.layer != null) {
            return Layer.findInRect(this.layer, x0, y0, x1, y1, x2, y2);
        } else {
            return null;
        }
    }
}
