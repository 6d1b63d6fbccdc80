/*
 * Drives the camera from the main screen in the headless emulator against a local game server:
 * each test logs a new canvas in, opens the camera with the left soft key, and checks taking,
 * previewing, sending and cancelling a photo, and what happens when no picture is set.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Take a photo with the stand-in camera, see it, send it, and see the avatar.
 */
public class CameraTest {
    private static File picture;
    private FarmCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        picture = File.createTempFile("picture", ".png");
        // A blank 320 by 240 PNG, made once for the class; its bytes are what the server must end
        // up storing.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", picture);
        String url = Emulator.startServer();
        Emulator.start(url, url);
    }

    @Before
    public void logIn() throws Exception {
        System.setProperty("camera.picture", picture.getPath());
        // Reset each time, since the test without a picture changes the static URL.
        FarmCanvas.setVideoUrl("capture://video");
        canvas = new FarmCanvas();
        Emulator.logIn(canvas, "Minh Ch\u00e2u");
    }

    private CameraCanvas openCamera() throws Exception {
        canvas.keyPressed(-6);
        Emulator.waitFor(() -> Emulator.current() instanceof CameraCanvas);
        return (CameraCanvas) Emulator.current();
    }

    @Test
    public void photoTakenByTapOrKeyIsPreviewedSentAndShownAsTheAvatar() throws Exception {
        CameraCanvas camera = openCamera();
        camera.pointerPressed(100, 100);
        Emulator.waitFor(() -> canvas.screenState == 38 && Emulator.current() == canvas);
        // A second tap on the camera after the photo was taken must change nothing: no message,
        // still the photo screen.
        camera.pointerPressed(100, 100);
        Thread.sleep(200);
        assertNull(canvas.errorMessage);
        assertEquals(38, canvas.screenState);
        canvas.keyPressed(-7);
        assertEquals(6, canvas.screenState);

        // The centre key takes a photo as the tap did; preview and icon come out at fixed sizes,
        // and the avatar waits for the upload.
        openCamera().keyPressed(-5);
        Emulator.waitFor(() -> canvas.screenState == 38 && Emulator.current() == canvas);
        assertEquals(160, canvas.photoPreview.getWidth());
        assertEquals(180, canvas.photoPreview.getHeight());
        assertEquals(32, canvas.photoIcon.getWidth());
        assertEquals(32, canvas.photoIcon.getHeight());
        assertNull(canvas.avatar);

        // The upload switches to the main screen at once; the avatar arrives with the answer, and
        // the server keeps the file under the player's name.
        canvas.keyPressed(-6);
        assertEquals(6, canvas.screenState);
        Emulator.waitFor(() -> canvas.avatar != null);
        assertSame(canvas.photoIcon, canvas.avatar);
        assertTrue(!canvas.panels[0].isBusy());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(Emulator.photos.resolve("Minh Ch\u00e2u.png")));
    }

    @Test
    public void cancelReturnsToTheMainScreen() throws Exception {
        openCamera().keyPressed(-7);
        Emulator.waitFor(() -> Emulator.current() == canvas);
        assertEquals(6, canvas.screenState);
    }

    @Test
    public void withoutAPictureTheCameraFallsBackOnceThenTellsTheUser() throws Exception {
        System.clearProperty("camera.picture");
        openCamera().keyPressed(-5);
        Emulator.waitFor(() -> canvas.errorMessage != null && Emulator.current() == canvas);
        assertEquals("capture://image", FarmCanvas.getVideoUrl());
        assertEquals(6, canvas.screenState);
        canvas.keyPressed(-5);
        assertNull(canvas.errorMessage);
    }
}
