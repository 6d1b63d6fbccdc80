package unnamed;

/**
 * Marks the classes that take the user's input; nothing is called through it.
 */
public interface InputHandler {
}
