/*
 * Builds a non-configurable tool bar whose buttons come from the FocusDrivenActions factories:
 * undo and redo, then cut, copy and paste, then format, with separators between the groups. Each
 * call to add(Action) returns the JButton that Swing made for that action. Its text is cleared, so
 * only a tooltip names the button.
 */
package main.java.jsonclient.ui.toolbar;

import javax.swing.JButton;
import javax.swing.JToolBar;

import main.java.jsonclient.ui.action.FocusDrivenActions;

public class EditToolBar extends JToolBar {

    public EditToolBar() {
        addButtons();
    }

    private void addButtons() {
        JButton undoButton = add(FocusDrivenActions.undo());
        undoButton.setToolTipText("Undo");
        // Clearing the text removes the action's name from the button face while the action itself
        // stays bound.
        undoButton.setText("");
        JButton redoButton = add(FocusDrivenActions.redo());
        redoButton.setToolTipText("Redo");
        redoButton.setText("");
        // Separators split the buttons into history, clipboard and formatting groups.
        addSeparator();
        JButton cutButton = add(FocusDrivenActions.cut());
        cutButton.setToolTipText("Cut");
        cutButton.setText("");
        JButton copyButton = add(FocusDrivenActions.copy());
        copyButton.setToolTipText("Copy");
        copyButton.setText("");
        JButton pasteButton = add(FocusDrivenActions.paste());
        pasteButton.setToolTipText("Paste");
        pasteButton.setText("");
        addSeparator();
        JButton formatButton = add(FocusDrivenActions.format());
        formatButton.setToolTipText("Format");
        formatButton.setText("");
    }

}
