package main.java.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Runs a task once, on the event dispatch thread, after the delay has passed without another
 * schedule() call.
 */
public class ReschedulableTimer {

	private Timer timer;

	public ReschedulableTimer(final Runnable task, long delayMillis) {
		timer = new Timer((int) delayMillis, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				task.run();
			}
		});
		// Without this the task would repeat at every delay instead of running once.
		timer.setRepeats(false);
	}

	/**
	 * Starts the delay again, dropping a run that was pending.
	 */
	public void schedule() {
		timer.restart();
	}

	public void cancel() {
		timer.stop();
	}

	/**
	 * True from schedule() until the task runs or cancel() is called.
	 */
	public boolean isScheduled() {
		return timer.isRunning();
	}
}
