package unnamed;

/**
 * An animation sequence over a frame set: the frames firstFrame to lastFrame, played frameTicks
 * more passes, one frame each delay.
 */
public class Placement {
    public FrameSet frameSet;
    public final int firstFrame;
    public final int lastFrame;
    public final int frameTicks;
    public final int delay;
    public final boolean looping;

    public Placement(FrameSet frameSet, int phase, int frames, int interval, int repeatInterval, boolean repeat) {
        this.frameSet = frameSet;
        this.firstFrame = phase;
        this.lastFrame = frames;
        this.frameTicks = interval;
        this.delay = repeatInterval;
        this.looping = repeat;
    }
}
