package unnamed;

import com.pellatra.FarmMidlet;
import com.sun.net.httpserver.HttpServer;

import farmserver.GameServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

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

    /**
     * Title -> name box -> OK, as the player does it.
     */
    static void submitName(FarmCanvas canvas, String name) throws Exception {
        canvas.keyPressed(-6);
        waitFor(() -> current() == canvas.textInput.textBox);
        canvas.textInput.textBox.setString(name);
        canvas.textInput.commandAction(command(canvas.textInput, "okCommand"), canvas.textInput.textBox);
    }

    /**
     * Logs in and returns when the answer has come.
     */
    static void logIn(FarmCanvas canvas, String name) throws Exception {
        submitName(canvas, name);
        waitFor(() -> canvas.screenState == 6 && canvas.errorMessage == null);
        paint(canvas);
    }

    static Command command(TextInputScreen screen, String name) throws Exception {
        return (Command) field(screen, name);
    }

    static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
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
     * Waits until the emulator has painted the canvas; TabBar lays out a panel when it paints it.
     */
    static void paint(FarmCanvas canvas) {
        canvas.repaint();
        canvas.serviceRepaints();
    }
}
