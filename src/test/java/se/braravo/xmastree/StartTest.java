/*
 * Checks only that the activity starts and reaches MenuState within 30 seconds.
 */
package se.braravo.xmastree;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameHost {

	@Test
	public void theActivityComesUpAndTheMenuBecomesTheCurrentState() throws Exception {
		start();
		assertTrue(waitForState("MenuState", 30));
	}
}
