/*
 * Mediates between the Swing UI and the query model: edits go into the model, execution is handed
 * to a background `GoTask`, and file actions go through a file chooser. Settings holds the current
 * file path. It is updated whenever a file is chosen, opened or reset, reused as the chooser's
 * start location and read at startup by `openRecentFile`. Saving with no file set first asks for a
 * path, and cancelling aborts the save. Exit checks for unsaved work and may prompt and save, then
 * lets settings finish before the JVM stops.
 */
package main.java.jsonclient.controller;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import main.java.jsonclient.controller.task.GoTask;
import main.java.jsonclient.model.Query;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.net.HttpService;
import main.java.jsonclient.settings.Settings;
import main.java.jsonclient.ui.MainFrame;
import main.java.jsonclient.ui.help.AboutPane;
import main.java.jsoneditor.ui.status.EditorStatusPane;
import main.java.list.ListController;
import main.java.util.UIUtils;
import main.java.variables.model.VariableModel;

public class QueryController extends ListController {
	private static Logger log = Logger.getLogger(QueryController.class.getName());
	
	private QueryModel queryModel;
	private VariableModel variableModel;
	private HttpService httpService;
	private Settings settings;
	
	public QueryController(QueryModel queryModel, 
			VariableModel variableModel, HttpService httpService, Settings settings) {
		super(queryModel);
		this.queryModel = queryModel;
		this.variableModel = variableModel;
		this.httpService = httpService;
		this.settings = settings;
	}
	
	/**
	 * The edited query is named, since another may be selected before a typed change is sent.
	 */
	public void updateUrl(Query query, String url) {
		queryModel.setUrl(query, url);
	}
	
	public void updateMethod(String method) {
		queryModel.setMethod(method);
	}
	
	public void updateHeaders(Query query, String headers) {
		queryModel.setHeaders(query, headers);
	}
	
	public void updateContent(Query query, String content) {
		queryModel.setContent(query, content);
	}
	
	public void updateContentType(String contentType) {
		queryModel.setContentType(contentType);
	}
	
	/**
	 * Does nothing when no query is selected. The old output is cleared first, and the task writes
	 * the new response when it finishes.
	 */
	public void executeQuery() {
		Query query = queryModel.getCurrentItem();
		if(query == null) return;
		queryModel.setOutput(query, null);
		new GoTask(httpService, query, queryModel, variableModel).execute();
	}
	
	public void stopQuery() {
		// Cancels whatever request the shared `HttpService` currently has in progress.
		httpService.cancelRequest();
	}
	
	/**
	 * With no file yet, a save dialog is shown; cancelling it aborts the save. A chosen path is
	 * stored as the current file.
	 */
	public void saveQuery() {
		if(queryModel.getFile() == null) {
			File file = chooseFile(JFileChooser.SAVE_DIALOG);
			if(file == null) return;
			queryModel.setFile(file);
			settings.setCurrentFile(file.getPath());
		}
		// Only the current item is written here, whereas `saveAll` saves the whole model.
		queryModel.saveCurrentItem();
	}
	
	public void revertQuery() {
		try {
			queryModel.revertCurrentItem();
		} catch(FileNotFoundException e) {
			log.log(Level.SEVERE, "Unable to revert request: file not found.");
		}
	}
	
	public void reset() {
		queryModel.reset();
		// Clearing the path means the next startup reopens nothing and the next chooser starts
		// from the recent file.
		settings.setCurrentFile(null);
	}
	
	public void saveAll() {
		saveInternal(queryModel.getFile());
	}
	
	public void saveAllAs() {
		// Passing null forces the save dialog even when a file is already set.
		saveInternal(null);
	}

	/**
	 * Example: with file `a.json` set, it saves straight to it. With none set, a chosen `b.json`
	 * becomes both the model's file and the settings path, while cancelling returns without
	 * saving.
	 */
	private void saveInternal(File currentFile) {
		File selectedFile = currentFile;
		if(selectedFile == null) {
			selectedFile = chooseFile(JFileChooser.SAVE_DIALOG);
			if(selectedFile == null) return;
			queryModel.setFile(selectedFile);
			settings.setCurrentFile(selectedFile.getPath());
		}
		queryModel.save();
	}
	
	public void open() {
		File file = chooseFile(JFileChooser.OPEN_DIALOG);
		// A cancelled chooser returns null, which `open(File)` ignores.
		open(file);
	}
	
	public void open(File file) {
		if(file != null) {
			log.finer("Opening " + file.getPath());
			File openFile = queryModel.getFile();
			
			try {
				queryModel.load(file);
				// Settings are updated only after a successful load, so a broken file is not
				// reopened at the next startup.
				settings.setCurrentFile(file.getPath());
			} catch(Exception e) {
				// The model remembers a file before reading it: saves keep going to the open one.
				queryModel.setFile(openFile);
				JOptionPane.showMessageDialog(UIUtils.getMainFrame(), 
						"Unable to open file, it may be missing or corrupted.");
				log.log(Level.SEVERE, "Unable to load recent file.", e);
			}
		}
	}
	
	public void openRecentFile() {
		String recentFilePath = settings.getCurrentFile();
		// An empty path is treated the same as no path.
		if(recentFilePath != null && !recentFilePath.isEmpty()) {
			File file = new File(recentFilePath);
			open(file);
		}
	}
	
	private File chooseFile(int option) {
		File selectedFile = null;
		String currentFile = settings.getCurrentFile();
		String currentDir = null;
		// The current file is preferred over the recent one as the start location; given a file
		// rather than a directory, `JFileChooser` starts in its parent.
		if(currentFile != null && !currentFile.isEmpty()) {
			currentDir = currentFile;
		} else {
			currentDir = settings.getRecentFile();
		}
		JFileChooser fileChooser = new JFileChooser(new File(currentDir));
		int retValue = 0;
		JFrame mainFrame = UIUtils.getMainFrame();
		if(option == JFileChooser.OPEN_DIALOG) {
			retValue = fileChooser.showOpenDialog(mainFrame.getRootPane());
		} else if(option == JFileChooser.SAVE_DIALOG) {
			retValue = fileChooser.showSaveDialog(mainFrame.getRootPane());
		}
		// Cancel or an error leaves `selectedFile` null, which every caller treats as abort.
		if (retValue == JFileChooser.APPROVE_OPTION) {
			selectedFile = fileChooser.getSelectedFile();
		}
		return selectedFile;
	}
	
	public void frameResized(Dimension newSize) {
		settings.setScreenSize(newSize);
	}
	
	public void about() {
		JFrame mainFrame = UIUtils.getMainFrame();
		JDialog aboutFrame = new AboutPane(mainFrame);
		aboutFrame.setLocationRelativeTo(mainFrame.getRootPane());
		aboutFrame.setVisible(true);
	}
	
	public void updateEditorStatus(JEditorPane editorPane) {
		MainFrame frame = (MainFrame)UIUtils.getMainFrame();
		// Does nothing until the main frame exists; each call replaces the status bar's editor
		// status with a new pane.
		if(frame == null) return;
		EditorStatusPane editorStatusPane = new EditorStatusPane(editorPane);
		frame.getStatusBar().setEditorStatus(editorStatusPane);
	}
	
	public void exit() {
		if(!queryModel.isAllSaved()){
			confirmAndExit();
		}else {
			doExit();
		}
	}

	/**
	 * Closing the dialog without choosing (the default branch) exits like "No". Cancel, or Yes
	 * followed by a cancelled save dialog, keeps the application open.
	 */
	private void confirmAndExit() {
		int result = JOptionPane.showConfirmDialog(UIUtils.getMainFrame(),
			"Do you want to save changes?", "Save", 
			JOptionPane.YES_NO_CANCEL_OPTION);
		switch(result) {
		case JOptionPane.YES_OPTION:
			saveAll();
			if(queryModel.isAllSaved()) {
				doExit();
			}
			break;
		case JOptionPane.NO_OPTION:
			doExit();
			break;
		case JOptionPane.CANCEL_OPTION:
			return;
		default:
			doExit();
			break;
		}
	}

	private void doExit() {
		// `settings.exit` must run first, because nothing after `System.exit` executes.
		settings.exit();
		System.exit(0);
	}

	public void handleLargeContent() {
		// The dialog is posted to the event dispatch thread, so this can be called from any
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(UIUtils.getMainFrame(), "Content is too large");				
			}
		});
	}
}
