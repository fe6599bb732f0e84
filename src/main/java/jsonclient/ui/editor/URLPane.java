/*
 * Builds the panel where the current query's URL and HTTP method are edited: a single-line text
 * field rendered by a variable-aware editor kit with its own undo and redo actions, beside a combo
 * box of HTTP methods. URL edits go to the controller for the query that was current at the moment
 * of the edit. Multi-character changes are sent on the next event-queue turn, and single-character
 * ones through a shared timer. Model notifications come back through QueryObserver, which copies
 * the current query into both widgets but is skipped while a timed update is still pending, so
 * typing is not overwritten by a stale model value.
 */
package main.java.jsonclient.ui.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import main.java.jsonclient.controller.QueryController;
import main.java.jsonclient.model.Query;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.net.HttpService;
import main.java.jsonclient.net.HttpService.HttpMethod;
import main.java.jsonclient.ui.action.RedoAction;
import main.java.jsonclient.ui.action.UndoAction;
import main.java.ui.SingleLineTextPane;
import main.java.undo.UndoableDocument;
import main.java.util.ReschedulableTimer;
import main.java.variables.model.VariableModel;
import main.java.variables.ui.editor.VariableEditorKit;

public class URLPane extends JPanel {

	private JTextPane urlField;
	private JComboBox methodBox;
	private QueryController queryController;
	private QueryModel queryModel;
	private VariableModel variableModel;
	private ReschedulableTimer timer;
	/**
	 * Query captured by the most recent edit and read later by the deferred runnables, so a
	 * pending update still targets that query.
	 */
	private Query editedQuery;
	
	public URLPane(QueryModel queryModel, QueryController queryController, VariableModel variableModel) {
		this.queryModel = queryModel;
		// updateAll must run only after addComponents, because it reads urlField and methodBox.
		this.queryModel.addObserver(new QueryObserver());
		this.queryController = queryController;
		this.variableModel = variableModel;
		
		addComponents();
		
		updateAll();
	}

	void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(BorderFactory.createTitledBorder("URL"));
		
		addUrlField();
		add(Box.createHorizontalStrut(5));
		addMethodBox();
	}

	private void addMethodBox() {
		methodBox = new JComboBox(HttpMethod.values());
		// Capping the size to the preferred size stops BoxLayout from stretching the combo box, so
		// the URL field takes the spare width.
		methodBox.setMaximumSize(methodBox.getPreferredSize());
		methodBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				onMethodChanged();
			}
		});
		add(methodBox);
	}

	private void addUrlField() {
		urlField = new SingleLineTextPane();
		urlField.setEditorKit(new VariableEditorKit(variableModel));
		// The Edit menu's Undo and Redo run these through the focused field's action map.
		ActionMap map = urlField.getActionMap();
		Action undoAction = new UndoAction();
		map.put(undoAction.getValue(Action.NAME), undoAction);
		Action redoAction = new RedoAction();
		map.put(redoAction.getValue(Action.NAME), redoAction);
		// changedUpdate reports attribute changes only, such as styling applied by the editor kit,
		// so only inserts and removals update the query.
		urlField.getDocument().addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent e) {
				onUrlChanged(e);
			}
			public void removeUpdate(DocumentEvent e) {
				onUrlChanged(e);
			}
			public void changedUpdate(DocumentEvent e) {
			}
		});

		JPanel textPanel = new JPanel();
		textPanel.setLayout(new BorderLayout());
		textPanel.add(urlField);
		// The scroll pane supplies the grey line border around the field; both scroll bars are
		// switched off.
		JScrollPane scrollPane = new JScrollPane(textPanel);
		scrollPane.setBorder(new LineBorder(Color.lightGray));
		scrollPane.setViewportBorder(null);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		add(scrollPane);
	}
	
	private void onUrlChanged(DocumentEvent e) {
		// The change goes to the query shown when it was made, even if another is selected before
		// it is sent.
		editedQuery = queryModel.getCurrentItem();
		// changes longer than one character are processed now, single-character edits are scheduled
		if (e.getLength() > 1) {
			// Deferring the update lets the current document notification finish first, so any
			// model refresh it triggers does not change the document from inside its own listener.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					queryController.updateUrl(editedQuery, urlField.getText());
				}
			});
		} else {
			// The timer is created once, with a delay of 100, and reused; each later
			// single-character edit calls schedule on it again.
			if (timer == null) {
				timer = new ReschedulableTimer(new Runnable() {
					public void run() {
						queryController.updateUrl(editedQuery, urlField.getText());					
					}
				}, 100);
			}
			timer.schedule();
		}
	}

	private void onMethodChanged() {
		HttpService.HttpMethod method = (HttpMethod) methodBox.getSelectedItem();
		queryController.updateMethod(method.name());
	}	
	
	private void updateAll() {
		Query query = queryModel.getCurrentItem();
		// With no current query, the field and the box keep whatever they show.
		if (query == null) {
			return;
		}
		
		updateUrl(query);
		updateMethod(query);		
	}
	
	private void updateMethod(Query query) {
		String method = query.getMethod();
		// A null or empty method leaves the previous selection; a name that is not an HttpMethod
		// constant makes valueOf throw IllegalArgumentException.
		if (method == null || method.length() <= 0) {
			return;
		}

		HttpMethod httpMethod = HttpMethod.valueOf(method);
		// setSelectedItem fires the action listener, which would send the method back to the
		// controller, so it is called only when the selection actually differs.
		if (!methodBox.getSelectedItem().equals(httpMethod)) {
			methodBox.setSelectedItem(httpMethod);
		}
	}

	private void updateUrl(Query query) {
		String url = query.getUrl();
		// Echoes of the user's own edits match the field and are skipped, which keeps the caret
		// and the undo history intact. A real replacement puts the caret at the end and clears
		// undo, so Undo cannot step back into another query's URL.
		if (!url.equals(urlField.getText())) {
			urlField.setText(url);
			urlField.setCaretPosition(url.length());
			UndoableDocument doc = (UndoableDocument) urlField.getDocument();
			doc.resetUndo();
		}
	}
	
	private class QueryObserver implements Observer {
		public void update(Observable o, Object arg) {
			// While a single-character update is pending, the model still holds the older URL, so
			// refreshing now would revert what was just typed.
			if (timer == null || !timer.isScheduled()) {
				updateAll();
			}
		}
	}
}
