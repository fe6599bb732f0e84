package main.java.common;

/**
 * What a model passes to its observers: the kind of change and the object it concerns.
 */
public interface ModelEvent {

	/**
	 * May be null; list events carry null for whole-list changes.
	 */
	String getType();

	Object getData();
}
