/*
 * Opens a camera player on a locator and lets its video fill the screen over this canvas. On the
 * first key or tap it takes one snapshot, scales it to a preview and an icon, hands all three to
 * the FarmCanvas and switches that to screen 38. Each handled failure releases the player and
 * sends FarmCanvas to screen 6, with an error message except on a security refusal. The player and
 * videoControl fields are shared by the start in the constructor, the capture thread and
 * releasePlayer, which nulls both.
 */
package unnamed;

import com.pellatra.FarmMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Full-screen camera viewfinder. A key or tap runs the capture on a new thread, so the blocking
 * snapshot stays off the event thread; only the first one captures.
 */
public final class CameraCanvas extends Canvas implements Runnable, GameConstants {
    public Player player = null;
    public VideoControl videoControl = null;
    public FarmCanvas screen;
    public String url = null;
    /**
     * Passed to showErrorAndBack on each handled failure except a security refusal.
     */
    public String errorMessage = "Camera không thành công, hãy thử lại";
    /**
     * Target sizes for resize, which stretches to them exactly, so the snapshot's aspect ratio is
     * not kept.
     */
    public int iconWidth = 32;
    public int iconHeight = 32;
    public int previewWidth = 160;
    public int previewHeight = 180;
    private boolean captureStarted = false;

    public CameraCanvas(FarmCanvas screen, String url) {
        this.screen = screen;
        this.url = url;
        startPlayer(url);
    }

    /**
     * Only clears a fixed 240x320 area to white; while the player runs, the VideoControl in direct
     * mode draws the live picture.
     */
    public final void paint(Graphics g) {
        setFullScreenMode(true);
        g.setFont(FONT);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, 240, 320);
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            // Codes -6 and -5 start a capture thread; -7 releases the camera and returns to
            // FarmCanvas at screen 6 without capturing. Other keys only reach the repaint below.
            case -6:
            case -5:
                new Thread(this).start();
                break;
            case -7:
                releasePlayer();
                FarmMidlet.setScreen(screen);
                screen.setScreen(6);
                break;
        }
        repaint();
    }

    public final void pointerPressed(int x, int y) {
        // Every tap starts a thread, but run lets only the first one capture.
        new Thread(this).start();
    }

    /**
     * MMAPI needs this order: the player is realized before getControl can return the
     * VideoControl, and initDisplayMode comes before the other VideoControl calls; prefetch and
     * start come last.
     */
    private void startPlayer(String url) {
        try {
            player = Manager.createPlayer(url);
            if (player == null) {
                releasePlayer();
                screen.setScreen(6);
                screen.showErrorAndBack(errorMessage);
                return;
            }
            player.realize();
            videoControl = (VideoControl) player.getControl("VideoControl");
            if (videoControl != null) {
                videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
                videoControl.setDisplayFullScreen(true);
                videoControl.setDisplayLocation(0, 0);
                videoControl.setDisplaySize(240, 320);
                videoControl.setVisible(true);
                player.prefetch();
                player.start();
            } else {
                releasePlayer();
                screen.setScreen(6);
                screen.showErrorAndBack(errorMessage);
            }
        } catch (IOException e) {
            releasePlayer();
            screen.setScreen(6);
            screen.showErrorAndBack(errorMessage);
        } catch (MediaException e) {
            releasePlayer();
            screen.setScreen(6);
            screen.showErrorAndBack(errorMessage);
        } catch (SecurityException e) {
            // A permission refusal returns to FarmCanvas without the error message.
            releasePlayer();
            FarmMidlet.setScreen(screen);
            screen.setScreen(6);
        }
    }

    /**
     * Takes one snapshot in the default format, decodes it, and stores the raw bytes plus the
     * scaled preview and icon on FarmCanvas before switching it to screen 38.
     */
    private void captureSnapshot() {
        byte[] pngData = null;
        Image capturedImage = null;
        Image smallImage = null;
        Image iconImage = null;
        // Set only on the retry path; the nested captureSnapshot runs its own finally, so the
        // outer finally then skips releasePlayer.
        boolean fallbackTriggered = false;
        try {
            try {
                if (videoControl == null) {
                    releasePlayer();
                    screen.setScreen(6);
                    screen.showErrorAndBack(errorMessage);
                    return;
                }
                pngData = videoControl.getSnapshot(null);
                if (pngData == null) {
                    releasePlayer();
                    screen.setScreen(6);
                    screen.showErrorAndBack(errorMessage);
                    return;
                }
                capturedImage = Image.createImage(pngData, 0, pngData.length);
                smallImage = resize(capturedImage, previewWidth, previewHeight);
                iconImage = resize(capturedImage, iconWidth, iconHeight);
                screen.photoData = pngData;
                screen.photoPreview = smallImage;
                screen.photoIcon = iconImage;
                FarmMidlet.setScreen(screen);
                screen.setScreen(38);
            } catch (MediaException me) {
                // With the generic locator already in use there is nothing left to try, so the
                // error is shown; otherwise the locator is switched and open-and-capture runs once
                // more. The recursion stops there, since on a second MediaException getVideoUrl
                // now equals the generic locator.
                if (FarmCanvas.getVideoUrl().equals("capture://image")) {
                    releasePlayer();
                    screen.setScreen(6);
                    screen.showErrorAndBack(errorMessage);
                } else {
                    // retry once with the generic capture locator
                    fallbackTriggered = true;
                    releasePlayer();
                    FarmCanvas.setVideoUrl("capture://image");
                    url = "capture://image";
                    startPlayer(url);
                    captureSnapshot();
                }
            } catch (SecurityException se) {
                FarmMidlet.setScreen(screen);
                screen.setScreen(6);
                releasePlayer();
            }
        } finally {
            if (!fallbackTriggered) {
                releasePlayer();
            }
        }
    }

    /**
     * Both fields are checked before being nulled, so repeated calls only repeat the gc hint.
     */
    private void releasePlayer() {
        if (player != null) {
            player.close();
            player = null;
        }
        if (videoControl != null) {
            videoControl = null;
        }
        System.gc();
    }

    /**
     * Nearest-neighbour scaling with alpha kept: destination (dx, dy) copies source
     * (dx*srcWidth/width, dy*srcHeight/height), truncated. For example, for a 240x320 snapshot
     * going to a 32x32 icon, dx=3 gives sx=22 and dy=3 gives sy=30. A width or height of 0 keeps
     * that source dimension.
     */
    private Image resize(Image src, int width, int height) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        if (width == 0) {
            width = srcWidth;
        }
        if (height == 0) {
            height = srcHeight;
        }
        int[] srcPixels = getPixels(src);
        int[] dstPixels = new int[width * height];
        for (int dy = 0; dy < height; dy++) {
            for (int dx = 0; dx < width; dx++) {
                int sx = dx * srcWidth / width;
                int sy = dy * srcHeight / height;
                dstPixels[dx + dy * width] = srcPixels[sx + sy * srcWidth];
            }
        }
        return Image.createRGBImage(dstPixels, width, height, true);
    }

    /**
     * Reads every pixel as ARGB, row-major with scanlength equal to the width, which is the layout
     * resize indexes with sx + sy*srcWidth.
     */
    private static int[] getPixels(Image img) {
        int width = img.getWidth();
        int height = img.getHeight();
        int[] pixels = new int[width * height];
        img.getRGB(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    public final void run() {
        // One capture a canvas: a second key or tap, even one that comes after the first capture
        // has released the player, does nothing.
        synchronized (this) {
            if (captureStarted) {
                return;
            }
            captureStarted = true;
        }
        // Called outside the lock, so the blocking snapshot holds no monitor.
        captureSnapshot();
    }
}
