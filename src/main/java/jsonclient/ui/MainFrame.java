/*
 * The top-level application window builds itself from the toolbar, main pane, status bar and menu
 * bar it is given, arranged in a BorderLayout. It then sizes and centres itself from the saved
 * Settings. It observes Settings, so every change notification re-runs update, which only rewrites
 * the title. Resize events go to QueryController.frameResized. The window never closes itself,
 * because its default close operation is DO_NOTHING_ON_CLOSE; closing goes through
 * controller.exit(), which is also what the exit action calls.
 */
package main.java.jsonclient.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import main.java.jsonclient.controller.QueryController;
import main.java.jsonclient.settings.Settings;
import main.java.jsonclient.ui.menu.MainMenu;
import main.java.jsonclient.ui.statusbar.StatusBar;
import main.java.jsonclient.ui.toolbar.ToolBar;

public class MainFrame extends JFrame implements Observer {
    private static final String FRAME_TITLE = "Jsonium";

    private JMenuBar menuBar;
    private QueryController controller;
    private Settings settings;

    private StatusBar statusBar;
    private ToolBar toolBar;

    private MainPane mainPane;

    public MainFrame(
            QueryController controller,
            Settings settings,
            StatusBar statusBar,
            ToolBar toolBar,
            MainPane mainPane,
            MainMenu menuBar) {
        this.controller = controller;

        this.settings = settings;
        // Registering as an observer means each Settings notification calls update below. The
        // window is added as an observer before init runs and before the first title is set.
        settings.addObserver(this);

        this.statusBar = statusBar;
        this.toolBar = toolBar;
        this.mainPane = mainPane;

        this.menuBar = menuBar;
        init();
        // update is called directly with two nulls so the title exists before any notification
        // arrives; update ignores both arguments.
        update(null, null);
    }

    private void init() {
        ArrayList<Image> icons = new ArrayList<>();
        icons.add(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/jsonium-mid.png")));
        icons.add(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/jsonium-small.png")));
        setIconImages(icons);
        // Closing the window does nothing by itself; the windowClosing listener in addListeners
        // hands the request to controller.exit().
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(mainPane, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        setJMenuBar(menuBar);

        addListeners();

        // The size must be set before the position, because setPrettyPosition centres the window
        // using getPreferredSize.
        setPrettySize();
        setPrettyPosition();
    }

    private void setPrettySize() {
        Dimension sizeRestored = settings.getScreenSize();
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // A saved size with either dimension zero counts as no saved size, so the window falls
        // back to a fraction of the screen.
        if (sizeRestored.width != 0 && sizeRestored.height != 0) {
            // Each saved dimension is capped at the screen size minus the insets. For example, a
            // saved width of 2000 on a 1920-wide screen with no side insets becomes 1920, while a
            // saved width of 1000 stays 1000.
            int width = screenSize.width - (screenInsets.left + screenInsets.right);
            width = sizeRestored.width > width ? width : sizeRestored.width;
            int height = screenSize.height - (screenInsets.top + screenInsets.bottom);
            height = sizeRestored.height > height ? height : sizeRestored.height;
            setPreferredSize(new Dimension(width, height));
        } else {
            // The default is 80% of the screen height and 60% of the screen width, which gives
            // 1152 x 864 on a 1920 x 1080 screen.
            int height = (int) (0.8d * screenSize.height);
            int width = (int) (0.6d * screenSize.width);
            setPreferredSize(new Dimension(width, height));
        }
    }

    private void setPrettyPosition() {
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = getPreferredSize();
        // The window is centred within the screen size minus the insets: x = (1920 - 0 - 1152) / 2
        // = 384 for the default size on a 1920-wide screen with no side insets, and y is computed
        // the same way.
        setLocation((screenSize.width - (screenInsets.left + screenInsets.right) - frameSize.width) / 2, (screenSize.height - (screenInsets.top + screenInsets.bottom) - frameSize.height) / 2);
    }

    private void addListeners() {
        // Only resizes are acted on; the move, show and hide callbacks are empty.
        addComponentListener(new ComponentListener() {
            @Override
            public void componentResized(ComponentEvent ev) {
                controller.frameResized(getSize());
            }

            @Override
            public void componentMoved(ComponentEvent ev) {

            }

            @Override
            public void componentShown(ComponentEvent ev) {
            }

            @Override
            public void componentHidden(ComponentEvent ev) {
            }
        });

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                controller.exit();
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        updateFrameTitle();
    }

    /**
     * The title is the fixed name, a dash and the current file, so a current file of report.json
     * gives "Jsonium - report.json". A null or empty current file gives "Jsonium - Untitled".
     */
    private void updateFrameTitle() {
        StringBuilder sb = new StringBuilder(FRAME_TITLE);
        String currentFile = settings.getCurrentFile();
        if (currentFile == null || currentFile.length() == 0) {
            currentFile = "Untitled";
        }
        sb.append(" - ").append(currentFile);
        setTitle(sb.toString());
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }
}
