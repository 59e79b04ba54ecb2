/*
 * Holds one line-based TCP session to a server on port 5040. The named constructor opens the
 * socket and wraps it in an auto-flushing writer and a reader. It then discards the greeting up to
 * a lone "." line before marking the session connected. Requests go out through write as
 * CRLF-terminated lines, and both getServerDataVector methods gather reply lines until a "." line.
 * close sends "quit" and closes streams and socket; the connected flag gates write and close, so
 * an object from the no-argument constructor sends nothing.
 */
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

public class DSTPConnection {

	private String m_sServerName = null;
    private Socket m_nNetSocket = null;
    private PrintWriter m_iOut = null;
    private BufferedReader m_iIn = null;
    /**
     * Becomes true only after the whole greeting has been read, so a half-opened session never
     * accepts writes.
     */
    private boolean m_bConnected = false;

    public DSTPConnection(String a_sServerName) throws Exception {
    	m_sServerName = a_sServerName;
    	open();
    }

    public DSTPConnection() {}
    
    public void close() {
    	if (m_bConnected) {
    		try {
    			write("quit");
    			m_iOut.close();
    			m_iIn.close();
    			m_nNetSocket.close();
    		} catch (Exception uEx) {
    			uEx.printStackTrace();
    		}
    	}
    }
    
    public BufferedReader getInputBuffer() {
        return this.m_iIn;
    }

    public String getName() {
        return this.m_sServerName;
    }

    public PrintWriter getOutputBuffer() {
        return this.m_iOut;
    }

    // Sends a request and collects the reply lines up to the terminating "." line.
    @SuppressWarnings({ "rawtypes" })
	public Vector getServerDataVector(String a_sLineOut, int a_iTransCode){
        Vector uVector = new Vector();
        try {
            write(a_sLineOut);
            int iCount = 0;
            // Wait up to 20 seconds for the server to start answering
            while (!m_iIn.ready() && iCount < 40) {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {}
                iCount++;
            }
            
            String sLineIn;
            // If the server ends the stream before sending ".", readLine returns null and the
            // resulting NullPointerException is caught, so the lines gathered so far are returned.
            while ((sLineIn = m_iIn.readLine()).equalsIgnoreCase(".") == false){
                 uVector.addElement(sLineIn);
            }
        } catch(IOException ioe) {
        } catch(NullPointerException ue) {}
        return uVector;
    }
    
    // Like the above, but appends to the given vector and skips the "280" status line.
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public void getServerDataVector(String a_sLineOut, int a_iTransCode, Vector asData){
        try {
            write(a_sLineOut);
            int iCount = 0;
            // 40 checks of 500 ms give the 20-second limit; if nothing has arrived by then,
            // readLine below still blocks until data or end of stream.
            while (!m_iIn.ready() && iCount < 40) {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {}
                iCount++;
            }
            
            String sLineIn;
            while ((sLineIn = m_iIn.readLine()).equalsIgnoreCase(".") == false){
            	// The match is exact, so a status line with any other text or letter case is added
            	// to the data.
            	if (!sLineIn.equals("280 Retrieved data follows")) {
            		asData.addElement(sLineIn);
            	}
            }
        } catch(IOException ioe) {
        } catch(NullPointerException ue) {}
    }
    
    public Socket getSocket() {
        return m_nNetSocket;
    }
    
    public boolean isConnected() {
        return m_bConnected;
    }

    private void open() throws Exception {
        try {
        	m_nNetSocket = new Socket(m_sServerName, 5040);
            m_iOut = new PrintWriter(m_nNetSocket.getOutputStream(), true);
            m_iIn = new BufferedReader(new InputStreamReader(m_nNetSocket.getInputStream()));   
            // Skip the server greeting, which ends with a "." line
            String sLineIn;
            while ((sLineIn = m_iIn.readLine()).equalsIgnoreCase(".") == false);
            m_bConnected = true;
        } catch(UnknownHostException uEx) {
        	m_bConnected = false;
            throw new Exception("Host unknown");
        } catch(IOException uEx1) {
        	m_bConnected = false;
            throw new Exception("No connection. Server is probably down");
        } finally {
        	// A greeting that fails or ends early leaves no socket open.
        	if (!m_bConnected && m_nNetSocket != null) {
        		m_nNetSocket.close();
        	}
        }
    }
    
    private void write(String a_sUserInput) {
        System.out.flush();
        if (m_bConnected) {
            try {
            	// Each line ends in an explicit CRLF rather than the platform separator that
            	// println would use.
            	m_iOut.print(a_sUserInput + "\r\n");
            	m_iOut.flush();
            } catch(Exception uEx) {
                uEx.printStackTrace();
            }
        }
    }
}
