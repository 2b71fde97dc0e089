/*
 * Gives empty Listener callbacks and a no-op dispatch and reset for subclasses to override, plus a
 * key builder.
 */
package unnamed;

public class BaseHandler implements Listener {
    public void onStart(RenderContext context) {}
    public void onEvent(RenderContext context, int x, int y) {}
    public void dispatch(int command, int arg, CommandStream stream) {}
    public void onData(Object o) {}

    /**
     * Joins with "::": makeKey("a", 3) gives "a::3", and a null string becomes "null".
     */
    public static String makeKey(String s, int i) {
        return new StringBuffer(String.valueOf(s)).append("::").append(Integer.toString(i)).toString();
    }

    public void reset() {
    }
}
