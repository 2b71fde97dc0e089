package unnamed;

/**
 * An animation sequence over a frame set: the frames firstFrame to lastFrame, played for as many
 * more passes as passes gives, one frame each delay.
 */
public class Placement {
    public FrameSet frameSet;
    public final int firstFrame;
    public final int lastFrame;
    public final int passes;
    public final int delay;
    public final boolean looping;

    public Placement(FrameSet frameSet, int firstFrame, int lastFrame, int passes, int delay, boolean looping) {
        this.frameSet = frameSet;
        this.firstFrame = firstFrame;
        this.lastFrame = lastFrame;
        this.passes = passes;
        this.delay = delay;
        this.looping = looping;
    }
}
