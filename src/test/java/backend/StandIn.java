package backend;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Test helpers: starts the stand-in server once for the run, as the README does, and ends it
 * with the run; captures what a piece of code prints; reads a data file of the stand-in.
 */
class StandIn {

	private static Process m_iServer = null;

	static synchronized void start() throws Exception {
		if (m_iServer != null) {
			return;
		}
		m_iServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/DSTPServer.java")
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		Runtime.getRuntime().addShutdownHook(new Thread(m_iServer::destroy));
		for (int i = 0; i < 150; i++) {
			try {
				new Socket("localhost", 5040).close();
				return;
			} catch (Exception e) {
				Thread.sleep(200);
			}
		}
		throw new Exception("The stand-in server did not start");
	}

	static String printed(Runnable a_iCode) {
		PrintStream iOut = System.out;
		ByteArrayOutputStream iBuffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(iBuffer, true));
		try {
			a_iCode.run();
		} finally {
			System.setOut(iOut);
		}
		return iBuffer.toString();
	}

	// Rows a_iFirst to a_iLast (1-based) of a data file, each split into its values
	static List<String[]> rows(String a_sDataFile, int a_iFirst, int a_iLast) throws Exception {
		Vector<String[]> aaRows = new Vector<String[]>();
		List<String> asLines = Files.readAllLines(Paths.get("stubs", "data", a_sDataFile));
		for (String sLine : asLines.subList(a_iFirst - 1, a_iLast)) {
			aaRows.addElement(sLine.trim().split(" "));
		}
		return aaRows;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	static Vector list(Object... a_aoItems) {
		return new Vector(Arrays.asList(a_aoItems));
	}
}
