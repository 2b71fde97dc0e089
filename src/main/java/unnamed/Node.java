package unnamed;

/**
 * The values of one call, read in order once a CommandStream selects it, and the result the
 * handler hands back.
 */
public class Node {
    public final Object[] values;
    public Object result;

    public Node(Object[] values) {
        this.values = values;
    }
}
