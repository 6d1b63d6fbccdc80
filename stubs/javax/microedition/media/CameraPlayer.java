/*
 * Stand-in for the phone's camera (a device): a camera player and its VideoControl. A snapshot is
 * the PNG file named by the system property camera.picture; there is no live preview.
 */
package javax.microedition.media;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.media.control.VideoControl;

final class CameraPlayer implements Player, VideoControl {
    private int state = UNREALIZED;

    /**
     * imageType is ignored; the bytes come unchanged from the camera.picture file rather than from
     * a capture in the requested format.
     */
    public byte[] getSnapshot(String imageType) throws MediaException {
        String picture = System.getProperty("camera.picture");
        if (picture == null || picture.isEmpty()) {
            throw new MediaException("camera.picture is not set");
        }
        try {
            return Files.readAllBytes(Paths.get(picture));
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
    }

    public Control getControl(String controlType) {
        return controlType.endsWith("VideoControl") ? this : null;
    }

    public Control[] getControls() {
        return new Control[]{this};
    }

    public void realize() {
        state = REALIZED;
    }

    public void prefetch() {
        state = PREFETCHED;
    }

    public void start() {
        state = STARTED;
    }

    public void stop() {
        state = PREFETCHED;
    }

    public void deallocate() {
    }

    public void close() {
        state = CLOSED;
    }

    public int getState() {
        return state;
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "image/png";
    }

    public void setLoopCount(int count) {
    }

    /**
     * Listeners are dropped, so no PlayerListener events are sent, unlike MMAPI players.
     */
    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setDisplayFullScreen(boolean fullScreenMode) {
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) {
    }

    public void setVisible(boolean visible) {
    }
}
