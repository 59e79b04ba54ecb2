package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class DSTPConnectionTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandIn.start();
	}

	@Test
	@SuppressWarnings("rawtypes")
	public void sendsCommandsAndReadsRepliesUpToTheDotLine() throws Exception {
		DSTPConnection iConnection = new DSTPConnection("dstp-server.example");
		assertTrue(iConnection.isConnected());
		// The greeting is skipped: the first reply starts with the command's own status line.
		Vector asReply = iConnection.getServerDataVector("metadata", 210);
		assertEquals(StandIn.list("210 Metadata follows",
				"<CATEGORY name=\"Earth_Science_Data\" desc=\"Surface temperature on a global grid\">", "</CATEGORY>",
				"<CATEGORY name=\"Earth_Science\" desc=\"Net longwave flux samples\">", "</CATEGORY>"), asReply);
		// The two-argument form returns the whole reply, with the status line as element 0.
		assertEquals("240 Data file set to GW.dat", iConnection.getServerDataVector("set datafile GW.dat", 240).elementAt(0));

		Vector asData = StandIn.list("kept");
		// The three-argument form appends only the data lines to the given vector, keeping what it
		// already held and leaving out the status line.
		iConnection.getServerDataVector("data 1", 280, asData);
		assertEquals(StandIn.list("kept", "0.25", "0.5", "0.75", "1.0", "0.5", "0.125"), asData);

		iConnection.close();
		assertTrue(iConnection.getSocket().isClosed());
		// After close, the call gives an empty vector instead of throwing.
		assertEquals(0, iConnection.getServerDataVector("metadata", 210).size());
	}

	@Test
	public void reportsAnUnknownHostAndAServerThatIsDown() {
		assertConnectFails("no-such-host.example", "Host unknown");
		// Nothing listens on port 5040 at this loopback address.
		assertConnectFails("127.0.0.2", "No connection. Server is probably down");
	}

	private static void assertConnectFails(String a_sHost, String a_sMessage) {
		try {
			new DSTPConnection(a_sHost);
			fail("Connected to " + a_sHost);
		} catch (Exception e) {
			assertEquals(a_sMessage, e.getMessage());
		}
	}
}
