/*
 * Builds a modal about dialog: an image on the left spanning six rows, and on the right a grid of
 * labels for the version, credits, home page and a scrollable HTML license read from the
 * classpath. A single GridBagConstraints object is reused for every cell, so each block sets only
 * the fields it changes and inherits the rest. The dialog size is computed from font metrics and
 * the image width, not from packing.
 */
package main.java.jsonclient.ui.help;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import main.java.jsonclient.ui.elements.URLLabel;
import main.java.util.Version;

public class AboutPane extends JDialog {

	private static Logger log = Logger.getLogger(AboutPane.class.getName());

	public AboutPane(JFrame owner) {
		// Passing true makes the dialog modal, so showing it blocks the caller until Ok hides it.
		super(owner, "About Jsonium", true);
		
		addComponents();
	}
	
	private void addComponents() {
		JPanel textPanel = new JPanel();
		textPanel.setLayout(new GridBagLayout());
		
		ImageIcon image = new ImageIcon(getClass().getResource("/images/jsonium-left.png"));
		
		// The 8-pixel insets here also feed the size calculation at the end of addComponents.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(8, 8, 8, 8);

		// image
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.VERTICAL;
		// Six rows cover gridy 0 to 5, the rows used by the text column.
		c.gridheight = 6;
		textPanel.add(new JLabel(image), c);

		// version
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		// BOTH stays set for every later cell, and the gridwidth of 1 set below stays until the
		// license rows set it back to 2.
		c.fill = GridBagConstraints.BOTH;		
		StringBuilder version = new StringBuilder("Jsonium");
		// If the version is null or cannot be read, the label shows only the base name.
		try {
			String versionString = Version.getVersion();
			if (versionString != null) {
				version.append(' ').append(versionString);
			}
		} catch (IOException e) {
			log.log(Level.SEVERE, "Unable to read version file!");
		}
		textPanel.add(new JLabel(version.toString()), c);
		
		// author
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		textPanel.add(new JLabel("Author:"), c);
		c.gridx = 2;
		c.gridy = 1;
		textPanel.add(new JLabel("Jane Doe"), c);
				
		// artist
		c.gridx = 1;
		c.gridy = 2;
		JLabel artistLabel = new JLabel("Artist:");
		textPanel.add(artistLabel, c);
		c.gridx = 2;
		c.gridy = 2;
		textPanel.add(new JLabel("John Roe"), c);
		
		// homepage
		c.gridx = 1;
		c.gridy = 3;
		textPanel.add(new JLabel("Home Page:"), c);
		c.gridx = 2;
		c.gridy = 3;
		String url = "http://homepage.example";
		textPanel.add(new URLLabel(url, url), c);
		
		// license text
		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = 2;
		JLabel licensingLabel = new JLabel("License:");
		textPanel.add(licensingLabel, c);
		
		c.gridx = 1;
		c.gridy = 5;
		c.gridwidth = 2;
		// Only the license cell sets a weight, so it takes any extra horizontal space.
		c.weightx = 1;
		String html = readLicense();
		JEditorPane editorPane = new JEditorPane();
		editorPane.setContentType("text/html");
		editorPane.setText(html);
		editorPane.setEditable(false);
		// Resetting the caret after setText keeps the scroll pane at the top of the license.
		editorPane.setCaretPosition(0);		
		JScrollPane scrollPane = new JScrollPane(editorPane);
		textPanel.add(scrollPane, c);
		
		getContentPane().add(textPanel, BorderLayout.CENTER); 		
		
		JPanel buttonPanel = new JPanel();
		JButton ok = new JButton("Ok");
		buttonPanel.add(ok);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH); 
		
		ok.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The dialog is hidden, not disposed, so it can be shown again.
				setVisible(false);
			}
		});
		
		FontMetrics metrics = getFontMetrics(getFont());
		int labelsWidth = metrics.stringWidth(licensingLabel.getText() + artistLabel.getText());
		// With an icon 100 wide and the two label strings 80 wide together, the width is 2*(100 +
		// 80 + 3*(8+8)) = 456; the height is the content's preferred height plus 2*8 + 2*8 = 32.
		int dlgWidth = 2*(image.getIconWidth() + labelsWidth + 3*(c.insets.left + c.insets.right));
		int dlgHeight = getContentPane().getPreferredSize().height + 2*c.insets.top + 2*c.insets.bottom; 
		setSize(new Dimension(dlgWidth, dlgHeight));
		setResizable(false);
	}

	/**
	 * Lines are joined with no separator between them; on a read error the text read so far is
	 * returned.
	 */
	private String readLicense() {
		InputStream licenseIs = getClass().getResourceAsStream("/html/license.html"); 
		BufferedReader licenseReader = new BufferedReader(new InputStreamReader(licenseIs));
		StringBuilder licenseBuilder = new StringBuilder();
		String line = null;
		try {
			while ((line = licenseReader.readLine()) != null) {
				licenseBuilder.append(line);
			}
		} catch (IOException e) {
			log.log(Level.SEVERE, "Unable to read license file!");
		} finally {
			// The finally block closes the reader whether or not reading succeeded.
			try {
				licenseReader.close();
			} catch (IOException e) {
				log.log(Level.SEVERE, "Unable to close reader!");
			}
		}
		
		return licenseBuilder.toString();
	}

}
