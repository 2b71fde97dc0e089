package unnamed;

import java.util.Vector;

/**
 * Stores and manages a vector of individual frames
 */
public class FrameSet extends BaseHandler {

    public Vector frames;

    public FrameSet() {
        this.frames = new Vector();
    }

    /*
     * removes all frames
     */
    public void clear() {
        frames.removeAllElements();
    }

    /**
     * addFrame
     * Helper to define, create, and add a frame to the list
     *
     * @param path    the path to the image file
     * @param x       the absolute source pos in the image
     * @param y       the absolute source pos in the image
     * @param width   the clip width of the frame
     * @param height  the clip height of the frame
     * @param offsetY the vertical offset of the frame
     */
    public int addFrame(String path, int x, int y,
        int width, int height, int offsetY) {

        Frame frame = new Frame(path, x, y,
            width, height, offsetY);
        if (frame != null) {
            frames.addElement(frame);

            // Returns the position of the new frame in frames, for example 0 for the first.
            return frames.size() - 1;
        }
        return -1;
    }

    /**
     * removeFrame
     * Removes a frame at specified loc
     * @param    loc  Location of the frame to remove
     */
    public void removeFrame(int loc) {
        if (frames != null && loc >= 0 && loc < frames.size()) {
            // Later frames shift down one index, so stored frame indices above loc now name
            // different frames.
            frames.removeElementAt(loc);
        }
    }

    public Frame getFrame(int loc) {
        Frame frame = null;
        // An out-of-range index gives null rather than throwing.
        if (loc >= 0 && loc < frames.size()) {
            frame = (Frame) frames.elementAt(loc);
        }
        return frame;
    }
}
