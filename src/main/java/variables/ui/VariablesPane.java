/*
 * Builds a modal dialog with the variable table in the centre and Add, Remove, Ok and Cancel
 * buttons below, each delegating to the variable controller. Because the dialog is modal, the
 * controller's setVisible(true) blocks until Ok or Cancel hides it. Ok saves the model to its file
 * and Cancel reloads it, so table edits reach disk only through Ok.
 */
package main.java.variables.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import main.java.variables.controller.VariableController;
import main.java.variables.model.VariableModel;

/**
 * Modal dialog that lists the variables; Ok saves them and Cancel drops the edits.
 */
public class VariablesPane extends JDialog {

	public VariablesPane(VariableModel model, final VariableController controller) {
		setTitle("Variables");
		setModal(true);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 7, 5, 7));
		mainPanel.add(new VariableListPane(model, controller), BorderLayout.CENTER);

		JPanel buttonsHolder = new JPanel();
		JButton addButton = new JButton("Add");
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				controller.addItem();
			}
		});
		JButton removeButton = new JButton("Remove");
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				controller.deleteSelectedItems(VariablesPane.this);
			}
		});
		JButton okButton = new JButton("Ok");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				controller.commit();
				// Hiding ends the modal wait. The dialog is not shown again, since manageVariables
				// builds a new one each time.
				setVisible(false);
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Reloading from the file drops the dialog's additions, removals and value edits
				// from the shared model.
				controller.cancel();
				setVisible(false);
			}
		});
		buttonsHolder.add(addButton);
		buttonsHolder.add(removeButton);
		buttonsHolder.add(okButton);
		buttonsHolder.add(cancelButton);
		mainPanel.add(buttonsHolder, BorderLayout.SOUTH);

		getContentPane().add(mainPanel);
		// A fixed size of 480 by 360 pixels; pack is not called.
		setSize(new Dimension(480, 360));
	}
}
