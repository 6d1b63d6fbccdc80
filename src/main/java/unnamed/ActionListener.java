package unnamed;

/**
 * Told by SoftKeyBar which key or arrow fired: -6 left, -7 right, -5 centre, -3 and -4 the page
 * arrows.
 */
public interface ActionListener {
    void onAction(int keyCode, int arg);
}
