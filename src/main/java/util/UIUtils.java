package main.java.util;

import java.awt.Frame;

import javax.swing.JFrame;

public class UIUtils {

	/**
	 * The application's main window, or null before it is made displayable. Only a JFrame counts,
	 * so Swing's hidden owner frame of ownerless dialogs is never returned.
	 */
	public static JFrame getMainFrame() {
		JFrame mainFrame = null;
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof JFrame && frame.isDisplayable()) {
				mainFrame = (JFrame) frame;
			}
		}
		return mainFrame;
	}
}
