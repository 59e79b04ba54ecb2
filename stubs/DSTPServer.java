/*
 * Stand-in for the real DSTP data server, which can't be had here. It serves the catalog
 * stubs/metadata and the data files in stubs/data/ on 127.0.0.1:5040, one thread a connection.
 * Start it from the project folder: java stubs/DSTPServer.java
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

public class DSTPServer implements Runnable {

	// Catalog lines, and for each opening tag line the index of its closing line
	private static Vector<String> m_asCatalog = new Vector<String>();
	private static int[] m_aiClose;

	private Socket m_nSocket;
	private PrintWriter m_iOut;
	private String m_sCategory = null;
	private String m_sUck = null;
	private String m_sDataFile = null;
	private int m_iStartLine = 0;
	private int m_iEndLine = -1;
	private String m_sSampleKind = null;
	private double m_dSampleValue = 0;

	public static void main(String[] args) throws Exception {
		BufferedReader iIn = new BufferedReader(new FileReader("stubs/metadata"));
		String sLine;
		while ((sLine = iIn.readLine()) != null) {
			if (!sLine.trim().equals("")) {
				m_asCatalog.addElement(sLine);
			}
		}
		iIn.close();
		m_aiClose = new int[m_asCatalog.size()];
		Vector<Integer> aiOpen = new Vector<Integer>();
		for (int i = 0; i < m_asCatalog.size(); i++) {
			if (m_asCatalog.elementAt(i).trim().startsWith("</")) {
				m_aiClose[aiOpen.remove(aiOpen.size() - 1)] = i;
			} else {
				aiOpen.addElement(i);
			}
		}
		ServerSocket nListener = new ServerSocket(5040, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("DSTP stand-in listening on 127.0.0.1:5040");
		while (true) {
			new Thread(new DSTPServer(nListener.accept())).start();
		}
	}

	public DSTPServer(Socket a_nSocket) {
		m_nSocket = a_nSocket;
	}

	public void run() {
		try {
			BufferedReader iIn = new BufferedReader(new InputStreamReader(m_nSocket.getInputStream()));
			m_iOut = new PrintWriter(m_nSocket.getOutputStream(), true);
			reply("200 DSTP stand-in server ready");
			String sLine;
			while ((sLine = iIn.readLine()) != null && !sLine.trim().equalsIgnoreCase("quit")) {
				Vector<String> asTokens = new Vector<String>();
				StringTokenizer st = new StringTokenizer(sLine);
				while (st.hasMoreTokens()) {
					asTokens.addElement(st.nextToken());
				}
				try {
					answer(asTokens);
				} catch (Exception uEx) {
					reply("501 Malformed command: " + sLine);
				}
			}
			m_nSocket.close();
		} catch (Exception uEx) {
			System.out.println("Connection ended: " + uEx);
		}
	}

	private void reply(String a_sStatus) {
		reply(a_sStatus, new Vector<String>());
	}

	private void reply(String a_sStatus, Vector<String> a_asLines) {
		m_iOut.println(a_sStatus);
		for (int i = 0; i < a_asLines.size(); i++) {
			m_iOut.println(a_asLines.elementAt(i));
		}
		m_iOut.println(".");
	}

	private void answer(Vector<String> a_asTokens) throws Exception {
		String sCmd = a_asTokens.size() > 0 ? a_asTokens.elementAt(0).toLowerCase() : "";
		if (sCmd.equals("metadata")) {
			metadata(a_asTokens);
		} else if (sCmd.equals("set")) {
			set(a_asTokens);
		} else if (sCmd.equals("data")) {
			data(a_asTokens);
		} else {
			reply("500 Unknown command");
		}
	}

	// Returns the first line inside the node opened at a_iNode (-1 for the whole catalog) that
	// opens a_sTag with a_sName as its first value, or -2 when there is none.
	private static int findNode(int a_iNode, String a_sTag, String a_sName) {
		int iEnd = a_iNode < 0 ? m_asCatalog.size() : m_aiClose[a_iNode];
		String sOpen = "<" + a_sTag + " ";
		for (int i = a_iNode + 1; i < iEnd; i++) {
			String sLine = m_asCatalog.elementAt(i).trim();
			if (sLine.startsWith(sOpen) && sLine.split("\"")[1].equals(a_sName)) {
				return i;
			}
		}
		return -2;
	}

	private void metadata(Vector<String> a_asTokens) {
		int iNode = -1;
		boolean bExpand = false;
		for (int i = 1; i < a_asTokens.size(); i++) {
			String sWord = a_asTokens.elementAt(i).toLowerCase();
			if (sWord.equals("expand")) {
				bExpand = true;
			} else if (sWord.matches("category|uck|server|datafile") && i + 1 < a_asTokens.size()) {
				iNode = findNode(iNode, sWord.toUpperCase(), a_asTokens.elementAt(++i));
				if (iNode == -2) {
					reply("510 No such " + sWord + " " + a_asTokens.elementAt(i));
					return;
				}
			} else {
				reply("501 Malformed metadata command");
				return;
			}
		}
		int iEnd = iNode < 0 ? m_asCatalog.size() : m_aiClose[iNode];
		Vector<String> asLines = new Vector<String>();
		if (bExpand) {
			asLines.addAll(m_asCatalog.subList(iNode < 0 ? 0 : iNode, iNode < 0 ? iEnd : iEnd + 1));
		} else {
			if (iNode >= 0) {
				asLines.addElement(m_asCatalog.elementAt(iNode));
			}
			for (int i = iNode + 1; i < iEnd; i = m_aiClose[i] + 1) {
				asLines.addElement(m_asCatalog.elementAt(i));
				asLines.addElement(m_asCatalog.elementAt(m_aiClose[i]));
			}
			if (iNode >= 0) {
				asLines.addElement(m_asCatalog.elementAt(iEnd));
			}
		}
		reply("210 Metadata follows", asLines);
	}

	private void set(Vector<String> a_asTokens) {
		String sWhat = a_asTokens.elementAt(1).toLowerCase();
		String sValue = a_asTokens.elementAt(2);
		if (sWhat.equals("category") || sWhat.equals("uck") || sWhat.equals("datafile")) {
			if (findNode(-1, sWhat.toUpperCase(), sValue) == -2) {
				reply("520 No such " + sWhat + " " + sValue);
			} else if (sWhat.equals("category")) {
				m_sCategory = sValue;
				reply("220 Category set to " + sValue);
			} else if (sWhat.equals("uck")) {
				m_sUck = sValue;
				reply("230 UCK set to " + sValue);
			} else {
				m_sDataFile = sValue;
				reply("240 Data file set to " + sValue);
			}
		} else if (sWhat.equals("line")) {
			int iStartLine = Integer.parseInt(sValue);
			m_iEndLine = Integer.parseInt(a_asTokens.elementAt(3));
			m_iStartLine = iStartLine;
			reply("250 Line range set");
		} else if (sWhat.equals("sample")) {
			String sKind = (sValue + " " + a_asTokens.elementAt(3)).toLowerCase();
			int iCode = sKind.equals("random line") ? 260 : sKind.equals("random percentage") ? 261
					: sKind.equals("decimate percentage") ? 262 : 0;
			if (iCode == 0) {
				reply("521 Unknown sample " + sKind);
				return;
			}
			m_dSampleValue = Double.parseDouble(a_asTokens.elementAt(4));
			m_sSampleKind = sKind;
			reply(iCode + " Sample set to " + sKind + " " + a_asTokens.elementAt(4));
		} else {
			reply("501 Malformed set command");
		}
	}

	private void data(Vector<String> a_asTokens) throws Exception {
		if (m_sDataFile == null) {
			reply("530 No data file set");
			return;
		}
		int iWhere = a_asTokens.indexOf("where");
		if (iWhere < 0) {
			iWhere = a_asTokens.size();
		}
		Vector<String[]> aaRows = new Vector<String[]>();
		BufferedReader iIn = new BufferedReader(new FileReader("stubs/data/" + m_sDataFile));
		String sLine;
		while ((sLine = iIn.readLine()) != null) {
			if (!sLine.trim().equals("")) {
				aaRows.addElement(sLine.trim().split("\\s+"));
			}
		}
		iIn.close();
		if (m_iEndLine >= 0) {
			Vector<String[]> aaRange = new Vector<String[]>();
			for (int i = m_iStartLine; i <= m_iEndLine && i <= aaRows.size(); i++) {
				aaRange.addElement(aaRows.elementAt(i - 1));
			}
			aaRows = aaRange;
		}
		if (m_sSampleKind != null) {
			Vector<Integer> aiKeep = new Vector<Integer>();
			for (int i = 0; i < aaRows.size(); i++) {
				aiKeep.addElement(i);
			}
			if (m_sSampleKind.startsWith("random")) {
				int iCount = m_sSampleKind.endsWith("line") ? (int) m_dSampleValue
						: (int) Math.round(aaRows.size() * m_dSampleValue / 100);
				Collections.shuffle(aiKeep);
				aiKeep.setSize(Math.min(iCount, aaRows.size()));
				Collections.sort(aiKeep);
			} else {
				int iStep = Math.max(1, (int) (100 / m_dSampleValue));
				aiKeep.removeIf(iIndex -> (iIndex + 1) % iStep != 0);
			}
			Vector<String[]> aaSample = new Vector<String[]>();
			for (int i = 0; i < aiKeep.size(); i++) {
				aaSample.addElement(aaRows.elementAt(aiKeep.elementAt(i)));
			}
			aaRows = aaSample;
		}
		Vector<String> asLines = new Vector<String>();
		for (int r = 0; r < aaRows.size(); r++) {
			String[] asRow = aaRows.elementAt(r);
			boolean bKeep = true;
			for (int c = iWhere + 1; c < a_asTokens.size() && bKeep; c += 3) {
				int iCmp = Double.compare(Double.parseDouble(asRow[Integer.parseInt(a_asTokens.elementAt(c)) - 1]),
						Double.parseDouble(a_asTokens.elementAt(c + 2)));
				String sOp = a_asTokens.elementAt(c + 1);
				if (!sOp.matches("=|!=|<|<=|>|>=")) {
					throw new IllegalArgumentException(sOp);
				}
				bKeep = sOp.equals("=") ? iCmp == 0 : sOp.equals("!=") ? iCmp != 0 : sOp.equals("<") ? iCmp < 0
						: sOp.equals("<=") ? iCmp <= 0 : sOp.equals(">") ? iCmp > 0 : iCmp >= 0;
			}
			if (bKeep) {
				StringBuffer sbOut = new StringBuffer();
				for (int c = 1; c < iWhere; c++) {
					sbOut.append(c > 1 ? " " : "").append(asRow[Integer.parseInt(a_asTokens.elementAt(c)) - 1]);
				}
				asLines.addElement(sbOut.toString());
			}
		}
		reply("280 Retrieved data follows", asLines);
	}
}
