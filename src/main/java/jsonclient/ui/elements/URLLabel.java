/*
 * Renders the text as an HTML anchor inside a Swing label and opens the stored URL in the system
 * browser when the label is clicked; any failure to open it is only logged.
 */
package main.java.jsonclient.ui.elements;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

/**
 * A label drawn as a link; a click opens the URL in the desktop's browser.
 */
public class URLLabel extends JLabel {
	private static Logger log = Logger.getLogger(URLLabel.class.getName());

	private String url;

	public URLLabel(String url, String text) {
		super("<html><a href=\"" + url + "\">" + text + "</a></html>");
		this.url = url;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				browse();
			}
		});
	}

	private void browse() {
		try {
			// Every failure, from a malformed URI to a desktop without browse support, is caught
			// below, so a click never throws into the event thread.
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			log.log(Level.SEVERE, "Unable to open " + url, e);
		}
	}
}
