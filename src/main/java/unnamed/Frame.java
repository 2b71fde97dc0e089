package unnamed;

/**
 * This class represents a single frame of animation: the image source,
 * the source region within the image and a vertical offset.
 */
public class Frame {

    private String name;

    public int srcX;
    public int srcY;
    public int width;
    public int height;
    public int offsetY;

    public ImageRef image;

    public Frame(String name,
        int x, int y,
        int width, int height, int offsetY) {

        this.name = name;
        this.srcX = x;
        this.srcY = y;
        this.width = width;
        this.height = height;
        this.offsetY = offsetY;

        image = null;
    }

    public void loadImage() {
        if (image == null) {
            // Loads only once, and only for a named frame with a non-empty region. A zero-size
            // frame never loads, so nothing is drawn for it.
            if (name != null && width > 0 && height > 0) {
                image = SpriteCommands.sink.loadImage(name, null);
            }
        }
    }

    public void releaseImage() {
        if (image != null) {
            SpriteCommands.sink.releaseImage(image, null);
            // Cleared so a later loadImage loads again.
            image = null;
        }
    }

}
