package main.java.list;

/**
 * A table model whose rows can be moved; to is an insertion index counted before the move.
 */
public interface Reorderable {

	/**
	 * Moving row 0 before row 3 of five gives a to of 3, not 2.
	 */
	void reorder(int from, int to);
}
