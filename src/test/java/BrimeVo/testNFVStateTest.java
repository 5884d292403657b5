/*
 * Runs testNFVState.main on a fresh alert file and checks the two lines it writes.
 */
package BrimeVo;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

public class testNFVStateTest {

	@Test
	public void mainRecordsTheAttackers() throws Exception {
		NfvStateTest.writeAlert("alert from 10.0.0.9\n");
		// Deleted first so that the read reflects only what main writes.
		new File("attacker.txt").delete();
		testNFVState.main(new String[0]);
		assertEquals(Arrays.asList("10.0.0.1", "10.0.0.2"), Files.readAllLines(Paths.get("attacker.txt")));
	}
}
