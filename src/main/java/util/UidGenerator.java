package main.java.util;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out item ids. Each run counts up from a random start, so a new id does not meet the ids
 * stored in files by earlier runs, which also counted from their own random start.
 */
public class UidGenerator {

	/**
	 * The start is below half the int range, which leaves room to count up without overflow.
	 */
	private static final AtomicInteger next = new AtomicInteger(new Random().nextInt(Integer.MAX_VALUE / 2));

	public static int nextId() {
		return next.incrementAndGet();
	}
}
