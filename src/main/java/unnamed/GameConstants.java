package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Shared by the screens that implement it.
 */
public interface GameConstants {
    Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}
