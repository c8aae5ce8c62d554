/*
 * Checks that an IntQueue created with size 0 still accepts pushes, and that pushing 7 a second
 * time leaves two values, with 8 second.
 */
package se.braravo.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntQueueTest {

	@Test
	public void aQueueMadeEmptyGrowsAsValuesArePushed() throws Exception {
		IntQueue queue = new IntQueue(0);
		queue.push(7);
		queue.push(8);
		queue.push(7);
		assertEquals(2, queue.getSize());
		assertEquals(8, queue.get(1));
	}
}
