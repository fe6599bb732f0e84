package main.java.ui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Runs the action named by the command in the action map of the component that holds the
 * keyboard focus, with that component as the event's source. Where the focused component has no
 * such action, nothing happens.
 */
public class FocusDrivenAction extends AbstractAction {

	private String command;

	public FocusDrivenAction(String name, String command, KeyStroke accelerator, Icon icon) {
		this.command = command;
		putValue(NAME, name);
		putValue(ACTION_COMMAND_KEY, command);
		putValue(ACCELERATOR_KEY, accelerator);
		putValue(SMALL_ICON, icon);
		// Both icon keys, so menu items and toolbar buttons show the same icon.
		putValue(LARGE_ICON_KEY, icon);
	}

	public void actionPerformed(ActionEvent ev) {
		// The permanent owner, so temporary focus, as while a menu is open, does not count.
		Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (focused instanceof JComponent) {
			Action action = ((JComponent) focused).getActionMap().get(command);
			if (action != null) {
				// Text actions find their target through the source, so it must be the focused
				// component.
				action.actionPerformed(new ActionEvent(focused, ActionEvent.ACTION_PERFORMED, command,
						ev.getWhen(), ev.getModifiers()));
			}
		}
	}
}
