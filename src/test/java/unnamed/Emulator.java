package unnamed;

import com.pellatra.FarmMidlet;
import com.sun.net.httpserver.HttpServer;

import farmserver.GameServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts FarmMidlet in the headless emulator, once per test JVM, with the repo's JAD pointed at
 * the given server and gateway; and starts game server stand-ins on free ports.
 */
final class Emulator {
    static Path photos;

    static String startServer() throws Exception {
        photos = Files.createTempDirectory("photos");
        HttpServer server = GameServer.start(0, Paths.get("stubs", "starter-farm.txt"), photos);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static FarmCanvas start(String serverUrl, String gatewayUrl) throws Exception {
        String jad = new String(Files.readAllBytes(Paths.get("farm.jad")), StandardCharsets.UTF_8)
                .replace("http://127.0.0.1:8080/farm", serverUrl + "farm").replace("http://127.0.0.1:8080/", gatewayUrl);
        Path file = Files.createTempFile("farm", ".jad");
        Files.write(file, jad.getBytes(StandardCharsets.UTF_8));
        Headless.main(new String[]{"--resizableDevice", "240", "320", "--appclassloader", "system", "--propertiesjad", file.toString(), "com.pellatra.FarmMidlet"});
        waitFor(() -> current() instanceof FarmCanvas);
        return (FarmCanvas) current();
    }

    static Displayable current() {
        return FarmMidlet.instance == null ? null : Display.getDisplay(FarmMidlet.instance).getCurrent();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Paints the canvas as the screen would, so that TabBar lays out its panels.
     */
    static Image paint(FarmCanvas canvas) {
        Image screen = Image.createImage(240, 320);
        canvas.paint(screen.getGraphics());
        return screen;
    }
}
