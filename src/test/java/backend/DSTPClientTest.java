package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

@SuppressWarnings("rawtypes")
public class DSTPClientTest {

	/**
	 * Opened once in connect before any test runs and not closed here; every DSTPSettings built by
	 * settings uses it.
	 */
	private static DSTPConnection m_iConnection;
	/**
	 * Data file structure of TS.dat: its file name, then the server that holds it.
	 */
	private static final Vector TS = StandIn.list("TS.dat", "dstp-one.example");
	private static final Vector FLNT = StandIn.list("FLNT.small1.dat.rand", "dstp-two.example");
	/**
	 * JUnit makes a new test instance for each test method, so each test starts with a client of
	 * its own.
	 */
	private DSTPClient m_uClient = new DSTPClient();

	@BeforeClass
	public static void connect() throws Exception {
		StandIn.start();
		m_iConnection = new DSTPConnection("dstp-one.example");
	}

	@Test
	public void testClientPrintsTheWholeCatalog() throws Exception {
		String sPrinted = StandIn.printed(() -> TestClient.main(new String[0]));
		assertTrue(sPrinted.startsWith("210 Metadata follows"));
		// The expanded catalog, every line of stubs/metadata, follows the status line.
		for (String sLine : Files.readAllLines(Paths.get("stubs", "metadata"))) {
			// Blank lines of the file pass trivially here, since every string contains the empty
			// string.
			assertTrue(sLine, sPrinted.contains(sLine));
		}
	}

	@Test
	public void readsCategories() {
		// The names come back in the order the metadata reply lists the categories, as
		// DSTPConnectionTest shows.
		assertEquals(StandIn.list("Earth_Science_Data", "Earth_Science"), m_uClient.getCategoryNames(m_iConnection));
		assertEquals("Net longwave flux samples", m_uClient.getCategoryDescription("Earth_Science", m_iConnection));
	}

	@Test
	public void readsUcks() {
		assertEquals(StandIn.list("lat", "lon", "gw"), m_uClient.getUckNamesInCategory("Earth_Science_Data", m_iConnection));
		// An unknown UCK name gives null instead (see findsNothingForANameTheCatalogLacks).
		assertEquals("UCK-0003", m_uClient.getUCKID("gw", m_iConnection));
		// TS.dat stands under each of its three UCKs.
		assertEquals(StandIn.list("lat", "lon", "gw"), m_uClient.getUckNamesInDataFile(StandIn.list(TS), m_iConnection));
	}

	@Test
	public void readsServers() {
		assertEquals(StandIn.list("dstp-one.example", "dstp-two.example"),
				m_uClient.getServerInCategory("Earth_Science_Data", m_iConnection));
		assertEquals("Data center two",
				m_uClient.getServerLocationWithCategory("dstp-two.example", "Earth_Science_Data", m_iConnection));
	}

	@Test
	public void readsDataFiles() {
		// Each entry is itself a data file structure, so the expected value is a vector of [name,
		// server] vectors, with GW.dat on dstp-two ahead of TS.dat on dstp-one.
		assertEquals(StandIn.list(StandIn.list("GW.dat", "dstp-two.example"), TS),
				m_uClient.getDataFileNamesInCategoryWithSingleUck("Earth_Science_Data", "gw", m_iConnection));
		assertEquals(StandIn.list("GW.dat", "FLNT.small1.dat.rand"), m_uClient.getDataFileInServer("dstp-two.example", m_iConnection));
		// The record count and the file type both come back as strings, not numbers.
		assertEquals("64", m_uClient.getDataFileNumRecordsWithCategory(StandIn.list(FLNT), "Earth_Science", m_iConnection));
		assertEquals("ASCII-shuffled", m_uClient.getDataFileTypeWithCategory(StandIn.list(FLNT), "Earth_Science", m_iConnection));
	}

	@Test
	public void readsAttributes() {
		// FLNT has two attributes, lon then gw, each paired with FLNT's data file structure.
		assertEquals(StandIn.list(StandIn.list("lon", FLNT), StandIn.list("gw", FLNT)),
				m_uClient.getAttributeNamesInDataFile(StandIn.list(FLNT), m_iConnection));
		// The attribute lookups below take a vector holding one attribute structure.
		Vector aaGw = StandIn.list(StandIn.list("gw", FLNT));
		assertEquals("Gaussian weight of the sample", m_uClient.getAttributeNoteWithCategory(aaGw, "Earth_Science", m_iConnection));
		assertEquals("gw", m_uClient.getAttributeUckNameWithCategory(aaGw, "Earth_Science", m_iConnection));
		assertEquals("2", m_uClient.getAttributeDescriptionNumberWithCategory(aaGw, "Earth_Science", m_iConnection));
		assertEquals("float", m_uClient.getAttributeDataTypeWithCategory(aaGw, "Earth_Science", m_iConnection));
		// The lat attribute of TS.dat, looked up under the lon UCK
		Vector aaLat = StandIn.list(StandIn.list("lat", TS));
		assertEquals("-63.0", m_uClient.getAttributeMinValueWithCategoryAndUckName(aaLat, "Earth_Science_Data", "lon", m_iConnection));
		assertEquals("63.0", m_uClient.getAttributeMaxValueWithCategoryAndUckName(aaLat, "Earth_Science_Data", "lon", m_iConnection));
	}

	@Test
	public void findsNothingForANameTheCatalogLacks() {
		// An unknown category gives an empty vector, not null, while an unknown UCK name gives
		// null.
		assertEquals(0, m_uClient.getUckNamesInCategory("No_Such_Category", m_iConnection).size());
		assertNull(m_uClient.getUCKID("no_such_uck", m_iConnection));
	}

	/**
	 * Builds a request on the shared connection for one data file, marked selected only when
	 * a_bSelected is true; computeCommonUcks takes lists of these.
	 */
	private static DSTPSettings settings(Vector a_asDFStruct, boolean a_bSelected) {
		DSTPSettings uSettings = new DSTPSettings(m_iConnection);
		uSettings.setDataFileStruct(a_asDFStruct);
		if (a_bSelected) {
			uSettings.setSelected();
		}
		return uSettings;
	}

	@Test
	public void computesTheUcksThatSelectedDataFilesShare() {
		DSTPSettings uGw = settings(StandIn.list("GW.dat", "dstp-two.example"), false);
		// Only TS.dat is selected, and the result equals its three UCKs (lat, lon, gw, as
		// readsUcks shows), each paired with 0.0.
		assertEquals(StandIn.list(StandIn.list("lat", "0.0"), StandIn.list("lon", "0.0"), StandIn.list("gw", "0.0")),
				m_uClient.computeCommonUcks(StandIn.list(settings(TS, true), uGw)));

		DSTPClient uClient = new DSTPClient();
		// With TS.dat and FLNT both selected, the result is what they share: TS.dat has lat, lon
		// and gw, and FLNT's attributes are lon and gw.
		assertEquals(StandIn.list(StandIn.list("lon", "0.0"), StandIn.list("gw", "0.0")),
				uClient.computeCommonUcks(StandIn.list(settings(TS, true), uGw, settings(FLNT, true))));
		// lat is not common to both, so it is dropped with a message.
		String sPrinted = StandIn.printed(() -> assertEquals(StandIn.list(StandIn.list("gw", "1.0")),
				uClient.setCommonUcks(StandIn.list(StandIn.list("lat", "0.5"), StandIn.list("gw", "1.0")))));
		assertTrue(sPrinted.contains("Invalid Uck name!"));
	}

	@Test
	public void computesCommonUcksOfUckLists() {
		Vector asFirst = StandIn.list("lon", "lat", "gw");
		assertEquals(asFirst, m_uClient.computeCommonUcksForSelDFs(StandIn.list(asFirst)));
		// The result keeps the order of the first list: lon, lat, gw against gw, lon gives lon, gw
		// and not gw, lon.
		assertEquals(StandIn.list("lon", "gw"), m_uClient.computeCommonUcksForSelDFs(StandIn.list(asFirst, StandIn.list("gw", "lon"))));
		// A third list of lat and gw leaves only gw, the one UCK found in all three lists.
		assertEquals(StandIn.list("gw"), m_uClient.computeCommonUcksForSelDFs(
				StandIn.list(asFirst, StandIn.list("gw", "lon"), StandIn.list("lat", "gw"))));
	}

	// "lat gw" for each row of TS.dat lines 1 to 60 and FLNT lines 40 to 60 that share a lon value
	private static List<String> expectedPairs() throws Exception {
		// FLNT rows form the outer loop and TS rows the inner one, so the pairs come out grouped
		// by FLNT row; callers sort before comparing.
		Vector<String> asPairs = new Vector<String>();
		List<String[]> aaTs = StandIn.rows("TS.dat", 1, 60);
		for (String[] asFlnt : StandIn.rows("FLNT.small1.dat.rand", 40, 60)) {
			for (String[] asTs : aaTs) {
				// Comparing as doubles lets text such as 10 and 10.0 match.
				if (Double.parseDouble(asTs[1]) == Double.parseDouble(asFlnt[0])) {
					// Going through Double.valueOf puts both numbers in Java's double format, so
					// 63 becomes 63.0.
					asPairs.addElement(Double.valueOf(asTs[0]) + " " + Double.valueOf(asFlnt[1]));
				}
			}
		}
		return asPairs;
	}

	private static List<String> pairs(String a_sPrinted) {
		List<String> asLines = new Vector<String>(Arrays.asList(a_sPrinted.split("\n")));
		// Keeps only lines made of two numbers split by one space, where only the first may be
		// negative; status lines and other output drop out.
		asLines.removeIf(sLine -> !sLine.matches("-?[0-9.]+ [0-9.]+"));
		return asLines;
	}

	@Test
	public void matchesTwoDataSetsWindowAfterWindow() throws Exception {
		DSTPSettings uFirst = settings(TS, false);
		uFirst.setCategory("Earth_Science_Data");
		uFirst.setJoinUck("lon");
		uFirst.setAttributeStruct(StandIn.list("lat", TS));
		DSTPSettings uSecond = settings(FLNT, false);
		uSecond.setCategory("Earth_Science");
		uSecond.setJoinUck("lon");
		uSecond.setAttributeStruct(StandIn.list("gw", FLNT));

		Vector<String> asAll = new Vector<String>();
		int[] aiSizes = new int[3];
		for (int i = 0; i < 3; i++) {
			// Each call with these ranges returns 0 while it still produces a window, and that
			// window's printed pairs are kept.
			assertEquals(0, m_uClient.getMatchedData(1, 60, 40, 60, uFirst, uSecond));
			List<String> asWindow = pairs(StandIn.printed(m_uClient::printMatchedData));
			aiSizes[i] = asWindow.size();
			asAll.addAll(asWindow);
		}
		// A fourth call on the same client returns -1, so these ranges give exactly three windows.
		assertEquals(-1, m_uClient.getMatchedData(1, 60, 40, 60, uFirst, uSecond));
		// The second window asks for lines 70 to 60 of FLNT, none, so its match pairs a row carried over.
		assertEquals(1, aiSizes[1]);
		List<String> asExpected = expectedPairs();
		// Both lists are sorted because the windows need not follow the order in which
		// expectedPairs builds the pairs.
		asExpected.sort(null);
		asAll.sort(null);
		assertEquals(asExpected, asAll);
	}

	@Test
	public void mainPrintsTheMatchedPairs() throws Exception {
		String sPrinted = StandIn.printed(() -> DSTPClient.main(new String[0]));
		List<String> asExpected = expectedPairs();
		// More than five pairs are required, so the loop below can't pass on an almost empty
		// expectation.
		assertTrue(asExpected.size() > 5);
		for (String sPair : asExpected) {
			// Wrapping the pair in newlines makes it match a whole printed line, not part of a
			// longer one.
			assertTrue(sPair, sPrinted.contains("\n" + sPair + "\n"));
		}
		assertTrue(sPrinted.endsWith("Donr\n"));
	}
}
