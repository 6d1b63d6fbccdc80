/*
 * Stand-in for the phone's camera (a device): replaces the emulator's Manager, whose createPlayer
 * has no camera, with one that gives a CameraPlayer for capture:// locators.
 */
package javax.microedition.media;

public final class Manager {
    public static Player createPlayer(String locator) throws java.io.IOException, MediaException {
        if (!locator.startsWith("capture://")) {
            throw new MediaException("No player for " + locator);
        }
        return new CameraPlayer();
    }
}
