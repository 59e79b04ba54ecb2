/*
 * Collects the settings for one data request (category, ucks, data file and server, line range,
 * sampling, attributes and where-conditions) and turns them into a series of text commands sent
 * over a DSTPConnection. The setters only fill fields and vectors, and nothing is sent until one
 * of the two getServerData overloads runs. Each run opens the data server connection if needed,
 * then sends set category, one set uck per uck, set datafile, an optional set line and an optional
 * set sample. It finishes with a data command whose attribute numbers are looked up through
 * DSTPClient on the meta server connection.
 */
package backend;

import java.util.Vector;

public class DSTPSettings{
    
    DSTPConnection m_iMetaServerConnection;
    /**
     * Connection to the data server named by m_sServerName; it is null until the first
     * getServerData call opens it, and it is reused afterwards even if the server name changes.
     */
    DSTPConnection m_iThisServerConnection;
    /**
     * Replaced by a new DSTPClient on every getServerData call and used only to look up attribute
     * description numbers.
     */
    DSTPClient myClient;
    String m_sCategoryName;
    String m_sDFName;
    String m_sServerName;
    String m_sType;
    String m_sStartLine;
    String m_sEndLine;
    /**
     * Type 0 is sent as random and 1 as decimate; -1 means unset and suppresses the set sample
     * command.
     */
    int m_iSampleType;
    int m_iSampleUnit;
    String m_sSampleValue;
    boolean m_bSelected;
    /**
     * Sent one per set uck command in insertion order; duplicates are kept and sent twice.
     */
    Vector m_asUckNames;
    /**
     * Their description numbers lead the data command and also keep the same numbers from being
     * repeated by the attribute list.
     */
    Vector m_asJoinUckNames;
    Vector m_asAttributeNames;
    Vector m_asAttributeDesNums;
    /**
     * Each element is a four-element Vector holding attribute name, relational operator, value and
     * logical operator.
     */
    Vector m_aaConditions;
    
    /**
     * The start state: empty strings, type "ASCII", sample type and unit -1, no data server
     * connection yet.
     */
    public DSTPSettings(DSTPConnection a_iMetaServerConnection){
	
	m_asUckNames = new Vector();
	m_asJoinUckNames = new Vector();
        m_asAttributeNames = new Vector();
	m_asAttributeDesNums = new Vector();
        m_aaConditions = new Vector();	

	m_sCategoryName = "";
	m_sDFName = "";
	m_sServerName = "";
        m_sStartLine = "";
        m_sEndLine = "";
	m_iMetaServerConnection = a_iMetaServerConnection;
	m_iThisServerConnection = null;
	m_sType ="ASCII";
        m_iSampleType = -1;
        m_iSampleUnit = -1;
        m_sSampleValue = "";
	m_bSelected = false;
    }
    
    public DSTPConnection getMetaServerConnection() {
	return m_iMetaServerConnection;
    }

    public DSTPConnection getThisServerConnection() {
	return m_iThisServerConnection;
    }

    public void setSelected() {
	m_bSelected = true;
    }

    public void resetSelected() {
	m_bSelected = false;
    }
    
    public boolean isSelected() {
	return m_bSelected;
    }
    
    public void setCategory(String a_sCatName) {
	m_sCategoryName = a_sCatName;
    }

    public String getCategory() {
	return m_sCategoryName;
    }

    public void resetCategory() {
	m_sCategoryName = "";
    }

    /**
     * Appends each element cast to String; a non-String element throws ClassCastException partway
     * through, leaving the earlier elements added.
     */
    public void setUcks(Vector a_asUckNames) {
	for (int i = 0; i < a_asUckNames.size(); i++) {
	    m_asUckNames.addElement((String)a_asUckNames.elementAt(i));
	}
    }

    public void setUck(String a_sUck) {
	m_asUckNames.addElement(a_sUck);
    }

    public void resetUcks() {
	m_asUckNames.removeAllElements();
    }

    /**
     * Always returns 1.
     */
    public int setJoinUck(String a_sJoinUckName) {
	m_asJoinUckNames.addElement(a_sJoinUckName);
	return 1;
    }

    public void setJoinUcks(Vector a_asJoinUckNames) {
	for (int i = 0; i < a_asJoinUckNames.size(); i++) {
	    m_asJoinUckNames.addElement(a_asJoinUckNames.elementAt(i));
	}
    }

    public void resetJoinUcks() {
	m_asJoinUckNames.removeAllElements();
    }

    /**
     * Linear search for the first equal attribute name; returns 0 both for a match at index 0 and
     * for no match, so a caller cannot tell those apart.
     */
    public int getUckPosition(String a_sUckName){
	
	int iPos = 0;
	for(int i = 0;i < m_asAttributeNames.size();i++){
	    if(a_sUckName.equals(m_asAttributeNames.elementAt(i))){
		iPos = i;
                break;
	    }
	}
	return iPos;
    }

    /**
     * Element 0 is the data file name and element 1 the server name, the order getDataFileStruct
     * returns; fewer than two elements throws ArrayIndexOutOfBoundsException.
     */
    public void setDataFileStruct(Vector a_asDFStruct) {
	m_sDFName = (String)a_asDFStruct.elementAt(0);
	m_sServerName = (String)a_asDFStruct.elementAt(1);
    }

    public Vector getDataFileStruct(){
	
	Vector asDFStruct = new Vector();
	asDFStruct.addElement(m_sDFName);
	asDFStruct.addElement(m_sServerName);
	
	return asDFStruct;

    }

    public String getDataFileName(){
	return m_sDFName;
    }

    public String getServerName(){
	return m_sServerName;
    }

    public void setTypeOfData(String a_sTypeOfData){
	m_sType = a_sTypeOfData;
    }


    public void resetType() {
	m_sType = "ASCII";
    }

    /**
     * The range is sent only when both bounds are non-empty, so leaving either empty skips set
     * line.
     */
    public void setLine(String a_sStartLine, String a_sEndLine) {
	m_sStartLine = a_sStartLine;
	m_sEndLine = a_sEndLine;
    }

    public void resetLine() {
	m_sStartLine = "";
	m_sEndLine = "";
    }

    /**
     * Only 0 and 1 are kept; any other value, for example 5, stores -1, which later suppresses
     * sampling.
     */
    public void setSampleType(int a_iType) {
	if (a_iType == 0) {
	    m_iSampleType = 0;
	}
	else if (a_iType == 1) {
	    m_iSampleType = 1;
	}
	else {
	    m_iSampleType = -1;
	}		
    } 

    // sample unit: 0 = line, 1 = percentage
    public void setSampleUnit(int a_iSampleUnit) {

	// Only a warning: the unit is still processed below even when no type is set.
	if (m_iSampleType == -1) {
	    System.out.println("Cannot set Sample Unit without setting Sample Type");
	}

	switch (a_iSampleUnit) {
	case 0:
	    m_iSampleUnit = a_iSampleUnit;
	    break;
	case 1:
	    m_iSampleUnit = a_iSampleUnit;
	    break;
	// -1 leaves the previously stored unit in place, whereas any other invalid value resets it to
	// -1.
	case -1:
	    System.out.println("Invalid Sample Unit");
	    break;
	default:
	    System.out.println("Invalid Sample Unit");
	    m_iSampleUnit = -1;
	    break;
	}

	// Line units are rejected for decimate: setSample(1, 0, "5") stores type 1, then resets the
	// unit to -1, so getServerData sends no set sample.
	if (a_iSampleUnit == 0) {
	    if (m_iSampleType == 1) {
		System.out.println("Invalid Sample Type");
		m_iSampleUnit = -1;
		return;
	    }
	}
    }
	
    public void setSampleValue(String a_sValue) {
	m_sSampleValue = a_sValue;
    }

    /**
     * The type must be stored first because setSampleUnit checks it.
     */
    public void setSample(int a_iSampleType, int a_iSampleUnit, String a_sSampleValue) {
	setSampleType(a_iSampleType);
	setSampleUnit(a_iSampleUnit);
	setSampleValue(a_sSampleValue);
    }

    /**
     * Expects [attribute name, [data file name, server name]]; a file or server differing from
     * those stored by setDataFileStruct prints a message and ends the JVM with System.exit(0), so
     * setDataFileStruct must be called first.
     */
    public void setAttributeStruct(Vector a_aaAttributeStruct){

	String sDFName = (String)(((Vector)a_aaAttributeStruct.elementAt(1)).elementAt(0));
        String sServerName = (String)(((Vector)a_aaAttributeStruct.elementAt(1)).elementAt(1));
	if(!sServerName.equals(m_sServerName)){
	    System.out.println("Invalid Attribute Specified!");
	    System.exit(0);
        }
	if(!sDFName.equals(m_sDFName)){
	    System.out.println("Invalid Attribute Specified!");
	    System.exit(0);
        }
	m_asAttributeNames.addElement((String)a_aaAttributeStruct.elementAt(0));
    }

    public void setAttributeDescriptionNumber(String a_sDescNum){
	m_asAttributeDesNums.addElement(a_sDescNum);
    }

    /**
     * Clears only attribute names; ucks, join ucks and conditions keep their entries.
     */
    public void resetAttributes() {
        m_asAttributeNames.removeAllElements();
    }

    public void setAttributeCondition(String a_AttributeName, String a_sRelationalOperator, String a_sValue, String a_sLogicalOperator) {
	// The logical operator argument is discarded, so the fourth stored entry is always the empty
	// string.
	a_sLogicalOperator = "";
	Vector asConditions = new Vector();
	asConditions.addElement(a_AttributeName);
	asConditions.addElement(a_sRelationalOperator);
	asConditions.addElement(a_sValue);
	asConditions.addElement(a_sLogicalOperator);
	m_aaConditions.addElement(asConditions);
    }

    /**
     * Scans every stored condition for one whose four entries all equal the arguments, taking the
     * logical operator as empty to match what setAttributeCondition stores, and prints whether any
     * matched.
     */
    public void deleteAttributeCondition(String a_AttributeName, String a_sRelationalOperator, String a_sValue, String a_sLogicalOperator) {
	a_sLogicalOperator = "";
	boolean bDeleted = false;
	int iDelIndex = -1;
	
	for (int i = 0 ; i < m_aaConditions.size();i ++) {
	    if (((String)(((Vector)m_aaConditions.elementAt(i)).elementAt(0))).equals(a_AttributeName) &&
		((String)(((Vector)m_aaConditions.elementAt(i)).elementAt(1))).equals(a_sRelationalOperator) &&
		((String)(((Vector)m_aaConditions.elementAt(i)).elementAt(2))).equals(a_sValue) &&
		((String)(((Vector)m_aaConditions.elementAt(i)).elementAt(3))).equals(a_sLogicalOperator)) {
		iDelIndex = i;
		bDeleted = true;
	    }
	}
	if (!bDeleted)
	    System.out.println("Specified condition not found!");

	if (bDeleted) 
	    System.out.println("Specified condition found!");
    }

    
    /**
     * Sends the commands in a fixed order and returns the reply to the final data request; on any
     * exception it prints it and returns the empty vector created at the start, and commands
     * already sent stay sent.
     */
    public Vector getServerData(){
	
	Vector asData = new Vector();
	Vector asPosition = new Vector();
	String sPosition = null;
	myClient = new DSTPClient();

	try{
	    
	    if(m_iThisServerConnection == null){
		m_iThisServerConnection = new DSTPConnection(m_sServerName);
	    }
	    DSTPConnection iServerConnection = getThisServerConnection();

	    String sCmd = "set category ";
	    sCmd = sCmd.concat(String.valueOf(m_sCategoryName));
	    // Each command is paired with a fixed numeric code; set uck and the final data request
	    // both use 230.
	    iServerConnection.getServerDataVector(sCmd, 220);
	    
	    for(int i = 0;i<m_asUckNames.size();i++){
		sCmd = "set uck ";
		sCmd = sCmd.concat(String.valueOf(m_asUckNames.elementAt(i)));
		iServerConnection.getServerDataVector(sCmd, 230);
	    }
	    
	    sCmd = "set datafile ";
	    sCmd = sCmd.concat(String.valueOf(m_sDFName));
	    iServerConnection.getServerDataVector(sCmd, 240);

	    if (!m_sStartLine.equals("") && !m_sEndLine.equals("")) {
		sCmd = "set line ";
		sCmd = new StringBuffer(sCmd).append(m_sStartLine).append(" ").append(m_sEndLine).toString();
		iServerConnection.getServerDataVector(sCmd, 250);
	    }

	    // Sampling is sent only when type, unit and value are all set; if any one is unset, the
	    // step is skipped silently.
	    if (m_iSampleType == -1 || m_iSampleUnit == -1 || m_sSampleValue.equals("")) {}
	    else {
		String sType = null;
		String sUnit = null;
		int iRetCode = 0;
		
		// Picks the code passed with set sample; type 0 with unit -1 would leave the code at 0,
		// but the check above already excludes unit -1.
		switch (m_iSampleType) {
		case 0:
		    {
			if (m_iSampleUnit == 1) {
			    sUnit = "percentage";
			    iRetCode = 261;
			}
			if (m_iSampleUnit == 0) {
			    sUnit = "line";
			    iRetCode = 260;
			}
		    }
		break;
		case 1:
		    {
			sType = "decimate";
			if (m_iSampleUnit == 1) {
			    sUnit = "percentage";
			}
			if (m_iSampleUnit == 0) {
			    sUnit = "line";
			}
			iRetCode = 262;
		    }
		break;

		default:
		    {
			System.out.println("Invalid parameters");
		    }
		break;
		}

		// sType and sUnit are reassigned here for every case, so only iRetCode comes from the
		// switch above: random line 260, random percentage 261, decimate 262; "set sample random
		// percentage 10" is sent with 261.
		if (m_iSampleType == 1) {
		    sType = "decimate";
		} 
		if (m_iSampleType == 0) {
		    sType = "random";
		}
		if (m_iSampleUnit == 1) {
		    sUnit = "percentage";
		}
		if (m_iSampleUnit == 0) {
		    sUnit = "line";
		}
		sCmd = new StringBuffer("set sample ").append(sType).append(" ").append(sUnit).append(" ").append(m_sSampleValue).toString();
		iServerConnection.getServerDataVector(sCmd, iRetCode);
	    }
	    
	    // The data request lists attribute description numbers, each preceded by a space: join
	    // ucks first, then the remaining attributes.
	    sCmd="data ";
	    
	    for(int i=0;i<m_asJoinUckNames.size();i++){
		Vector aaAttrStruct = new Vector();
		Vector asDFStruct = new Vector();
		Vector asAttrStruct = new Vector();	
		aaAttrStruct.addElement(m_asJoinUckNames.elementAt(i));
		asDFStruct.addElement(m_sDFName);
		asDFStruct.addElement(m_sServerName);
		aaAttrStruct.addElement(asDFStruct);
		asAttrStruct.addElement(aaAttrStruct);
		// Each lookup wraps the name as [[name, [data file, server]]] and asks DSTPClient for its
		// description number in the current category through the meta server connection.
		sPosition = myClient.getAttributeDescriptionNumberWithCategory(asAttrStruct,m_sCategoryName,m_iMetaServerConnection);
		asPosition.addElement(sPosition);
		sCmd = new StringBuffer(sCmd).append(" ").append(sPosition).toString();
	    }

	    // Example: with join ucks [A], attributes [A, B] and numbers A=3 and B=7, A's 3 is added
	    // once in the join loop and skipped here, so the numbers appended are 3 then 7.
	    for(int j=0;j<m_asAttributeNames.size();j++){
		Vector aaAttrStruct = new Vector();
		Vector asDFStruct = new Vector();
		Vector asAttrStruct = new Vector();	
		aaAttrStruct.addElement(m_asAttributeNames.elementAt(j));
		asDFStruct.addElement(m_sDFName);
		asDFStruct.addElement(m_sServerName);
		aaAttrStruct.addElement(asDFStruct);
		asAttrStruct.addElement(aaAttrStruct);
		sPosition = myClient.getAttributeDescriptionNumberWithCategory(asAttrStruct,m_sCategoryName,m_iMetaServerConnection);
		if (asPosition.size() == 0) {
		    sCmd = new StringBuffer(sCmd).append(" ").append(sPosition).toString();
		}
		else {
		    // skip attributes already requested as join ucks
		    boolean bFound = false;
		    for(int i=0;i<asPosition.size();i++){
			if (sPosition.equals(asPosition.elementAt(i))) {
			    bFound = true;
			    break;
			}
		    }
		    if (!bFound) {
			sCmd = new StringBuffer(sCmd).append(" ").append(sPosition).toString();
		    }
		}
	    }
	    
 	    System.out.println("comm-:" + sCmd);
	    // Each condition appends its attribute's description number, operator, value and logical
	    // operator after where; the number is looked up again for every condition, even a repeated
	    // attribute.
	    if (m_aaConditions.size() > 0) {
		sCmd = sCmd + " where ";
		for(int k=0;k<m_aaConditions.size();k++){
		    Vector aaAttrStruct = new Vector();
		    Vector asDFStruct = new Vector();
		    Vector asAttrStruct = new Vector();
		    aaAttrStruct.addElement(((Vector)m_aaConditions.elementAt(k)).elementAt(0));
		    asDFStruct.addElement(m_sDFName);
		    asDFStruct.addElement(m_sServerName);
		    aaAttrStruct.addElement(asDFStruct);
		    asAttrStruct.addElement(aaAttrStruct);
		    String sAttrID = myClient.getAttributeDescriptionNumberWithCategory(asAttrStruct,m_sCategoryName,m_iMetaServerConnection);		    
		    sCmd = new StringBuffer(sCmd).append(" ").append(sAttrID).toString();
 		    sCmd = new StringBuffer(sCmd).append(" ").append(((Vector)m_aaConditions.elementAt(k)).elementAt(1)).toString();
		    sCmd = new StringBuffer(sCmd).append(" ").append(((Vector)m_aaConditions.elementAt(k)).elementAt(2)).toString();
		    sCmd = new StringBuffer(sCmd).append(" ").append(((Vector)m_aaConditions.elementAt(k)).elementAt(3)).toString();
		}
	    }
	    
	    // Only this final reply is returned; replies to the set commands are discarded.
	    asData = iServerConnection.getServerDataVector(sCmd, 230);
	} //try 
	catch(Exception e){
	    System.out.println("Exception ".concat(String.valueOf(e)));
	}
	
	return asData;
    }

    /**
     * Sends the same command sequence as getServerData(), but hands the caller's asData to the
     * three-argument getServerDataVector instead of returning a vector; exceptions are printed and
     * not rethrown.
     */
    public void getServerData(Vector asData){
	Vector asPosition = new Vector();
	String sPosition = null;
	myClient = new DSTPClient();

	try{
	    
	    // Both overloads share the connection opened by whichever runs first.
	    if(m_iThisServerConnection == null){
		m_iThisServerConnection = new DSTPConnection(m_sServerName);
	    }
	    DSTPConnection iServerConnection = getThisServerConnection();

	    String sCmd = "set category ";
	    sCmd = sCmd.concat(String.valueOf(m_sCategoryName));
	    iServerConnection.getServerDataVector(sCmd, 220);
	    
	    for(int i = 0;i<m_asUckNames.size();i++){
		sCmd = "set uck ";
		sCmd = sCmd.concat(String.valueOf(m_asUckNames.elementAt(i)));
		iServerConnection.getServerDataVector(sCmd, 230);
	    }
	    
	    sCmd = "set datafile ";
	    sCmd = sCmd.concat(String.valueOf(m_sDFName));
	    iServerConnection.getServerDataVector(sCmd, 240);

	    if (!m_sStartLine.equals("") && !m_sEndLine.equals("")) {
		sCmd = "set line ";
		sCmd = new StringBuffer(sCmd).append(m_sStartLine).append(" ").append(m_sEndLine).toString();
		iServerConnection.getServerDataVector(sCmd, 250);
	    }

	    if (m_iSampleType == -1 || m_iSampleUnit == -1 || m_sSampleValue.equals("")) {}
	    else {
		String sType = null;
		String sUnit = null;
		int iRetCode = 0;
		
		// Type 1 gets code 262 for either unit; type 0 gets 261 for percentage and 260 for line.
		switch (m_iSampleType) {
		case 0:
		    {
			if (m_iSampleUnit == 1) {
			    sUnit = "percentage";
			    iRetCode = 261;
			}
			if (m_iSampleUnit == 0) {
			    sUnit = "line";
			    iRetCode = 260;
			}
		    }
		break;
		case 1:
		    {
			sType = "decimate";
			if (m_iSampleUnit == 1) {
			    sUnit = "percentage";
			}
			if (m_iSampleUnit == 0) {
			    sUnit = "line";
			}
			iRetCode = 262;
		    }
		break;

		default:
		    {
			System.out.println("Invalid parameters");
		    }
		break;
		}

		if (m_iSampleType == 1) {
		    sType = "decimate";
		} 
		if (m_iSampleType == 0) {
		    sType = "random";
		}
		if (m_iSampleUnit == 1) {
		    sUnit = "percentage";
		}
		if (m_iSampleUnit == 0) {
		    sUnit = "line";
		}
		sCmd = new StringBuffer("set sample ").append(sType).append(" ").append(sUnit).append(" ").append(m_sSampleValue).toString();
		iServerConnection.getServerDataVector(sCmd, iRetCode);
	    }
	    
	    sCmd="data ";
	    
	    for(int i=0;i<m_asJoinUckNames.size();i++){
		Vector aaAttrStruct = new Vector();
		Vector asDFStruct = new Vector();
		Vector asAttrStruct = new Vector();	
		aaAttrStruct.addElement(m_asJoinUckNames.elementAt(i));
		asDFStruct.addElement(m_sDFName);
		asDFStruct.addElement(m_sServerName);
		aaAttrStruct.addElement(asDFStruct);
		asAttrStruct.addElement(aaAttrStruct);
		sPosition = myClient.getAttributeDescriptionNumberWithCategory(asAttrStruct,m_sCategoryName,m_iMetaServerConnection);
		asPosition.addElement(sPosition);
		sCmd = new StringBuffer(sCmd).append(" ").append(sPosition).toString();
	    }

	    for(int j=0;j<m_asAttributeNames.size();j++){
		Vector aaAttrStruct = new Vector();
		Vector asDFStruct = new Vector();
		Vector asAttrStruct = new Vector();	
		aaAttrStruct.addElement(m_asAttributeNames.elementAt(j));
		asDFStruct.addElement(m_sDFName);
		asDFStruct.addElement(m_sServerName);
		aaAttrStruct.addElement(asDFStruct);
		asAttrStruct.addElement(aaAttrStruct);
		sPosition = myClient.getAttributeDescriptionNumberWithCategory(asAttrStruct,m_sCategoryName,m_iMetaServerConnection);
		// With no join ucks, every attribute number is appended, including duplicates from a
		// repeated attribute name.
		if (asPosition.size() == 0) {
		    sCmd = new StringBuffer(sCmd).append(" ").append(sPosition).toString();
		}
		else {
		    // skip attributes already requested as join ucks
		    boolean bFound = false;
		    for(int i=0;i<asPosition.size();i++){
			if (sPosition.equals(asPosition.elementAt(i))) {
			    bFound = true;
			    break;
			}
		    }
		    if (!bFound) {
			sCmd = new StringBuffer(sCmd).append(" ").append(sPosition).toString();
		    }
		}
	    }
	    
 	    System.out.println("comm-:" + sCmd);
	    if (m_aaConditions.size() > 0) {
		sCmd = sCmd + " where ";
		for(int k=0;k<m_aaConditions.size();k++){
		    Vector aaAttrStruct = new Vector();
		    Vector asDFStruct = new Vector();
		    Vector asAttrStruct = new Vector();
		    aaAttrStruct.addElement(((Vector)m_aaConditions.elementAt(k)).elementAt(0));
		    asDFStruct.addElement(m_sDFName);
		    asDFStruct.addElement(m_sServerName);
		    aaAttrStruct.addElement(asDFStruct);
		    asAttrStruct.addElement(aaAttrStruct);
		    String sAttrID = myClient.getAttributeDescriptionNumberWithCategory(asAttrStruct,m_sCategoryName,m_iMetaServerConnection);		    
		    sCmd = new StringBuffer(sCmd).append(" ").append(sAttrID).toString();
 		    sCmd = new StringBuffer(sCmd).append(" ").append(((Vector)m_aaConditions.elementAt(k)).elementAt(1)).toString();
		    sCmd = new StringBuffer(sCmd).append(" ").append(((Vector)m_aaConditions.elementAt(k)).elementAt(2)).toString();
		    sCmd = new StringBuffer(sCmd).append(" ").append(((Vector)m_aaConditions.elementAt(k)).elementAt(3)).toString();
		}
	    }
	    
	    iServerConnection.getServerDataVector(sCmd, 230, asData);
	} //try 
	catch(Exception e){
	    System.out.println("Exception ".concat(String.valueOf(e)));
	}	
    }
}
