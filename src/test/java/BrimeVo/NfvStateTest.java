/*
 * Exercises NfvState's alert tracking against the fixed alert file. Each getCPU call returns a
 * report whose text after the first newline is the alert content since the previous call. The
 * steps rely on the state one NfvState keeps between calls.
 */
package BrimeVo;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.junit.Test;

public class NfvStateTest {

	/**
	 * Writing here needs permission to create /var/log/snort.
	 */
	static final Path ALERT = Paths.get("/var/log/snort/alert");

	static void writeAlert(String text, StandardOpenOption... options) throws Exception {
		Files.createDirectories(ALERT.getParent());
		// With no options Files.write creates or truncates the file, and APPEND adds to its end.
		Files.write(ALERT, text.getBytes(), options);
	}

	private static String alerts(NfvState state) {
		// A limit of 2 keeps everything after the first newline as one piece. A report with no
		// newline would throw ArrayIndexOutOfBoundsException.
		return state.getCPU().split("\n", 2)[1];
	}

	@Test
	public void reportSendsWhatChangedInTheAlertFile() throws Exception {
		writeAlert("first\n");
		NfvState state = new NfvState("VNF1");
		assertEquals("\nfirst", alerts(state));
		//grown: only the new tail
		writeAlert("second\n", StandardOpenOption.APPEND);
		assertEquals("\nsecond", alerts(state));
		//unchanged: nothing
		assertEquals("", alerts(state));
		//shrunk: the whole file
		writeAlert("x\n");
		// The file went from 13 bytes ("first\nsecond\n") to 2 ("x\n").
		assertEquals("\nx", alerts(state));
	}
}
