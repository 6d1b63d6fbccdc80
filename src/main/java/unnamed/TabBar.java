/*
 * Draws a row of equal-width tabs above a content area and passes input to the selected tab's
 * panel. Each tabs entry that is not null is cast to ListPanel. layoutTabs fixes the geometry
 * once, and drawTabs paints the bar and then the selected panel, initialising each panel the first
 * time it is shown. The focused flag decides whether keys switch tabs or go to the panel. Every
 * handler does nothing while the selected panel reports that it is busy.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TabBar
{
	private String[] titles;
	public Widget[] tabs;
	private int tabCount;
	/**
	 * Marks which panels have had initLayout called; only layoutTabs resets these flags.
	 */
	private boolean[] tabInitialized;
	private int x;
	private int y;
	private int width;
	private int height;
	public int selectedIndex;
	/**
	 * True while keys switch tabs, false while keys go to the panel.
	 */
	private boolean focused;
	private Font font;
	private int barHeight;
	private int tabHeight;
	private int tabTop;
	private int tabGap;
	private int tabWidth;
	private int firstTabX;
	private int color;
	private int backgroundColor;
	
	/**
	 * Each tab is as wide as the widest title plus 4, and the space left over is split into
	 * tabCount + 1 gaps. Example: a width of 240, 3 tabs and a widest title of 40 give a tabWidth
	 * of 44 and a gap of 27. The gap is capped at 20, so tabWidth becomes (240 - 80) / 3 = 53.
	 */
	private void layoutTabs()
	{
		this.tabWidth = 0;
		for (int i = 0; i < this.tabCount; ++i)
		{
			final int stringWidth;
			if ((stringWidth = this.font.stringWidth(this.titles[i]) + 4) > this.tabWidth)
			{
				this.tabWidth = stringWidth;
			}
		}
		final int totalWidth = this.tabWidth * this.tabCount;
		if ((this.tabGap = (this.width - totalWidth) / (this.tabCount + 1)) >= 20)
		{
			this.tabGap = 20;
			this.tabWidth = (this.width - 20 * (this.tabCount + 1)) / this.tabCount;
		}
		this.firstTabX = this.x + this.tabGap;
		this.tabTop = this.y + 1;
		this.tabHeight = this.font.getHeight() + 2;
		// The bar is one pixel above the tabs, then the tabs, then a rule two lines thick.
		this.barHeight = this.tabHeight + 2 + 1;
		this.tabInitialized = new boolean[this.tabCount];
		for (int j = 0; j < this.tabCount; ++j)
		{
			this.tabInitialized[j] = false;
		}
		// A new layout starts with the bar focused.
		this.focused = true;
	}
	
	public TabBar(final int x, final int y, final int width, final int height, final String[] titles, final Widget[] tabs, final int tabCount, final Font font, final int color)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.tabs = tabs;
		this.titles = titles;
		this.tabCount = tabCount;
		this.font = font;
		this.selectedIndex = 0;
		this.color = color;
		this.backgroundColor = Gfx.lighten(color, 17, 20);
		this.layoutTabs();
	}
	
	public final void paint(final Graphics graphics)
	{
		graphics.setFont(this.font);
		this.drawTabs(graphics);
	}
	
	/**
	 * Fills the tab, draws white top and left edges, and draws the right edges darker. The masks
	 * halve or quarter each colour channel without bits spilling into the next channel, so
	 * 0x3366CC becomes 0x193366 and then 0x0C1933.
	 */
	private static void drawSelectedTab(final Graphics graphics, int tabX, final int tabY, final int tabW, final int tabH, final int tabColor)
	{
		graphics.setColor(tabColor);
		graphics.fillRect(tabX + 1, tabY + 1, tabW - 2, tabH - 1);
		graphics.setColor(16777215);
		graphics.drawLine(tabX + 2, tabY, tabX + tabW - 3, tabY);
		graphics.drawLine(tabX, tabY + 2, tabX, tabY + tabH - 1);
		graphics.drawLine(tabX + 1, tabY + 1, tabX + 1, tabY + 1);
		graphics.setColor(tabColor >> 1 & 0x7F7F7F);
		graphics.drawLine(tabX + tabW - 2, tabY + 1, tabX + tabW - 2, tabY + tabH - 1);
		graphics.setColor(tabColor >> 2 & 0x3F3F3F);
		graphics.drawLine(tabX + tabW - 1, tabY + 2, tabX + tabW - 1, tabY + tabH - 1);
	}
	
	/**
	 * Draws only an outline with clipped top corners, with no fill and no bottom edge.
	 */
	private static void drawIdleTab(final Graphics graphics, int tabX, final int tabY, final int tabW, final int tabH, final int tabColor)
	{
		graphics.setColor(tabColor);
		graphics.drawLine(tabX + 2, tabY, tabX + tabW - 3, tabY);
		graphics.drawLine(tabX + 1, tabY + 1, tabX + 1, tabY + 1);
		graphics.drawLine(tabX + tabW - 2, tabY + 1, tabX + tabW - 2, tabY + 1);
		graphics.drawLine(tabX, tabY + 2, tabX, tabY + tabH - 1);
		graphics.drawLine(tabX + tabW - 1, tabY + 2, tabX + tabW - 1, tabY + tabH - 1);
	}
	
	private void drawTabs(final Graphics graphics)
	{
		graphics.setColor(this.backgroundColor);
		graphics.fillRect(this.x, this.y, this.width, this.barHeight);
		final int textY = this.tabTop + 1 + 1;
		for (int i = 0; i < this.tabCount; ++i)
		{
			// Example: with firstTabX 20, tabWidth 53 and gap 20, tab 2 starts at 20 + 73 × 2 =
			// 166.
			final int tabX = this.firstTabX + (this.tabWidth + this.tabGap) * i;
			if (this.selectedIndex == i)
			{
				drawSelectedTab(graphics, tabX, this.tabTop, this.tabWidth, this.tabHeight, this.color);
				graphics.setColor(255, 255, 255);
			}
			else
			{
				drawIdleTab(graphics, tabX, this.tabTop, this.tabWidth, this.tabHeight, this.color);
				// The selected title is drawn in white on its filled tab; the other titles are
				// drawn in blue.
				graphics.setColor(0, 153, 255);
			}
			graphics.drawString(this.titles[i], tabX + this.tabWidth / 2, textY, Graphics.TOP | Graphics.HCENTER);
		}
		graphics.setColor(this.color);
		graphics.drawLine(this.x, this.y + this.barHeight - 2, this.x + this.width - 1, this.y + this.barHeight - 2);
		graphics.drawLine(this.x, this.y + this.barHeight - 1, this.x + this.width - 1, this.y + this.barHeight - 1);
		ListPanel panel;
		if (this.tabs != null && (panel = (ListPanel)this.tabs[this.selectedIndex]) != null)
		{
			// Initialise each tab's panel the first time it is shown
			if (!this.tabInitialized[this.selectedIndex])
			{
				this.tabInitialized[this.selectedIndex] = true;
				panel.setColor(this.color);
				panel.dirty = true;
				panel.initLayout();
			}
			// Tells the panel whether the bar holds focus before it paints.
			panel.tabFocused = this.focused;
			panel.paint(graphics);
		}
	}
	
	/**
	 * Returns null when there are no tabs or the index is out of range.
	 */
	public final Widget getSelectedContent()
	{
		if (this.tabs != null && this.selectedIndex >= 0 && this.selectedIndex < this.tabCount)
		{
			return this.tabs[this.selectedIndex];
		}
		return null;
	}
	
	public final int getContentTop()
	{
		return this.y + this.barHeight;
	}
	
	public final int getContentHeight()
	{
		return this.height - this.barHeight;
	}
	
	/**
	 * While the bar is focused, -4 and -3 cycle through the tabs with wraparound, and -2 enters
	 * the panel. The codes -6 and -7 always go to the panel.
	 */
	public final void keyPressed(final int keyCode)
	{
		final ListPanel panel;
		if (this.tabs != null && (panel = (ListPanel)this.tabs[this.selectedIndex]) != null && !panel.isBusy())
		{
			if (this.focused && keyCode != -6 && keyCode != -7)
			{
				switch (keyCode)
				{
					case -4:
					{
						if (this.selectedIndex < this.tabCount - 1)
						{
							++this.selectedIndex;
							return;
						}
						this.selectedIndex = 0;
						return;
					}
					case -3:
					{
						if (this.selectedIndex > 0)
						{
							--this.selectedIndex;
							return;
						}
						this.selectedIndex = this.tabCount - 1;
						return;
					}
					case -2:
					{
						// Focus moves into the panel only when it has items, so an empty list
						// keeps the bar focused.
						if (panel.itemCount > 0)
						{
							this.focused = false;
							panel.dirty = true;
							return;
						}
						return;
					}
					default:
					{
						return;
					}
				}
			}
			else
			{
				final boolean handled = panel.handleKey(keyCode);
				// A -1 that the panel does not use returns focus to the bar.
				if (keyCode == -1 && !handled)
				{
					this.focused = true;
				}
			}
		}
	}
	
	/**
	 * A tap in the tab row selects a tab and focuses the bar. A tap below the bar unfocuses it and
	 * goes to the panel. The underline rows and the row just below them are ignored.
	 */
	public final void pointerPressed(final int pointerX, final int pointerY)
	{
		final ListPanel panel;
		if (this.tabs != null && (panel = (ListPanel)this.tabs[this.selectedIndex]) != null && !panel.isBusy())
		{
			if (pointerY >= this.tabTop && pointerY < this.tabTop + this.tabHeight && pointerX >= this.firstTabX)
			{
				final int offset;
				final int remainder;
				// Example: with firstTabX 20, tabWidth 53 and gap 20, x = 100 gives offset 80 and
				// remainder 7, so the index is 1. A remainder above tabWidth falls in a gap, and a
				// point right of the last tab in the margin; both keep the current selection.
				if ((remainder = (offset = pointerX - this.firstTabX) % (this.tabWidth + this.tabGap)) <= this.tabWidth && offset / (this.tabWidth + this.tabGap) < this.tabCount)
				{
					this.selectedIndex = (offset - remainder) / (this.tabWidth + this.tabGap);
				}
				// Focus returns to the bar even when the tap fell in a gap.
				this.focused = true;
				return;
			}
			if (pointerY > this.y + this.barHeight)
			{
				this.focused = false;
				if (this.tabs != null && this.tabs[this.selectedIndex] != null)
				{
					this.tabs[this.selectedIndex].pointerPressed(pointerX, pointerY);
				}
			}
		}
	}
	
	/**
	 * Only drags below the bar reach the panel, and they take focus away from the bar.
	 */
	public final void pointerDragged(final int pointerX, final int pointerY)
	{
		final ListPanel panel;
		if (this.tabs != null && (panel = (ListPanel)this.tabs[this.selectedIndex]) != null && !panel.isBusy())
		{
			if (pointerY > this.y + this.barHeight)
			{
				this.focused = false;
				if (this.tabs != null && this.tabs[this.selectedIndex] != null)
				{
					this.tabs[this.selectedIndex].pointerDragged(pointerX, pointerY);
				}
			}
		}
	}
	
	/**
	 * As with drags, only releases below the bar are forwarded to the panel.
	 */
	public final void pointerReleased(final int pointerX, final int pointerY)
	{
		final ListPanel panel;
		if (this.tabs != null && (panel = (ListPanel)this.tabs[this.selectedIndex]) != null && !panel.isBusy())
		{
			if (pointerY > this.y + this.barHeight)
			{
				this.focused = false;
				if (this.tabs != null && this.tabs[this.selectedIndex] != null)
				{
					this.tabs[this.selectedIndex].pointerReleased(pointerX, pointerY);
				}
			}
		}
	}
}
