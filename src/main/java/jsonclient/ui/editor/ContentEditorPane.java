/*
 * Shows the request body of the selected query in a text pane whose editor kit follows the query's
 * content type: the JSON kit for application/json and the variable-aware plain-text kit for any
 * other type. Each query model event runs update. Update lets EditorCache drop stale panes, reuses
 * or builds the query's pane, swaps it into the scroll pane and rereads the text when the pane's
 * type no longer matches. Typing in a pane goes through a document listener and a single 100 ms
 * timer to QueryController.updateContent. The undo and redo actions, the popup menu and the timer
 * are single instances shared by every pane.
 */
package main.java.jsonclient.ui.editor;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.StringReader;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

import main.java.common.ModelEvent;
import main.java.jsonclient.controller.QueryController;
import main.java.jsonclient.model.Query;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.net.ContentTypes;
import main.java.jsonclient.ui.action.RedoAction;
import main.java.jsonclient.ui.action.UndoAction;
import main.java.jsoneditor.ui.JsonEditorKit;
import main.java.undo.CompoundUndoManager;
import main.java.util.ReschedulableTimer;
import main.java.variables.model.VariableModel;
import main.java.variables.ui.editor.VariableEditorKit;

public class ContentEditorPane extends JPanel implements Observer {
	
	private static Logger log = Logger.getLogger(ContentEditorPane.class.getName());
	
	private QueryModel queryModel;
	private QueryController queryController;
	private JsonEditorKit jsonEditorKit;
	private VariableEditorKit variableEditorKit;
	private ReschedulableTimer timer;
	private EditorCache cache;
	private JScrollPane scroller;
	/**
	 * Pane now in the viewport; null until update first finds a current query.
	 */
	private JTextPane editor;
	/**
	 * Query and pane of the latest edit, read by the timer when it fires, so the last edit made
	 * before it fires decides both.
	 */
	private Query editedQuery;
	private JTextPane editedPane;
	/**
	 * One undo and one redo action serve every pane; setupUndo puts these same objects into each
	 * pane's action map.
	 */
	private UndoAction undoAction = new UndoAction();
	private Action redoAction = new RedoAction();
	/**
	 * One popup menu shared by every pane, shown over whichever pane raised the trigger.
	 */
	JPopupMenu popUp;
	
	public ContentEditorPane(QueryModel queryModel, QueryController queryController, VariableModel variableModel) {
		this.queryModel = queryModel;
		queryModel.addObserver(this);
		this.queryController = queryController;
		// Variable changes only repaint; they never rebuild or reread a pane.
		variableModel.addObserver(new VariableObserver());
		this.cache = new EditorCache(queryModel);
		this.jsonEditorKit = new JsonEditorKit(variableModel);
		this.variableEditorKit = new VariableEditorKit(variableModel);
		addComponents();
	}
	
	private void addComponents() {
		setLayout(new BorderLayout());
		scroller = new JScrollPane();
		scroller.setBorder(null);
		add(scroller);
		popUp = new EditorPopup(); 
		// With a null event the cache step does nothing, and with no root pane yet the cursor
		// calls are skipped, so this only builds and shows a first editor if a query is already
		// selected.
		update(null, null);
	}
	
	/**
	 * The pane is built before the main window, so the status bar gets its editor once the pane
	 * is shown in it.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		queryController.updateEditorStatus(editor);
	}
	
	@Override
	public void update(Observable model, Object event) {
		log.entering(this.getClass().getName(), "update");
		Query query = queryModel.getCurrentItem();
		if (query == null) return;
		long started = System.currentTimeMillis();
		replaceCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Runs before the lookup, so a pane dropped for a removed query or for out-of-date text is
		// rebuilt just below from the model.
		cache.update((ModelEvent) event);
		JTextPane ed = cache.get(query);
		if (ed == null) {
			ed = createEditor(query);
			cache.put(query, ed);
		}
		// Kept to tell later whether the visible document really changed, either through a swapped
		// pane or through a reread that replaced its document.
		Document previousDocument = editor == null ? null : editor.getDocument();
		if (!ed.equals(editor)) {
			log.finer("Replacing content editor");
			editor = ed;
			scroller.setViewportView(ed);
		}
		// A cached pane can still hold the older kit after the user switched type; e.g. a pane
		// showing text/plain while the query now says application/json forces a full setup and
		// reread.
		String currentMimeType = ContentTypes.getMimeType(editor.getContentType());
		String requiredMimeType = getContentType(query);
		if (!currentMimeType.equals(requiredMimeType)) {
			setupEditor(query, editor);
		}
		// The status bar is refreshed only when the document differs, so an event that keeps the
		// same pane and document leaves it alone.
		if (!editor.getDocument().equals(previousDocument)) {
			queryController.updateEditorStatus(editor);
		}
		replaceCursor(Cursor.getDefaultCursor());
		revalidate();
		log.finer("Set content editor complete in " + (System.currentTimeMillis() - started));
	}
	
	private JTextPane createEditor(Query query) {
		JTextPane editor = new JTextPane();
		setupEditor(query, editor);
		setupPopUp(editor);
		return editor;
	}
	
	private void setupEditor(Query query, JTextPane editor) {
		// Both kits are registered on every setup so the type set next always finds its kit; the
		// type must be set before reading so that the read uses it.
		editor.setEditorKitForContentType(ContentTypes.APPLICATION_JSON, jsonEditorKit);
		editor.setEditorKitForContentType(ContentTypes.TEXT_PLAIN, variableEditorKit);
		editor.setContentType(getContentType(query));
		tryReadContent(query, editor);
		// The listener and undo manager go on the document made by reading above; a later read
		// replaces it, which is why this setup runs again after a type change. The popup stays on
		// the pane, set up once when it is created.
		AbstractDocument document = (AbstractDocument) editor.getDocument();
		document.addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				onDocumentUpdated(query, editor);
			}
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				onDocumentUpdated(query, editor);
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				
			}
		});
		setupUndo(editor);
	}
	
	private void setupPopUp(final JTextPane editor) {
		editor.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// Checked on both press and release because platforms differ in which of the two
				// is the popup trigger; the visibility test keeps a second trigger from reopening
				// the menu.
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
		if (e.isPopupTrigger() && !popUp.isVisible()) {
			popUp.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	private void setupUndo(JTextPane editor) {
		// Actions are added only when their names are unmapped, so repeated setup of one pane
		// keeps the existing entries. A new document from a reread has no undoable-edit listener
		// and gets a fresh CompoundUndoManager, while a document that already has one gets no
		// second.
		ActionMap map = editor.getActionMap();
		Object name = undoAction.getValue(Action.NAME);
		if (map.get(name) == null) {
			map.put(name, undoAction);
		}
		name = redoAction.getValue(Action.NAME);
		if (map.get(name) == null) {
			map.put(name, redoAction);
		}
		AbstractDocument document = (AbstractDocument) editor.getDocument();
		if (document.getUndoableEditListeners().length == 0)
			document.addUndoableEditListener(new CompoundUndoManager());
	}
	
	private void tryReadContent(Query query, JTextPane editor){
		String content = query.getContent();
		// Text over 4,000,000 characters is not loaded; the controller is told instead and the
		// pane keeps whatever document it already had.
		if (content.length() > 4000000) {
			queryController.handleLargeContent();
		} else {
			try {
				editor.read(new StringReader(content), editor.getContentType());
			} catch (IOException e) {
				// A read failure is only logged and update carries on.
				log.log(Level.SEVERE, "Unable to read content!");
			}
		}
		
	}
	
	/**
	 * Maps the query's type onto one of the two kits, and only an exact application/json gives
	 * JSON; e.g. text/xml, an empty string or null all give text/plain.
	 */
	private String getContentType(Query query) {
		String result;
		String requiredMimeType = query.getContentType();
		if (ContentTypes.APPLICATION_JSON.equals(requiredMimeType)) {
			result = ContentTypes.APPLICATION_JSON;
		} else {
			result = ContentTypes.TEXT_PLAIN;
		}
		return result;
	}
	
	/**
	 * Rapid keystrokes keep pushing the timer back, so the controller gets the text once, 100 ms
	 * after the last edit, for the query of the edited pane even when another is shown by then.
	 */
	private void onDocumentUpdated(Query query, JTextPane pane){
		editedQuery = query;
		editedPane = pane;
		// Built once on the first edit; its runnable reads the fields when it runs rather than
		// capturing this call's arguments.
		if (timer == null) {
			timer = new ReschedulableTimer(new Runnable() {
				public void run() {
					queryController.updateContent(editedQuery, editedPane.getText());
				}
			}, 100L);
		}
		timer.schedule();
	}
	
	private void replaceCursor(Cursor cursor) {
		JRootPane rootPane = getRootPane();
		// Null until the panel sits in a window, as during the first update from the constructor.
		if (rootPane != null) {
			rootPane.setCursor(cursor);
		}
	}
	
	private class VariableObserver implements Observer {
		@Override
		public void update(Observable model, Object event){
			repaint();
		}
	}

}
