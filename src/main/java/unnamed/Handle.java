package unnamed;

/**
 * Data that a CommandStream holds for an attachment, and the object assigned to it.
 */
public class Handle {
    public final byte[] data;
    public Object target;

    public Handle(byte[] data, Object target) {
        this.data = data;
        this.target = target;
    }
}
