/*
 * Connects to the named host, sends one METADATA EXPAND request with code 0, and prints each
 * returned line, or on failure the stack trace and error.
 */
package backend;

import java.util.Vector;

public class TestClient{

    public static void main(String [] args){
	
        DSTPConnection aoDSTPLink=null;

	try{
	    aoDSTPLink = new DSTPConnection("dstp-server.example");
	    Vector answers = aoDSTPLink.getServerDataVector("METADATA EXPAND",0);

	    int k = answers.size();
	    for(int j=0; j<k ;j++){
		String answer = (String)answers.get(j);
		System.out.println(answer);
            }
	} //try
	catch(Exception exc) {
	    exc.printStackTrace();
	    System.out.println("ERROR: "+ exc);
        }
    }
}
