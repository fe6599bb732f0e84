package main.java.util;

import java.awt.Frame;

import javax.swing.JFrame;

import main.java.jsonclient.ui.MainFrame;

public class UIUtils {

	/**
	 * The application's main window, or null before it is made displayable.
	 */
	public static JFrame getMainFrame() {
		JFrame mainFrame = null;
		// Frame.getFrames() also returns disposed frames, so each one is checked; the last
		// displayable MainFrame found wins.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof MainFrame && frame.isDisplayable()) {
				mainFrame = (JFrame) frame;
			}
		}
		return mainFrame;
	}
}
