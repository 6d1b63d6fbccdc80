/*
 * Draws a bottom soft-key bar and turns pointer taps into key codes that are sent to the
 * listener's onAction. The bar has up to three framed labels (left, right and centre) and, when it
 * is paginated and has no centre label, a page indicator flanked by arrow icons. The labels map to
 * -6, -7 and -5, and the arrows map to -3 and -4. A press on a label only records it in
 * pressedButton, so paint draws that label sunken, and the action fires on release over the same
 * label. Arrow taps fire at once.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoftKeyBar extends Widget implements InputHandler
{
	private String leftLabel;
	private String rightLabel;
	private String centerLabel;
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * All three buttons share this width; the centre label is never measured.
	 */
	private int labelWidth;
	/**
	 * The two arrow x values are set only in paint and read by the hit test in pointerPressed, so
	 * they stay 0 until the arrows have been drawn.
	 */
	private int leftArrowX;
	private int rightArrowX;
	private ActionListener listener;
	private int backgroundColor;
	/**
	 * Holds 0 when no button is pressed, or -6, -7 or -5 for the button currently drawn sunken.
	 */
	private int pressedButton;
	private Image leftArrowImage;
	private Image rightArrowImage;
	private String pageText;
	public boolean paginated;
	private int page;
	private int pageCount;
	/**
	 * The raw arguments of the previous setPage call. They start at -1 so the first call always
	 * builds the text.
	 */
	private int lastPage;
	private int lastPageCount;
	private Font font;
	
	public SoftKeyBar(final int x, final int y, final int width, final int height, final String leftLabel, final String rightLabel, final String centerLabel, final ActionListener listener, final int backgroundColor, final Font font)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.leftLabel = leftLabel;
		this.rightLabel = rightLabel;
		this.centerLabel = centerLabel;
		this.listener = listener;
		this.backgroundColor = backgroundColor;
		this.font = font;
		this.lastPage = -1;
		this.lastPageCount = -1;
		final int leftWidth = (this.leftLabel == null) ? 0 : font.stringWidth(this.leftLabel);
		final int rightWidth = (this.rightLabel == null) ? 0 : font.stringWidth(this.rightLabel);
		// Example: a left label 30 pixels wide and a right label 40 pixels wide give a labelWidth
		// of 40 + 16 = 56.
		this.labelWidth = ((leftWidth > rightWidth) ? leftWidth : rightWidth);
		// With no side labels the width stays 0, without padding.
		if (this.labelWidth != 0)
		{
			this.labelWidth += 16;
		}
	}
	
	/**
	 * A negative argument keeps the stored value. Example: after setPage(5, 1), the call
	 * setPage(-1, 2) keeps 5 pages, moves to page 2 and shows "3 / 5", because page is zero-based.
	 * Repeating the same raw arguments rebuilds nothing.
	 */
	public final void setPage(final int newPageCount, final int newPage)
	{
		if (newPageCount >= 0)
		{
			this.pageCount = newPageCount;
		}
		if (newPage >= 0)
		{
			this.page = newPage;
		}
		if (newPageCount != this.lastPageCount || newPage != this.lastPage)
		{
			this.lastPageCount = newPageCount;
			this.lastPage = newPage;
			final StringBuffer buffer = new StringBuffer();
			// With fewer than two pages the indicator text is empty.
			if (this.pageCount < 2)
			{
				this.pageText = "";
				return;
			}
			buffer.append(this.page + 1).append(" / ").append(this.pageCount);
			this.pageText = buffer.toString();
		}
	}
	
	public final void paint(final Graphics graphics)
	{
		// A bar with nothing to show returns before it touches the clip.
		if (this.leftLabel == null && this.rightLabel == null && !this.paginated)
		{
			return;
		}
		graphics.setClip(this.x, this.y, this.width, this.height);
		graphics.setColor(this.backgroundColor);
		graphics.fillRect(this.x, this.y, this.width, this.height);
		graphics.setColor(0, 0, 0);
		if (this.leftLabel != null)
		{
			if (this.pressedButton == -6)
			{
				Gfx.drawSunkenFrame(graphics, this.x, this.y, this.labelWidth, this.height, this.backgroundColor, this.backgroundColor, 1);
			}
			else
			{
				Gfx.drawRaisedFrame(graphics, this.x, this.y, this.labelWidth, this.height, this.backgroundColor, this.backgroundColor, 1);
			}
			// The label top sits 2 pixels below the bar top, centred in its box.
			graphics.drawString(this.leftLabel, this.x + this.labelWidth / 2, this.y + 5 - 3, Graphics.TOP | Graphics.HCENTER);
		}
		if (this.rightLabel != null)
		{
			if (this.pressedButton == -7)
			{
				Gfx.drawSunkenFrame(graphics, this.x + this.width - this.labelWidth, this.y, this.labelWidth, this.height, this.backgroundColor, this.backgroundColor, 1);
			}
			else
			{
				Gfx.drawRaisedFrame(graphics, this.x + this.width - this.labelWidth, this.y, this.labelWidth, this.height, this.backgroundColor, this.backgroundColor, 1);
			}
			// The right label is centred in its box, shifted one pixel to the left.
			graphics.drawString(this.rightLabel, this.x + this.width - this.labelWidth - 1 + this.labelWidth / 2, this.y + 5 - 3, Graphics.TOP | Graphics.HCENTER);
		}
		if (this.centerLabel != null)
		{
			if (this.pressedButton == -5)
			{
				// Example: with a width of 240 and a labelWidth of 56, the centre box starts at x
				// + 92.
				Gfx.drawSunkenFrame(graphics, this.x + (this.width - this.labelWidth) / 2, this.y, this.labelWidth, this.height, this.backgroundColor, this.backgroundColor, 1);
			}
			else
			{
				Gfx.drawRaisedFrame(graphics, this.x + (this.width - this.labelWidth) / 2, this.y, this.labelWidth, this.height, this.backgroundColor, this.backgroundColor, 1);
			}
			graphics.drawString(this.centerLabel, this.x + this.width / 2, this.y + 5 - 3, Graphics.TOP | Graphics.HCENTER);
		}
		else if (this.paginated && this.pageCount > 1)
		{
			// The icons are built on the first paginated paint and cached, sized to the bar height
			// minus 7.
			if (this.leftArrowImage == null)
			{
				this.leftArrowImage = Gfx.createArrowIcon(this.height - 5 - 2, 2, this.backgroundColor, this.backgroundColor);
			}
			if (this.rightArrowImage == null)
			{
				this.rightArrowImage = Gfx.createArrowIcon(this.height - 5 - 2, 4, this.backgroundColor, this.backgroundColor);
			}
			final int textWidth = this.font.stringWidth(this.pageText);
			final int textX = this.x + (this.width - textWidth) / 2;
			// The left arrow appears only when an earlier page exists and sits 10 pixels left of
			// the text; the right arrow appears only when a later page exists and sits 10 pixels
			// to the right.
			if (this.page > 0 && this.leftArrowImage != null)
			{
				this.leftArrowX = textX - 10 - this.leftArrowImage.getWidth();
				graphics.drawImage(this.leftArrowImage, this.leftArrowX, this.y + this.height / 2, Graphics.VCENTER | Graphics.LEFT);
			}
			if (this.page + 1 < this.pageCount && this.rightArrowImage != null)
			{
				this.rightArrowX = textX + 10 + textWidth;
				graphics.drawImage(this.rightArrowImage, this.rightArrowX, this.y + this.height / 2, Graphics.VCENTER | Graphics.LEFT);
			}
			graphics.setColor(0);
			graphics.drawString(this.pageText, textX, this.y + 5 - 3, Graphics.TOP | Graphics.LEFT);
		}
		// Restores a full 240×320 clip rather than the caller's previous clip.
		graphics.setClip(0, 0, 240, 320);
	}
	
	/**
	 * Only the x coordinate is tested. An arrow tap fires -3 or -4 at once, with 5 pixels of slack
	 * on each side, and both hit tests use the left icon's width. Otherwise the left, right and
	 * centre buttons are checked in that order, so where boxes overlap the earlier one wins.
	 */
	public final void pointerPressed(final int pointerX, final int pointerY)
	{
		int button = 0;
		this.pressedButton = 0;
		if (this.paginated && this.pageCount > 1)
		{
			final int arrowWidth = (this.leftArrowImage != null) ? this.leftArrowImage.getWidth() : 0;
			if (pointerX + 5 >= this.leftArrowX && pointerX <= this.leftArrowX + arrowWidth + 5 && this.page > 0)
			{
				button = -3;
			}
			else if (pointerX + 5 >= this.rightArrowX && pointerX <= this.rightArrowX + arrowWidth + 5 && this.page + 1 < this.pageCount)
			{
				button = -4;
			}
			if (button != 0)
			{
				this.fireAction(button);
				return;
			}
		}
		if (this.leftLabel != null && pointerX >= this.x && pointerX < this.x + this.labelWidth)
		{
			this.pressedButton = -6;
			return;
		}
		if (this.rightLabel != null && pointerX >= this.x + this.width - this.labelWidth && pointerX < this.x + this.width)
		{
			this.pressedButton = -7;
			return;
		}
		if (this.centerLabel != null && pointerX >= this.x + (this.width - this.labelWidth) / 2 && pointerX < this.x + (this.width + this.labelWidth) / 2)
		{
			this.pressedButton = -5;
		}
	}
	
	/**
	 * Moves the sunken highlight as the pointer slides, and clears it when the pointer leaves
	 * every button. Arrows are not considered here.
	 */
	public final void pointerDragged(final int pointerX, final int pointerY)
	{
		if (this.leftLabel != null && pointerX >= this.x && pointerX < this.x + this.labelWidth)
		{
			this.pressedButton = -6;
			return;
		}
		if (this.rightLabel != null && pointerX >= this.x + this.width - this.labelWidth && pointerX < this.x + this.width)
		{
			this.pressedButton = -7;
			return;
		}
		if (this.centerLabel != null && pointerX >= this.x + (this.width - this.labelWidth) / 2 && pointerX < this.x + (this.width + this.labelWidth) / 2)
		{
			this.pressedButton = -5;
			return;
		}
		this.pressedButton = 0;
	}
	
	/**
	 * Finds the button under the release point. A press that slid off and back onto the same
	 * button still fires.
	 */
	public final void pointerReleased(final int pointerX, final int pointerY)
	{
		int button = 0;
		final int previousButton = this.pressedButton;
		this.pressedButton = 0;
		if (this.leftLabel != null && pointerX >= this.x && pointerX < this.x + this.labelWidth)
		{
			button = -6;
		}
		else if (this.rightLabel != null && pointerX >= this.x + this.width - this.labelWidth && pointerX < this.x + this.width)
		{
			button = -7;
		}
		else if (this.centerLabel != null && pointerX >= this.x + (this.width - this.labelWidth) / 2 && pointerX < this.x + (this.width + this.labelWidth) / 2)
		{
			button = -5;
		}
		// Fire only when released over the same button that was pressed
		if (button != 0 && button == previousButton)
		{
			this.fireAction(button);
		}
	}
	
	/**
	 * Passes 0 as the second argument and returns true even when there is no listener.
	 */
	public final boolean fireAction(final int keyCode)
	{
		if (this.listener != null)
		{
			this.listener.onAction(keyCode, 0);
		}
		return true;
	}
	
	public final int getMinHeight()
	{
		return 0;
	}
}
