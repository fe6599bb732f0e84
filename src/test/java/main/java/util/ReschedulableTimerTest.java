package main.java.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ReschedulableTimerTest {

	@Test
	public void runsOnceOnTheEventThreadAfterTheLastScheduleAndNotWhenCancelled() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		AtomicInteger onEdt = new AtomicInteger();
		ReschedulableTimer timer = new ReschedulableTimer(() -> {
			runs.incrementAndGet();
			if (SwingUtilities.isEventDispatchThread()) {
				onEdt.incrementAndGet();
			}
		}, 300);
		for (int i = 0; i < 5; i++) {
			timer.schedule();
			assertTrue(timer.isScheduled());
			Thread.sleep(50);
		}
		assertEquals(0, runs.get());
		Thread.sleep(800);
		assertEquals(1, runs.get());
		assertEquals(1, onEdt.get());
		assertFalse(timer.isScheduled());

		timer.schedule();
		timer.cancel();
		assertFalse(timer.isScheduled());
		Thread.sleep(800);
		assertEquals(1, runs.get());
	}
}
