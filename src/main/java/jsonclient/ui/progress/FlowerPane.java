/*
 * Shows one of four status icons in a single label and swaps between them on request. All four
 * icons are loaded once from classpath images when the pane is built, so each setter only replaces
 * the label's icon and never reloads anything.
 */
package main.java.jsonclient.ui.progress;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FlowerPane extends JPanel {

	private Icon idleIcon;
	
	private Icon runningIcon;
	
	private Icon failedIcon;
	
	private Icon doneIcon;
	
	private JLabel label;
	
	public FlowerPane() {
		addComponents();
	}
	
	private void addComponents() {
		setLayout(new BorderLayout());
		
		runningIcon = new ImageIcon(this.getClass().getResource("/images/flower.gif"));
		idleIcon = new ImageIcon(this.getClass().getResource("/images/grey-ball.png"));
		doneIcon = new ImageIcon(this.getClass().getResource("/images/green-ball.png"));
		failedIcon = new ImageIcon(this.getClass().getResource("/images/red-ball.png"));
		
		// The label starts on the idle icon until a caller picks another state.
		label = new JLabel(idleIcon);
		add(label);
	}
	
	public void setRunning() {
		label.setIcon(runningIcon);
	}

	public void setFailed() {
		label.setIcon(failedIcon);
	}
	
	public void setIdle() {
		label.setIcon(idleIcon);
	}
	
	public void setDone() {
		label.setIcon(doneIcon);
	}
}
