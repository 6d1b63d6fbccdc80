/*
 * Logs a new canvas in before each test and drives the main screen through its key and pointer
 * handlers, checking which tab and row are selected and, through reflection, the page the soft key
 * bar shows. Other tests build a TabBar, ScrollBar and SoftKeyBar directly to check edge cases,
 * and read painted pixels to see which page arrows are drawn.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's tabs, lists, scroll bar and paged soft keys.
 */
public class MainScreenTest {
    private FarmCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        String url = Emulator.startServer();
        Emulator.start(url, url);
    }

    @Before
    public void logIn() throws Exception {
        canvas = new FarmCanvas();
        Emulator.logIn(canvas, "Hoa");
    }

    /**
     * Paints first, because the list updates its scroll bar in paint; the soft key bar's private
     * page and pageCount fields must match the list.
     */
    private void assertPage(ListPanel list, int page) throws Exception {
        Emulator.paint(canvas);
        assertEquals(page, list.getPage());
        assertEquals(page, Emulator.field(canvas.softKeys, "page"));
        assertEquals(list.getPageCount(), Emulator.field(canvas.softKeys, "pageCount"));
    }

    @Test
    public void tabsListsPagesAndScrollBarAnswerKeysAndTaps() throws Exception {
        ListPanel crops = canvas.panels[1];
        // With the focus on the tab row, -4 moves to the crop tab, whose 32 rows make 3 pages.
        canvas.keyPressed(-4);
        assertSame(crops, canvas.tabBar.getSelectedContent());
        assertEquals(3, crops.getPageCount());
        assertPage(crops, 0);

        // Taps on the bar's arrows, at y 310 inside the bottom bar, page forward and back; a page
        // turn selects that page's first row.
        canvas.pointerPressed((Integer) Emulator.field(canvas.softKeys, "rightArrowX"), 310);
        assertPage(crops, 1);
        assertEquals(crops.rowsPerPage, crops.selected);
        canvas.pointerPressed((Integer) Emulator.field(canvas.softKeys, "leftArrowX"), 310);
        assertPage(crops, 0);

        // The first down key moves the focus from the tab row into the list; the second selects
        // row 1.
        canvas.keyPressed(-2);
        Emulator.paint(canvas);
        assertFalse(crops.tabFocused);
        canvas.keyPressed(-2);
        assertEquals(1, crops.selected);
        canvas.keyPressed(-4);
        assertPage(crops, 1);
        // -3 goes back to row 0 of page 0; there -1 returns the focus to the tab row and selected
        // stays 0.
        canvas.keyPressed(-3);
        canvas.keyPressed(-1);
        canvas.keyPressed(-1);
        Emulator.paint(canvas);
        assertTrue(crops.tabFocused);
        assertEquals(0, crops.selected);

        int top = canvas.tabBar.getContentTop();
        int bottom = top + canvas.tabBar.getContentHeight();
        // Taps at x 235 hit the scroll bar: near its bottom one row down, higher in its lower part
        // a page down, near its top one row up; a tap in the list's third row then selects that
        // row of the page shown.
        canvas.pointerPressed(235, bottom - 5);
        assertEquals(1, crops.selected);
        canvas.pointerPressed(235, bottom - 20);
        assertEquals(1 + crops.rowsPerPage, crops.selected);
        canvas.pointerPressed(235, top + 5);
        assertEquals(crops.rowsPerPage, crops.selected);
        canvas.pointerPressed(20, top + 2 * (GameConstants.FONT.getHeight() + 4) + 2);
        assertEquals(crops.rowsPerPage + 2, crops.selected);

        // 8 pixels above the content is the tab row, and x 40 falls on the first tab.
        canvas.pointerPressed(40, canvas.tabBar.getContentTop() - 8);
        assertSame(canvas.panels[0], canvas.tabBar.getSelectedContent());
        assertPage(canvas.panels[0], 0);
    }

    @Test
    public void listStopsAtItsEndsAndGivesTheFocusBackFromTheFirstRow() {
        ListPanel list = canvas.panels[1];
        assertFalse(list.handleKey(-1));
        assertTrue(list.handleKey(-3));
        assertEquals(0, list.selected);
        // Page moves out of range change nothing; 40 down keys stop at the last row, 31, and -5 is
        // not a list key.
        list.scrollPage(5);
        assertEquals(0, list.selected);
        list.scrollPage(2);
        assertEquals(2 * list.rowsPerPage, list.selected);
        assertTrue(list.handleKey(-4));
        assertEquals(2 * list.rowsPerPage, list.selected);
        for (int i = 0; i < 40; i++) {
            list.handleKey(-2);
        }
        assertEquals(31, list.selected);
        assertTrue(list.handleKey(-1));
        assertEquals(30, list.selected);
        assertFalse(list.handleKey(-5));
    }

    @Test
    public void aTapRightOfTheLastTabAndAnEmptyScrollBarBreakNothing() {
        // A tap past the last tab keeps the first one, and a scroll bar with no rows and no
        // listener can be drawn and tapped.
        TabBar bar = new TabBar(0, 0, 240, 200, new String[]{"A", "B", "C"}, new Widget[]{canvas.panels[0], canvas.panels[1], canvas.panels[0]}, 3, GameConstants.FONT, 42751);
        bar.pointerPressed(239, 2);
        assertEquals(0, bar.selectedIndex);

        ScrollBar scrollBar = new ScrollBar(227, 0, 200, null);
        scrollBar.setRange(0, 0, 5);
        scrollBar.draw(Image.createImage(240, 320).getGraphics());
        scrollBar.handlePointer(230, 100);
    }

    @Test
    public void busyListsIgnoreKeysAndTaps() throws Exception {
        // With both lists busy, neither tab keys and taps nor soft keys may change the tab or open
        // the camera.
        canvas.panels[0].busy = true;
        canvas.panels[1].busy = true;
        canvas.keyPressed(-4);
        canvas.keyPressed(-6);
        canvas.pointerPressed(180, canvas.tabBar.getContentTop() - 8);
        canvas.pointerPressed(5, 310);
        canvas.pointerReleased(5, 310);
        Thread.sleep(200);
        assertSame(canvas, Emulator.current());
        assertSame(canvas.panels[0], canvas.tabBar.getSelectedContent());
    }

    /**
     * What a paged bar with no labels shows and fires on that page of three: "<" and ">" for the
     * arrows drawn (10 pixels off the page text), -3 and -4 for the arrows that a tap fires.
     */
    private static Set<Object> arrows(int page) {
        Set<Object> seen = new HashSet<>();
        SoftKeyBar bar = new SoftKeyBar(0, 300, 240, 20, null, null, null, (key, arg) -> seen.add(key), 0xFFFFFF, GameConstants.FONT);
        bar.paginated = true;
        bar.setPage(3, page);
        Image image = Image.createImage(240, 320);
        bar.paint(image.getGraphics());
        int[] row = new int[240];
        image.getRGB(row, 0, 240, 0, 310, 240, 1);
        int textWidth = GameConstants.FONT.stringWidth("1 / 3");
        for (int x = 0; x < 240; x++) {
            // A non-white pixel more than 8 pixels from the page text counts as an arrow on its
            // half; each x is also tapped, recording what the bar fires.
            if ((row[x] & 0xFFFFFF) != 0xFFFFFF && (x < (240 - textWidth) / 2 - 8 || x >= (240 + textWidth) / 2 + 8)) {
                seen.add(x < 120 ? "<" : ">");
            }
            bar.pointerPressed(x, 310);
        }
        return seen;
    }

    @Test
    public void pageArrowsShowAndFireOnlyTowardAnotherPageAndTheLeftOneHasItsShadow() {
        // The first page has only the forward arrow, the last only the back one.
        assertEquals(new HashSet<>(Arrays.asList(">", -4)), arrows(0));
        assertEquals(new HashSet<>(Arrays.asList("<", ">", -3, -4)), arrows(1));
        assertEquals(new HashSet<>(Arrays.asList("<", -3)), arrows(2));

        Image left = Gfx.createArrowIcon(13, 2, 0x00A6FF, 0xFFFFFF);
        int[] column = new int[left.getHeight()];
        // Every pixel of the left arrow icon's last column must be fully opaque.
        left.getRGB(column, 0, 1, left.getWidth() - 1, 0, 1, left.getHeight());
        for (int pixel : column) {
            assertEquals(0xFF, pixel >>> 24);
        }
    }
}
