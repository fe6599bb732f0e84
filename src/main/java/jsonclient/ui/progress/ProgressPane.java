/*
 * Shows the overall state of the queries in a QueryModel as a status icon plus a text line, and
 * refreshes both each time the model notifies its observers. On every update the queries are
 * counted per state, and a single state is chosen in a fixed priority: running, then failed, then
 * done, else idle. A FlowerPane shows the icon, and a JLabel shows the text, which carries the
 * count when more than one query is in that state. The preferred width is fixed once at
 * construction from the longest label text.
 */
package main.java.jsonclient.ui.progress;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import main.java.jsonclient.model.Query.State;
import main.java.jsonclient.model.QueryModel;

public class ProgressPane extends JPanel implements Observer {

	private static final String RUNNING_MULTIPLE = " HTTP requests running...";
	private static final String RUNNING = "Processing HTTP request...";
	private static final String IDLE = "No active HTTP requests";
	private static final String FAILED = "1 HTTP request failed";
	private static final String FAILED_MULTIPLE = " HTTP requests failed";
	private static final String DONE = "Done";
	
	private static final String[] LABELS = { RUNNING_MULTIPLE, RUNNING, IDLE, FAILED, FAILED_MULTIPLE, DONE };

	private static final Insets INDICATOR_INSETS = new Insets(0, 0, 0, 4);
	
	private FlowerPane indicator;
	private JLabel label;
	
	private QueryModel model;
	
	public ProgressPane(QueryModel model) {
		this.model = model;
		
		// Registering here means every later model change reaches update; nothing in this class
		// removes the observer.
		model.addObserver(this);
		
		addComponents();
		
		// Width covers the indicator, its insets and the longest possible label text; the indicator
		// has no horizontal weight in the GridBagLayout, only the label takes up extra space.
		this.setPreferredSize(new Dimension(indicator.getPreferredSize().width + INDICATOR_INSETS.right + INDICATOR_INSETS.left + calculateWidth(), this.getPreferredSize().height));
	}
	

	/**
	 * Pixel width of the label with the most characters, in the label's font; the character count
	 * stands in for rendered width.
	 */
	private int calculateWidth() {
		FontMetrics metrics = this.getFontMetrics(label.getFont());
		return metrics.stringWidth(getLongestLabel());
	}
	

	private void addComponents() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
	
		// Column 0 stays empty and the indicator sits in column 1; with weightx 0 it keeps its own
		// width while the label absorbs any extra space.
		constraints.gridx = 1;
		constraints.insets  = INDICATOR_INSETS;
		constraints.weightx = 0;
		indicator = new FlowerPane();
		add(indicator, constraints);
		
		constraints.gridx = 2;
		constraints.insets  = new Insets(0, 0, 0, 0);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		label = new JLabel();
		add(label, constraints);
		
		// Gives the label and icon an initial state before the first model notification arrives.
		setIdle();
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// The && chain stops at the first check that returns true, which sets the display, so a
		// higher-priority state hides the rest; for example 2 running and 1 failed shows "2 HTTP
		// requests running..." and the failure count is never checked.
		if (!checkRunning() && !checkFailed() && !checkDone()) {
			setIdle();
		}
	}

	private boolean checkRunning() {
		// Zero leaves the display untouched and returns false, so the next check decides; one uses
		// the fixed singular text; above one prefixes the count, as in 3 giving "3 HTTP requests
		// running...".
		int number = model.getItems(State.running).size();

		boolean result = false;
		if (number == 0) {
			result = false;
		} else if (number == 1) {
			setRunning();
			result = true;
		} else {
			setRunning(number);
			result = true;
		}
		
		return result;
	}

	private boolean checkFailed() {
		boolean result = false;
		
		int number = model.getItems(State.failed).size();
		
		if (number == 0) {
			result = false;
		} else if (number == 1) {
			setFailed();
			result = true;
		} else {
			setFailed(number);
			result = true;
		}
		return result;
	}

	private boolean checkDone() {
		// Any number of finished queries, from 1 upward, shows the same "Done" text with no count.
		int number = model.getItems(State.done).size();
		
		boolean result = false;
		if (number == 0) {
			result = false;
		} else {
			setDone();
			result = true;
		}
		return result;
	}

	private void setRunning(int number) {
		indicator.setRunning();
		label.setText(number + RUNNING_MULTIPLE);
	}
	
	private void setRunning() {
		indicator.setRunning();
		label.setText(RUNNING);
	}
	
	private void setIdle() {
		indicator.setIdle();
		label.setText(IDLE);
	}
	
	private void setFailed() {
		indicator.setFailed();
		label.setText(FAILED);
	}
	
	private void setFailed(int number) {
		indicator.setFailed();
		label.setText(number + FAILED_MULTIPLE);
	}
	
	private void setDone() {
		indicator.setDone();
		label.setText(DONE);
	}
	
	private String getLongestLabel() {
		int maxLength = 0;
		String result = "";
		// The strict comparison keeps the first of several labels of equal length, measured in
		// characters, not pixels.
		for (String each :LABELS) {
			int length = each.length();
			if (maxLength < length) {
				maxLength = length;
				result = each;
			}
		}
		return result;
	}
}
