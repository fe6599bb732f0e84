package main.java.jsonclient.ui.action;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.undo.CannotUndoException;

import main.java.undo.CompoundUndoManager;

/**
 * Common undo action for use in all text components that use compound undo manager
 *
 */
public class UndoAction extends TextAction {
    private Logger log = Logger.getLogger(UndoAction.class.getName());

    /**
     * Creates the action
     */
    public UndoAction() {
        // "undo" is the command name that FocusDrivenActions.undo dispatches to.
        super("undo");
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent ev) {
        // The event source must be a JTextComponent whose document is an AbstractDocument;
        // otherwise the casts throw ClassCastException.
        JTextComponent c = (JTextComponent) ev.getSource();
        AbstractDocument doc = (AbstractDocument) c.getDocument();

        // Get undo manager of document associated
        // with this text component
        // First check all undoable edit listeners and find undo manager
        CompoundUndoManager undoManager = null;
        // The manager is found among the document's undoable edit listeners, and the first
        // CompoundUndoManager wins.
        for (UndoableEditListener listener : doc.getUndoableEditListeners()) {
            if (listener instanceof CompoundUndoManager) {
                undoManager = (CompoundUndoManager) listener;
                break;
            }
        }
        // Without an attached manager the action only logs and does nothing.
        if (undoManager == null) {
            log.log(Level.SEVERE, "Undo Manager is not attached!");
            return;
        }

        // canUndo guards the common case; a CannotUndoException from the compound manager is
        // logged rather than propagated.
        if (undoManager.canUndo()) {
            try {
                undoManager.undo();
            } catch (CannotUndoException ex) {
                log.log(Level.SEVERE, "Unable to undo: ", ex);
            }
        }
    }
}
