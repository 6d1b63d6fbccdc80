package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A list of ItemInfo rows in one tab of a TabBar, with a ScrollBar on its right. The rows go by
 * whole pages: the first row shown is always the first row of the selected row's page.
 */
public final class ListPanel extends Widget implements GameConstants {
    public interface ScrollListener {
        void onScroll(int delta);
    }

    public boolean dirty;
    public boolean tabFocused = true;
    public boolean busy;
    public int itemCount;
    public ItemInfo[] items;
    public int selected;
    public int rowsPerPage;
    private ScrollBar scrollBar;
    private int x;
    private int y;
    private int width;
    private int height;
    private int rowHeight = FONT.getHeight() + 4;
    private int color;

    public ListPanel(int x, int y, int width, int height, ItemInfo[] items) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.items = items;
        itemCount = items.length;
        rowsPerPage = height / rowHeight;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void initLayout() {
        scrollBar = new ScrollBar(x + width - 13, y, height, new ScrollListener() {
            public void onScroll(int delta) {
                select(selected + delta);
            }
        });
        scrollBar.setColor(color);
    }

    public boolean isBusy() {
        return busy;
    }

    public int getPage() {
        return selected / rowsPerPage;
    }

    public int getPageCount() {
        return (itemCount + rowsPerPage - 1) / rowsPerPage;
    }

    /**
     * -1 and -2 move one row, -3 and -4 one page. -1 on the first row is not used, so the tab
     * row takes the focus back.
     */
    public boolean handleKey(int keyCode) {
        switch (keyCode) {
            case -1:
                if (selected == 0) {
                    return false;
                }
                select(selected - 1);
                return true;
            case -2:
                select(selected + 1);
                return true;
            case -3:
                scrollPage(-1);
                return true;
            case -4:
                scrollPage(1);
                return true;
        }
        return false;
    }

    /**
     * Goes to the first row of the page delta pages away, staying on the first or last page.
     */
    public void scrollPage(int delta) {
        int page = getPage() + delta;
        if (page >= 0 && page < getPageCount()) {
            select(page * rowsPerPage);
        }
    }

    private void select(int row) {
        if (row >= 0 && row < itemCount) {
            selected = row;
            dirty = true;
        }
    }

    public void pointerPressed(int px, int py) {
        if (px >= x + width - 13) {
            scrollBar.handlePointer(px, py);
        } else {
            int row = (py - y) / rowHeight;
            if (row < rowsPerPage) {
                select(getPage() * rowsPerPage + row);
            }
        }
    }

    public void paint(Graphics g) {
        if (dirty) {
            dirty = false;
            scrollBar.setRange(itemCount, selected, rowsPerPage);
        }
        g.setClip(x, y, width, height);
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, width, height);
        g.setFont(FONT);
        int top = getPage() * rowsPerPage;
        for (int i = top; i < itemCount && i < top + rowsPerPage; i++) {
            int rowY = y + (i - top) * rowHeight;
            if (i == selected && !tabFocused) {
                g.setColor(Gfx.lighten(color, 1, 2));
                g.fillRect(x, rowY, width - 13, rowHeight);
            }
            g.setColor(0);
            g.drawString(items[i].label, x + 2, rowY + 2, Graphics.TOP | Graphics.LEFT);
            if (items[i].maxValue != 0) {
                g.drawString(items[i].minValue + " / " + items[i].maxValue, x + width - 15, rowY + 2, Graphics.TOP | Graphics.RIGHT);
            }
        }
        scrollBar.draw(g);
        g.setClip(0, 0, 240, 320);
    }
}
