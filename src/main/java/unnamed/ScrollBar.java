/*
 * Draws a vertical scroll bar 13 pixels wide, with a 15-pixel arrow button at each end and a track
 * between them, and turns taps on it into scroll steps. setRange fixes the thumb's size and place,
 * and until it has run (or enabled is set), draw paints nothing and handlePointer ignores taps.
 * handlePointer reports each clamped move to the ListPanel.ScrollListener, and setColor rebuilds
 * both arrow images and the lighter track colour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollBar {
    private int x;
    private int y;
    private int height;
    private int trackLength;
    private int count;
    private int position;
    private int pageSize;
    private int thumbLength;
    public boolean enabled = false;
    private Image upArrowImage = null;
    private Image downArrowImage = null;
    private ListPanel.ScrollListener listener = null;
    private int baseColor;
    private int trackColor;

    public ScrollBar(int x, int y, int height, ListPanel.ScrollListener listener) {
        init(x, y, height, listener);
    }

    private void init(int x, int y, int height, ListPanel.ScrollListener listener) {
        this.x = x;
        this.y = y;
        this.height = height;
        // 30 is the two 15-pixel arrow buttons; the track takes the rest.
        trackLength = height - 30;
        this.listener = listener;
        // setColor already builds both arrows, so the buildArrowImages call after it finds them
        // present and does nothing.
        setColor(42751);
        buildArrowImages();
    }

    /**
     * Draws 11x15 raised buttons with a black four-row triangle: the up arrow widens from 1 pixel
     * at row 5 to 7 at row 8, and the down arrow narrows from 7 to 1. Only null images are
     * rebuilt, which is why setColor nulls them first.
     */
    private void buildArrowImages() {
        Graphics g;
        if (upArrowImage == null) {
            upArrowImage = Image.createImage(11, 15);
            g = upArrowImage.getGraphics();
            Gfx.drawRaisedFrame(g, 0, 0, 11, 15, baseColor, 16777215, 1);
            g.setColor(0);
            for (int i = 0; i < 4; i++) {
                g.drawLine(5 - i, 5 + i, 5 + i, 5 + i);
            }
        }
        if (downArrowImage != null) {
            return;
        }
        downArrowImage = Image.createImage(11, 15);
        g = downArrowImage.getGraphics();
        Gfx.drawRaisedFrame(g, 0, 0, 11, 15, baseColor, 16777215, 1);
        g.setColor(0);
        for (int i = 0; i < 4; i++) {
            g.drawLine(5 - (3 - i), 5 + i, 5 + (3 - i), 5 + i);
        }
    }

    /**
     * The track is the colour two thirds of the way to white; the default 0x00A6FF gives channels
     * 170, 225 and 255.
     */
    public final void setColor(int color) {
        baseColor = color;
        trackColor = Gfx.lighten(color, 2, 3);
        upArrowImage = null;
        downArrowImage = null;
        buildArrowImages();
    }

    public final void setRange(int count, int position, int pageSize) {
        // A count below 1 becomes 1, so the page size is never 0. Position is pulled back to
        // count-1 when it reaches count.
        this.count = count < 1 ? 1 : count;
        if (position < 0) {
            this.position = 0;
        } else if (position >= this.count) {
            this.position = this.count - 1;
        } else {
            this.position = position;
        }
        if (pageSize <= 0) {
            this.pageSize = 1;
        } else if (pageSize >= this.count) {
            this.pageSize = this.count;
        } else {
            this.pageSize = pageSize;
        }
        // Scaling by 10 and adding 5 rounds to the nearest pixel: track 170, count 20 and page 5
        // give 170*5*10/24 = 354, then (354+5)/10 = 35.
        int scale = 10;
        // thumb length proportional to the visible page, rounded
        thumbLength = (trackLength * this.pageSize * scale / (this.count + this.pageSize - 1) + 5) / scale;
        enabled = true;
    }

    public final void draw(Graphics g) {
        if (!enabled) {
            return;
        }
        g.setClip(x, y, 13, height);
        int arrowMargin = 1;
        int trackOffset = 0;
        g.drawImage(upArrowImage, x + arrowMargin, y, Graphics.TOP | Graphics.LEFT);
        g.drawImage(downArrowImage, x + arrowMargin, (y + height) - 15, Graphics.TOP | Graphics.LEFT);
        g.setColor(trackColor);
        g.fillRect(x + arrowMargin, y + 15, 11, trackLength);
        int thumbY;
        // At the last position the thumb is pinned to end one pixel above the track's end instead
        // of following the step formula; track 170 and thumb 35 put its top at y+149. The clip
        // stays set to the bar's column after draw returns.
        if (position == count - 1) {
            thumbY = ((y + 15 + trackLength) - thumbLength) - trackOffset - 1;
        } else {
            thumbY = y + 15 + ((position * thumbLength) / pageSize) + trackOffset;
        }
        Gfx.drawSunkenFrame(g, x + arrowMargin, thumbY, 11, thumbLength, baseColor, 0, 0);
    }

    /**
     * Arrow taps move by 1 and track taps above or below the thumb move by a page; a tap on the
     * thumb gives delta 0. Any tap inside the 13-pixel column calls onScroll, even with 0, passing
     * the clamped change: at position 18 of 20 a page-down of 5 reports 1.
     */
    public final void handlePointer(int px, int py) {
        if (!enabled) {
            return;
        }
        int thumbY = y + 15 + ((position * thumbLength) / pageSize);
        int delta = 0;
        if (px >= x && px < x + 13) {
            if (py >= y && py < y + 15) {
                delta = -1;
            } else if (py >= (y + height) - 15 && py < y + height) {
                delta = 1;
            } else if (py >= y + 15 && py < thumbY) {
                delta = -pageSize;
            } else if (py >= thumbY + thumbLength && py < (y + height) - 15) {
                delta = pageSize;
            }
            int oldPos = position;
            position += delta;
            if (position < 0) {
                position = 0;
            } else if (position >= count) {
                position = count - 1;
            }
            int actualDelta = position - oldPos;
            if (listener != null) {
                listener.onScroll(actualDelta);
            }
        }
    }
}
