/*
 * Pairs a source node and a target node with the Element that created them.
 */
package unnamed;

public class Binding {
    public final Element outer;
    public Node source;
    public Node target;

    public Binding(Element e, Node source, Node target) {
        this.outer = e;
        this.source = source;
        this.target = target;
    }
}
