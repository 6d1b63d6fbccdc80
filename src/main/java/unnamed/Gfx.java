/*
 * Static drawing helpers for bevelled boxes, arrow icons and colour tints. The two frame painters
 * draw straight onto a Graphics, while createArrowIcon fills an ARGB int array through the private
 * fillCornerPattern and drawLinePixels and then wraps it in an Image. Colours are 0xRRGGBB ints: a
 * shade halves each channel (>>1 masked with 0x7F7F7F) and a shadow quarters it (>>2 masked with
 * 0x3F3F3F), the masks keeping bits from one channel out of the next. A background of exactly
 * 0xFFFFFF turns the highlight to 0xBBBBBB so it stays visible against it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Gfx {

    /**
     * Fills the box with baseColor, then draws the highlight along the top and left edges inset by
     * style, a shade one pixel inside the bottom and right, and a shadow on the outermost bottom
     * and right, so the box looks lit from the top left. For example, with width 11 the shade
     * column is x+9 and the shadow column x+10.
     */
    public static void drawRaisedFrame(Graphics g, int x, int y, int width, int height, int baseColor, int bgColor, int style) {
        g.setColor(baseColor);
        g.fillRect(x, y, width, height);
        g.setColor(bgColor == 16777215 ? 12303291 : 16777215);
        g.drawLine(x + style, y + style, x + width - 2, y + style);
        g.drawLine(x + style, y + style, x + style, y + height - 2);
        g.setColor(baseColor >> 1 & 8355711);
        g.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2);
        g.drawLine(x + width - 2, y + 1, x + width - 2, y + height - 2);
        g.setColor(baseColor >> 2 & 4144959);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
    }

    /**
     * The mirror of drawRaisedFrame: shadow on the outer top and left, shade one pixel inside
     * them, and the highlight along the bottom and right, pulled in by style, so the box looks
     * pressed in.
     */
    public static void drawSunkenFrame(Graphics g, int x, int y, int width, int height, int baseColor, int bgColor, int style) {
        g.setColor(baseColor);
        g.fillRect(x, y, width, height);
        g.setColor(baseColor >> 2 & 4144959);
        g.drawLine(x, y, x + width - 2, y);
        g.drawLine(x, y, x, y + height - 2);
        g.setColor(baseColor >> 1 & 8355711);
        g.drawLine(x + 1, y + 1, x + width - 2, y + 1);
        g.drawLine(x + 1, y + 1, x + 1, y + height - 2);
        g.setColor(bgColor == 16777215 ? 12303291 : 16777215);
        g.drawLine(x + style, y + height - 1 - style, x + width - 1 - style, y + height - 1 - style);
        g.drawLine(x + width - 1 - style, y + style, x + width - 1 - style, y + height - 1 - style);
    }

    /**
     * Fills a right triangle of the size-by-size square whose top-left is (xStart, yStart) in a
     * row-major buffer of width stride, diagonal included. Pattern 1 covers the lower-left half, 2
     * the lower-right, 3 the upper-right and 4 the upper-left; for example, size 3 with pattern 1
     * fills 1, 2, then 3 pixels per row. Other patterns and size 0 draw nothing, and indices are
     * not range-checked, so the square must lie inside the buffer.
     */
    private static void fillCornerPattern(int xStart, int yStart, int size, int pattern, int pixelValue, int stride, int[] pixelBuffer) {
        int offset = yStart * stride + xStart;
        switch (pattern) {
            case 1:
                for (int row = 0; row < size; row++) {
                    for (int col = 0; col < row + 1; col++) {
                        pixelBuffer[offset + row * stride + col] = pixelValue;
                    }
                }
                break;
            case 2:
                for (int row = 0; row < size; row++) {
                    for (int col = size - 1 - row; col < size; col++) {
                        pixelBuffer[offset + row * stride + col] = pixelValue;
                    }
                }
                break;
            case 3:
                for (int row = 0; row < size; row++) {
                    for (int col = row; col < size; col++) {
                        pixelBuffer[offset + row * stride + col] = pixelValue;
                    }
                }
                break;
            case 4:
                for (int row = 0; row < size; row++) {
                    for (int col = 0; col < size - row; col++) {
                        pixelBuffer[offset + row * stride + col] = pixelValue;
                    }
                }
                break;
        }
    }

    /**
     * Plots only vertical, horizontal or exact 45-degree lines, endpoints included; any other
     * slope draws nothing. Endpoints are reordered so loops walk down or right; a rising diagonal
     * starts at its top-right end and walks down-left, e.g. (0,4)-(4,0) sets (4,0) first and (0,4)
     * last.
     */
    private static void drawLinePixels(int x1, int y1, int x2, int y2, int pixelValue, int stride, int[] pixelBuffer) {
        int startIdx;
        int length;
        if (x1 == x2) {
            if (y2 < y1) {
                length = (y1 - y2) + 1;
                startIdx = (y2 * stride) + x1;
            } else {
                length = (y2 - y1) + 1;
                startIdx = (y1 * stride) + x1;
            }
            for (int i = 0; i < length; i++) {
                pixelBuffer[startIdx + i * stride] = pixelValue;
            }
        } else if (y1 == y2) {
            if (x2 < x1) {
                length = (x1 - x2) + 1;
                startIdx = (y1 * stride) + x2;
            } else {
                length = (x2 - x1) + 1;
                startIdx = (y1 * stride) + x1;
            }
            for (int i = 0; i < length; i++) {
                pixelBuffer[startIdx + i] = pixelValue;
            }
        } else if (Math.abs(y2 - y1) == Math.abs(x2 - x1)) {
            length = Math.abs(y2 - y1) + 1;
            int tmp;
            if (x1 > x2) {
                tmp = x1;
                x1 = x2;
                x2 = tmp;
                tmp = y1;
                y1 = y2;
                y2 = tmp;
            }
            if (y2 >= y1) {
                startIdx = (y1 * stride) + x1;
                for (int i = 0; i < length; i++) {
                    pixelBuffer[startIdx + i * stride + i] = pixelValue;
                }
            } else {
                startIdx = (y2 * stride) + x1;
                for (int i = 0; i < length; i++) {
                    pixelBuffer[startIdx + i * stride + (length - 1 - i)] = pixelValue;
                }
            }
        }
    }

    /**
     * Builds a bevelled triangular arrow; tracing the fills, types 1, 2, 3 and 4 point up, left,
     * down and right, and any other type leaves the zeroed, fully transparent array. An even size
     * drops by one so the tip sits on a centre pixel: size 15 gives padding 7 and a 9x15 image for
     * types 2 and 4, turned to 15x9 for types 1 and 3.
     */
    public static Image createArrowIcon(int size, int arrowType, int mainColor, int bgColor) {
        int colorHighlight = bgColor == 16777215 ? -4473925 : -1;
        // Alpha 0, so these pixels stay see-through in the alpha-processed image.
        int colorTransparent = 16777215;
        // OR-ing in 0xFF000000 makes these colours opaque, since createRGBImage is called with
        // alpha processing on.
        int colorShade = (mainColor >> 1 & 8355711) | 0xFF000000;
        int colorShadow = (mainColor >> 2 & 4144959) | 0xFF000000;
        mainColor |= 0xFF000000;

        if ((size & 1) == 0) {
            size--;
        }

        int imgWidth = (size + 1) / 2 + 1;
        int imgHeight = size;
        if (arrowType == 1 || arrowType == 3) {
            int tmp = imgWidth;
            imgWidth = imgHeight;
            imgHeight = tmp;
        }

        int padding = (size - 1) / 2;
        int[] pixels = new int[imgWidth * imgHeight];

        if (arrowType == 1) {
            fillCornerPattern(0, 0, padding, 4, colorTransparent, imgWidth, pixels);
            fillCornerPattern(padding + 1, 0, padding, 3, colorTransparent, imgWidth, pixels);
            fillCornerPattern(0, 0, padding + 1, 2, mainColor, imgWidth, pixels);
            fillCornerPattern(padding, 0, padding + 1, 1, mainColor, imgWidth, pixels);
            drawLinePixels(0, imgHeight - 2, padding - 1, 1, colorHighlight, imgWidth, pixels);
            drawLinePixels(1, imgHeight - 2, imgWidth - 2, imgHeight - 2, colorShade, imgWidth, pixels);
            drawLinePixels(padding, 1, imgWidth - 2, imgHeight - 2, colorShade, imgWidth, pixels);
            drawLinePixels(padding, 0, imgWidth - 1, imgHeight - 2, colorShadow, imgWidth, pixels);
            drawLinePixels(0, imgHeight - 1, imgWidth - 1, imgHeight - 1, colorShadow, imgWidth, pixels);
        } else if (arrowType == 3) {
            fillCornerPattern(0, 2, padding, 1, colorTransparent, imgWidth, pixels);
            fillCornerPattern(padding + 1, 2, padding, 2, colorTransparent, imgWidth, pixels);
            fillCornerPattern(0, 1, padding + 1, 3, mainColor, imgWidth, pixels);
            fillCornerPattern(padding, 1, padding + 1, 4, mainColor, imgWidth, pixels);
            drawLinePixels(0, 0, imgWidth - 2, 0, colorHighlight, imgWidth, pixels);
            drawLinePixels(0, 1, padding - 1, imgHeight - 2, colorHighlight, imgWidth, pixels);
            drawLinePixels(padding, imgHeight - 2, imgWidth - 2, 1, colorShade, imgWidth, pixels);
            drawLinePixels(padding, imgHeight - 1, imgWidth - 1, 1, colorShadow, imgWidth, pixels);
            drawLinePixels(imgWidth - 1, 0, imgWidth - 1, 0, colorShadow, imgWidth, pixels);
        } else if (arrowType == 2) {
            fillCornerPattern(0, 0, padding, 4, colorTransparent, imgWidth, pixels);
            fillCornerPattern(0, padding + 1, padding, 1, colorTransparent, imgWidth, pixels);
            fillCornerPattern(0, 0, padding + 1, 2, mainColor, imgWidth, pixels);
            fillCornerPattern(0, padding, padding + 1, 3, mainColor, imgWidth, pixels);
            drawLinePixels(1, padding - 1, imgWidth - 2, 0, colorHighlight, imgWidth, pixels);
            drawLinePixels(1, padding, imgWidth - 2, imgHeight - 2, colorShade, imgWidth, pixels);
            drawLinePixels(imgWidth - 2, 1, imgWidth - 2, imgHeight - 2, colorShade, imgWidth, pixels);
            drawLinePixels(0, padding, imgWidth - 2, imgHeight - 1, colorShadow, imgWidth, pixels);
            drawLinePixels(imgWidth - 1, 0, imgWidth - 1, imgHeight - 1, colorShadow, imgWidth, pixels);
        } else if (arrowType == 4) {
            fillCornerPattern(2, 0, padding, 3, colorTransparent, imgWidth, pixels);
            fillCornerPattern(2, padding, padding, 2, colorTransparent, imgWidth, pixels);
            fillCornerPattern(1, 0, padding + 1, 1, mainColor, imgWidth, pixels);
            fillCornerPattern(1, padding, padding + 1, 4, mainColor, imgWidth, pixels);
            drawLinePixels(0, 0, 0, imgHeight - 1, colorHighlight, imgWidth, pixels);
            drawLinePixels(1, 1, imgWidth - 2, padding, colorShade, imgWidth, pixels);
            drawLinePixels(1, imgHeight - 2, imgWidth - 2, padding, colorShade, imgWidth, pixels);
            drawLinePixels(1, 0, imgWidth - 1, padding, colorShadow, imgWidth, pixels);
            drawLinePixels(1, imgHeight - 1, imgWidth - 1, padding, colorShadow, imgWidth, pixels);
        }

        // If createRGBImage throws, the method returns null.
        Image result = null;
        try {
            result = Image.createRGBImage(pixels, imgWidth, imgHeight, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Moves each channel num/den of the way to 255; with 2/3, a channel of 48 becomes 48 + 207*2/3
     * = 186. Pure white returns unchanged, the clamps only bite when num exceeds den, den must not
     * be 0, and the result carries no alpha.
     */
    public static int lighten(int baseColor, int num, int den) {
        if (baseColor == 16777215) {
            return 16777215;
        }
        int r = baseColor >> 16 & 255;
        int g = baseColor >> 8 & 255;
        int b = baseColor & 255;
        r += (255 - r) * num / den;
        g += (255 - g) * num / den;
        b += (255 - b) * num / den;
        if (r > 255) {
            r = 255;
        }
        if (g > 255) {
            g = 255;
        }
        if (b > 255) {
            b = 255;
        }
        return r << 16 & 16711680 | g << 8 & 65280 | b & 255;
    }
}
