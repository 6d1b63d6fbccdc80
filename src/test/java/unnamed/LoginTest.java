/*
 * Logs in on the canvas the emulator starts with and checks the farm read from the server's answer
 * against the starter farm file, then feeds dispatchPacket a hand-made answer to check the field
 * reading and its offset and length.
 */
package unnamed;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Log in through the name box and the game server stand-in; the answer's reading.
 */
public class LoginTest {
    private static FarmCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        String url = Emulator.startServer();
        canvas = Emulator.start(url, url);
    }

    @Test
    public void backFromTheNameBoxReturnsToTheTitleThenOkLogsInAndShowsTheStarterFarm() throws Exception {
        canvas.keyPressed(-6);
        Emulator.waitFor(() -> Emulator.current() == canvas.textInput.textBox);
        // Back from the name box must land on the title screen before the real login.
        canvas.textInput.commandAction(Emulator.command(canvas.textInput, "backCommand"), canvas.textInput.textBox);
        Emulator.waitFor(() -> Emulator.current() == canvas);
        assertEquals(0, canvas.screenState);

        Emulator.logIn(canvas, "Nguyễn Lan");
        Properties starter = new Properties();
        starter.load(new FileInputStream("stubs/starter-farm.txt"));
        int crop = Integer.parseInt(starter.getProperty("selectedCrop"));
        assertEquals(Integer.parseInt(starter.getProperty("coins")), canvas.farm.coins);
        assertEquals(crop, canvas.farm.selectedCrop);
        // Row 8 of the farm tab is the water level against the selected crop's need; row 5 is the
        // crop's name.
        ItemInfo water = canvas.panels[0].items[8];
        assertEquals(Integer.parseInt(starter.getProperty("waterLevel")), water.minValue);
        assertEquals(CropCatalog.waterNeeds[crop], water.maxValue);
        assertEquals("Cây: " + CropCatalog.cropNames[crop], canvas.panels[0].items[5].label);
        assertEquals(32, canvas.panels[1].itemCount);
    }

    @Test
    public void answerFillsEveryFieldFromItsPartOfTheBuffer() {
        byte[] answer = "coins=zz\ncoins=7\nday=2\nexperience=3\nlevel=4\nplotIndex=5\nselectedCrop=31\ngrowthStage=5\ngrowthTime=6\nwaterLevel=8\nfertilizerLevel=9\nharvestCount=10\nharvestReady=true\nwithered=false\nplantedAt=1785542400000\nplantedCrops=3, 0,31\nday=99"
                .getBytes();
        FarmCanvas fresh = new FarmCanvas();
        // Offset 9 skips the 9 bytes "coins=zz\n", whose value would not parse, and a length of
        // the total minus 16 ends 7 bytes early, leaving out "\nday=99", so day stays 2.
        fresh.dispatchPacket(answer, answer.length - 16, 9);
        CropCatalog farm = fresh.farm;
        assertEquals(7, farm.coins);
        assertEquals(2, farm.day);
        assertEquals(31, farm.selectedCrop);
        assertEquals(5, farm.growthStage);
        assertEquals(10, farm.harvestCount);
        assertTrue(farm.harvestReady);
        assertFalse(farm.withered);
        assertEquals(1785542400000L, farm.plantedAt);
        // The space in "3, 0,31" is removed by trimming each entry.
        assertArrayEquals(new int[]{3, 0, 31}, farm.plantedCrops);
        assertEquals("Cây: " + CropCatalog.cropNames[31], fresh.panels[0].items[5].label);
        // The fresh canvas was on the title, and the answer still ends on the main screen.
        assertEquals(6, fresh.screenState);
    }
}
