package unnamed;

/**
 * What listeners are laid out and started in; the core is the one the engine hands on.
 */
public interface RenderContext {
}
