/*
 * Shows a modal dialog with the settings list on the left and, on the right, an editor for the
 * model's current item. On each model notification it shows the view for that item, building it
 * once and caching it per Setting. Only the proxy setting gets a ProxySettingsPane, and any other
 * setting gets a blank panel. Ok calls controller.commit and Cancel calls controller.cancel, and
 * both then hide the dialog without disposing it, so cached views stay alive and stay registered
 * with the model.
 */
package main.java.jsonclient.settings.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.LineBorder;

import main.java.jsonclient.settings.Setting;
import main.java.jsonclient.settings.Settings;
import main.java.jsonclient.settings.SettingsController;

public class SettingsPane extends JDialog implements Observer {
	private Settings model;
	private SettingsController controller;
	private JScrollPane rightPane;
	private static Logger log = Logger.getLogger(SettingsPane.class.getName());

	private Map<Setting, JPanel> settingToView;

	public SettingsPane(Settings model, SettingsController controller) {
		super();
		setTitle("Settings");
		setModal(true);
		// Sets a 1x1 translucent image as the window icon, so no visible icon image appears.
		setIconImage(new BufferedImage(1, 1, BufferedImage.TRANSLUCENT));
		this.model = model;
		this.model.addObserver(this);
		this.controller = controller;
		// The cache must exist before updateSettings runs below.
		settingToView = new HashMap<Setting, JPanel>();

		addComponents();
		updateSettings();
		setSize(new Dimension(640, 480));
	}

	private void addComponents() {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		JSplitPane splitPane = new JSplitPane();
		splitPane.setBorder(BorderFactory.createEmptyBorder(5, 7, 5, 7));
		mainPanel.add(splitPane, BorderLayout.CENTER);

		SettingListPane list = new SettingListPane(model, controller);
		splitPane.setLeftComponent(list);
		rightPane = new JScrollPane();
		rightPane.setBorder(new LineBorder(Color.lightGray));
		splitPane.setRightComponent(rightPane);
		splitPane.setBorder(null);
		// Gives the list side 25 percent of any extra width when the dialog is resized.
		splitPane.setResizeWeight(0.25);

		JPanel buttonsHolder = new JPanel();
		JButton okButton = new JButton(new OkAction());
		JButton cancelButton = new JButton(new CancelAction());
		buttonsHolder.add(okButton);
		buttonsHolder.add(cancelButton);

		mainPanel.add(buttonsHolder, BorderLayout.SOUTH);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 7, 5, 7));
		getContentPane().add(mainPanel);
	}

	public void update(Observable o, Object arg) {
		updateSettings();
	}

	/**
	 * Returns without change while no item is current. The cache is a HashMap keyed by Setting, so
	 * reuse depends on Setting's equals and hashCode. The equality check skips resetting the
	 * viewport when the right view is already shown.
	 */
	private void updateSettings() {
		Setting setting = model.getCurrentItem();
		if (setting == null)
			return;
		JPanel view = settingToView.get(setting);
		if (view == null) {
			view = getSettingView(setting);
			settingToView.put(setting, view);
		}
		if (!view.equals(rightPane.getViewport().getView()))
			rightPane.setViewportView(view);
	}

	/**
	 * Picks the view by matching the setting's name against Settings.PROXY_PROPERTY; each new
	 * ProxySettingsPane registers itself as a model observer.
	 */
	private JPanel getSettingView(Setting setting) {
		JPanel view;
		if (Settings.PROXY_PROPERTY.equals(setting.getName())) {
			view = new ProxySettingsPane(controller, model);
		} else {
			view = new JPanel();
		}
		return view;
	}

	private class CancelAction extends AbstractAction {
		private CancelAction() {
			putValue(Action.NAME, "Cancel");
			putValue(Action.ACTION_COMMAND_KEY, "cancel");
		}

		public void actionPerformed(ActionEvent e) {
			controller.cancel();
			setVisible(false);
		}
	}

	private class OkAction extends AbstractAction {
		private OkAction() {
			putValue(Action.NAME, "Ok");
			putValue(Action.ACTION_COMMAND_KEY, "ok");
		}

		public void actionPerformed(ActionEvent e) {
			controller.commit();
			setVisible(false);
		}
	}
}
