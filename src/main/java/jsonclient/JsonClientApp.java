/*
 * Bootstraps a Swing client that sends HTTP queries. `main` first reads the logging configuration
 * from the classpath and creates the log directory it names, then builds the shared objects. One
 * `Settings` instance goes to the HTTP service, the settings controller and the query controller,
 * and one variable model is shared by the variable controller and the query controller. Building
 * the window is deferred to the Swing event thread. There the look and feel is set before any
 * component exists, every UI part is wired to those same models and controllers, and the file
 * remembered in settings is reopened only after the frame is shown.
 */
package main.java.jsonclient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import main.java.jsonclient.controller.QueryController;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.net.HttpService;
import main.java.jsonclient.settings.Settings;
import main.java.jsonclient.settings.SettingsController;
import main.java.jsonclient.ui.MainFrame;
import main.java.jsonclient.ui.MainPane;
import main.java.jsonclient.ui.menu.MainMenu;
import main.java.jsonclient.ui.statusbar.StatusBar;
import main.java.jsonclient.ui.toolbar.ToolBar;
import main.java.util.FileUtils;
import main.java.variables.controller.VariableController;
import main.java.variables.model.VariableModel;

public class JsonClientApp {
	private static Logger log = Logger.getLogger(JsonClientApp.class.getName());
	
	private QueryModel queryModel;
	private QueryController queryController;
	/**
	 * Initialised before the constructor body runs, so this one instance reaches `HttpService` and
	 * both controllers built below.
	 */
	private Settings settings = new Settings();
	private VariableModel variableModel;
	private VariableController variableController;
	private SettingsController settingsController;
	
	/**
	 * Only models, controllers and the HTTP service are built here, with no Swing components,
	 * which is why it can run on the main thread before the event thread takes over.
	 */
	public JsonClientApp() {
		HttpService httpService = new HttpService(settings);
		variableModel = new VariableModel();
		variableController = new VariableController(variableModel);
		settingsController = new SettingsController(settings);
		queryModel = new QueryModel();
		queryController = new QueryController(queryModel, 
											  variableModel, 
											  httpService, 
											  settings);
	}

	private void createAndShowGUI() {
        // A failure here is only logged; the application carries on with Swing's default look and
        // feel.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException ex) {
        	logError(ex);
        } catch (InstantiationException ex) {
        	logError(ex);
        } catch (IllegalAccessException ex) {
        	logError(ex);
        } catch (UnsupportedLookAndFeelException ex) {
        	logError(ex);
        }
        
		// Catching `Throwable` keeps any failure while building the frame or reopening the file
		// from escaping the event thread unlogged.
		try {
			MainFrame frame = createMainFrame();
			frame.pack();
			frame.setVisible(true);
			
			// Reopens the file recorded in settings once the window is visible; load exceptions
			// are handled inside `open` and do not reach the catch below.
			queryController.openRecentFile();
		}catch(Throwable e) {
			log.log(Level.SEVERE, "Unable to launch the application: ", e);
		}
	}

	/**
	 * Every UI part receives the same model and controller instances, so a change made through any
	 * of them is seen by all the others.
	 */
	private MainFrame createMainFrame() {
		StatusBar statusBar = new StatusBar(queryModel);
		MainPane mainPane = new MainPane(queryModel, queryController, variableModel);
		ToolBar toolBar = new ToolBar(queryController, variableModel, variableController);
		MainMenu menuBar = new MainMenu(settings, queryController, variableController, settingsController);
		return new MainFrame(queryController, settings, statusBar, 
				toolBar, mainPane, menuBar);
	}
	
    private static void initLogger() {
		// Try-with-resources closes the stream; a missing resource yields null and leaves logging
		// at its default configuration.
		try (InputStream configFile = JsonClientApp.class.getResourceAsStream("/logging.properties")) {
			if(configFile == null) {
				System.err.println("Logging properties file is missing");
			}else {
				LogManager logManager = LogManager.getLogManager();
				logManager.readConfiguration(configFile);
				// The handler pattern names a log file, so only that file's parent directory is
				// created.
				String logDirectory = logManager.getProperty("java.util.logging.FileHandler.pattern");
				if(logDirectory != null) {
					createLogDirectory(logDirectory);
				}
			}
		} catch (IOException e){
			System.err.println("Could not setup logger configuration: " + e.toString());
		}
	}

	/**
	 * Example: with home `/home/u`, the pattern `%h/app/log%u.log` becomes
	 * `/home/u/app/log%u.log`, and the directory `/home/u/app` is created. Other tokens stay in
	 * the file name and are left for the handler.
	 */
	private static void createLogDirectory(String logDirectory) {
		logDirectory = logDirectory
			.replace("%h", FileUtils.getUserHome())
			.replace("%t", FileUtils.getTempDirectory());
		File logFile = new File(logDirectory);
		File parentDirectory = new File(logFile.getParent());
		// `mkdirs` runs only when the directory is missing, and a failure is only reported on
		// stderr.
		if (!parentDirectory.exists() && !parentDirectory.mkdirs()){
			System.err.println("Unable to create log directory!");
		}
	}

    /**
     * Shared by all four look-and-feel catch branches.
     */
    private void logError(Exception ex) {
    	log.log(Level.SEVERE, "Unable to set look and feel: ", ex);
    }
    
	public static void main(String[] args) {
		// Configured before the first message so the level and handlers from the properties file
		// apply to it.
		initLogger();
		log.fine("Starting JsonLab application");
		final JsonClientApp app = new JsonClientApp();
		// The GUI is built on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				app.createAndShowGUI();
			}
		});
	}
}
