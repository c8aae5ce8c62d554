/*
 * Runs the game under the test host as a manual driver. It first applies the optional play.locale
 * and play.zone properties as JVM defaults, then starts the activity. Each non-blank, non-'#' line
 * of a script is trimmed and passed to run in file order. The activity is always torn down at the
 * end.
 */
package se.braravo.xmastree;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The start: mvn -q test -Dtest=Play [-Dplay=script.txt] [-Dplay.locale=sv_SE] [-Dplay.zone=Europe/Stockholm].
 * With no script it waits for the main menu and writes target/play/menu.png.
 */
public class Play extends GameHost {

	@Test
	public void play() throws Exception {
		String locale = System.getProperty("play.locale");
		if (locale != null) {
			// Splitting on '_' or '-' makes "sv_SE" and "sv-SE" both give language "sv" and
			// country "SE", while "sv" alone gives a language only; parts beyond the second are
			// ignored.
			String[] parts = locale.split("[_-]");
			Locale.setDefault(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
		}
		String zone = System.getProperty("play.zone");
		if (zone != null) {
			TimeZone.setDefault(TimeZone.getTimeZone(zone));
		}
		// Locale and zone are set before start so the activity comes up under them.
		start();
		String script = System.getProperty("play");
		if (script == null || script.isEmpty()) {
			waitForState("MenuState", 30);
			step(1.5);
			run("shot menu");
		} else {
			for (String line : Files.readAllLines(Paths.get(script))) {
				if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
					run(line.trim());
				}
			}
		}
		controller.pause().stop().destroy();
	}

}
