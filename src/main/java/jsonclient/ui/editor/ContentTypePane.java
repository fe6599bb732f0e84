/*
 * Shows two toggle buttons, JSON and Text, that choose the current query's content type. A click
 * sends the matching type string to the controller. The query model then notifies update, which
 * reselects the button that matches the current query's type. The selection is changed only
 * through the button group, and the button names double as the values getContentType returns.
 */
package main.java.jsonclient.ui.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import main.java.jsonclient.controller.QueryController;
import main.java.jsonclient.model.Query;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.net.ContentTypes;

public class ContentTypePane extends JPanel implements Observer {

	/**
	 * Used as both text and component name of each toggle; onToggle matches the text, while toggle
	 * and getContentType match the name.
	 */
	private static final String JSON = "JSON";
	private static final String TEXT = "Text";
	private static final Insets TOGGLE_MARGIN = new Insets(1, 1, 1, 1);
	private static final Color TOGGLE_BG_COLOR = new Color(230, 230, 230);
	
	private QueryModel model;
	private QueryController controller;
	private ButtonGroup toggleGroup;
	
	public ContentTypePane(QueryModel model, QueryController controller) {
		this.model = model;
		model.addObserver(this);
		this.controller = controller;
		addComponents();
		update(null, null);
	}
	
	private void addComponents(){
		JPanel togglesPane = new JPanel();
		togglesPane.setLayout(new GridBagLayout());
		togglesPane.setBackground(TOGGLE_BG_COLOR);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = 0;
		JToggleButton jsonToggle = createToggle(JSON);
		constraints.gridx = 0;
		togglesPane.add(jsonToggle, constraints);
		JToggleButton textToggle = createToggle(TEXT);
		constraints.gridx = 1;
		togglesPane.add(textToggle, constraints);
		setLayout(new BorderLayout());
		setBackground(TOGGLE_BG_COLOR);
		// Width 0 lets the panel shrink sideways freely, while its height never drops below that
		// of the toggles.
		setMinimumSize(new Dimension(0, togglesPane.getMinimumSize().height));
		add(togglesPane, BorderLayout.EAST);
		toggleGroup = new ButtonGroup();
		toggleGroup.add(textToggle);
		toggleGroup.add(jsonToggle);
		List<JComponent> toEqualize = new ArrayList<>();
		toEqualize.add(textToggle);
		toEqualize.add(jsonToggle);
		// Called after both buttons are built, so each preferred size is already known.
		equalizeComponentSizes(toEqualize);
	}
	
	private JToggleButton createToggle(String name) {
		JToggleButton button = new JToggleButton(name);
		button.setName(name);
		button.setMargin(TOGGLE_MARGIN);
		button.setFocusPainted(false);
		button.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent event) {
				onToggle(event);
			}});
		return button;
	}
	
	private void onToggle(ActionEvent event) {
		JToggleButton button = (JToggleButton) event.getSource();
		String name = button.getText();
		// Stays empty when the text matches neither label, and the empty string is still passed to
		// the controller.
		String contentType = "";
		if (JSON.equals(name)) {
			contentType = ContentTypes.APPLICATION_JSON;
		} else if (TEXT.equals(name)) {
			contentType = ContentTypes.TEXT_PLAIN;
		}
		controller.updateContentType(contentType);
	}
	
	private void equalizeComponentSizes(List<JComponent> components) {
		Dimension idealSize = new Dimension(0,0);
		for (JComponent cmp : components) {
			Dimension cmpPrefSize = cmp.getPreferredSize();
			// The largest width and largest height are taken separately; e.g. preferred sizes
			// 44x20 and 40x22 give 44x22 for both buttons.
			idealSize.width = Math.max(idealSize.width, (int) cmpPrefSize.getWidth());
			idealSize.height = Math.max(idealSize.height, (int) cmpPrefSize.getHeight());
		}
		for (JComponent cmp : components) {
			// Each button gets its own copy, so a later change to one Dimension cannot resize the
			// other.
			cmp.setPreferredSize((Dimension) idealSize.clone());
			cmp.setMaximumSize((Dimension) idealSize.clone());
		}
	}
	
	private void toggle(String name) {
		// Clearing first leaves no button selected when the name matches none, and ButtonGroup
		// ignores setSelected with false, so only a matching button ends up selected. Model
		// changes fire item and change events, not action events, so this never reaches onToggle
		// or the controller.
		toggleGroup.clearSelection();
		Enumeration<AbstractButton> buttons = toggleGroup.getElements();
		while(buttons.hasMoreElements()) {
			AbstractButton button = buttons.nextElement();
			boolean isActive = button.getName().equals(name);
			toggleGroup.setSelected(button.getModel(), isActive);
		}
	}
	
	public String getContentType() {
		// Empty when no button is selected.
		String selected = "";
		Enumeration<AbstractButton> buttons = toggleGroup.getElements();
		while(buttons.hasMoreElements()){
			AbstractButton button = buttons.nextElement();
			if(button.isSelected()) selected = button.getName();
		}
		return selected;
	}

	@Override
	public void update(Observable model, Object event) {
		Query query = this.model.getCurrentItem();
		if (query == null) return;

		String contentType = query.getContentType();
		// Stays empty for a type that is neither JSON nor plain text; toggle then clears both
		// buttons, e.g. for text/xml while JSON is selected.
		String targetToggle = "";
		if (ContentTypes.APPLICATION_JSON.equals(contentType)) {
			targetToggle = JSON;
		} else if (ContentTypes.TEXT_PLAIN.equals(contentType)) {
			targetToggle = TEXT;
		}
		// The toggles are reset only when the selected button is not the one the type asks for.
		if (!targetToggle.equals(getContentType())) {
			toggle(targetToggle);
		}
	}

}
