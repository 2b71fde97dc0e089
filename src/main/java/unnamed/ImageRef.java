package unnamed;

/**
 * A named resource: its bytes, and the object that EngineBase.loadResource made of them.
 */
public class ImageRef {
    public final String name;
    private final byte[] data;
    private final Object image;

    public ImageRef(String name, byte[] data, Object image) {
        this.name = name;
        this.data = data;
        this.image = image;
    }

    public Object getData() {
        return data;
    }

    public Object getImage() {
        return image;
    }
}
