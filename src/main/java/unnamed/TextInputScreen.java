/*
 * Builds a TextBox with an OK and a Back command; OK tells the owner canvas to apply the input and
 * Back tells it to refresh the screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TextInputScreen implements CommandListener, InputHandler
{
	public FarmCanvas owner;
	public TextBox textBox;
	private Command okCommand;
	private Command backCommand;
	
	public TextInputScreen(FarmCanvas owner)
	{
		this.okCommand = new Command("Xác định", Command.OK, 2);
		// In MIDP a lower priority value ranks higher, so Back (1) ranks above OK (2).
		this.backCommand = new Command("Quay lại", Command.BACK, 1);
		this.owner = owner;
	}
	
	public final void commandAction(final Command command, final Displayable displayable)
	{
		// Commands are ignored once there is no owner.
		if (this.owner == null)
		{
			return;
		}
		if (command == this.okCommand)
		{
			this.owner.applyInputResult();
			return;
		}
		if (command == this.backCommand)
		{
			this.owner.refreshScreen();
		}
	}
	
	/**
	 * Replaces any earlier TextBox on each call; this method does not make the box current on the
	 * display.
	 */
	public final void showTextBox(final String text, final int maxSize, final int constraints)
	{
		(this.textBox = new TextBox("", text, maxSize, constraints)).addCommand(this.okCommand);
		this.textBox.addCommand(this.backCommand);
		this.textBox.setCommandListener(this);
	}
}
