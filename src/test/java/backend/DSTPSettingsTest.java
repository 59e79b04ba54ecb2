package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class DSTPSettingsTest {

	private static DSTPConnection m_iConnection;
	private static final Vector TS = StandIn.list("TS.dat", "dstp-one.example");

	@BeforeClass
	public static void connect() throws Exception {
		StandIn.start();
		m_iConnection = new DSTPConnection("dstp-one.example");
	}

	// A request on TS.dat for the given attributes, as DSTPClient.main builds one
	private static DSTPSettings settings(String... a_asAttributes) {
		DSTPSettings uSettings = new DSTPSettings(m_iConnection);
		uSettings.setCategory("Earth_Science_Data");
		uSettings.setUck("lon");
		uSettings.setDataFileStruct(TS);
		for (String sName : a_asAttributes) {
			uSettings.setAttributeStruct(StandIn.list(sName, TS));
		}
		return uSettings;
	}

	// Uses the appending form, which adds data lines only, so the result holds no status line.
	private static Vector data(DSTPSettings a_uSettings) {
		Vector asData = new Vector();
		a_uSettings.getServerData(asData);
		return asData;
	}

	// The lon values of TS.dat lines a_iFirst to a_iLast
	private static List<String> lons(int a_iFirst, int a_iLast) throws Exception {
		Vector<String> asLons = new Vector<String>();
		for (String[] asRow : StandIn.rows("TS.dat", a_iFirst, a_iLast)) {
			asLons.addElement(asRow[1]);
		}
		return asLons;
	}

	@Test
	public void requestsTheJoinUckFirstAndLeavesItsRepeatOut() throws Exception {
		DSTPSettings uSettings = settings("lat", "lon", "gw");
		uSettings.setJoinUck("lon");
		Vector asExpected = new Vector();
		for (String[] asRow : StandIn.rows("TS.dat", 1, 64)) {
			// With lon as the join UCK, each row comes back as lon, lat, gw (TS.dat columns 1, 0,
			// 2): the join UCK comes first and is not repeated where lon stands in the attribute
			// list.
			asExpected.addElement(asRow[1] + " " + asRow[0] + " " + asRow[2]);
		}
		Vector asReply = uSettings.getServerData();
		// With no argument, getServerData returns the status line as element 0, ahead of the rows.
		assertEquals("280 Retrieved data follows", asReply.remove(0));
		assertEquals(asExpected, asReply);

		Vector asData = StandIn.list("kept");
		uSettings.getServerData(asData);
		asExpected.insertElementAt("kept", 0);
		assertEquals(asExpected, asData);
	}

	@Test
	public void sendsTheLineRange() throws Exception {
		DSTPSettings uSettings = settings("lon");
		uSettings.setLine("5", "7");
		assertEquals(lons(5, 7), data(uSettings));
	}

	private static Vector sample(int a_iType, int a_iUnit, String a_sValue) {
		DSTPSettings uSettings = settings("lon");
		uSettings.setLine("1", "20");
		uSettings.setSample(a_iType, a_iUnit, a_sValue);
		return data(uSettings);
	}

	private static void assertSampleOf(Vector a_asSample, int a_iSize, List<String> a_asAll) {
		assertEquals(a_iSize, a_asSample.size());
		int iLast = -1;
		for (Object sValue : a_asSample) {
			// The first position of each value in the full list must lie past that of the value
			// before it, so the sample keeps file order.
			assertTrue(sValue + " out of order", a_asAll.indexOf(sValue) > iLast);
			iLast = a_asAll.indexOf(sValue);
		}
	}

	@Test
	public void sendsEachKindOfSample() throws Exception {
		List<String> asAll = lons(1, 20);
		assertSampleOf(sample(0, 0, "4"), 4, asAll);
		// 25 percent of 20 rows is 5 rows.
		assertSampleOf(sample(0, 1, "25"), 5, asAll);
		assertEquals(StandIn.list(asAll.get(3), asAll.get(7), asAll.get(11), asAll.get(15), asAll.get(19)), sample(1, 1, "25"));
		// A decimation by lines is refused, so no sample is sent and the whole range comes back.
		assertEquals(asAll, sample(1, 0, "25"));
	}

	@Test
	public void filtersRowsByACondition() throws Exception {
		DSTPSettings uSettings = settings("lon");
		uSettings.setAttributeCondition("lon", ">", "100", "");
		// No line range is set, so every row is checked, and the expectation keeps, in file order,
		// the lon values above 100.
		List<String> asExpected = lons(1, 64);
		asExpected.removeIf(sLon -> Double.parseDouble(sLon) <= 100);
		assertEquals(asExpected, data(uSettings));
	}
}
