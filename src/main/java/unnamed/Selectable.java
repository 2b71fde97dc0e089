package unnamed;

/**
 * A listener of the AnimationTimer: the interval and the repeat each call their own method.
 */
public interface Selectable {
    void onInterval();
    void onRepeat();
}
