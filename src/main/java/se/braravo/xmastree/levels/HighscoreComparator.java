/*
 * Orders entries by descending score, with nulls after any non-null entry.
 */
package se.braravo.xmastree.levels;

import java.util.Comparator;

public class HighscoreComparator implements Comparator<CompletionEntry> {	
	
	@Override
	public int compare(CompletionEntry e0, CompletionEntry e1) {
		if (e0 != null && e1 != null) {
			// Example: scores 300 and 500 give 200, so the 500 entry sorts first.
			return e1.getScore()-e0.getScore();
		}
		else if (e0 != null) {
			return -1;
		}
		else if (e1 != null) {
			return 1;
		}
		return 0;
	}
}
