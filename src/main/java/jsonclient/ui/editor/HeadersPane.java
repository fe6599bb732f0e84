/*
 * Edits the headers of the current query in one text pane that is reused for every query, with the
 * variable-aware kit, undo and redo actions and a context menu. Edits flow to
 * QueryController.updateHeaders: a change longer than one character goes on the next event-loop
 * turn, and single-character typing goes after a 100 ms timer. Query model events flow back
 * through QueryObserver to updateAll, which reloads the pane from the current query.
 */
package main.java.jsonclient.ui.editor;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import main.java.common.ModelEvent;
import main.java.jsonclient.controller.QueryController;
import main.java.jsonclient.model.Query;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.ui.action.RedoAction;
import main.java.jsonclient.ui.action.UndoAction;
import main.java.undo.UndoableDocument;
import main.java.util.ReschedulableTimer;
import main.java.variables.model.VariableModel;
import main.java.variables.ui.editor.VariableEditorKit;

public class HeadersPane extends JPanel {
	
	private QueryModel queryModel;
	private QueryController queryController;
	private VariableModel variableModel;
	
	private JTextPane headersEditor;
	
	private ReschedulableTimer timer;
	private Query editedQuery;
	JPopupMenu popUp;
	
	public HeadersPane(QueryModel queryModel, QueryController queryController, VariableModel variableModel) {
		this.queryModel = queryModel;
		queryModel.addObserver(new QueryObserver());
		this.queryController = queryController;
		this.variableModel = variableModel;
		addComponents();
		// Listeners are added after addComponents, so the first load in updateAll does not pass
		// through onChange.
		addListeners();
	}
	
	private void addComponents() {
		setBorder(BorderFactory.createTitledBorder("Headers"));
		setLayout(new BorderLayout());
		headersEditor = new JTextPane();
		headersEditor.setEditorKit(new VariableEditorKit(variableModel));
		initActions();
		JScrollPane scroller = new JScrollPane(headersEditor);
		scroller.setBorder(null);
		add(scroller);
		popUp = new EditorPopup();
		updateAll();
	}
	private void initActions() {
		ActionMap map = headersEditor.getActionMap();
		Action undoAction = new UndoAction();
		// Put without checking, since this pane's action map is filled only once.
		map.put(undoAction.getValue(Action.NAME), undoAction);
		Action redoAction = new RedoAction();
		map.put(redoAction.getValue(Action.NAME), redoAction);
	}
	
	private void addListeners() {
		headersEditor.getDocument().addDocumentListener(new DocumentListener(){
			@Override
			public void insertUpdate(DocumentEvent e) {
				onChange(e);
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				onChange(e);
			}
			@Override
			public void changedUpdate(DocumentEvent e) {}
		});
		headersEditor.addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				tryShowPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				tryShowPopup(e);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}
			
		});
	}
	
	private void tryShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			popUp.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	private void onChange(DocumentEvent event) {
		// The change goes to the query shown when it was made, even if another is selected before
		// it is sent.
		editedQuery = queryModel.getCurrentItem();
		// A paste, or the setText of a reload, reports its whole length and is sent at once; e.g.
		// one typed or deleted character has length 1 and waits for the timer.
		if (event.getLength() > 1) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run(){
					queryController.updateHeaders(editedQuery, headersEditor.getText());
				}
			});
		} else {
			if (timer == null) {
				// Built on the first single-character edit and reused after that; the runnable
				// reads the pane text when it runs, not when the edit was made.
				timer = new ReschedulableTimer(new Runnable() {
					public void run() {
						queryController.updateHeaders(editedQuery, headersEditor.getText());
					}
				}, 100L);
			}
			timer.schedule();
		}
	}
	
	private void updateAll() {
		Query query = queryModel.getCurrentItem();
		if (query != null) {
			String headers = query.getHeaders();
			// Text equal to the query's headers is left alone, so the echo of a change made here
			// keeps the caret and the undo history.
			if (!headersEditor.getText().equals(headers)) {
				// After another query's headers are loaded the undo history is reset, so undo
				// cannot step back into them; the cast relies on the kit's document being an
				// UndoableDocument.
				headersEditor.setText(headers);
				((UndoableDocument) headersEditor.getDocument()).resetUndo();
			}
		}
	}
	
	private class QueryObserver implements Observer {
		
		@Override
		public void update(Observable model, Object event) {
			// && binds tighter than ||, so content-type and query events always reload, while
			// list, selection and headers events reload only when no timer exists or none is
			// pending. For example, a selection change 50 ms after a keystroke is skipped. Other
			// types, such as content, never reload.
			String type = ((ModelEvent) event).getType();
			// List and selection changes wait for a pending typed change too; its own headers event
			// then shows the current query.
			if ("content-type".equals(type) || "query".equals(type)
					|| ("list".equals(type) || "selection".equals(type) || "headers".equals(type))
					&& (timer == null || !timer.isScheduled())) {
				updateAll();
			}
		}
	}
}
