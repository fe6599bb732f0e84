package main.java.common;

import java.util.Observable;

/**
 * Observable base of the models; views register as observers and every notification carries a
 * ModelEvent.
 */
public class Model extends Observable {
}
