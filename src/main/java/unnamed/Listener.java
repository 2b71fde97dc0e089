/*
 * Callbacks for start, a two-integer event, and arbitrary incoming data.
 */
package unnamed;

public interface Listener {
    void onStart(RenderContext context);
    void onEvent(RenderContext context, int a, int b);
    void onData(Object object);
}
