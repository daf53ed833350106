/*
 * Callback whose implementers fill the SwipeMenu passed to create.
 */
package org.brataza.wx11507449.SwipeMenu;

public interface SwipeMenuCreator {

	public abstract void create(SwipeMenu menu);
}
