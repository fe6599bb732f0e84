/*
 * Shows the proxy part of the settings model as editable fields and keeps it in step with the
 * model in both directions. As a model observer, updateView copies each value from
 * model.getProxy() into its widget. Any edit calls onChange: a typed change, a scheme button or a
 * checkbox. onChange rebuilds a full map from all widgets and passes it to controller.setProxy.
 * Text edits reach onChange only through invokeLater, because an update coming back from the model
 * may call setText on the same document.
 */
package main.java.jsonclient.settings.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import main.java.jsonclient.settings.Settings;
import main.java.jsonclient.settings.SettingsController;
import main.java.util.ReschedulableTimer;

public class ProxySettingsPane extends JPanel implements Observer {

	private Settings model;
	private SettingsController controller;

	private JTextField urlField;

	private JTextField portField;

	private JRadioButton httpButton;

	private JRadioButton httpsButton;

	private JCheckBox authenticateCheckBox;

	private JTextField nameField;

	private JTextField passwordField;

	private JCheckBox useProxyCheckBox;

	private ReschedulableTimer timer;

	/**
	 * Registers as an observer, then builds the widgets, then fills them once from the model;
	 * addComponents must run before updateView because updateView writes to the fields it creates.
	 * The setText calls in that first fill already fire the document listeners, so deferred
	 * onChange calls follow and send the loaded values back through controller.setProxy.
	 */
	public ProxySettingsPane(SettingsController controller,
		Settings model)
	{
		this.controller = controller;
		this.model = model;
		model.addObserver(this);
		addComponents();
		updateView();
	}

	private void addComponents() {
		setBorder(new TitledBorder("HTTP Proxy"));
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Label and field constraints are reused for every row, with only gridx and gridy changed;
		// GridBagLayout keeps its own copy at each add, so later changes do not move components
		// already placed. Weights 0.1 and 0.9 give the fields most of any extra width.
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.insets = new Insets(8, 8, 8, 8);
		labelConstraints.gridx = 1;
		labelConstraints.gridy = 1;
		labelConstraints.weightx = 0.1;
		labelConstraints.anchor = GridBagConstraints.WEST;
		JLabel urlLabel = new JLabel("URL:");
		panel.add(urlLabel, labelConstraints);

		GridBagConstraints fieldConstraints = new GridBagConstraints();
		fieldConstraints.gridx = 2;
		fieldConstraints.gridy = 1;
		// REMAINDER makes each field span to the end of its row, and HORIZONTAL fill stretches it
		// across that span.
		fieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
		fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
		fieldConstraints.insets = new Insets(8, 8, 8, 8);
		fieldConstraints.weightx = 0.9;
		urlField = new JTextField();
		urlField.getDocument().addDocumentListener(new TextFieldListener());
		panel.add(urlField, fieldConstraints);

		labelConstraints.gridx = 1;
		labelConstraints.gridy = 2;
		JLabel portLabel = new JLabel("Port:");
		panel.add(portLabel, labelConstraints);

		fieldConstraints.gridx = 2;
		fieldConstraints.gridy = 2;
		portField = new JTextField();
		portField.getDocument().addDocumentListener(new TextFieldListener());
		panel.add(portField, fieldConstraints);

		// Row 3 holds the scheme radio buttons in the field column, and nothing is placed in the
		// label column.
		labelConstraints.gridx = 1;
		labelConstraints.gridy = 3;

		fieldConstraints.gridx = 2;
		fieldConstraints.gridy = 3;

		JPanel schemePanel = new JPanel();
		schemePanel.setLayout(new BoxLayout(schemePanel, BoxLayout.X_AXIS));
		// The ButtonGroup keeps at most one scheme selected; until the model or the user picks
		// one, neither is.
		ButtonGroup group = new ButtonGroup();
		httpButton = new JRadioButton("Http");
		httpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onChange();
			}

		});
		group.add(httpButton);
		httpsButton = new JRadioButton("Https");
		httpsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onChange();
			}

		});
		group.add(httpsButton);
		schemePanel.add(httpButton);
		schemePanel.add(httpsButton);
		panel.add(schemePanel, fieldConstraints);

		authenticateCheckBox = new JCheckBox();
		authenticateCheckBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onChange();
			}

		});
		JLabel authenticateLabel = new JLabel("Authenticate");
		JPanel authenticatePanel = new JPanel();
		authenticatePanel.add(authenticateCheckBox);
		authenticatePanel.add(authenticateLabel);

		// Checkbox rows sit in the field column without fill, anchored left so each box lines up
		// with the left edge of the fields.
		GridBagConstraints checkBoxConstraints = new GridBagConstraints();
		checkBoxConstraints.gridx = 2;
		checkBoxConstraints.gridy = 4;
		checkBoxConstraints.anchor = GridBagConstraints.WEST;
		panel.add(authenticatePanel, checkBoxConstraints);

		labelConstraints.gridx = 1;
		labelConstraints.gridy = 5;
		JLabel nameLabel = new JLabel("User Name:");
		panel.add(nameLabel, labelConstraints);

		fieldConstraints.gridx = 2;
		fieldConstraints.gridy = 5;
		nameField = new JTextField();
		nameField.getDocument().addDocumentListener(new TextFieldListener());
		panel.add(nameField, fieldConstraints);

		labelConstraints.gridx = 1;
		labelConstraints.gridy = 6;
		JLabel passwordLabel = new JLabel("Password:");
		panel.add(passwordLabel, labelConstraints);

		fieldConstraints.gridx = 2;
		fieldConstraints.gridy = 6;
		passwordField = new JTextField();
		passwordField.getDocument().addDocumentListener(new TextFieldListener());
		panel.add(passwordField, fieldConstraints);

		useProxyCheckBox = new JCheckBox();
		useProxyCheckBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onChange();
			}

		});
		JLabel useProxyLabel = new JLabel("Use Proxy");
		JPanel useProxyPanel = new JPanel();
		useProxyPanel.add(useProxyCheckBox);
		useProxyPanel.add(useProxyLabel);
		checkBoxConstraints.gridy = 7;
		panel.add(useProxyPanel, checkBoxConstraints);

		// Placing the grid at NORTH keeps the rows at their preferred height at the top instead of
		// spreading them over a taller pane.
		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
	}

	/**
	 * Either branch defers onChange with invokeLater, because Swing forbids changing a document
	 * while its listeners are being notified, and onChange can lead back into updateView and
	 * setText. Replacing a field's text fires a removal and then an insertion, so one setText
	 * queues two onChange calls, each reading all widgets as they are when it runs.
	 */
	private void onTextFieldChanged(DocumentEvent e) {
		if (e.getLength() > 1) {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					ProxySettingsPane.this.onChange();
				}
			});
		} else {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					ProxySettingsPane.this.onChange();
				}
			});
		}
	}

	/**
	 * Routes insertions and removals in each of the four text fields to onTextFieldChanged;
	 * changedUpdate reports only attribute changes, which do not alter the text.
	 */
	private class TextFieldListener implements DocumentListener {

		public void insertUpdate(DocumentEvent e) {
			onTextFieldChanged(e);
		}

		public void removeUpdate(DocumentEvent e) {
			onTextFieldChanged(e);
		}

		public void changedUpdate(DocumentEvent e) {
			// ignore
		}
	}

	/**
	 * The argument is not used; every model notification refreshes the whole view from getProxy.
	 */
	public void update(Observable o, Object arg) {
		updateView();
	}

	@SuppressWarnings("unused")
	private void updateViewLater() {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				ProxySettingsPane.this.updateView();
			}
		});
	}

	/**
	 * Copies each value present in the model's proxy map into its widget, writing only where it
	 * differs from what is shown, so a round trip does not reset text or caret. A missing key
	 * leaves that widget unchanged, and a null map leaves all of them unchanged.
	 */
	private void updateView() {
		Map proxyMap = model.getProxy();
		if (proxyMap == null)
			return;

		Object url = proxyMap.get(Settings.PROXY_URL_PROPERTY);
		if (url != null && !urlField.getText().equals(url)) {
			urlField.setText(url.toString());
			// Puts the caret after the last character of the new text.
			urlField.setCaretPosition(urlField.getDocument().getLength());
		}

		Object port = proxyMap.get(Settings.PROXY_PORT_PROPERTY);
		if (port != null && !portField.getText().equals(port)) {
			portField.setText(port.toString());
			portField.setCaretPosition(portField.getDocument().getLength());
		}

		Object scheme = proxyMap.get(Settings.PROXY_SCHEME_PROPERTY);
		// A null or unknown scheme leaves both buttons as they are. Both buttons are set
		// explicitly even though the ButtonGroup keeps them exclusive.
		// Compared by name: a scheme read back from the settings file is a String.
		if (Settings.ProxyScheme.http.name().equals(String.valueOf(scheme)) && !httpButton.isSelected())
		{
			httpButton.setSelected(true);
			httpsButton.setSelected(false);
		} else if (Settings.ProxyScheme.https.name().equals(String.valueOf(scheme)) && !httpsButton.isSelected())
		{
			httpButton.setSelected(false);
			httpsButton.setSelected(true);
		}

		Object authenticate = proxyMap.get(Settings.PROXY_AUTHENTICATE_PROPERTY);
		if (authenticate != null) {
			// The value must be a Boolean, because any other type throws ClassCastException here.
			// setSelected does not fire ActionEvents, so a change coming from the model does not
			// call onChange.
			if (authenticateCheckBox.isSelected() != ((Boolean) authenticate)
				.booleanValue())
			{
				authenticateCheckBox.setSelected((Boolean) authenticate);
			}
		}

		Object name = proxyMap.get(Settings.PROXY_USER_PROPERTY);
		if (name != null && !nameField.getText().equals(name)) {
			nameField.setText(name.toString());
			nameField.setCaretPosition(nameField.getDocument().getLength());
		}

		Object password = proxyMap.get(Settings.PROXY_PASSWORD_PROPERTY);
		if (password != null && !passwordField.getText().equals(password)) {
			passwordField.setText(password.toString());
			passwordField.setCaretPosition(passwordField.getDocument().getLength());
		}

		Object useProxy = proxyMap.get(Settings.PROXY_USE_PROXY_PROPERTY);
		if (useProxy != null) {
			// Same rule as for authenticate: the value must be a Boolean, and setting the box here
			// does not trigger onChange.
			if (useProxyCheckBox.isSelected() != ((Boolean) useProxy)
				.booleanValue())
			{
				useProxyCheckBox.setSelected((Boolean) useProxy);
			}
		}
	}

	/**
	 * Builds the map from every widget on each change, so each call to controller.setProxy carries
	 * all seven keys, not just the one edited. Text values go in as Strings exactly as typed, for
	 * example port "8080", and the two checkboxes go in as Booleans.
	 */
	private void onChange() {
		// The keys must match the ones read in updateView. LinkedHashMap keeps them in the
		// order they are put.
		Map proxyMap = new LinkedHashMap();
		proxyMap.put(Settings.PROXY_URL_PROPERTY, urlField.getText());
		proxyMap.put(Settings.PROXY_PORT_PROPERTY, portField.getText());
		// Any state where http is not selected maps to https, including the start when neither
		// button is selected.
		proxyMap.put(
			Settings.PROXY_SCHEME_PROPERTY,
			httpButton.isSelected() ? Settings.ProxyScheme.http : Settings.ProxyScheme.https);
		proxyMap.put(Settings.PROXY_AUTHENTICATE_PROPERTY, authenticateCheckBox
			.isSelected());
		proxyMap.put(Settings.PROXY_USER_PROPERTY, nameField.getText());
		proxyMap.put(Settings.PROXY_PASSWORD_PROPERTY, passwordField.getText());
		proxyMap.put(Settings.PROXY_USE_PROXY_PROPERTY, useProxyCheckBox.isSelected());
		controller.setProxy(proxyMap);

	}
}
