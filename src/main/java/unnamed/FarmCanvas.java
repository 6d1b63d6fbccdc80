/*
 * Runs the game's full-screen 240 by 320 canvas: screenState picks which soft keys setScreen
 * builds, which keys onAction honours and what paint draws, and an error message can cover any
 * state. From the title the left key opens the name box; its OK calls applyInputResult, which
 * shows the connecting state and starts the shared request with a login body. The server's answer
 * comes to dispatchPacket, which parses it into a new CropCatalog, builds a TabBar over two
 * ListPanels and switches to the main screen. There the left key opens the camera, and in the
 * photo state the left key uploads photoData through the same request, with the panels' busy flag
 * holding the soft keys until the next answer rebuilds them or an error clears it.
 */
package unnamed;

import com.pellatra.FarmMidlet;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * The game's own screen. screenState 0 is the title, 1 connecting, 6 the main screen and 38 the
 * photo; an error message can stand over any of them. The name box and the camera are screens of
 * their own that come back here.
 */
public final class FarmCanvas extends Canvas implements GameConstants, ActionListener {
    /**
     * Base colour; the background, the soft key bar and the tab bar are drawn with it or with
     * shades made from it by Gfx.lighten.
     */
    private static final int COLOR = 42751;
    private static final int HEADER = 36;
    /**
     * Height of the soft key bar along the bottom, six pixels more than a font line; the pointer
     * handlers send every tap at y of 320 - BAR or lower to the bar.
     */
    private static final int BAR = FONT.getHeight() + 6;
    /**
     * Static, so a URL set through setVideoUrl holds for every camera opened later, from any
     * FarmCanvas.
     */
    private static String videoUrl = "capture://video";
    public int screenState;
    public byte[] photoData;
    public Image photoPreview;
    public Image photoIcon;
    public Image logo;
    public Image avatar;
    public String errorMessage;
    /**
     * Starts empty, so the name box opens blank the first time; afterwards it is offered again and
     * also goes into the photo upload's query.
     */
    public String playerName = "";
    public String serverUrl;
    /**
     * Replaced whole by each server answer, never edited in place.
     */
    public CropCatalog farm;
    public TextInputScreen textInput = new TextInputScreen(this);
    /**
     * One request object for the life of the canvas: the login, its retry after an error and the
     * photo upload all call start on it, changing its body and, for the photo, its url first.
     */
    public HttpRequestThread request;
    public TabBar tabBar;
    /**
     * Null until the first answer arrives; isBusy and setBusy check for that, so before login
     * nothing is busy.
     */
    public ListPanel[] panels;
    public SoftKeyBar softKeys;

    public FarmCanvas() {
        setFullScreenMode(true);
        serverUrl = FarmMidlet.instance.getAppProperty("Server-URL");
        // The gateway replaces the static HttpRequestThread.gatewayUrl only when the property is
        // present, so a missing one keeps the class's own value.
        String gateway = FarmMidlet.instance.getAppProperty("Gateway-URL");
        if (gateway != null) {
            HttpRequestThread.gatewayUrl = gateway;
        }
        request = new HttpRequestThread(this, serverUrl);
        request.userAgent = "Profile/MIDP-2.0 Configuration/CLDC-1.1";
        logo = new ImageLoader().loadImage("/logo.dat");
        setScreen(0);
    }

    public static String getVideoUrl() {
        return videoUrl;
    }

    public static void setVideoUrl(String url) {
        videoUrl = url;
    }

    /**
     * Each call drops the old soft key bar and builds the one for the new state; states without a
     * case, such as 1, are left with none, so soft keys and bottom-bar taps do nothing there.
     * State 6 needs tabBar built already, because updatePage reads the selected list for the page
     * indicator.
     */
    public void setScreen(int state) {
        screenState = state;
        softKeys = null;
        if (state == 0) {
            softKeys = softKeyBar("V\u00e0o", "Tho\u00e1t");
        } else if (state == 6) {
            softKeys = softKeyBar("Ch\u1ee5p \u1ea3nh", "Tho\u00e1t");
            // Paged, the bar shows the selected list's page arrows, which come back to onAction as
            // -3 and -4.
            softKeys.paginated = true;
            updatePage();
        } else if (state == 38) {
            softKeys = softKeyBar("G\u1eedi", "Quay l\u1ea1i");
        }
        repaint();
    }

    private SoftKeyBar softKeyBar(String left, String right) {
        // Full width along the bottom BAR pixels, with this canvas as listener so a fired key
        // comes back to onAction.
        return new SoftKeyBar(0, 320 - BAR, 240, BAR, left, right, null, this, Gfx.lighten(COLOR, 1, 2), FONT);
    }

    /**
     * Puts this canvas on screen with the message over it; any key or tap takes it away.
     */
    public void showErrorAndBack(String message) {
        errorMessage = message;
        // Clearing busy lets the soft keys work again after a photo upload that failed.
        setBusy(false);
        // Brings the canvas back if the name box or the camera is the current screen.
        FarmMidlet.setScreen(this);
        repaint();
    }

    public void refreshScreen() {
        FarmMidlet.setScreen(this);
        repaint();
    }

    /**
     * OK in the name box: logs in with that name.
     */
    public void applyInputResult() {
        playerName = textInput.textBox.getString();
        FarmMidlet.setScreen(this);
        // State 1 shows the connecting text and has no soft keys while the login runs.
        setScreen(1);
        // Example: the name Minh Châu goes out as cmd=login&name=Minh%20Ch%c3%a2u.
        request.setBody("cmd=login&name=" + encode(playerName));
        request.start();
    }

    /**
     * Reads the server's answer, field=value lines named as in CropCatalog, as the player's farm
     * and shows it on the main screen. The answer to a photo also makes its icon the avatar.
     */
    public void dispatchPacket(byte[] data, int length, int offset) {
        // The answer is read into a new catalog and farm takes it only after every line is parsed,
        // so a NumberFormatException from a bad value leaves the old farm, panels and screen as
        // they were.
        CropCatalog answer = new CropCatalog();
        String text;
        try {
            // Only length bytes from offset are decoded; if UTF-8 is not supported the answer is
            // dropped and nothing changes.
            text = new String(data, offset, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        int start = 0;
        // Splits at newlines and trims each line, so CRLF endings and blank lines do no harm. A
        // line with no '=' or starting with one is skipped, and a repeated name overwrites the
        // earlier value.
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            int equals = line.indexOf('=');
            if (equals > 0) {
                setField(answer, line.substring(0, equals), line.substring(equals + 1));
            }
            start = end + 1;
        }
        farm = answer;
        // A login answer arrives while the connecting state is up; state 6 means the photo upload
        // has just answered, so its icon becomes the avatar.
        if (screenState == 6) {
            avatar = photoIcon;
        }
        // Rebuilt on every answer: the first tab and first row are selected again, and the new
        // panels start not busy, which ends the wait that the photo upload set.
        ListPanel[] lists = new ListPanel[2];
        // The lists need the bar's content area, so the array goes to the bar first and is filled
        // after.
        TabBar bar = new TabBar(0, HEADER, 240, 320 - HEADER - BAR, new String[]{"N\u00f4ng tr\u1ea1i", "C\u00e2y tr\u1ed3ng"}, lists, 2, FONT, COLOR);
        lists[0] = new ListPanel(0, bar.getContentTop(), 240, bar.getContentHeight(), farmItems());
        lists[1] = new ListPanel(0, bar.getContentTop(), 240, bar.getContentHeight(), cropItems());
        panels = lists;
        tabBar = bar;
        // Last, since setScreen(6) reads tabBar for the page indicator.
        setScreen(6);
    }

    private static void setField(CropCatalog farm, String name, String value) {
        // A comma list of crop indexes: the count is one more than the commas, zero for an empty
        // value. Example: "3, 0,31" has two commas, so three entries, and trimming lets " 0" parse
        // as 0.
        if (name.equals("plantedCrops")) {
            int count = value.length() == 0 ? 0 : 1;
            for (int i = 0; i < value.length(); i++) {
                if (value.charAt(i) == ',') {
                    count++;
                }
            }
            farm.plantedCrops = new int[count];
            int from = 0;
            for (int i = 0; i < count; i++) {
                int to = value.indexOf(',', from);
                if (to < 0) {
                    to = value.length();
                }
                farm.plantedCrops[i] = Integer.parseInt(value.substring(from, to).trim());
                from = to + 1;
            }
        } else if (name.equals("plantedAt")) {
            farm.plantedAt = Long.parseLong(value);
        } else if (name.equals("harvestReady")) {
            // Only the exact text true gives true; anything else, True included, gives false.
            farm.harvestReady = value.equals("true");
        } else if (name.equals("withered")) {
            farm.withered = value.equals("true");
        } else {
            // Every other name must carry an integer: it is parsed before the name is matched, so
            // an unmatched name with a number is dropped, and a non-number throws
            // NumberFormatException out of dispatchPacket.
            int number = Integer.parseInt(value);
            if (name.equals("coins")) {
                farm.coins = number;
            } else if (name.equals("day")) {
                farm.day = number;
            } else if (name.equals("experience")) {
                farm.experience = number;
            } else if (name.equals("level")) {
                farm.level = number;
            } else if (name.equals("plotIndex")) {
                farm.plotIndex = number;
            } else if (name.equals("selectedCrop")) {
                farm.selectedCrop = number;
            } else if (name.equals("growthStage")) {
                farm.growthStage = number;
            } else if (name.equals("growthTime")) {
                farm.growthTime = number;
            } else if (name.equals("waterLevel")) {
                farm.waterLevel = number;
            } else if (name.equals("fertilizerLevel")) {
                farm.fertilizerLevel = number;
            } else if (name.equals("harvestCount")) {
                farm.harvestCount = number;
            }
        }
    }

    /**
     * The farm tab's rows in a fixed order; selectedCrop, growthStage and every planted index are
     * used directly as indexes into CropCatalog's arrays. The four rows with real second and third
     * arguments show the current value against the selected crop's figure, as 3 / 5 for water
     * level 3 when that crop needs 5.
     */
    private ItemInfo[] farmItems() {
        int crop = farm.selectedCrop;
        StringBuffer planted = new StringBuffer();
        // The null check lets an answer with no plantedCrops line show an empty list; names after
        // the first are joined with ", ".
        for (int i = 0; farm.plantedCrops != null && i < farm.plantedCrops.length; i++) {
            planted.append(i == 0 ? "" : ", ").append(CropCatalog.cropNames[farm.plantedCrops[i]]);
        }
        return new ItemInfo[]{
            item("Xu: " + farm.coins, 0, 0),
            item("Ng\u00e0y: " + farm.day, 0, 0),
            item("Kinh nghi\u1ec7m: " + farm.experience, 0, 0),
            item("C\u1ea5p: " + farm.level, 0, 0),
            item("\u00d4 \u0111\u1ea5t: " + farm.plotIndex, 0, 0),
            item("C\u00e2y: " + CropCatalog.cropNames[crop], 0, 0),
            item("Giai \u0111o\u1ea1n: " + CropCatalog.growthStages[farm.growthStage], 0, 0),
            item("Th\u1eddi gian", farm.growthTime, CropCatalog.growDurations[crop]),
            item("N\u01b0\u1edbc", farm.waterLevel, CropCatalog.waterNeeds[crop]),
            item("Ph\u00e2n b\u00f3n", farm.fertilizerLevel, CropCatalog.fertilizerNeeds[crop]),
            item("Thu ho\u1ea1ch", farm.harvestCount, CropCatalog.harvestYields[crop]),
            item("S\u1eb5n s\u00e0ng thu ho\u1ea1ch: " + (farm.harvestReady ? "C\u00f3" : "Kh\u00f4ng"), 0, 0),
            item("H\u00e9o: " + (farm.withered ? "C\u00f3" : "Kh\u00f4ng"), 0, 0),
            item("Tr\u1ed3ng l\u00fac: " + farm.plantedAt, 0, 0),
            item("\u0110\u00e3 tr\u1ed3ng: " + planted, 0, 0)
        };
    }

    /**
     * One row a crop: its price, then growth time / water / fertilizer / harvest.
     */
    private static ItemInfo[] cropItems() {
        // Built from the static tables only, not from the answer, so every player gets the same
        // rows.
        ItemInfo[] items = new ItemInfo[CropCatalog.cropNames.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = item(CropCatalog.cropNames[i] + "  " + CropCatalog.sellPrices[i] + " xu  " + CropCatalog.growDurations[i] + "/" + CropCatalog.waterNeeds[i] + "/" + CropCatalog.fertilizerNeeds[i] + "/" + CropCatalog.harvestYields[i], 0, 0);
        }
        return items;
    }

    /**
     * ListPanel draws minValue / maxValue only when maxValue is not 0, so item(label, 0, 0) gives
     * a plain text row.
     */
    private static ItemInfo item(String label, int minValue, int maxValue) {
        ItemInfo info = new ItemInfo();
        info.label = label;
        info.minValue = minValue;
        info.maxValue = maxValue;
        return info;
    }

    /**
     * The name as it goes into a form body or a query: UTF-8, every byte but a letter or digit
     * written %XX.
     */
    private static String encode(String text) {
        StringBuffer out = new StringBuffer();
        try {
            byte[] bytes = text.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 255 turns the signed byte into 0 to 255, so a byte above 127 is not
                // read as a negative number.
                char c = (char) (bytes[i] & 255);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                    out.append(c);
                } else {
                    // OR with 0x100, then dropping the first digit, keeps two lowercase hex digits
                    // with a leading zero: byte 0x0A gives %0a and a space gives %20.
                    out.append('%').append(Integer.toHexString(0x100 | c).substring(1));
                }
            }
        } catch (UnsupportedEncodingException e) {
        }
        // If UTF-8 is not supported, getBytes throws before anything is appended and the result is
        // empty.
        return out.toString();
    }

    private boolean isBusy() {
        // Only the first panel is asked, since setBusy sets both alike.
        return panels != null && panels[0].isBusy();
    }

    private void setBusy(boolean busy) {
        if (panels != null) {
            panels[0].busy = busy;
            panels[1].busy = busy;
        }
    }

    /**
     * The soft keys' page indicator follows the list on screen.
     */
    private void updatePage() {
        // Called after every key and tap, so the indicator follows both tab switches and
        // scrolling; outside state 6 there is no tab bar to ask.
        if (screenState == 6) {
            ListPanel panel = (ListPanel) tabBar.getSelectedContent();
            softKeys.setPage(panel.getPageCount(), panel.getPage());
        }
    }

    /**
     * The soft key bar calls this with -6 for the left key, -7 for the right and, on the paged
     * main screen, -3 or -4 from its arrows; what each does depends on screenState, and other
     * states ignore them all.
     */
    public void onAction(int keyCode, int arg) {
        if (screenState == 0) {
            if (keyCode == -6) {
                textInput.showTextBox(playerName, 20, TextField.ANY);
                FarmMidlet.setScreen(textInput.textBox);
            } else if (keyCode == -7) {
                FarmMidlet.quit();
            }
        } else if (screenState == 6) {
            if (keyCode == -6) {
                CameraCanvas camera = new CameraCanvas(this, getVideoUrl());
                // The camera is shown only when it has a player; otherwise the main screen stays.
                if (camera.player != null) {
                    // Full screen before it is shown, so the host lays it out without a title.
                    camera.setFullScreenMode(true);
                    FarmMidlet.setScreen(camera);
                }
            } else if (keyCode == -7) {
                FarmMidlet.quit();
            } else if (keyCode == -3 || keyCode == -4) {
                ((ListPanel) tabBar.getSelectedContent()).scrollPage(keyCode == -3 ? -1 : 1);
            }
        } else if (screenState == 38) {
            if (keyCode == -6) {
                // The photo goes as the request body, with the command and the encoded name in the
                // query.
                request.url = serverUrl + "?cmd=photo&name=" + encode(playerName);
                request.body = photoData;
                // State 6 is set before start, so when the answer arrives dispatchPacket sees 6
                // and takes photoIcon as the avatar; busy keeps the soft keys off and shows the
                // wait text meanwhile.
                setScreen(6);
                setBusy(true);
                request.start();
            } else if (keyCode == -7) {
                setScreen(6);
            }
        }
    }

    /**
     * A key under an error message takes the message away; after a failed login it also tries the
     * login again on the other route.
     */
    protected void keyPressed(int keyCode) {
        if (errorMessage != null) {
            errorMessage = null;
            if (screenState == 1) {
                // The static switch makes this and every later request use the other route; the
                // retry reuses the login body set in applyInputResult.
                HttpRequestThread.useDirectConnection = !HttpRequestThread.useDirectConnection;
                request.start();
            }
        } else if (keyCode == -6 || keyCode == -7) {
            // Soft keys are ignored while busy; with no bar, as on the connecting screen, they do
            // nothing.
            if (softKeys != null && !isBusy()) {
                softKeys.fireAction(keyCode);
            }
        } else if (screenState == 6) {
            // Any other key on the main screen goes to the tab bar, which moves between tabs and
            // rows.
            tabBar.keyPressed(keyCode);
        }
        updatePage();
        repaint();
    }

    protected void pointerPressed(int x, int y) {
        if (errorMessage != null) {
            // A tap on a message acts as a key, through the same dismissal and retry.
            keyPressed(0);
        } else if (softKeys != null && y >= 320 - BAR) {
            if (!isBusy()) {
                softKeys.pointerPressed(x, y);
            }
        } else if (screenState == 6) {
            tabBar.pointerPressed(x, y);
        }
        updatePage();
        repaint();
    }

    protected void pointerDragged(int x, int y) {
        // Routed by the y of each event, so a drag that moves into the bottom bar is sent to the
        // bar from then on.
        if (softKeys != null && y >= 320 - BAR) {
            softKeys.pointerDragged(x, y);
        } else if (screenState == 6) {
            tabBar.pointerDragged(x, y);
        }
        repaint();
    }

    protected void pointerReleased(int x, int y) {
        if (softKeys != null && y >= 320 - BAR) {
            softKeys.pointerReleased(x, y);
        } else if (screenState == 6) {
            tabBar.pointerReleased(x, y);
        }
        updatePage();
        repaint();
    }

    protected void paint(Graphics g) {
        // The clip is widened to the whole screen, whatever an earlier paint left.
        g.setClip(0, 0, 240, 320);
        g.setFont(FONT);
        g.setColor(Gfx.lighten(COLOR, 2, 3));
        g.fillRect(0, 0, 240, 320);
        g.setColor(0);
        if (screenState == 0) {
            if (logo != null) {
                g.drawImage(logo, 120, 120, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else if (screenState == 1) {
            g.drawString("\u0110ang k\u1ebft n\u1ed1i...", 120, 150, Graphics.TOP | Graphics.HCENTER);
        } else if (screenState == 6) {
            if (avatar != null) {
                g.drawImage(avatar, 2, 2, Graphics.TOP | Graphics.LEFT);
            }
            // Name and wait text sit at x 40, to the right of the avatar.
            g.drawString(playerName, 40, 4, Graphics.TOP | Graphics.LEFT);
            if (isBusy()) {
                g.drawString("Xin ch\u1edd...", 40, 4 + FONT.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            tabBar.paint(g);
        } else if (screenState == 38) {
            g.drawImage(photoPreview, 120, 4, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(photoIcon, 120, 190, Graphics.TOP | Graphics.HCENTER);
        }
        // Soft keys are drawn after the content and the message after everything, so its box
        // covers the bar too.
        if (softKeys != null) {
            softKeys.paint(g);
        }
        if (errorMessage != null) {
            drawMessage(g, errorMessage);
        }
    }

    /**
     * A box with the text broken into lines at spaces.
     */
    private static void drawMessage(Graphics g, String text) {
        // A white box 220 by 120 at (10, 100); the text is centred on x 120 and kept to 200 pixels
        // a line.
        g.setColor(0xFFFFFF);
        g.fillRect(10, 100, 220, 120);
        g.setColor(0);
        g.drawRect(10, 100, 219, 119);
        int y = 106;
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            // Greedy wrap: the line is stretched a word at a time while the text up to the next
            // space still fits in 200 pixels. Example: for "a b c" where "a b" fits but "a b c"
            // does not, the first line is "a b" and the next starts at c. A single word wider than
            // 200 is still drawn alone.
            while (end < text.length()) {
                int next = text.indexOf(' ', end + 1);
                if (next < 0) {
                    next = text.length();
                }
                if (FONT.stringWidth(text.substring(start, next)) > 200) {
                    break;
                }
                end = next;
            }
            g.drawString(text.substring(start, end), 120, y, Graphics.TOP | Graphics.HCENTER);
            y += FONT.getHeight();
            // Skips the space the line broke at.
            start = end + 1;
        }
    }
}
