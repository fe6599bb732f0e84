/*
 * Shows one button that writes a held text to a file the user chooses. Callers pass text through
 * setSaveAttachState, which stores it and enables the button only when the text is non-empty.
 * Clicking the button opens a save dialog and asks for confirmation before an existing file is
 * replaced.
 */
package main.java.jsonclient.ui.elements;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import main.java.util.FileUtils;
import main.java.util.UIUtils;

public class EditorActionsPanel extends JPanel {

	private JButton saveAttachButton;
	/**
	 * Starts empty so a save before any text is set writes an empty file rather than failing on
	 * null.
	 */
	private String textToSave = "";

	public EditorActionsPanel(boolean saveAttachEnabled) {
		addComponents(saveAttachEnabled);
	}

	private void addComponents(boolean saveAttachEnabled) {
		setLayout(new BorderLayout());
		addSaveAttachButton(saveAttachEnabled);
	}

	private void addSaveAttachButton(boolean saveAttachEnabled) {
		ImageIcon saveAttachIcon = new ImageIcon(EditorActionsPanel.class.getResource("/images/attach.png"));
		saveAttachButton = new JButton(saveAttachIcon);
		saveAttachButton.setToolTipText("Save Attachment");
		saveAttachButton.setFocusPainted(false);
		// Placing the button at NORTH keeps it at its natural height at the top instead of
		// stretching over the whole panel.
		add(saveAttachButton, BorderLayout.NORTH);

		setSaveButtonEnabled(saveAttachEnabled);

		saveAttachButton.addActionListener(new SaveAttachListener());
	}
	
	public void setSaveButtonEnabled(boolean enable) {
		saveAttachButton.setEnabled(enable);
	}
	
	public void setTextToSave(String text) {
		this.textToSave = text;
	}

	public void setSaveAttachState(String text) {
		// Null or "" disables the button but keeps the previously stored text; "abc" is stored and
		// enables the button.
		if (text == null || text.isEmpty()) {
			setSaveButtonEnabled(false);
		} else {
			setTextToSave(text);
			setSaveButtonEnabled(true);
		}
	}
	
	private class SaveAttachListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle("Save Attachment");
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setSelectedFile(new File("attachment.txt"));
			
			// Cancelling or closing the dialog returns without writing anything.
			int returnVal = fc.showSaveDialog(UIUtils.getMainFrame().getRootPane());
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				return;
			}

			File file = fc.getSelectedFile();
			if (file != null) {
				if (file.exists()) {
					Icon icon = new ImageIcon(EditorActionsPanel.class.getResource("/images/jsonium-mid.png"));
					int confirmAnswer = JOptionPane.showConfirmDialog(null, "\"" + file.getName() + "\" already exists. Do you want to replace it?", "Confirm", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
					// Only OK replaces the file; Cancel or closing the confirmation leaves it
					// untouched.
					if (confirmAnswer == JOptionPane.OK_OPTION) {
						FileUtils.saveTextToFile(textToSave, file);
					}					
				} else {
					FileUtils.saveTextToFile(textToSave, file);
				}
			}
		}
	}
}
