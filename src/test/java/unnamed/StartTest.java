/*
 * Starts the emulator with both routes at a local port that no server here opens, since nothing
 * logs in. It checks the title screen, the logo size and quitting, and a second test checks
 * ImageLoader directly.
 */
package unnamed;

import com.pellatra.FarmMidlet;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The MIDlet starts on the title screen with its logo, and quit ends it.
 */
public class StartTest {
    private static FarmCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = Emulator.start("http://127.0.0.1:9/", "http://127.0.0.1:9/");
    }

    @Test
    public void startsOnTheTitleWithTheLogoAndQuits() throws Exception {
        assertEquals(0, canvas.screenState);
        assertEquals(120, canvas.logo.getWidth());
        assertEquals(60, canvas.logo.getHeight());
        Emulator.paint(canvas);
        // Key -7 quits; the MIDlet has ended once the emulator holds no context for
        // FarmMidlet.instance.
        canvas.keyPressed(-7);
        Emulator.waitFor(() -> MIDletBridge.getMIDletContext(FarmMidlet.instance) == null);
    }

    @Test
    public void loaderRebuildsTheBlankPlaceholderAndGivesNullForAMissingResource() {
        // The logo resource decodes to a 120 by 60 image in which every pixel is opaque white,
        // 0xFFFFFFFF in ARGB.
        Image logo = new ImageLoader().loadImage("/logo.dat");
        int[] pixels = new int[120 * 60];
        logo.getRGB(pixels, 0, 120, 0, 0, 120, 60);
        for (int i = 0; i < pixels.length; i++) {
            assertEquals(0xFFFFFFFF, pixels[i]);
        }
        assertNull(new ImageLoader().loadImage("/missing.dat"));
    }
}
