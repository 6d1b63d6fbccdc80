/*
 * Points both routes at one 500-answering server from NetworkTest, so the login fails on the
 * direct route, the user confirms, and the gateway route fails too; the program then shows a final
 * error and ends the MIDlet.
 */
package unnamed;

import com.pellatra.FarmMidlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * When neither route connects at the login, the program tells the user and quits.
 */
public class NoRouteTest {
    @Test
    public void bothRoutesFailedAtTheLoginQuits() throws Exception {
        String broken = NetworkTest.brokenServer(false);
        FarmCanvas canvas = Emulator.start(broken, broken);
        Emulator.submitName(canvas, "Lan");
        Emulator.waitFor(() -> canvas.errorMessage != null);
        canvas.keyPressed(-5);
        // Six requests means three tries on each route, if the shared counter started at zero.
        Emulator.waitFor(() -> NetworkTest.attempts.get() == 6 && canvas.errorMessage != null);
        assertTrue(canvas.errorMessage.endsWith("h\u00e3y th\u1eed l\u1ea1i sau."));
        assertEquals(1, canvas.screenState);
        Emulator.waitFor(() -> MIDletBridge.getMIDletContext(FarmMidlet.instance) == null);
    }
}
