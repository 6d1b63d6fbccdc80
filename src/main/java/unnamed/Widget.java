package unnamed;

/**
 * A part of a screen that takes taps; TabBar hands them to its tabs.
 */
public abstract class Widget {
    public void pointerPressed(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }
}
