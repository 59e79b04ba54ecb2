/*
 * Queries DSTP metadata servers through DSTPConnection and picks names and fields out of the reply
 * lines by counting the quote-separated or equals-separated pieces of each tag line, then compares
 * data across selected settings. Each lookup method sends one metadata command and scans the
 * returned lines for opening tags such as <CATEGORY, <UCK, <SERVER, <DATAFILE and
 * <ATTRIBUTE-DESCRIPTOR, using position counters that are reset at the matching closing tags.
 * computeCommonUcks intersects the UCK names of the selected data files and records them in
 * instance vectors, which setCommonUcks later filters against. getMatchedData is called repeatedly
 * to walk two line ranges in windows; it fetches rows through DSTPSettings and joins them by key
 * in performMatching, keeping the window position and unmatched rows in instance fields between
 * calls.
 */
package backend;

import java.util.StringTokenizer;
import java.util.Vector;

public class DSTPClient {
	
	/**
	 * Every DSTPSettings passed to addDSTPSettings or computeCommonUcks is appended here and
	 * nothing in this class removes entries, so repeated computeCommonUcks calls with the same
	 * settings add them again.
	 */
	private Vector global_auDSTPSettings = new Vector();
	/**
	 * Selected settings are appended on each computeCommonUcks call; the vector accumulates across
	 * calls and is never cleared here.
	 */
	private Vector global_auSelectedDSTPSettings = new Vector();
	/**
	 * Holds [uckName, "0.0"] pairs produced by computeCommonUcks; setCommonUcks accepts only names
	 * found here, so computeCommonUcks must run first.
	 */
	private Vector global_aaCommonUckStructs = new Vector();
	/**
	 * Accumulates the pairs that setCommonUcks accepted; it is the vector that method returns, so
	 * callers see the selections from every earlier call as well.
	 */
	private Vector global_aaSelectedCommonUckStructs = new Vector();
	
	/**
	 * Running total of matched rows over all getMatchedData calls on this instance.
	 */
	private int iNumberMatches = 0;
	/**
	 * Last line of the first range covered by the previous window; 0 together with iPrevLine2 == 0
	 * marks the first getMatchedData call.
	 */
	private int iPrevLine1 = 0;
	private int iPrevLine2 = 0;
	/**
	 * Window length used after the first getMatchedData call: the larger of the last match count
	 * and 20.
	 */
	private int iRange = 0;

	/**
	 * Rows fetched for the first settings; performMatching sorts it in place and removes matched
	 * rows, so only unmatched rows remain afterward.
	 */
	private Vector asData = new Vector();
	private Vector asData1 = new Vector();
	/**
	 * Result of the latest performMatching call, one "attr1 attr2" string per matched key, printed
	 * by printMatchedData.
	 */
	private Vector vMatch = new Vector();
	
		
	/**
	 * Collects the first quoted value of every <CATEGORY line in the "metadata" reply. Splitting a
	 * line such as <CATEGORY NAME="Geo" ...> on '"' gives "<CATEGORY NAME=", "Geo", ..., so token
	 * 2 is the first quoted value. The counter i keeps counting across lines and is reset only at
	 * </CATEGORY>, so a name is picked up only from a <CATEGORY line seen while i is still 1.
	 */
	public Vector getCategoryNames( DSTPConnection a_uConnection ){		
		String sCmdString = "metadata";
		// Each element of the reply is cast to String and treated as one line of tag text.
		Vector asMetaData = a_uConnection.getServerDataVector(sCmdString, 210);
		String sVal = null;
		Vector m_uCategoryNames = new Vector();
		StringTokenizer st;
		
	 	int i = 1;
		for(int j = 0; j < asMetaData.size(); j++){
			if(((String)asMetaData.elementAt(j)).trim().startsWith("<CATEGORY")){
				st = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
				
				while (st.hasMoreTokens()){
					sVal=st.nextToken();	
					if(i==2){
						m_uCategoryNames.addElement(sVal);
					}
					i++;
				}
			}
			// Resetting i here is what lets the next <CATEGORY line have its token 2 read; without
			// the closing tag the next category line would start counting from where the previous
			// one stopped.
			if(((String)asMetaData.elementAt(j)).trim().startsWith("</CATEGORY>")){
				i=1;
			}
		}
		return m_uCategoryNames;
	}
	
		
	/**
	 * Finds the category whose first quoted value equals a_sCategoryName and returns token 4 of
	 * that line, the second quoted value; returns null if no category matches. On a match the
	 * tokenizer is advanced past token 3 (the text between the two quoted values) before token 4
	 * is read, and break ends scanning that line.
	 */
	public String getCategoryDescription( String a_sCategoryName, DSTPConnection a_uConnection ){	
		String sCmdString = "metadata";
		Vector asMetaData = a_uConnection.getServerDataVector(sCmdString, 210);
		String m_sCategoryDescription = null;

		String sVal = null;
		StringTokenizer st;
		int i = 1;
		for(int j = 0; j < asMetaData.size(); j++){
			
			if(((String)asMetaData.elementAt(j)).trim().startsWith("<CATEGORY")){
				st = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
				while (st.hasMoreTokens()){
					sVal=st.nextToken();	
					if(i==2){					
						if(sVal.equals(a_sCategoryName)){							
							// Token 3 is the text between the first and second quoted values and
							// is discarded.
							sVal = st.nextToken();
							m_sCategoryDescription = st.nextToken();
							break;
						}
					}
					i++;
				}
			}
			if(((String)asMetaData.elementAt(j)).trim().startsWith("</CATEGORY>")){
				i=1;			
			}
		}				
		return m_sCategoryDescription;
	}
	
	//returns Uck names for the corresponding category
	public Vector getUckNamesInCategory( String a_sCategoryName, DSTPConnection a_uConnection ){
		String sCmdString = "metadata category " + a_sCategoryName;
		Vector asMetaData = a_uConnection.getServerDataVector(sCmdString, 210);
		
		String sVal = null;
		Vector m_uUckNames = new Vector();
		StringTokenizer st;
		
	 	int i = 1;
		for(int j = 0; j < asMetaData.size(); j++){
			if(((String)asMetaData.elementAt(j)).trim().startsWith("<UCK")){
				st = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
				
				while (st.hasMoreTokens()){
					sVal=st.nextToken();	
					if(i==2){
						m_uUckNames.addElement(sVal);
					}
					i++;
				}
			}
			if(((String)asMetaData.elementAt(j)).trim().startsWith("</UCK>")){
				i=1;
			}
		}
		return m_uUckNames;
	}
	
	//returns the UCK id corresponding to the UCK name
	public String getUCKID( String a_sUckName, DSTPConnection a_uConnection ){
		String sCmdString = "metadata expand";
		Vector asMetaData = a_uConnection.getServerDataVector(sCmdString, 210);
		
		String sUckId = null;
		String sVal = null;
		StringTokenizer st;
		int i = 1;
		for(int j = 0; j < asMetaData.size(); j++){
			
			if(((String)asMetaData.elementAt(j)).trim().startsWith("<UCK")){
				
				st = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
				while (st.hasMoreTokens()){
					sVal=st.nextToken();					
					if(i==2){					
						if(sVal.equals(a_sUckName)){
							// Skips token 3, the text between the two quoted values.
							st.nextToken();
							sUckId = st.nextToken();
						}
					}
					i++;
				}
			}
			if(((String)asMetaData.elementAt(j)).trim().startsWith("</UCK>")){
				i=1;			
			}
		}				
		return sUckId;
	}
	
	//returns the uck names for the dataFileStructures - returns vector of strings(uck names)
	public Vector getUckNamesInDataFile( Vector a_asDFStruct, DSTPConnection a_uConnection ){
		String sCmdString = "metadata expand";
		Vector asMetaData = a_uConnection.getServerDataVector(sCmdString, 210);
		
		String sValUck = null;
		String sValServerName = null;
		String sValDataFileName = null;
		Vector m_uUckNames = new Vector();
		StringTokenizer stUck, st, st1;
		
	 	int i = 1;
	 	int u = 1;
	 	int k = 1;
	 	int j = 0;
	 	
	 	//for each dataFileName and ServerName
	 	for(int val=0; val<a_asDFStruct.size(); val++){
	 		// Only j restarts per pair; the counters u, k and i carry over from the previous pair
	 		// and are reset only when the scan meets the closing tags.
	 		j = 0;
	 		String m_sDataFile = (String)((Vector)a_asDFStruct.elementAt(val)).elementAt(0);
	 		String m_sServerName = (String)((Vector)a_asDFStruct.elementAt(val)).elementAt(1);
	 		// Prints each pair being searched, tab separated.
	 		System.out.println(m_sDataFile +"\t"+ m_sServerName);
	 		
			//for each Uck parsing in the whole vector
			for(; j != asMetaData.size(); j++){
				if(((String)asMetaData.elementAt(j)).trim().startsWith("<UCK")){
					stUck = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
					
					//for each token in every Uck
					while(stUck.hasMoreTokens()){
						sValUck = stUck.nextToken();
						// sValUck now holds the UCK name; the scan moves to the next line and
						// walks the UCK's body up to </UCK>.
						if(u==2){
							//for each tag for a particular Uck
							j++;
							// This loop indexes asMetaData without a size check, so it depends on
							// a </UCK> line following every <UCK line.
							for(; !((String)asMetaData.elementAt(j)).trim().startsWith("</UCK>"); j++){
								if(((String)asMetaData.elementAt(j)).trim().startsWith("<SERVER")){
									st = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
									while(st.hasMoreTokens()){
										sValServerName = st.nextToken();																				
										// if servername matches
										if(k==2 && sValServerName.equals(m_sServerName)){
											//for each dataFile
											j++;
											for(; !((String)asMetaData.elementAt(j)).trim().startsWith("</SERVER>"); j++){	
												if(((String)asMetaData.elementAt(j)).trim().startsWith("<DATAFILE")){
													st1 = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
													
													//for each token
													while(st1.hasMoreTokens()){
														sValDataFileName=st1.nextToken();	
														// A match adds the UCK name and break stops reading
														// this data file line; i stays at 2 until
														// </DATAFILE> resets it.
														if(i==2 && sValDataFileName.equals(m_sDataFile)){
															m_uUckNames.addElement(sValUck);
															break;
														}
														i++;
													}
												}								
												if(((String)asMetaData.elementAt(j)).trim().startsWith("</DATAFILE>")){
													i=1;
												}
											}
										}
										k++;
									}//end of while(st.hasMoreTokens)
								}
								//resetting k=1;
								if(((String)asMetaData.elementAt(j)).trim().startsWith("</SERVER>")){
									k=1;
								}
							}//end of for !=</UCK>
						}
						u++;
					}//end of while(stUck.hasMoreTokens)
				}
				// After the inner walk j points at the </UCK> line, so this check resets u before
				// the outer loop moves past it.
				if(((String)asMetaData.elementAt(j)).trim().startsWith("</UCK>")){
					u=1;
				}
			}//end of for j != asMetaData
		}//end of val loop
		
		return m_uUckNames;
	}
	
	
	//returns all the servernames for the corresponding categoryName passed
	public Vector getServerInCategory( String a_sCategoryName, DSTPConnection a_uConnection ){
		String sCmdString = new StringBuffer().append("metadata category ").append(a_sCategoryName)
		.append(" expand").toString();
		Vector asMetaData = a_uConnection.getServerDataVector(sCmdString, 210);
		
		String sVal = null;
		Vector m_sServerNames = new Vector();
		StringTokenizer st;
		
		// Reset per line so a name is only added when this line's comparison loop set it.
		int flag = 0; // set when the name is not in the list yet
	 	int i = 1;
		for(int j = 0; j < asMetaData.size(); j++){
			flag = 0;
			if(((String)asMetaData.elementAt(j)).trim().startsWith("<SERVER")){
				st = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
				
				while (st.hasMoreTokens()){
					sVal=st.nextToken();	
					if(i==2){

						// The duplicate check leaves flag at 1 only when every existing name
						// differed; a match sets it to 0 and breaks. Example: list [a, b], sVal
						// "c" gives flag 1 and "c" is added; sVal "a" gives flag 0.
						if(m_sServerNames.size()!=0){
							for(int k = 0; k<m_sServerNames.size(); k++){
								if(sVal.equals(m_sServerNames.elementAt(k))){
									flag = 0;
									break;
								}
								
								else{
									flag = 1;
								}
							}
						}
						else {
							// The first name goes straight in because there is nothing to compare
							// against; flag stays 0 so it is not added twice.
							m_sServerNames.addElement(sVal);}
						if(flag==1){
							m_sServerNames.addElement(sVal);
						}
					}
					i++;
				}
			}
			if(((String)asMetaData.elementAt(j)).trim().startsWith("</UCK>")){
				i=1;
			}
		}				
		return m_sServerNames;
	}

	//given the servername and the categoryname return the location of server
	public String getServerLocationWithCategory(String a_sServerName, String a_sCategoryName, DSTPConnection a_uConnection ){
		//metadata category a_sCategoryName expand, get location field
		String sCmdString = new StringBuffer().append("metadata category ").append(a_sCategoryName)
		.append(" expand").toString();
		Vector asMetaData = a_uConnection.getServerDataVector(sCmdString, 210);
		String m_sServerLocation = null;

		String sVal = null;
		StringTokenizer st;
		int i = 1;
		for(int j = 0; j!=asMetaData.size(); j++){
			if(((String)asMetaData.elementAt(j)).trim().startsWith("<SERVER")){
				st = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
				while (st.hasMoreTokens()){
					sVal=st.nextToken();	
					if(i==2){					
						if(sVal.equals(a_sServerName)){
							// Token 3 is the text between the first and second quoted values and
							// is discarded.
							sVal = st.nextToken();
							m_sServerLocation = st.nextToken();
							break;
						}
					}
					i++;
				}
			}
			if(((String)asMetaData.elementAt(j)).trim().startsWith("</UCK>")){
				i=1;			
			}
		}
		return m_sServerLocation;
	}
	
	//given a datafilestructure and type of info function returns the requested information
	public String getDataFileInfoFieldWithCategory(Vector a_asDFStruct, int iType, String a_sCategoryName, DSTPConnection a_uConnection ){
		String sCmdString = new StringBuffer().append("metadata category ").append(a_sCategoryName)
		.append(" expand").toString();
		Vector asMetaData = a_uConnection.getServerDataVector(sCmdString, 210);
		String m_sResult = null;
		
		String sValServer = null;
		String sValDataFileName = null;
		String sVal = null;
		StringTokenizer st, st1, st2, st3;
		int i = 1;
		int j = 0;
		int k = 1;
		int l = 1;
		int iFlag = 0;
		for(int val=0; val<a_asDFStruct.size(); val++){
			j = 0;		
			
			// The counters and the found flag restart for each pair, but m_sResult does not, so a
			// later pair that matches overwrites an earlier result and one that does not match
			// keeps it.
			l=1;
			k=1;
			iFlag=0;
	 		String m_sServerName = (String)((Vector)a_asDFStruct.elementAt(val)).elementAt(1);
	 		String m_sDataFileName = (String)((Vector)a_asDFStruct.elementAt(val)).elementAt(0);
	 		
			for(; j != asMetaData.size(); j++){
			
				if(((String)asMetaData.elementAt(j)).trim().startsWith("<SERVER")){					
					st = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
					while (st.hasMoreTokens()){
						
						sValServer = st.nextToken();
				
						// if servername matches
						if(i==2 && sValServer.equals(m_sServerName)){
							
							//for each dataFile								
							j++;
							for(; !((String)asMetaData.elementAt(j)).trim().startsWith("</SERVER>"); j++){	
								
								if(((String)asMetaData.elementAt(j)).trim().startsWith("<DATAFILE")){
									st1 = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
									
									//for each token
									while(st1.hasMoreTokens()){
										sValDataFileName=st1.nextToken();		
										
										// k == 2 selects the data file's name; the same line is
										// then re-split on '=' to reach the requested attribute.
										if(k == 2 && sValDataFileName.equals(m_sDataFileName)){
											
											st2 = new StringTokenizer((String)asMetaData.elementAt(j),"=");
											
											while(st2.hasMoreTokens()){														
												if(iType == 5){												
													sVal=st2.nextToken();
													if(l == 4){
														iFlag=1;
														st3 =  new StringTokenizer(sVal, "\"");
														if(st3.hasMoreTokens()){
															m_sResult = st3.nextToken();
														}
														// break with iFlag set unwinds the datafile, server
														// and token loops one level at a time through the
														// iFlag checks below.
														break;
													}
													l++;
												}
												if(iType == 6){												
													sVal=st2.nextToken();
													if(l == 9){
														iFlag=1;
														st3 =  new StringTokenizer(sVal, "\"");
														if(st3.hasMoreTokens()){
															m_sResult = st3.nextToken();
														}
														break;
													}
													l++;
												}
											}
										}
										if(iFlag==1){
											break;
										}
										// iFlag is cleared at each level, so it only carries a
										// found result up through the checks directly after the
										// loop that set it.
										iFlag=0;
										k++;
									}//end of while(st1.hasMoreTokens)
								}
								if(iFlag==1){
									break;
								}
								iFlag=0;
								if(((String)asMetaData.elementAt(j)).trim().startsWith("</DATAFILE>")){
									k=1;										
								}
							}//end of for !=</SERVER>
						}
						
						if(iFlag==1){
							break;
						}				
						iFlag=0;
						i++;
					}//end of while(st.hasMoreTokens)
				}
				//reset i
				if(((String)asMetaData.elementAt(j)).trim().startsWith("</SERVER>")){
					i=1;
				}
			}
		}
		
		return m_sResult;
	}
	
	//given categoryname and single uckname, return the datafilenames(multiple)
	public Vector getDataFileNamesInCategoryWithSingleUck( String a_sCategoryName, String a_sUckName, DSTPConnection a_uConnection ){
		String sCmdString = new StringBuffer().append("metadata category ").append(a_sCategoryName)
		.append(" expand").toString();
		Vector asMetaData = a_uConnection.getServerDataVector(sCmdString, 210);
	
		String sVal = null, sVal1 = null;
		String sValServerName = null;
		String sValDataFileName = null;
		String sServerName = null;
		String sDataFileName = null;
		Vector m_uDataFileNames = new Vector();
		StringTokenizer st, st1, stCat, stUck;
		
	 	int i = 1;
	 	int k = 1;
	 	int u = 1;
	 	int c = 1;
		for(int j = 0; j != asMetaData.size(); j++){

			if(((String)asMetaData.elementAt(j)).trim().startsWith("<CATEGORY")){
				stCat = new StringTokenizer((String)asMetaData.elementAt(j),"\"");								
				while (stCat.hasMoreTokens()){
					sVal=stCat.nextToken();	

					if(c==2 && sVal.equals(a_sCategoryName))
					{					
						// Steps past the matched category line and walks its body up to
						// </CATEGORY>, sharing j with the outer loop.
						j++;	
						
						for(; !((String)asMetaData.elementAt(j)).trim().startsWith("</CATEGORY>"); j++)
						{
							if(((String)asMetaData.elementAt(j)).trim().startsWith("<UCK")){
								stUck = new StringTokenizer((String)asMetaData.elementAt(j),"\"");								
								while (stUck.hasMoreTokens()){
									sVal1=stUck.nextToken();	
									
									if(u==2 && sVal1.equals(a_sUckName))
									{	
										j++;
										
										for(; !((String)asMetaData.elementAt(j)).trim().startsWith("</UCK>"); j++)
										{
											if(((String)asMetaData.elementAt(j)).trim().startsWith("<SERVER")){
												st = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
								
												while (st.hasMoreTokens()){
													sValServerName=st.nextToken();	
													if(k==2){
								
														// Remembered so each data file found below can be
														// paired with the server that lists it.
														sServerName = sValServerName;							

														j++;
														for(; !((String)asMetaData.elementAt(j)).trim().startsWith("</SERVER>"); j++){
															if(((String)asMetaData.elementAt(j)).trim().startsWith("<DATAFILE")){
																st1 = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
							
																while (st1.hasMoreTokens()){
																	sValDataFileName=st1.nextToken();	
																	if(i==2){
			
																		sDataFileName=sValDataFileName;

																		// Each pair is a new two-element Vector: index 0 the
																		// data file name, index 1 the server name, the
																		// layout the a_asDFStruct parameters of the other
																		// methods read.
																		Vector m_uDataFileStructure = new Vector();
																		m_uDataFileStructure.addElement(sDataFileName);
																		m_uDataFileStructure.addElement(sServerName);
																		m_uDataFileNames.addElement(m_uDataFileStructure);
																		// break ends this line after the name; i stays 2
																		// until </DATAFILE> resets it.
																		break;
																	}
																	i++;
																}
															}
															if(((String)asMetaData.elementAt(j)).trim().startsWith("</DATAFILE>")){
																i=1;
															}
														}
													}
													k++;
												}
											}
											if(((String)asMetaData.elementAt(j)).trim().startsWith("</SERVER>")){
												k=1;	
											}
										}
									}
									u++;
								}
							}
							
							// Because j is advanced inside the UCK walk, it can sit on the </UCK>
							// line here, so u is reset before the category walk moves on.
							if(((String)asMetaData.elementAt(j)).trim().startsWith("</UCK>")){
								u=1;
							}
						}
					}
					c++;
				}
			}
			// Counting for category names restarts after each category so the next <CATEGORY
			// line's token 2 is its name.
			if(((String)asMetaData.elementAt(j)).trim().startsWith("</CATEGORY>")){
				c=1;
			}
		}
		
		return m_uDataFileNames;//a vector of data file structures (datafile name, server name)
	}
	
	
	//given the servername return the datafile associated with that server
	public Vector getDataFileInServer( String a_sServerName, DSTPConnection a_uConnection ){
		String sCmdString = "metadata expand";
		Vector asMetaData = a_uConnection.getServerDataVector(sCmdString, 210);
		
		String sVal = null;
		String sValServer = null;
		Vector m_vDataFiles = new Vector();
		StringTokenizer st, st1;
		
		int i = 1;
		int k = 1;
		int flag = 0;
		for(int j = 0; j != asMetaData.size(); j++){
			flag = 0;			
			if(((String)asMetaData.elementAt(j)).trim().startsWith("<SERVER")){
				st = new StringTokenizer((String)asMetaData.elementAt(j),"\"");								
				while (st.hasMoreTokens()){
					sValServer = st.nextToken();	
					if(k==2){
						if(sValServer.equals(a_sServerName)){
		
							// Steps past the server line and walks to </SERVER> with a while loop;
							// j is left on the </SERVER> line so the check after the token loop
							// resets k.
							j++;	
							while(!((String)asMetaData.elementAt(j)).trim().startsWith("</SERVER>")){
								if(((String)asMetaData.elementAt(j)).trim().startsWith("<DATAFILE")){
									st1 = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
									while (st1.hasMoreTokens()){
										sVal=st1.nextToken();	
										
										if(i==2){
											// Same duplicate check as in getServerInCategory: flag
											// ends 1 only if every stored name differed from sVal.
											if(m_vDataFiles.size()!=0){
												for(int s =0; s< m_vDataFiles.size(); s++){
													if(m_vDataFiles.elementAt(s).equals(sVal)){
														flag = 0;
														break;
													}
													else{
														flag = 1;
													}
												}
											}
											else{
												m_vDataFiles.addElement(sVal);
											}
											if(flag == 1){
												m_vDataFiles.addElement(sVal);
											}
											
										}
										i++;
									}
								}
								if(((String)asMetaData.elementAt(j)).trim().startsWith("</DATAFILE>")){
									i=1;
								}
							
								j++;
							}
						}
					}
					k++;
				}
			}
			if(((String)asMetaData.elementAt(j)).trim().startsWith("</SERVER>")){
				k=1;
			}
		}
		return m_vDataFiles;
	}
	
	//given a datafilestructure-DataFileName, ServerName and categoryName, return the number of records
	public String getDataFileNumRecordsWithCategory( Vector a_asDFStruct, String a_sCategoryName, DSTPConnection a_uConnection ){
		int iNumRecs = 5;
		return getDataFileInfoFieldWithCategory( a_asDFStruct, iNumRecs, a_sCategoryName, a_uConnection );
	}
	
	//given a datafilestructure-DataFileName, ServerName and categoryName, return the datafiletype
	public String getDataFileTypeWithCategory( Vector a_asDFStruct, String a_sCategoryName, DSTPConnection a_uConnection ){
		// Passes type 6, which getDataFileInfoFieldWithCategory resolves to the value of the
		// eighth attribute (piece 9) of the matching data file line.
		int iDataFileType = 6;
		return getDataFileInfoFieldWithCategory( a_asDFStruct, iDataFileType, a_sCategoryName, a_uConnection );

	}
	
	//given a dataFileStructure name, servername, return Attribute Names in it
	public Vector getAttributeNamesInDataFile( Vector a_asDFStruct, DSTPConnection a_uConnection ){
		String sCmdString = "metadata expand";
		Vector asMetaData = a_uConnection.getServerDataVector(sCmdString, 210);
		
		String sValServer = null;
		String sValDF = null,sValAttr = null;
		Vector m_aAttributeNames = new Vector();
		StringTokenizer st, st1, st2;
	 
	 	int i = 1;
	 	int j = 0;
	 	int k = 1;
	 	int l=1;
	 	//for each dataFileName and ServerName
	 	for(int val=0; val<a_asDFStruct.size(); val++){
	 		// iFlag and j restart per pair; i, k and l carry over and are reset only at their
	 		// closing tags.
	 		int iFlag =0;
	 		j = 0;
	 		String sServerName = (String)((Vector)a_asDFStruct.elementAt(val)).elementAt(1);
	 		String sDataFileName = (String)((Vector)a_asDFStruct.elementAt(val)).elementAt(0);
	 		String sAttrName = null;
			//for each Attr parsing in the whole vector
			for(; j != asMetaData.size(); j++){
			
				if(((String)asMetaData.elementAt(j)).trim().startsWith("<SERVER")){
					
					st = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
					
					//for each token
					while(st.hasMoreTokens()){
					
						sValServer = st.nextToken();												
						// if servername matches							
						if(i==2 && sValServer.equals(sServerName)){
							//for each dataFile
							j++;
							for(; !((String)asMetaData.elementAt(j)).trim().startsWith("</SERVER>"); j++){
								if(((String)asMetaData.elementAt(j)).trim().startsWith("<DATAFILE")){
									st1 = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
									
									//for each token
									while(st1.hasMoreTokens()){
										sValDF=st1.nextToken();												
										if(k==2 && sValDF.equals(sDataFileName)){	
											//for each attribute of the data file
											j++;
											for(; !((String)asMetaData.elementAt(j)).trim().startsWith("</DATAFILE>"); j++){
												if(((String)asMetaData.elementAt(j)).trim().startsWith("<ATTRIBUTE-DESCRIPTOR")){
													st2 = new StringTokenizer((String)asMetaData.elementAt(j),"\"");

													while(st2.hasMoreTokens()){
														sValAttr = st2.nextToken();		
														// l counts tokens of the descriptor line and resets
														// at </ATTRIBUTE-DESCRIPTOR>, so each descriptor
														// contributes one name.
														if(l==4){
															iFlag=1;
															Vector m_AttributeStructure = new Vector();
															sAttrName = sValAttr;
															m_AttributeStructure.addElement(sAttrName);
															m_AttributeStructure.addElement(a_asDFStruct.elementAt(val));
															m_aAttributeNames.addElement(m_AttributeStructure);
															break;
														}
														l++;
													} 
												}
												if(((String)asMetaData.elementAt(j)).trim().startsWith("</ATTRIBUTE-DESCRIPTOR>")){
													l=1;
												}
											}
										}
										k++;
									}//token in datafile
								}
								if(((String)asMetaData.elementAt(j)).trim().startsWith("</DATAFILE>")){
									k=1;
									// Set once any attribute of the matching data file has been
									// recorded, so the search for this pair ends after one data
									// file section.
									if(iFlag==1){
										break;
									}
									iFlag=0;
								}
							}//j!=server
						}//has servername
						
						if(iFlag==1){
							break;
						}
						i++;
					}//token	
				}//server
				if(((String)asMetaData.elementAt(j)).trim().startsWith("</SERVER>")){
					i=1;
				}
			}//j!=v.size
		}//val!=size
		return m_aAttributeNames;//vector of vectors
	}
	
	//given attributeStructure(AttributeName,DataFileName,ServerName), uck name, informationtype and CategoryName return the requested information.
	public String getAttributeInfoFieldWithCategoryForUck( Vector a_asAttrStruct, int iType, String a_sCategoryName, String a_sUckName, DSTPConnection a_uConnection ){
		int j = 0;
		int l = 1;
		int i = 1;
		int iFlag = 0;
		String  sVal = null, sReturnValue=null, sVal1 = null;

		String m_sAttrName = (String)((Vector)a_asAttrStruct.elementAt(0)).elementAt(0);
		String m_sDataFileName = (String)((Vector)((Vector)a_asAttrStruct.elementAt(0)).elementAt(1)).elementAt(0);
		String m_sServerName = (String)((Vector)((Vector)a_asAttrStruct.elementAt(0)).elementAt(1)).elementAt(1);
		// Prints the attribute and data file being looked up.
		System.out.println(m_sAttrName+" "+m_sDataFileName);
		String sCmdString = new StringBuffer().append("metadata category ").append(a_sCategoryName)
		.append(" uck ").append(a_sUckName).append(" server ").append(m_sServerName).append(" datafile ").append(m_sDataFileName).append(" expand").toString();
	 	
		Vector asMetaData = a_uConnection.getServerDataVector(sCmdString, 210);

		StringTokenizer st, st1, st2;
		
		for(; j != asMetaData.size(); j++){
			if(((String)asMetaData.elementAt(j)).trim().startsWith("<ATTRIBUTE-DESCRIPTOR")){	
			
				st2 = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
				while(st2.hasMoreTokens()){																
					sVal1 = st2.nextToken();	
					// i == 4 is the descriptor's second quoted value; the first quoted value is
					// never compared here.
					if(i==4 && sVal1.equals(m_sAttrName)){
		  				st = new StringTokenizer((String)asMetaData.elementAt(j),"=");
						while(st.hasMoreTokens()){
					
							if(iType == 1){												
								sVal=st.nextToken();
								if(l == 9){
									iFlag=1;
									st1 =  new StringTokenizer(sVal, "\"");
									if(st1.hasMoreTokens()){
										sReturnValue = st1.nextToken();
									}
									break;
								}
								l++;
							}
							else if(iType == 2){												
								sVal=st.nextToken();
								if(l == 10){
									iFlag=1;
									st1 =  new StringTokenizer(sVal, "\"");
									if(st1.hasMoreTokens()){
										sReturnValue = st1.nextToken();
									}
									break;
								}
								l++;
							}
									
						}//end of while(st.hasMoreTokens)
					}
	  				
  					// Leaves the token loop once a value has been taken; the outer line loop still
  					// runs to the end of the reply.
  					if(iFlag==1){
  						break;
  					}
  					iFlag=0;
					i++;
				}
			}
						
			// Both counters restart per descriptor, so piece and token positions are counted from
			// the start of each descriptor line.
			if(((String)asMetaData.elementAt(j)).trim().startsWith("</ATTRIBUTE-DESCRIPTOR>")){
				i=1;
				l=1;
			}
		}
		return sReturnValue;
	}	

	
	/**
	 * Same lookup as getAttributeInfoFieldWithCategoryForUck but over the whole category reply,
	 * descending SERVER, DATAFILE and ATTRIBUTE-DESCRIPTOR by name. Supported iType values map to
	 * '='-pieces 3 to 6, 4 to 8, 5 to 2 and 6 to 4; for example piece 2 yields the descriptor's
	 * first attribute value. Unlike the other lookups, the piece loop does not break on a match:
	 * it reads to the end of the line with l still counting, and iFlag then ends the descriptor's
	 * token loop.
	 */
	public String getAttributeInfoFieldWithCategory( Vector a_asAttrStruct, int iType, String a_sCategoryName, DSTPConnection a_uConnection ){
		int l = 1;
		int i = 1;
		int k = 1;
		int a = 1;
		int iFlag = 0;
		String sValServer = null;
		String sValDataFile = null;
		String  sVal = null, sReturnValue=null;
		String sVal1 = null;

		// Unpacks [attributeName, [dataFileName, serverName]] from the first element; the Vector
		// must have that nesting or the casts throw ClassCastException.
		String m_sAttrName = (String)((Vector)a_asAttrStruct.elementAt(0)).elementAt(0);
		String m_sDataFileName = (String)((Vector)((Vector)a_asAttrStruct.elementAt(0)).elementAt(1)).elementAt(0);
		String m_sServerName = (String)((Vector)((Vector)a_asAttrStruct.elementAt(0)).elementAt(1)).elementAt(1);
		
		String sCmdString = new StringBuffer().append("metadata category ").append(a_sCategoryName)
		.append(" expand").toString();
	 	
		Vector asMetaData = a_uConnection.getServerDataVector(sCmdString, 210);

		StringTokenizer st, st1, st2, st3, st4;
		for(int j = 0; j != asMetaData.size(); j++){
			if(((String)asMetaData.elementAt(j)).trim().startsWith("<SERVER")){
				
				st = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
				while (st.hasMoreTokens()){
					sValServer = st.nextToken();
					
					// if servername matches
					if(i==2 && sValServer.equals(m_sServerName)){
						
						//for each dataFile
						j++;
						for(; !((String)asMetaData.elementAt(j)).trim().startsWith("</SERVER>"); j++){	
							if(((String)asMetaData.elementAt(j)).trim().startsWith("<DATAFILE")){
								st4 = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
								while (st4.hasMoreTokens()){
									sValDataFile = st4.nextToken();
									if(k==2 && sValDataFile.equals(m_sDataFileName)){
										//for each attribute of the data file
										j++;
										for(; !((String)asMetaData.elementAt(j)).trim().startsWith("</DATAFILE>"); j++){
											if(((String)asMetaData.elementAt(j)).trim().startsWith("<ATTRIBUTE-DESCRIPTOR")){	
												st2 = new StringTokenizer((String)asMetaData.elementAt(j),"\"");
												while(st2.hasMoreTokens()){																
													
													sVal1 = st2.nextToken();	
													
													// a == 4 is the descriptor's second quoted value,
													// the same position getAttributeNamesInDataFile
													// stores as the attribute name.
													if(a==4 && sVal1.equals(m_sAttrName)){
							  							st1 = new StringTokenizer((String)asMetaData.elementAt(j),"=");
														while(st1.hasMoreTokens()){
															if(iType == 3){
																sVal=st1.nextToken();
																if(l == 6){
																	iFlag=1;
																	st3 =  new StringTokenizer(sVal, "\"");
																	if(st3.hasMoreTokens()){
																		sReturnValue = st3.nextToken();
																	}
																}
																l++;
															}
															else if(iType == 4){
																sVal=st1.nextToken();
																if(l == 8){
																	iFlag=1;
																	st3 =  new StringTokenizer(sVal, "\"");
																	if(st3.hasMoreTokens()){
																		sReturnValue = st3.nextToken();
																	}
																}
																l++;
															}
															else if(iType == 5){
																sVal=st1.nextToken();
																if(l == 2){
																	iFlag=1;
																	st3 =  new StringTokenizer(sVal, "\"");
																	if(st3.hasMoreTokens()){
																		sReturnValue = st3.nextToken();
																	}
																}
																l++;
															}
															else if(iType == 6){
																sVal=st1.nextToken();
																if(l == 4){
																	iFlag=1;
																	st3 =  new StringTokenizer(sVal, "\"");
																	if(st3.hasMoreTokens()){
																		sReturnValue = st3.nextToken();
																	}
																}
																l++;
															}			
														}//end of while(st1.hasMoreTokens)
						  							}
					  								if(iFlag==1){
					  									break;
					  								}
					  								iFlag=0;	
													a++;
												}
											}
											if(((String)asMetaData.elementAt(j)).trim().startsWith("</ATTRIBUTE-DESCRIPTOR>")){
												a=1;
												l=1;
											}
										}
									}
									k++;
								}
							}
							if(((String)asMetaData.elementAt(j)).trim().startsWith("</DATAFILE>")){
								k=1;
							}							
						}//j!=</SERVER>
					}
					i++;
				}//if has more tokens for server
			}
			// The server name counter i is reset at </DATAFILE> rather than </SERVER>; j usually
			// sits on </SERVER> after a matched server's walk, so this check does not fire there.
			if(((String)asMetaData.elementAt(j)).trim().startsWith("</DATAFILE>")){
				i=1;
			}
		}
		return sReturnValue;
	}	
	
	//given attributeStructure(AttributeName,DataFileName,ServerName), returns min value
	public String getAttributeMinValueWithCategoryAndUckName( Vector a_asAttrStruct, String a_sCategoryName, String a_sUckName, DSTPConnection a_uConnection ){
		// Passes type 1, piece 9 of the matching descriptor.
		int iMinType = 1;
		return getAttributeInfoFieldWithCategoryForUck( a_asAttrStruct, iMinType, a_sCategoryName, a_sUckName, a_uConnection );
	}
	
	//given attributeStructure(AttributeName,DataFileName,ServerName), returns max value
	public String getAttributeMaxValueWithCategoryAndUckName( Vector a_asAttrStruct, String a_sCategoryName, String a_sUckName, DSTPConnection a_uConnection ){
		// Passes type 2, piece 10 of the matching descriptor.
		int iMaxType = 2;
		return getAttributeInfoFieldWithCategoryForUck( a_asAttrStruct, iMaxType, a_sCategoryName, a_sUckName, a_uConnection );
	}
	
	//given a attribute structure as parameter returns the note for that attribute.
	public String getAttributeNoteWithCategory( Vector a_asAttrStruct, String a_sCategoryName, DSTPConnection a_uConnection ){
		// Passes type 3, piece 6 of the matching descriptor.
		int iNoteType = 3;
		return getAttributeInfoFieldWithCategory( a_asAttrStruct,iNoteType , a_sCategoryName, a_uConnection );
	}
	
	//given a attribute structure as parameter returns the uckname(uckid) for that attribute.
	public String getAttributeUckNameWithCategory( Vector a_asAttrVector, String a_sCategoryName, DSTPConnection a_uConnection ){
		// Passes type 4, piece 8 of the matching descriptor.
		int iUckName = 4;
		return getAttributeInfoFieldWithCategory(a_asAttrVector, iUckName, a_sCategoryName, a_uConnection );
	}
	
	//given a attribute structure as parameter returns the description number for that attribute.
	public String getAttributeDescriptionNumberWithCategory( Vector a_asAttrVector, String a_sCategoryName, DSTPConnection a_uConnection ){
		// Passes type 5, piece 2 of the matching descriptor.
		int iDescNumber = 5;
		return getAttributeInfoFieldWithCategory(a_asAttrVector, iDescNumber, a_sCategoryName, a_uConnection );
	}
	
	//given a attribute structure as parameter returns the data type for that attribute.
	public String getAttributeDataTypeWithCategory( Vector a_asAttrVector, String a_sCategoryName, DSTPConnection a_uConnection){
		// Passes type 6, piece 4 of the matching descriptor.
		int iDataType = 6;
		return getAttributeInfoFieldWithCategory(a_asAttrVector, iDataType, a_sCategoryName, a_uConnection );
	}
	
	//adds a settings object to the dstpsettings vector
	public void addDSTPSettings(DSTPSettings a_uSettings){
		global_auDSTPSettings.addElement(a_uSettings);
	}
	
	//returns dstpsettings vector
	public Vector getDSTPSettings(){
		// Returns the internal vector itself, so changes the caller makes show up in later
		// computeCommonUcks calls.
		return global_auDSTPSettings;
	}
	
	/**
	 * Adds the given settings to the stored list, keeps those whose isSelected() is true, and
	 * returns the UCK names present in the data files of all selected settings as [uckName, "0.0"]
	 * pairs, in the order of the first selected file's list. Because the whole stored list is
	 * re-scanned, settings given on earlier calls take part too. Each selected file's UCK list is
	 * fetched with getUckNamesInDataFile over its own metadata connection. With no selected
	 * settings, elementAt(0) throws ArrayIndexOutOfBoundsException.
	 */
	public Vector computeCommonUcks( Vector a_uTempSettingVector ){
		Vector a_auSettingsVector = new Vector();
		
		Vector asFirstDFStruct = new Vector();
		Vector asFirstUckList = new Vector();
		Vector asFirstDFStructVector = new Vector();
		
		//adding to global
		for( int i = 0; i < a_uTempSettingVector.size() ; i++ ){
			addDSTPSettings( (DSTPSettings)a_uTempSettingVector.elementAt(i) );
		}
		
		// Placeholder connection; it is replaced by the first selected setting's metadata
		// connection before any use.
		DSTPConnection iFirstServerConnection = new DSTPConnection();
		
		//receive all settings for all the dataset
		for(int i=0; i<global_auDSTPSettings.size(); i++){
			a_auSettingsVector.addElement(global_auDSTPSettings.elementAt(i));
		}
		
		Vector m_aaCmnUcks = new Vector();
		Vector auSelectedConnections = new Vector();
		
		//keep only the selected settings and then find Ucks
		for( int i = 0; i < a_auSettingsVector.size(); i++ ){
			if(((DSTPSettings)a_auSettingsVector.elementAt(i)).isSelected()){
				auSelectedConnections.addElement(a_auSettingsVector.elementAt(i));
			}
		}
		
		//adding to global
		for( int i = 0; i < auSelectedConnections.size(); i++ ){
			global_auSelectedDSTPSettings.addElement(auSelectedConnections.elementAt(i));
		}
		
		//if only one Connection is selected all of its ucks are common
		if( auSelectedConnections.size() == 1 ){
			asFirstDFStruct.addElement(((DSTPSettings)auSelectedConnections.elementAt(0)).getDataFileName());
			asFirstDFStruct.addElement(((DSTPSettings)auSelectedConnections.elementAt(0)).getServerName());
			iFirstServerConnection = ((DSTPSettings)auSelectedConnections.elementAt(0)).getMetaServerConnection();
			
			//loose coupling between dataFileStructure and connection associated with it
			asFirstDFStructVector.addElement(asFirstDFStruct);
			asFirstUckList = this.getUckNamesInDataFile( asFirstDFStructVector, iFirstServerConnection );
			
			//creating a vector of vectors.. each inner vector holds the uck name and its associated weight
			Vector m_aaCmnUckStruct = new Vector();
			for(int i=0; i<asFirstUckList.size(); i++){
				Vector asEachCmnUckInfo = new Vector();
				asEachCmnUckInfo.addElement(asFirstUckList.elementAt(i));
				// Every entry starts with the weight string "0.0".
				asEachCmnUckInfo.addElement(String.valueOf(0.0));
				
				m_aaCmnUckStruct.addElement(asEachCmnUckInfo);
			}
			
			// Results are appended to the stored common list, not substituted for it, so earlier
			// results remain available to setCommonUcks.
			for(int i=0; i< m_aaCmnUckStruct.size(); i++){
				global_aaCommonUckStructs.addElement(m_aaCmnUckStruct.elementAt(i));
			}
			
			return m_aaCmnUckStruct;
		}
		
		int iLocalFlag = 0;
		int iGlobalFlag = 0;
			
		// making asFirstDataFileStructure
		asFirstDFStruct.addElement(((DSTPSettings)auSelectedConnections.elementAt(0)).getDataFileName());
		asFirstDFStruct.addElement(((DSTPSettings)auSelectedConnections.elementAt(0)).getServerName());
		iFirstServerConnection = ((DSTPSettings)auSelectedConnections.elementAt(0)).getMetaServerConnection();
		
		//loose coupling between dataFileStructure and connection associated with it
		asFirstDFStructVector.addElement(asFirstDFStruct);
		asFirstUckList = this.getUckNamesInDataFile( asFirstDFStructVector, iFirstServerConnection );
					
		for(int i=0; i<asFirstUckList.size(); i++){
			
			String sUckElem = (String)asFirstUckList.elementAt(i);
			
			//check - need to see whether uck itself is present in that datafilestruct
			iGlobalFlag = 0;
			
			// For each UCK of the first file, every other selected file is fetched and searched;
			// the first file lacking the name ends the search for that UCK. This refetches each
			// file's list once per UCK of the first file.
			for(int j=1; j<auSelectedConnections.size(); j++){
				
				iLocalFlag = 0;
				
				//create a new datafile Vector structure
				Vector asEachUckList = new Vector();
				Vector asEachDFStruct = new Vector();
				Vector asEachDFStructVector = new Vector();
				DSTPConnection iEachServerConnection = new DSTPConnection();
				
				//making asEachDataFileStructure
				asEachDFStruct.addElement(((DSTPSettings)auSelectedConnections.elementAt(j)).getDataFileName());
				asEachDFStruct.addElement(((DSTPSettings)auSelectedConnections.elementAt(j)).getServerName());
				iEachServerConnection = ((DSTPSettings)auSelectedConnections.elementAt(j)).getMetaServerConnection();
				
				//loose coupling between dataFileStructure and connection associated with it
				asEachDFStructVector.addElement(asEachDFStruct);
				asEachUckList = this.getUckNamesInDataFile(asEachDFStructVector, iEachServerConnection );
				
				for(int l=0; l<asEachUckList.size(); l++){
					if(sUckElem.equals(asEachUckList.elementAt(l))){
						iLocalFlag = 1;

						// The UCK counts as common only when it is found in the last selected
						// file, which is reached only if every earlier file also had it. Example:
						// three files, "lon" found at j = 1 and at j = 2 == size - 1 sets
						// iGlobalFlag.
						if(j == auSelectedConnections.size()-1){
							iGlobalFlag = 1;
						}
											
						break;
					} 
					
				}
				
				if(iLocalFlag!=1){
					break;
				}
			}
			
			if(iGlobalFlag == 1){
				m_aaCmnUcks.addElement(sUckElem);
			}
		}
		
		Vector m_aaCmnUckStruct = new Vector();
		for(int i=0; i<m_aaCmnUcks.size(); i++){
			Vector asEachCmnUckInfo = new Vector();
			asEachCmnUckInfo.addElement(m_aaCmnUcks.elementAt(i));
			asEachCmnUckInfo.addElement(String.valueOf(0.0));
			
			m_aaCmnUckStruct.addElement(asEachCmnUckInfo);
		}
		
		for(int i=0; i< m_aaCmnUckStruct.size(); i++){
			global_aaCommonUckStructs.addElement(m_aaCmnUckStruct.elementAt(i));
		}
		
		return m_aaCmnUckStruct;
	}
	

	/**
	 * Keeps the entries of a_aaSelectedCommonUckStructs whose first element names a UCK already in
	 * the stored common list, appends them to the stored selected list and returns that whole
	 * list. Names not found are reported on standard output and dropped. Each argument element
	 * must be a Vector whose element 0 is a String, or the cast throws.
	 */
	public Vector setCommonUcks( Vector a_aaSelectedCommonUckStructs ){
		Vector aaCmnUckStruct = new Vector();
		Vector aaSelectedCmnUckStructsToReturn = new Vector();
		String sUckName = null;
		boolean bFlag = false;
		
		
		// Works on a copy of the stored common list; the stored list itself is not changed.
		for(int i=0; i<global_aaCommonUckStructs.size(); i++){
			aaCmnUckStruct.addElement(global_aaCommonUckStructs.elementAt(i));
		}
		
		//keep only those Ucks which match with those in common Uck Structure
		for(int i=0; i<a_aaSelectedCommonUckStructs.size(); i++){
			System.out.println(a_aaSelectedCommonUckStructs.elementAt(i));
			
			System.out.println(((Vector)a_aaSelectedCommonUckStructs.elementAt(i)).elementAt(0));
			sUckName = (String)((Vector)a_aaSelectedCommonUckStructs.elementAt(i)).elementAt(0);
			
			bFlag = false;
			for(int j=0; j<aaCmnUckStruct.size(); j++){
				Vector aaTempCmnUck = (Vector) aaCmnUckStruct.elementAt(j);
				if(aaTempCmnUck.elementAt(0).equals(sUckName)){
					bFlag = true;
					break;
				}
			}
			
			if(bFlag == false){
				System.out.println("Invalid Uck name!");
			}
			if(bFlag == true){
				aaSelectedCmnUckStructsToReturn.addElement(a_aaSelectedCommonUckStructs.elementAt(i));
			}
		}
		
		//adding to global
		for(int i=0; i<aaSelectedCmnUckStructsToReturn.size(); i++){
			global_aaSelectedCommonUckStructs.addElement(aaSelectedCmnUckStructsToReturn.elementAt(i));
		}
		
		return global_aaSelectedCommonUckStructs;
	}
	
	
	/**
	 * Intersects UCK name lists given directly, one Vector per selected data file, returning the
	 * names of the first list present in all the others, in the first list's order. With one list,
	 * that list object itself is returned, not a copy. With an empty argument, elementAt(0) throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Vector computeCommonUcksForSelDFs( Vector a_aaSelectedDFUcks ){
		Vector asCmnUcks = new Vector();
		Vector asFirstucklist = new Vector();
		
		int iLocalflag = 0;
		int iGlobalflag = 0;
	    int iSelDFCount = a_aaSelectedDFUcks.size();
	    
		//Case:  Only One datafile is selected in Data cube tree : all its ucks are returned
		if(iSelDFCount == 1){
			return (Vector) a_aaSelectedDFUcks.elementAt(0);
		}
		
		asFirstucklist.addAll((Vector) a_aaSelectedDFUcks.elementAt(0));
		
		for(int i=0;i<asFirstucklist.size();i++){
			String sUckElem = (String)asFirstucklist.elementAt(i);
			iGlobalflag = 0;
		
			for(int j=1; j<iSelDFCount; j++){
				
				iLocalflag = 0;
				Vector asEachucklist = new Vector();
				asEachucklist.addAll((Vector) a_aaSelectedDFUcks.elementAt(j));
				
				for(int l=0; l<asEachucklist.size(); l++){
					if(sUckElem.equals(asEachucklist.elementAt(l))){
						iLocalflag = 1;
						// As in computeCommonUcks, a name counts only when it is found in the last
						// list, which the loop reaches only if every earlier list contained it.
						if(j == a_aaSelectedDFUcks.size()-1){
							iGlobalflag = 1;
						}
						break;
					} 
				}
				if(iLocalflag!=1){
					break;
				}
			}
		
			if(iGlobalflag == 1){
				asCmnUcks.addElement(sUckElem);
			}
		}
		return asCmnUcks;
	}
	
	
	//matches the next window of lines from both settings; returns -1 once both end lines are passed
	public int getMatchedData( int iStartLine1, int iEndLine1, int iStartLine2, int iEndLine2, DSTPSettings tSettings1, DSTPSettings tSettings2  ){
		int iWindowSize = 30, iPeak = 20;
		int a1 = 0, a2 = 0;

		System.out.println("iPrevLine1 iEnd1="+iPrevLine1+" "+iEndLine1+" 2="+iPrevLine2+" "+iEndLine2);
		// Both positions must be past their end lines; if only one side is, that side keeps
		// getting a window that starts after its end line.
		if( (iPrevLine1 >= iEndLine1) && (iPrevLine2 >= iEndLine2) ){
			return -1;
		}

		// Zero on both sides marks the first call, so one client instance should be used for a
		// single matching run.
		if( iPrevLine1 == 0 && iPrevLine2 == 0 ){
			if( (iStartLine1+iWindowSize - 1 ) > iEndLine1){
				System.out.println("Endlibe");
				tSettings1.setLine(String.valueOf(iStartLine1), String.valueOf(iEndLine1));
			} else {
				System.out.println("not end");
				tSettings1.setLine(String.valueOf(iStartLine1), String.valueOf(iStartLine1+iWindowSize - 1));
			}
			
			if( (iStartLine2+iWindowSize - 1) > iEndLine2 ){
				System.out.println("endline 2");
				tSettings2.setLine(String.valueOf(iStartLine2), String.valueOf(iEndLine2));
			} else {
				System.out.println("not end 2");
				tSettings2.setLine(String.valueOf(iStartLine2), String.valueOf(iStartLine2+iWindowSize - 1));
			}
			
			// Stored positions are the unclipped window ends, so after a short final window the
			// position can exceed the end line; that is what lets the check above end the loop.
			a1 = iStartLine1 + iWindowSize - 1;
			a2 = iStartLine2 + iWindowSize - 1;
		} else {
			System.out.println("HERE");
			if( (iPrevLine1+iRange) > iEndLine1){
				System.out.println("prev end");
				tSettings1.setLine(String.valueOf(iPrevLine1+1), String.valueOf(iEndLine1));
			} else {
				System.out.println("prev not end");
				tSettings1.setLine(String.valueOf(iPrevLine1+1), String.valueOf(iPrevLine1+iRange));
			}
			if( (iPrevLine2+iRange) > iEndLine2 ){
				System.out.println("prev end 2");
				tSettings2.setLine(String.valueOf(iPrevLine2+1), String.valueOf(iEndLine2));
			} else {
				System.out.println("prev not end 2");
				tSettings2.setLine(String.valueOf(iPrevLine2+1), String.valueOf(iPrevLine2+iRange));
			}
			a1 = iPrevLine1+iRange;
			a2 = iPrevLine2+iRange;
		}
		
		// The rows land in the instance vectors asData and asData1, which performMatching reads
		// and trims.
		tSettings1.getServerData(asData);
		tSettings2.getServerData(asData1);
		for(int i=0; i<asData.size(); i++){
			System.out.println(asData.elementAt(i));
		}
		System.out.println("\n\n");
		for(int i=0; i<asData1.size(); i++){
			System.out.println(asData1.elementAt(i));
		}

	 	System.out.println("Before match size="+vMatch.size());
		vMatch = performMatching();
		System.out.println("After match");
		System.out.println("size="+vMatch.size());
		int iSize = vMatch.size();
		
		iNumberMatches += iSize;
		
		// A window with many matches widens the next window to the match count; 20 is the floor.
		iRange = Math.max( iSize, iPeak);
		
		iPrevLine1 = a1;
		iPrevLine2 = a2;
		System.out.println("Size bfore return="+vMatch.size());
		// 0 means another window may follow; the caller stops only on -1.
		return 0;
	}
	
	
	/**
	 * Sorts both row vectors by their first number, then walks them together like a merge join:
	 * the smaller key advances, and equal keys produce one output row from the two second numbers,
	 * "attr1 attr2", formatted by String.valueOf(double). Each row must hold at least two
	 * space-separated numbers, or parsing throws NumberFormatException or NoSuchElementException.
	 * Repeated keys pair up one to one; for example keys [1,1] and [1] yield one match, leaving
	 * one row with key 1 in asData.
	 */
	public Vector performMatching(){
		Vector vMatchedData = new Vector();
		Vector vIndexVector1 = new Vector();
		Vector vIndexVector2 = new Vector();
		System.out.println("size of a_av1="+asData.size()+" v2="+asData1.size());
		// getSortedData sorts in place; with an empty vector the upper bound is -1, so the call
		// does nothing.
		asData = getSortedData(asData, 0, asData.size()-1);
		asData1 = getSortedData(asData1, 0, asData1.size()-1);

		StringTokenizer st;
		int i=0, j=0, iSize1=0, iSize2=0;
		double dValue1 = 0.0;
		double dValue2 = 0.0;
		double dAttrValue1 = 0.0;
		double dAttrValue2 = 0.0;

		int iMatchFlag =0;
		iSize1 = asData.size();
		iSize2 =asData1.size();
	
		while( i!=iSize1 && j!=iSize2 ){	//check the indices
			iMatchFlag =0;
		
	 		st = new StringTokenizer( (String)asData.elementAt(i), " ");
			dValue1 = Double.parseDouble(st.nextToken());
			dAttrValue1 = Double.parseDouble(st.nextToken());
		
	 		st = new StringTokenizer( (String)asData1.elementAt(j), " ");
			dValue2 = Double.parseDouble(st.nextToken());
			dAttrValue2 = Double.parseDouble(st.nextToken());
		
	 		if( dValue1<dValue2 ){
	 			i++;
	 		} 
	 		else if( dValue2<dValue1 ) {
	 			j++;
	 		} 
	 		else if( dValue1 == dValue2 ){
	 			iMatchFlag = 1;
	 		}
	
	 		if( iMatchFlag == 1 ){
	 			String sConcat = String.valueOf(dAttrValue1) + " " + String.valueOf(dAttrValue2);
				vIndexVector1.addElement(String.valueOf(i));
				vIndexVector2.addElement(String.valueOf(j));
	 			vMatchedData.addElement(sConcat);
				i++; 
				j++;
				// Re-reading the sizes has no effect, since nothing is removed until the loop
				// ends.
				iSize1 = asData.size();
				iSize2 = asData1.size();
	 		}
	 	}	
	
	 	//deleting the matched elements so that only unmatched ones are carried over
	 	for(int k=0; k<vIndexVector1.size(); k++){
	 		int iVal = Integer.parseInt( (String)vIndexVector1.elementAt(k) );
	 		asData.removeElementAt(iVal-k);
	 	}
 	
	 	for(int k=0; k<vIndexVector2.size(); k++){
	 		int iVal = Integer.parseInt( (String)vIndexVector2.elementAt(k) );
	 		asData1.removeElementAt(iVal-k);
	 	}
	
		return vMatchedData;
	}
	
	
	/**
	 * Quicksort in place on rows [iLower, iUpper] by their first space-separated number; it
	 * returns the same vector object it was given. The partition index p is included in the left
	 * half, matching the Hoare-style partition below.
	 */
	public Vector getSortedData(Vector asData, int iLower, int iUpper ){
	    if( iLower <iUpper ){
			int iValue = getPartition(asData, iLower, iUpper);
			getSortedData(asData, iLower, iValue);
			getSortedData(asData,iValue+1, iUpper);

		}
		return asData;
	}
	
	/**
	 * Hoare partition using the first row's key as pivot: j moves down past keys above the pivot,
	 * i moves up past keys below it, and out-of-place rows are swapped until the pointers cross,
	 * when j is returned. Every row in [iLower, j] then has a key no greater than the pivot and
	 * every row in [j+1, iUpper] a key no less than it.
	 */
	public int getPartition(Vector asData, int iLower, int iUpper ){
		StringTokenizer st;
		st = new StringTokenizer((String)asData.elementAt(iLower), " ");
	    double dMid= Double.parseDouble(st.nextToken());

	    int i = iLower-1;
	    int j = iUpper+1;
	    double dValue = 0.0;
	    String sTemp = null;

	    while(true){
			do{
		    	j = j-1;
		    	st = new StringTokenizer((String)asData.elementAt(j), " ");
		    	dValue= Double.parseDouble(st.nextToken());
			} while (dValue>dMid);
			
			do{
				i=i+1;
				st = new StringTokenizer((String)asData.elementAt(i), " ");
				dValue= Double.parseDouble(st.nextToken());	
		    } while(dValue<dMid);
		    if(i<j){
		    	// Swaps rows i and j with insert and remove pairs: inserting row j at i and
		    	// removing i+1 puts row j at i without moving later indices; doing the same at j
		    	// puts the saved row i at j.
		    	sTemp = (String)asData.elementAt(i);
		    	asData.insertElementAt(asData.elementAt(j), i);
		    	asData.removeElementAt(i+1);
	    		asData.insertElementAt(sTemp, j);
	    		asData.removeElementAt(j+1);

			} else {
			    return j;
			}
		}
	}
	
	/**
	 * Prints only the matches from the latest getMatchedData call, since vMatch is replaced on
	 * each call.
	 */
	public void printMatchedData(){
		System.out.println("vmatch size="+vMatch.size());
		for(int i=0; i<vMatch.size(); i++){
			System.out.println(vMatch.elementAt(i));
		}
	}
	

	/**
	 * Demonstration run: lists categories, UCKs, data files and attributes from one server, builds
	 * two DSTPSettings and, if setJoinUck returned 1 for both, calls getMatchedData until it
	 * returns -1, printing each window's matches. Any exception is printed and ends the run.
	 */
	public static void main(String args[]){
		DSTPClient m_uClient = new DSTPClient();
		
		try{
			DSTPConnection m_uConnection = new DSTPConnection( "dstp-one.example" );
			DSTPConnection m_uConnection1 = new DSTPConnection( "dstp-two.example" );
			Vector m_uCategoryNames = m_uClient.getCategoryNames(m_uConnection);
			m_uClient.getCategoryDescription((String)m_uCategoryNames.elementAt(0), m_uConnection);
			m_uClient.getUckNamesInCategory((String)m_uCategoryNames.elementAt(0), m_uConnection);
			Vector m_uDataFileNames = m_uClient.getDataFileNamesInCategoryWithSingleUck("Earth_Science_Data", "lon", m_uConnection);
			m_uClient.getAttributeNamesInDataFile(m_uDataFileNames, m_uConnection);
			
			DSTPSettings tempSettings = new DSTPSettings(m_uConnection);
			DSTPSettings tempSettings1 = new DSTPSettings(m_uConnection1);
			
			int flag1 = 0;
			int flag2 = 0;
			System.out.println("Setting of the values");
			tempSettings.setCategory("Earth_Science_Data");
			System.out.println("Category Set");
			tempSettings.setUck("lon");
			flag1 = tempSettings.setJoinUck("lon");
			
			System.out.println("Uck set");
			Vector tempStruct = new Vector();
			tempStruct.addElement("TS.dat");
			tempStruct.addElement("dstp-one.example");
			tempSettings.setDataFileStruct(tempStruct);
			// These line bounds must agree with iStartLine1 and iEndLine1 below, which
			// getMatchedData uses to plan its windows.
			tempSettings.setLine("1","60");
			int iStartLine1 = 1;
			int iEndLine1 = 60;
			System.out.println("Line Set");
			
			Vector tempVector = new Vector();
			tempVector.addElement("lat");
			tempVector.addElement(tempStruct);
			tempSettings.setAttributeStruct(tempVector);
			
			tempVector = new Vector();
			tempVector.addElement("lon");
			tempVector.addElement(tempStruct);
			tempSettings.setAttributeStruct(tempVector);
		
			tempVector = new Vector();
			tempVector.addElement("gw");
			tempVector.addElement(tempStruct);
			tempSettings.setAttributeStruct(tempVector);
		
			System.out.println("Attribute Set");
			System.out.println("DONE");
			
			System.out.println("Setting of the values for the second connection");
			tempSettings1.setCategory("Earth_Science");
			System.out.println("Category Set");
			tempSettings1.setUck("lon");
			flag2 = tempSettings1.setJoinUck("lon");
			System.out.println("Uck set");
			tempStruct = new Vector();
			tempStruct.addElement("FLNT.small1.dat.rand");
			tempStruct.addElement("dstp-two.example");
			tempSettings1.setDataFileStruct(tempStruct);
			tempSettings1.setLine("40","60");
			int iStartLine2 = 40;
			int iEndLine2 = 60;
			System.out.println("Line Set");
			
			tempVector = new Vector();
			Vector tempVector1 = new Vector();
			tempVector.addElement("lon");
			tempVector.addElement(tempStruct);
			tempSettings1.setAttributeStruct(tempVector);
			
			tempVector1.addElement("gw");
			tempVector1.addElement(tempStruct);
			tempSettings1.setAttributeStruct(tempVector1);
			
			System.out.println("Attribute Set");
			System.out.println("Matching");
			// Matching runs only when both settings accepted the join UCK; setJoinUck signals that
			// by returning 1.
			if(flag1 == 1 && flag2 == 1){
				System.out.println("YEs can be done<br><br>");
				
				int iFlagValue = 0;
				while( iFlagValue != -1 ){
					System.out.println("iFlag-"+iFlagValue);
					iFlagValue = m_uClient.getMatchedData( iStartLine1, iEndLine1, iStartLine2, iEndLine2, tempSettings, tempSettings1 );
					System.out.println("After matchin iFlag="+iFlagValue);
					m_uClient.printMatchedData();
				}	
					
				System.out.println("\nDonr");
			}
		}catch(Exception e){
			System.out.println(e);
		}
	}
}
