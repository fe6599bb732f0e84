/*
 * Static factories for edit actions. Each factory builds a new FocusDrivenAction from a label, a
 * command name, a Ctrl-based accelerator and a classpath icon. Cut, copy and paste read their
 * command names from Swing's TransferHandler actions instead of hard-coding them. Undo, redo,
 * format and insert-variable use literal command strings; "undo" and "redo" are the names that
 * UndoAction and RedoAction pass to their TextAction constructors.
 */
package main.java.jsonclient.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

import main.java.ui.FocusDrivenAction;

/**
 * Utility class providing simple implementation of focus-driven actions
 */
public class FocusDrivenActions {

    /**
     * Cut
     */
    public static FocusDrivenAction cut() {
        // The second argument is the NAME value of TransferHandler's shared cut action, read each
        // time this factory runs. The same pattern is used for copy and paste.
        return new FocusDrivenAction(
                "Cut",
                (String) TransferHandler.getCutAction().getValue(Action.NAME),
                KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK),
                new ImageIcon(FocusDrivenActions.class.getResource("/images/cut.png")));
    }

    /**
     * Copy
     */
    public static FocusDrivenAction copy() {
        return new FocusDrivenAction(
                "Copy",
                (String) TransferHandler.getCopyAction().getValue(Action.NAME),
                KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK),
                new ImageIcon(FocusDrivenActions.class.getResource("/images/copy.png")));
    }

    /**
     * Paste
     */
    public static FocusDrivenAction paste() {
        return new FocusDrivenAction(
                "Paste",
                (String) TransferHandler.getPasteAction().getValue(Action.NAME),
                KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK),
                new ImageIcon(FocusDrivenActions.class.getResource("/images/paste.png")));
    }

    /**
     * Undo
     */
    public static FocusDrivenAction undo() {
        // The literal "undo" matches the name UndoAction sets in its constructor, so an action map
        // keyed by that name links the two.
        return new FocusDrivenAction(
                "Undo",
                "undo",
                KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK),
                new ImageIcon(FocusDrivenActions.class.getResource("/images/undo-blue.png")));
    }

    /**
     * Redo
     */
    public static FocusDrivenAction redo() {
        return new FocusDrivenAction(
                "Redo",
                "redo",
                KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK),
                new ImageIcon(FocusDrivenActions.class.getResource("/images/redo-blue.png")));
    }

    /**
     * Format
     */
    public static FocusDrivenAction format() {
        // Format uses Ctrl+Shift+F, and insert-variable below uses Ctrl+I; like the others, each
        // call creates a new action and loads its icon again.
        return new FocusDrivenAction(
                "Format",
                "format",
                KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK),
                new ImageIcon(FocusDrivenActions.class.getResource("/images/format.png")));
    }

    public static FocusDrivenAction insertVariable() {
        return new FocusDrivenAction(
                "Insert Variable",
                "insert-variable",
                KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK),
                new ImageIcon(FocusDrivenActions.class.getResource("/images/x.png")));
    }
}
