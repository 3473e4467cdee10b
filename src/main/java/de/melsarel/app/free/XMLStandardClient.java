/*
 * Talks to one SOAP web service over HTTP POST and turns its XML replies into lists of News,
 * Plattform, Spiel and Cheat objects, plus a set of status values, all kept in static fields
 * shared by every instance. Each request method builds an envelope string, posts it and checks the
 * status line. On success it replaces the matching list with an empty one and hands the body to
 * parsen. parsen runs a SAX handler that writes each element's text into static scratch fields
 * through the setters; when a record element closes, the handler copies those fields into a new
 * object and appends it to its list. Callers set the app context, and the ids for games, cheats
 * and votes, before calling, then read results back through the getters; every failure shows up
 * only as error code 1.
 */
package de.melsarel.app.free;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.melsarel.app.cheats.Cheat;
import de.melsarel.app.cheats.Plattform;
import de.melsarel.app.cheats.Spiel;
import de.melsarel.news.News;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Every data field is static, so all instances see one shared set of values and lists, and a
 * result stays in place until a later call overwrites it.
 */
public class XMLStandardClient
{
	
	// Datenbereich:
	private static Context context;
	/**
	 * Holds 0 or the value of a reply's errorCode element. Every network, HTTP or parse failure
	 * sets it to 1, and only voteCheat sets it back to 0 on success.
	 */
	static int v_errorCode = 0;	
	/**
	 * Filled by parsen from reply elements of the same name; when a reply lacks an element, the
	 * field keeps its previous value.
	 */
	static int v_verbStatus = 0;	
	static int v_supportetVersion = 0;
	/**
	 * Set by the caller before checkAppVersion, which sends it unchanged as androidAppVersion.
	 */
	static int v_requestetVersion = 0;
	/**
	 * The news* fields receive the text of the newsId to newsLink elements, but the News objects
	 * built in endElement use the generic id, name, description, datum and link fields instead.
	 */
	static int v_newsId = 0;
	
	static String v_verbText = "";
	static String v_zusatzFeld = "";
	static String v_newsAuthor = "";
	static String v_newsCaption = "";
	static String v_newsDateStr = "";
	static String v_newsDesc1 = "";
	static String v_newsDesc2 = "";
	static String v_newsLink = "";
			
	/**
	 * Parsed with Boolean.parseBoolean, so any text other than true, in any letter case, becomes
	 * false.
	 */
	static boolean v_closeApp = false;	
	/**
	 * Set by the caller before checkAppVersion, which sends it as the text true or false.
	 */
	static boolean v_freeAppVersion = false;
		
	/**
	 * Each counter goes up once per ns2:News or ns2:Plattform element, on the first characters
	 * event after that start tag. loadNewsListe zeroes the news counter before parsing.
	 */
	static int ar_newsList_cnt = 0;
	static int ar_list_cnt_neue_plattform_cnt = 0;
	
	/**
	 * A load method replaces its list with a new empty one only after an HTTP 200 reply, and
	 * endElement then fills it; on failure the previous list and its contents stay. The getters
	 * hand out this same list object.
	 */
	static ArrayList<News> ar_newsList;
	static ArrayList<Plattform> ar_cheatsListePlattform;
	static ArrayList<Spiel> ar_cheatsListeSpiel;
	static ArrayList<Cheat> ar_cheatsListeCheats;
	
	/**
	 * Scratch fields for the record being parsed: characters writes an element's text here, and
	 * endElement copies these fields into the object when the record closes. They are never
	 * cleared, so a record that omits an element gets the value left by the previous record or
	 * call.
	 */
	static int v_id = 0;
	static String v_name = "";
	static String v_spielName = "";
	static String v_plattformName = "";
	static String v_link = "";
	static String v_description = "";
	static String v_datum = "";
	static String v_cheat = "";
	/**
	 * HCID and CID are set by the caller and sent as spielListHCID by loadSpielListe and as
	 * cheatsListCID by loadCheatsListe.
	 */
	static int HCID = 0;
	static int CID = 0;
	/**
	 * Chooses the cheat image in the ns2:Cheat branch of endElement and is also copied into each
	 * Cheat.
	 */
	static int v_CatId = 0;
	static int v_rating = 0;
	static int v_buttonType = 0;
	/**
	 * voteCheat reads these two and sends them as cheatId and cheatRating.
	 */
	static int VotingCheatID = 0;
	static int VotingCheatRating = 0;
	
	/**
	 * A chain of "nid_<id>-" entries, such as "nid_3-nid_12-", that endElement searches to mark
	 * news as read. It must be set before loadNewsListe.
	 */
	static String READED_NEWS_IDS = "";
	/**
	 * Number of news in the last list whose id was not found in READED_NEWS_IDS. loadNewsListe
	 * resets it to 0.
	 */
	static int unreaded_news_cnt = 0;
	
	// The service's address, over HTTPS: the credentials below are offered only for its port 443.
	// The system properties point the app at another one, e.g. a stand-in.
	String postToUrl = System.getProperty("melsarel.service.url", "https://service.example/services/GTACheatAPI");
	/**
	 * Sent as the Host header and used as the host of the credential scope, so credentials apply
	 * only when it names the same server as postToUrl.
	 */
	String postToHost = System.getProperty("melsarel.service.host", "service.example");
	/**
	 * Every request attaches credentials only when both of these are non-empty; if either is
	 * empty, none are set.
	 */
	String postAuthUser = "API_USER";
	String postAuthPwd = "API_PASSWORD";
	
	
	
	/**
	 * @return the hCID
	 */
	public static int getHCID() {
		return HCID;
	}

	/**
	 * @param hCID the hCID to set
	 */
	public static void setHCID(int hCID) {
		HCID = hCID;
	}
	
	/**
	 * @return the CID
	 */
	public static int getCID() {
		return CID;
	}

	/**
	 * @param cID the CID to set
	 */
	public static void setCID(int cID) {
		CID = cID;
	}
	
	
	
	/**
	 * @return the VotingCheatId
	 */
	public static int getVotingCheatId() {
		return VotingCheatID;
	}

	/**
	 * @param CheatID the VotingCheatId to set
	 */
	public static void setVotingCheatId(int CheatID) {
		XMLStandardClient.VotingCheatID = CheatID;
	}
	
	/**
	 * @return the VotingCheatRating
	 */
	public static int getVotingCheatRating() {
		return VotingCheatRating;
	}

	/**
	 * @param CheatRating the VotingCheatRating to set
	 */
	public static void setVotingCheatRating(int CheatRating) {
		XMLStandardClient.VotingCheatRating = CheatRating;
	}
	
		

	// Access Functions
	/**
	* Methode: Liefert die Liste mit News-Objekten
	* @return --> ArrayList<News>
	*/
	public ArrayList<News> getNewsList()
	{
		// Returns null until loadNewsListe gets an HTTP 200 reply or setNewsList is called, since
		// the field has no initial list.
		return XMLStandardClient.ar_newsList;
	}

	/**
	* Setter für die statische Variable ar_newsList:
	* @param var_newsList
	*/
	public static void setNewsList(ArrayList<News> var_newsList)
	{
		// The list set here is the one endElement appends to, until the next successful
		// loadNewsListe replaces it with a new empty list.
		XMLStandardClient.ar_newsList=var_newsList;
	}
	
	
	
	/**
	* Methode: Liefert die Liste mit Plattform-Objekten
	* @return --> ArrayList<Plattform>
	*/
	public ArrayList<Plattform> getPlattformList()
	{
		// Returns null until loadPlattformListe succeeds or setPlattformList is called.
		return XMLStandardClient.ar_cheatsListePlattform;
	}

	/**
	* Setter für die statische Variable ar_cheatsListePlattform:
	* @param var_PlattformList
	*/
	public static void setPlattformList(ArrayList<Plattform> var_PlattformList)
	{
		XMLStandardClient.ar_cheatsListePlattform=var_PlattformList;
	}
	
	/**
	* Methode: Liefert die Liste mit Spiel-Objekten
	* @return --> ArrayList<Spiel>
	*/
	public ArrayList<Spiel> getSpielList()
	{
		// Returns null until loadSpielListe succeeds or setSpielList is called.
		return XMLStandardClient.ar_cheatsListeSpiel;
	}

	/**
	* Setter für die statische Variable ar_cheatsListeSpiel:
	* @param var_SpielList
	*/
	public static void setSpielList(ArrayList<Spiel> var_SpielList)
	{
		XMLStandardClient.ar_cheatsListeSpiel=var_SpielList;
	}
	
	/**
	* Methode: Liefert die Liste mit Cheat-Objekten
	* @return --> ArrayList<Cheat>
	*/
	public ArrayList<Cheat> getCheatsList()
	{
		// Returns null until loadCheatsListe succeeds or setCheatsList is called.
		return XMLStandardClient.ar_cheatsListeCheats;
	}

	/**
	* Setter für die statische Variable ar_cheatsListeCheats:
	* @param var_CheatList
	*/
	public static void setCheatsList(ArrayList<Cheat> var_CheatList)
	{
		XMLStandardClient.ar_cheatsListeCheats=var_CheatList;
	}
	
	/**
	 * Static accessors for the scratch fields. The handler uses the setters to store parsed text
	 * and the getters to read it back when a record closes.
	 */
	public static int getId() {
		return v_id;
	}
	public static void setId(int vv_id) {
		v_id = vv_id;
	}
	public static String getName() {
		return v_name;
	}
	public static void setName(String vv_name) {
		v_name = vv_name;
	}
	public static String getSpielName() {
		return v_spielName;
	}
	public static void setSpielName(String vv_spielName) {
		v_spielName = vv_spielName;
	}
	public static String getPlattformName() {
		return v_plattformName;
	}
	public static void setPlattformName(String vv_plattformName) {
		v_plattformName = vv_plattformName;
	}
	public static String getLink() {
		return v_link;
	}
	public static void setLink(String vv_link) {
		v_link = vv_link;
	}
	public static String getDescription() {
		return v_description;
	}
	public static void setDescription(String vv_description) {
		v_description = vv_description;
	}
	public static String getDatum() {
		return v_datum;
	}
	public static void setDatum(String vv_datum) {
		v_datum = vv_datum;
	}
	public static String getCheat() {
		return v_cheat;
	}
	public static void setCheat(String vv_cheat) {
		v_cheat = vv_cheat;
	}
		
	/**
	 * Parsed from the rating element with Integer.parseInt and copied into each Cheat.
	 */
	public static int getRating() {
		return v_rating;
	}
	
	/**
	 * Parsed from the buttonType element and copied into each Cheat.
	 */
	public static void setButtonType(int vv_buttonType) {
		v_buttonType = vv_buttonType;
	}
	
	public static int getButtonType() {
		return v_buttonType;
	}
	
	public static void setRating(int vv_rating) {
		v_rating = vv_rating;
	}
	
	public static int getCatId() {
		return v_CatId;
	}
	public static void setCatId(int vCatId) {
		v_CatId = vCatId;
	}
	/**
	 * Instance getters over static fields, so any instance, even a new one, returns what the last
	 * parse left.
	 */
	public boolean getCloseApp() {
		return v_closeApp;
	}
	public static void setCloseApp(boolean vcloseApp) {
		v_closeApp = vcloseApp;
	}
	
	public boolean getFreeAppVersion() {
		return v_freeAppVersion;
	}
	public static void setFreeAppVersion(boolean vfreeAppVersion) {
		v_freeAppVersion = vfreeAppVersion;
	}
	
	public int getVerbStatus() {
		return v_verbStatus;
	}
	public static void setVerbStatus(int vVerbStatus) {
		v_verbStatus = vVerbStatus;
	}
	/**
	 * Read after a request to tell success from failure; 1 means the request, the status or the
	 * parse failed.
	 */
	public  int getErrorCode() {
		return v_errorCode;
	}
	public static void setErrorCode(int vErrorCode) {
		v_errorCode = vErrorCode;
	}
	
	public  int getNewsId() {
		return v_newsId;
	}
	public static void setNewsId(int vNewsId) {
		v_newsId = vNewsId;
	}
	
	/**
	 * Holds the last supportetVersion element parsed, normally from the reply to checkAppVersion.
	 */
	public  int getSupportetVersion() {
		return v_supportetVersion;
	}
	public static void setSupportetVersion(int vSupportetVersion) {
		v_supportetVersion = vSupportetVersion;
	}
	
	public  int getRequestetVersion() {
		return v_requestetVersion;
	}
	public static void setRequestetVersion(int vRequestetVersion) {
		v_requestetVersion = vRequestetVersion;
	}
	
	public static String getVerbText() {
		return v_verbText;
	}
	public static void setVerbText(String vVerbText) {
		v_verbText = vVerbText;
	}
	
	public static String getZusatzFeld() {
		return v_zusatzFeld;
	}
	public static void setZusatzFeld(String vZusatzFeld) {
		v_zusatzFeld = vZusatzFeld;
	}

	public static String getNewsAuthor() {
		return v_newsAuthor;
	}
	public static void setNewsAuthor(String vNewsAuthor) {
		v_newsAuthor = vNewsAuthor;
	}
	public  String getNewsCaption() {
		return v_newsCaption;
	}
	public static void setNewsCaption(String vNewsCaption) {
		v_newsCaption = vNewsCaption;
	}
	public  String getNewsDateStr() {
		return v_newsDateStr;
	}
	public static void setNewsDateStr(String vNewsDateStr) {
		v_newsDateStr = vNewsDateStr;
	}
	public  String getNewsDesc1() {
		return v_newsDesc1;
	}
	public static void setNewsDesc1(String vNewsDesc1) {
		v_newsDesc1 = vNewsDesc1;
	}
	public static String getNewsDesc2() {
		return v_newsDesc2;
	}
	public static void setNewsDesc2(String vNewsDesc2) {
		v_newsDesc2 = vNewsDesc2;
	}
	public static String getNewsLink() {
		return v_newsLink;
	}
	public static void setNewsLink(String vNewsLink) {
		v_newsLink = vNewsLink;
	}
	
	/**
	 * An instance method writing the static string. Call it before loadNewsListe, which reads the
	 * string back and has parsen compare each news id against it.
	 */
	public void setReadedNewsIds(String readedNewsIds) {
		READED_NEWS_IDS=readedNewsIds;
	}
	
	public static String getReadedNewsIds() {
		return READED_NEWS_IDS;
	}
	/**
	 * The next successful loadNewsListe overwrites this with 0 and counts again.
	 */
	public void setUnreadedNewsCnt(int unreadedNewsCnt) {
		unreaded_news_cnt=unreadedNewsCnt;
	}
	public int getUnreadedNewsCnt() {
		return unreaded_news_cnt;
	}	

	public static Context getAppContext() {
	    return XMLStandardClient.context;
	}
	/**
	 * The stored context is used for every drawable lookup during parsing.
	 */
	public static void setAppContext(Context vContext) {
		XMLStandardClient.context=vContext;
	}

	// Basisnachrichten bzgl. Programmversion abfragen und prüfen:
	public void checkAppVersion()
	{
		// Both values come from the static fields set by setRequestetVersion and
		// setFreeAppVersion; the boolean is later concatenated as true or false.
		int requestetVersion = this.getRequestetVersion(); // Angefragte Programmversion
		boolean requestetFreeVersion = this.getFreeAppVersion(); // True: Es ist die Gratis-Version, False: Es ist die Kaufversion
		try
		{
			// A new client is built for every call, so no connection or credential state carries
			// over between requests.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// Credentials are registered for postToHost on port 443 only, and DefaultHttpClient
			// sends them in answer to an authentication challenge from that host.
			if (!postAuthUser.equals("") && !postAuthPwd.equals("")) {
				httpclient.getCredentialsProvider().setCredentials(new AuthScope(postToHost, 443), new UsernamePasswordCredentials(postAuthUser, postAuthPwd));
			}		
			HttpPost httppost = new HttpPost(postToUrl);
	        // The Host header is set explicitly from postToHost, not taken from the URL.
	        httppost.setHeader("Host", postToHost);        
	        // The declared UTF-8 charset matches the encoding passed to StringEntity below.
	        httppost.setHeader("Content-Type", "application/soap+xml; charset=utf-8");
	        
	        // Angefragte Version hinzufügen:
	        String appVersionXml = "<api:androidAppVersion>"+requestetVersion+"</api:androidAppVersion>";
	        // Gratis-Version-Flag hinzufügen:
	        String appFreeVersionXml = "<api:androidAppFreeVersion>"+requestetFreeVersion+"</api:androidAppFreeVersion>";
	        // Example: version 12 in the free build puts
	        // <api:androidAppVersion>12</api:androidAppVersion><api:androidAppFreeVersion>true</api:androidAppFreeVersion>
	        // inside ser:in0 of RequiredAndroidAppVersionRequest.
	        StringEntity entity = new StringEntity("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.api.melsarel.de\" xmlns:api=\"http://appversion.api.melsarel.de\"><soapenv:Header/><soapenv:Body><ser:RequiredAndroidAppVersionRequest><ser:in0>"+appVersionXml+appFreeVersionXml+"</ser:in0></ser:RequiredAndroidAppVersionRequest></soapenv:Body></soapenv:Envelope>", "UTF-8");
	        httppost.setEntity(entity);                
	    	// execute blocks until the reply arrives or throws; any exception jumps to the catch
	    	// below, which sets error code 1.
	    	HttpResponse response = httpclient.execute(httppost);    	
	    	// The full status line, such as "HTTP/1.1 200 OK", is kept as text for the check
	    	// below.
	    	String HTTP_STATUS = ""+response.getStatusLine().toString();
	    	HttpEntity responseentity = response.getEntity();                            
	        // The whole body is read into one string before the status is checked, so it is
	        // consumed on both paths.
	        String out = EntityUtils.toString(responseentity);               
	        // Success is any status line containing the characters 200. For example, "HTTP/1.1 404
	        // Not Found" gives -1, sets error code 1 and leaves the body unparsed.
	        if(HTTP_STATUS.indexOf("200")==-1)
	        {
	        	// Kein HTTP 200: Fehlercode setzen
	        	this.setErrorCode(1);
	        }
	        else
	        {	            	            	
	        	// Antwort parsen:
	        	this.parsen(out);
	        }
		}
		catch(Exception e)
		{
			// Verbindung konnte nicht aufgebaut werden: Setze Fehlercode:
        	this.setErrorCode(1);
			e.printStackTrace();
		}
	}

	
	// SAX-Parsen der XML-Antwort:
	public static void parsen(String out){
		
		// Any exception from setup, from parsing or from a handler callback ends the parse at that
		// point and sets error code 1. This includes NumberFormatException from a non-numeric
		// integer element. Objects already appended to a list stay there.
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With this feature on, the parser rejects any document with a DOCTYPE declaration. A
			// parser that does not know the feature throws, and that exception is ignored so
			// parsing goes ahead with default settings.
			try {
				// Keine DOCTYPE-Deklarationen (externe Entities) zulassen
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception featureException) {
				// Parser unterstützt das Feature nicht
			}
			// The factory is not made namespace-aware, so qName arrives with its prefix, such as
			// ns2:News, which is what the handler compares.
			SAXParser saxParser = factory.newSAXParser();
		
			// A new anonymous handler is made for each call, so its flags and text buffer start
			// empty every time, while the static fields it writes keep earlier values.
			DefaultHandler handler = new DefaultHandler() {
				// Each flag is true from its element's start tag until the next end tag of any
				// element, and tells characters which static field the current text belongs to.
				boolean errorCode = false;	
				boolean verbStatus = false;	
				boolean verbText = false;	
				boolean supportetVersion = false;
				boolean closeApp = false;
				boolean zusatzFeld = false;
				
				// Alternativ News
				boolean newsId = false;
				boolean newsAuthor = false;
				boolean newsCaption = false;
				boolean newsDateStr = false;
				boolean newsDesc1 = false;
				boolean newsDesc2 = false;
				boolean newsLink = false;
				
				// Alternativ Bezeichner
				boolean id = false;
				boolean name = false;
				boolean plattformName = false;
				boolean spielName = false;
				boolean link = false;
				boolean datum = false;
				boolean description = false;
				
				// Alternativ Cheats
				boolean cheat = false;
				boolean rating = false;
				boolean catId = false;
				boolean buttonType = false;
				
				// Pending-count flags, set by the ns2:News and ns2:Plattform start tags and
				// consumed by the next characters event, so each such element is counted once.
				boolean ar_newsList_cnt_neue_news = false;
				boolean ar_list_cnt_neue_plattform = false;
				// Text des aktuellen Elements: der Parser kann ihn in mehreren Teilen liefern (z.B. um ein "&amp;")
				StringBuilder text = new StringBuilder();
				
				// Matching is case-insensitive on qName, so record elements must carry the ns2:
				// prefix exactly and field elements must have none. An element that matches no
				// name only clears the text buffer.
				public void startElement(String uri, String localName, String qName, 
			                Attributes attributes) throws SAXException {
							// The buffer is cleared at every start tag, so text from a previous
							// element, or whitespace between elements, never carries into the next
							// value.
							text.setLength(0);
							if (qName.equalsIgnoreCase("ns2:News")) {
								ar_newsList_cnt_neue_news = true;																
							}
							if (qName.equalsIgnoreCase("ns2:Plattform")) {
								ar_list_cnt_neue_plattform = true;																
							}
							
							if (qName.equalsIgnoreCase("id")) {
								id = true;
							}
							if (qName.equalsIgnoreCase("plattformName")) {
								plattformName = true;
							}
							if (qName.equalsIgnoreCase("spielName")) {
								spielName = true;
							}
							// This matches only an element named name, in any letter case;
							// plattformName and spielName set their own flags above.
							if (qName.equalsIgnoreCase("name") && !(qName.equalsIgnoreCase("plattformName")) && !(qName.equalsIgnoreCase("spielName"))) {
								name = true;
							}
							if (qName.equalsIgnoreCase("link")) {
								link = true;
							}
							if (qName.equalsIgnoreCase("rating")) {
								rating = true;
							}
							if (qName.equalsIgnoreCase("buttonType")) {
								buttonType = true;
							}
							if (qName.equalsIgnoreCase("catId")) {
								catId = true;
							}
							if (qName.equalsIgnoreCase("cheat")) {
								cheat = true;
							}
							if (qName.equalsIgnoreCase("datum")) {
								datum = true;
							}
							if (qName.equalsIgnoreCase("description")) {
								description = true;
							}
							if (qName.equalsIgnoreCase("closeApp")) {
								closeApp = true;
							}
							if (qName.equalsIgnoreCase("errorCode")) {
								errorCode = true;
							}							
							if (qName.equalsIgnoreCase("supportetVersion")) {
								supportetVersion = true;
							}
							if (qName.equalsIgnoreCase("verbStatus")) {
								verbStatus = true;
							}
							if (qName.equalsIgnoreCase("verbText")) {
								verbText = true;
							}
							if (qName.equalsIgnoreCase("zusatzFeld")) {
								zusatzFeld = true;
							}
							// Alternativ News
							if (qName.equalsIgnoreCase("newsId")) {
								newsId = true;
							}
							if (qName.equalsIgnoreCase("newsAuthor")) {
								newsAuthor = true;
							}
							if (qName.equalsIgnoreCase("newsCaption")) {
								newsCaption = true;
							}
							if (qName.equalsIgnoreCase("newsDateStr")) {
								newsDateStr = true;
							}
							if (qName.equalsIgnoreCase("newsDesc1")) {
								newsDesc1 = true;
							}
							if (qName.equalsIgnoreCase("newsDesc2")) {
								newsDesc2 = true;
							}
							if (qName.equalsIgnoreCase("newsLink")) {
								newsLink = true;
							}
							
							
			         } // End public void startElement
		
				  
				  public void endElement(String uri, String localName,
					  String qName) throws SAXException {
					  // Ein leeres Element liefert keinen Text: sein Wert wird leer gesetzt
					  if (text.length() == 0) {
					  	// Passing an empty array lets characters run for an element like <link/>,
					  	// so a string field becomes empty. For an integer field, parseInt of an
					  	// empty string throws and parsen stops with error code 1.
					  	characters(new char[0], 0, 0);
					  }
					  // Erst am Ende des Elements ist sein Text vollständig: bis dahin gilt sein Flag
					  errorCode = verbStatus = verbText = supportetVersion = closeApp = zusatzFeld = false;
					  newsId = newsAuthor = newsCaption = newsDateStr = newsDesc1 = newsDesc2 = newsLink = false;
					  id = name = plattformName = spielName = link = datum = description = false;
					  cheat = rating = catId = buttonType = false;
						
					  // News:
					  if (qName.equalsIgnoreCase("ns2:News")) {		
						  // The record branches below run after the flags are cleared, and each
						  // reads the scratch fields its child elements filled.
						  News newsObj = new News();
						  newsObj.setDescription(XMLStandardClient.getDescription());
						  newsObj.setId(XMLStandardClient.getId());
						  newsObj.setName(XMLStandardClient.getName());
						  newsObj.setDatum(XMLStandardClient.getDatum());
						  newsObj.setLink(XMLStandardClient.getLink());
						  
						  // Ist die News schon gelesen worden? (Abgleich mit READED_NEWS_IDS, Format "nid_<id>-")
						  newsObj.setNewsHasAlreadyRead(((XMLStandardClient.READED_NEWS_IDS.indexOf("nid_"+XMLStandardClient.getId()+"-")>-1) ? true : false));
						  // This repeats the same search so that unreaded_news_cnt equals the
						  // number of appended news marked unread.
						  if(XMLStandardClient.READED_NEWS_IDS.indexOf("nid_"+XMLStandardClient.getId()+"-")==-1) {
							  // Es handelt sich um eine ungelesene News > Zähle hier mit
							  XMLStandardClient.unreaded_news_cnt++; 
						  }
						  
						  // ar_newsList must already hold a list; loadNewsListe creates one just
						  // before parsing. Otherwise the add throws and parsen sets error code 1.
						  XMLStandardClient.ar_newsList.add(newsObj);							
					  }
					  // Plattform:
					  if (qName.equalsIgnoreCase("ns2:Plattform")) {	
						  // Every platform gets the ic_launcher drawable; the condition below is
						  // constant, so no reply value changes the image.
						  Drawable bild = null;
						  // Bild-Pfad fest im Code implementieren (nicht über Webservice steuerbar):
						  if(true) 
						  {
							 // getAppContext must return a context here, so setAppContext has to
							 // come before any reply with records is parsed.
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.ic_launcher); 
						  }
						  
						  Plattform PlattformObj = new Plattform();
						  PlattformObj.setDescription(XMLStandardClient.getDescription());
						  PlattformObj.setId(XMLStandardClient.getId());
						  PlattformObj.setName(XMLStandardClient.getName());
						  PlattformObj.setLink(XMLStandardClient.getLink());
						  PlattformObj.setBild(bild);
						  
						  // The list comes from loadPlattformListe, which creates it just before
						  // parsing.
						  XMLStandardClient.ar_cheatsListePlattform.add(PlattformObj);
					  }
					  // Spiel:
					  if (qName.equalsIgnoreCase("ns2:Spiel")) {
						  // The image is chosen by v_id through a chain of separate if blocks. No
						  // id appears in two blocks, so at most one block matches.
						  Drawable bild = null;
						  // Bild-Pfad fest im Code implementieren (nicht über Webservice steuerbar):
						  // GTA 2D						
						  if(XMLStandardClient.getId()==15 || XMLStandardClient.getId()==20)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.gta); 
						  }
						  // GTA 2
						  if(XMLStandardClient.getId()==14 || XMLStandardClient.getId()==22)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.gta2); 
						  }
						  // GTA 3 Spiele:	
						  if(XMLStandardClient.getId()==2 || XMLStandardClient.getId()==28 || XMLStandardClient.getId()==29 || XMLStandardClient.getId()==30 || XMLStandardClient.getId()==31)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.gta3); 
						  }
						  // GTA 4 Spiele
						  if(XMLStandardClient.getId()==1 || XMLStandardClient.getId()==9 || XMLStandardClient.getId()==19)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.gta4); 
						  }
						  // GTA 5 Spiele:
						  if(XMLStandardClient.getId()==24 || XMLStandardClient.getId()==35 || XMLStandardClient.getId()==36 || XMLStandardClient.getId()==42 || XMLStandardClient.getId()==43 || XMLStandardClient.getId()==47 || XMLStandardClient.getId()==48)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.gta5); 
						  }
						  // San Andreas
						  if(XMLStandardClient.getId()==4 || XMLStandardClient.getId()==16 || XMLStandardClient.getId()==34 || XMLStandardClient.getId()==46)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.san_andreas); 
						  } 
						  // Liberty City Stories
						  if(XMLStandardClient.getId()==38)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.liberty_city_stories); 
						  }
						  // Vice City Stories
						  if(XMLStandardClient.getId()==11 || XMLStandardClient.getId()==18 || XMLStandardClient.getId()==39)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.vice_city_stories); 
						  } 
						  // Vice City
						  if(XMLStandardClient.getId()==3 || XMLStandardClient.getId()==37)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.vice_city); 
						  } 
						  // Vice City 10th Anniversary
						  if(XMLStandardClient.getId()==32 || XMLStandardClient.getId()==33)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.vice_city_10th); 
						  }
						  // Chinatown Wars
						  if(XMLStandardClient.getId()==12 || XMLStandardClient.getId()==27)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.chinatown_wars); 
						  } 
						  // GTA London
						  if(XMLStandardClient.getId()==21 || XMLStandardClient.getId()==23)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.gta_london); 
						  } 
						  // Episodes: Lost + Damned
						  if(XMLStandardClient.getId()==17 || XMLStandardClient.getId()==26 || XMLStandardClient.getId()==41)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.lost_and_damned); 
						  }
						  // Episodes: Ballad of Gay Tony
						  if(XMLStandardClient.getId()==13 || XMLStandardClient.getId()==25 || XMLStandardClient.getId()==40)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.ballad_of_gay_tony); 
						  } 
						  
						  // Example: id 5 appears in no block above, so bild stays null and the
						  // game gets ic_launcher; an id still 0 from startup falls back the same
						  // way.
						  if(bild==null) // Falls noch nichts gesetzt wurde (unbekannte ID)
						  {
							 // Standardbild verwenden:
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.ic_launcher);
						  } 								  
						  						  
						  // The Spiel holds the drawable object itself, and the list it joins is
						  // the one loadSpielListe just created.
						  Spiel SpielObj = new Spiel();
						  SpielObj.setDescription(XMLStandardClient.getDescription());
						  SpielObj.setId(XMLStandardClient.getId());
						  SpielObj.setName(XMLStandardClient.getName());
						  SpielObj.setLink(XMLStandardClient.getLink());
						  SpielObj.setBild(bild);
						  
						  XMLStandardClient.ar_cheatsListeSpiel.add(SpielObj);						
					  }
					  // Cheat: <ns2:Cheat>
					  if (qName.equalsIgnoreCase("ns2:Cheat")) {
						  // Uses the same id-to-image table as for games, but keyed on v_CatId,
						  // the cheat's catId element. Each branch also stores the drawable's
						  // resource name in bildName.
						  Drawable bild = null;
						  // Bild-Pfad fest im Code implementieren (nicht über Webservice steuerbar):
						  String bildName = "";
						  // GTA 2D						
						  if(XMLStandardClient.getCatId()==15 || XMLStandardClient.getCatId()==20)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.gta); 
							 bildName = "gta";
						  }
						  // GTA 2
						  if(XMLStandardClient.getCatId()==14 || XMLStandardClient.getCatId()==22)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.gta2); 
							 bildName = "gta2";
						  }
						  // GTA 3 Spiele:	
						  if(XMLStandardClient.getCatId()==2 || XMLStandardClient.getCatId()==28 || XMLStandardClient.getCatId()==29 || XMLStandardClient.getCatId()==30 || XMLStandardClient.getCatId()==31)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.gta3); 
							 bildName = "gta3";
						  }
						  // GTA 4 Spiele
						  if(XMLStandardClient.getCatId()==1 || XMLStandardClient.getCatId()==9 || XMLStandardClient.getCatId()==19)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.gta4); 
							 bildName = "gta4";
						  }
						  // GTA 5 Spiele:
						  if(XMLStandardClient.getCatId()==24 || XMLStandardClient.getCatId()==35 || XMLStandardClient.getCatId()==36 || XMLStandardClient.getCatId()==42 || XMLStandardClient.getCatId()==43 || XMLStandardClient.getCatId()==47 || XMLStandardClient.getCatId()==48)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.gta5); 
							 bildName = "gta5";
						  }
						  // San Andreas
						  if(XMLStandardClient.getCatId()==4 || XMLStandardClient.getCatId()==16 || XMLStandardClient.getCatId()==34 || XMLStandardClient.getCatId()==46)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.san_andreas); 
							 bildName = "san_andreas";
						  } 
						  // Liberty City Stories
						  if(XMLStandardClient.getCatId()==38)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.liberty_city_stories); 
							 bildName = "liberty_city_stories";
						  } 
						  // Vice City Stories
						  if(XMLStandardClient.getCatId()==11 || XMLStandardClient.getCatId()==18 || XMLStandardClient.getCatId()==39)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.vice_city_stories); 
							 bildName = "vice_city_stories";
						  } 
						  // Vice City
						  if(XMLStandardClient.getCatId()==3 || XMLStandardClient.getCatId()==37)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.vice_city); 
							 bildName = "vice_city";
						  } 
						  // Vice City 10th Anniversary
						  if(XMLStandardClient.getCatId()==32 || XMLStandardClient.getCatId()==33)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.vice_city_10th); 
							 bildName = "vice_city_10th";
						  }
						  // Chinatown Wars
						  if(XMLStandardClient.getCatId()==12 || XMLStandardClient.getCatId()==27)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.chinatown_wars); 
							 bildName = "chinatown_wars";
						  } 
						  // GTA London
						  if(XMLStandardClient.getCatId()==21 || XMLStandardClient.getCatId()==23)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.gta_london); 
							 bildName = "gta_london";
						  } 
						  // Episodes: Lost + Damned
						  if(XMLStandardClient.getCatId()==17 || XMLStandardClient.getCatId()==26 || XMLStandardClient.getCatId()==41)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.lost_and_damned); 
							 bildName = "lost_and_damned";
						  }
						  // Episodes: Ballad of Gay Tony
						  if(XMLStandardClient.getCatId()==13 || XMLStandardClient.getCatId()==25 || XMLStandardClient.getCatId()==40)
						  {
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.ballad_of_gay_tony); 
							 bildName = "ballad_of_gay_tony";
						  } 
						  
						  // On fallback, bild becomes ic_launcher while bildName keeps its initial
						  // empty value.
						  if(bild==null) // Falls noch nichts gesetzt wurde (unbekannte ID)
						  {
							 // Standardbild verwenden:
							 bild = XMLStandardClient.getAppContext().getResources().getDrawable(R.drawable.ic_launcher);
						  }
						  						  
						  // Every scratch value is copied, so a cheat record that lacks, say, a
						  // rating element gets the rating of the cheat parsed before it.
						  Cheat CheatObj = new Cheat();
						  CheatObj.setDescription(XMLStandardClient.getDescription());
						  CheatObj.setId(XMLStandardClient.getId());
						  CheatObj.setName(XMLStandardClient.getName());
						  CheatObj.setLink(XMLStandardClient.getLink());
						  CheatObj.setBild(bild);
						  CheatObj.setBildName(bildName);
						  CheatObj.setCheat(XMLStandardClient.getCheat());	
						  CheatObj.setRating(XMLStandardClient.getRating());
						  CheatObj.setButtonType(XMLStandardClient.getButtonType());
						  CheatObj.setCatId(XMLStandardClient.getCatId());
						  CheatObj.setPlattformName(XMLStandardClient.getPlattformName());
						  CheatObj.setSpielName(XMLStandardClient.getSpielName());
						  // The list comes from loadCheatsListe, which creates it just before
						  // parsing.
						  XMLStandardClient.ar_cheatsListeCheats.add(CheatObj);						
					  }
						
				  } // End endElement
		
				  // The parser may call this several times per element, and endElement also calls
				  // it with an empty array for elements without text.
				  public void characters(char ch[], int start, int length) throws SAXException {		
					// Nachrichten-Zähler:
					if(this.ar_newsList_cnt_neue_news==true) {
						// The first characters event after a ns2:News start tag, often the
						// whitespace before its first child, raises the count; the flag is then
						// cleared so later events in the same record do not count again.
						ar_newsList_cnt++;
						// Flag zurücksetzen:
						ar_newsList_cnt_neue_news = false;
					}
					// Plattform-Zähler:
					if(this.ar_list_cnt_neue_plattform==true) {						
						ar_list_cnt_neue_plattform_cnt++;
						// Flag zurücksetzen:
						ar_list_cnt_neue_plattform = false;						
					}		
						
					  // Text is appended, and the flagged field is reset from the whole buffer on
					  // every call. If "A &amp; B" arrives as "A ", "&" and " B", the field goes
					  // "A ", then "A &", then "A & B".
					  text.append(ch, start, length);
					  // ErrorCode:
					  if(errorCode) { // Der Wert ist integer und kann direkt umgewandelt werden!
						  // Integer fields are parsed from the buffer so far as well. A number
						  // split across calls parses each prefix in turn and ends with the full
						  // value, while text that is not a number throws and ends the parse.
						  setErrorCode(Integer.parseInt(text.toString()));
					  }
					  // Id:
					  if(id) {
						  // Shared by every record type: News, Plattform, Spiel and Cheat all take
						  // their id from this one field.
						  setId(Integer.parseInt(text.toString()));	
					  }					  
					  // Name:
					  if(name) {
						  setName(text.toString());							
					  }
					  // plattformName:
					  if(plattformName) {
						  setPlattformName(text.toString());							
					  }
					  // spielName:
					  if(spielName) {
						  setSpielName(text.toString());							
					  }
					  // Link:
					  if(link) {
						  setLink(text.toString());							
					  }
					  // Cheat selbst:
					  if(cheat) {
						  setCheat(text.toString());	
					  }
					  // Rating:
					  if(rating) {
						  setRating(Integer.parseInt(text.toString()));	
					  }
					  // buttonType:
					  if(buttonType) {
						  setButtonType(Integer.parseInt(text.toString()));	
					  }
					  // CatId:
					  if(catId) {
						  setCatId(Integer.parseInt(text.toString()));	
					  }
					  // Datum:
					  if(datum) {
						  setDatum(text.toString());							
					  }
					  // Description:
					  if(description) {
						  // Description is shared the same way, so the last description element
						  // parsed before a record closes is the one that record gets.
						  setDescription(text.toString());							
					  }			  
					  // Versionsnachricht lesend abfangen:
					  if(verbText) {
						  setVerbText(text.toString());							
					  }
					  // CloseApp:
					  if(closeApp) { // Der Wert ist boolean und kann direkt umgewandelt werden!						  
						  // A closeApp element of true in any letter case sets the flag; any other
						  // text clears it.
						  setCloseApp(Boolean.parseBoolean(text.toString()));
					  }					  
					  // supportetVersion:
					  if(supportetVersion) { // Der Wert ist integer und kann direkt umgewandelt werden!
						  setSupportetVersion(Integer.parseInt(text.toString()));
					  }
					  // verbStatus:
					  if(verbStatus) { // Der Wert ist integer und kann direkt umgewandelt werden!						  
						  setVerbStatus(Integer.parseInt(text.toString()));
					  }
					  // Zusatzfeld
					  if(zusatzFeld) {
						  setZusatzFeld(text.toString());							
					  }
					  // Alternativ News:					  
					  if(newsId) { // Der Wert ist integer und kann direkt umgewandelt werden!						  
						  // newsId is stored separately and is not used when News objects are
						  // built.
						  setNewsId(Integer.parseInt(text.toString()));
					  }
					  if(newsAuthor) {
						  setNewsAuthor(text.toString());							
					  }
					  if(newsCaption) {
						  setNewsCaption(text.toString());							
					  }
					  if(newsDateStr) {
						  setNewsDateStr(text.toString());							
					  }
					  if(newsDesc1) {
						  setNewsDesc1(text.toString());							
					  }
					  if(newsDesc2) {
						  setNewsDesc2(text.toString());							
					  }
					  if(newsLink) {
						  // The news* fields end up holding the last such elements in the reply,
						  // not a value per record.
						  setNewsLink(text.toString());							
					  }
					  
					} // Ende des Characters-Bereichs
		
				  
			}; // Eigenes Handler-Objekt
			// XML aus String parsen, eigene Handler-Methoden verwenden:
			ByteArrayInputStream is = new ByteArrayInputStream(out.getBytes());
			// The reply string was turned into bytes with the platform default charset on the line
			// above. parse reads those bytes, calls the handler for each event, and returns only
			// after the whole document or the first exception.
			saxParser.parse(is, handler);
		} catch (Exception e) {
			// Setze Fehlercode:
	        setErrorCode(1);
			e.printStackTrace();
		}		
		
	}
	
	
	// Nachrichtenliste abfragen:
	public void loadNewsListe()
	{
		try
		{
			// Same per-call client and credential setup as in checkAppVersion.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			if (!postAuthUser.equals("") && !postAuthPwd.equals("")) {
				httpclient.getCredentialsProvider().setCredentials(new AuthScope(postToHost, 443), new UsernamePasswordCredentials(postAuthUser, postAuthPwd));
			}		
			HttpPost httppost = new HttpPost(postToUrl);
	        httppost.setHeader("Host", postToHost);        
	        httppost.setHeader("Content-Type", "application/soap+xml; charset=utf-8");
	        StringBuilder soap = new StringBuilder();
	        soap.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.api.melsarel.de\">");
	        soap.append("<soapenv:Header/>");
	        soap.append("<soapenv:Body>");
	        // The request carries no parameters.
	        soap.append("<ser:getNewslist/>");
	        soap.append("</soapenv:Body>");
	        soap.append("</soapenv:Envelope>");	        	        	        
	        StringEntity entity = new StringEntity(soap.toString(), "UTF-8");
	        httppost.setEntity(entity);    
	    	HttpResponse response = null;
	    	try {
	    		response = httpclient.execute(httppost);
	    	} catch (Exception e) {
	    		// Verbindung konnte nicht aufgebaut werden: Setze Fehlercode:
	            this.setErrorCode(1);
	            e.printStackTrace();
	    	}
	    	String HTTP_STATUS = ""+response.getStatusLine().toString();
	    	HttpEntity responseentity = response.getEntity();                            
	        String out = EntityUtils.toString(responseentity);               
	        // Same status test as in checkAppVersion: any status line without the characters 200
	        // sets error code 1 and skips parsing.
	        if(HTTP_STATUS.indexOf("200")==-1)
	        {
	        	// Kein HTTP 200: Fehlercode setzen
	        	this.setErrorCode(1);
	        }
	        else
	        {	            	            	
	        	// The reset happens only on HTTP 200, right before parsing, so a failed call
	        	// leaves the previous list and a successful one replaces it instead of adding to
	        	// it.
	        	XMLStandardClient.ar_newsList = new ArrayList<News>(); // Leeres Objekt erzeugen (zurücksetzen)
	        	// Zähler zurücksetzen
	        	XMLStandardClient.ar_newsList_cnt = 0;
	        	// Anzahl ungelesener News auf 0
	        	XMLStandardClient.unreaded_news_cnt = 0;
	        	// Hole vorher schon die News-IDs die bereits gelesen wurden:
	        	XMLStandardClient.READED_NEWS_IDS = this.getReadedNewsIds();
	        	// READED_NEWS_IDS must already hold the read ids set through setReadedNewsIds,
	        	// because the handler compares each news id against it while appending.
	        	this.parsen(out);	        	
	        }
		}
		catch(Exception e)
		{
	        // Setze Fehlercode:
	        this.setErrorCode(1);
			e.printStackTrace();			
		}
		return;
	}
	
	// Plattformliste abfragen:
	public void loadPlattformListe()
	{
		try
		{
			DefaultHttpClient httpclient = new DefaultHttpClient();
			if (!postAuthUser.equals("") && !postAuthPwd.equals("")) {
				httpclient.getCredentialsProvider().setCredentials(new AuthScope(postToHost, 443), new UsernamePasswordCredentials(postAuthUser, postAuthPwd));
			}		
			HttpPost httppost = new HttpPost(postToUrl);
	        httppost.setHeader("Host", postToHost);        
	        httppost.setHeader("Content-Type", "application/soap+xml; charset=utf-8");
	        StringBuilder soap = new StringBuilder();
	        soap.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.api.melsarel.de\">");
	        soap.append("<soapenv:Header/>");
	        soap.append("<soapenv:Body>");
	        // This request also carries no parameters.
	        soap.append("<ser:getPlattformList/>");
	        soap.append("</soapenv:Body>");
	        soap.append("</soapenv:Envelope>");	        	        	        
	        StringEntity entity = new StringEntity(soap.toString(), "UTF-8");
	        httppost.setEntity(entity);            
	        HttpResponse response = null;
	    	try {
	    		response = httpclient.execute(httppost);
	    	} catch (Exception e) {
	    		// Verbindung konnte nicht aufgebaut werden: Setze Fehlercode:
	            this.setErrorCode(1);
	            e.printStackTrace();
	    	}
	    	String HTTP_STATUS = ""+response.getStatusLine().toString();
	    	HttpEntity responseentity = response.getEntity();                            
	        String out = EntityUtils.toString(responseentity);               
	        if(HTTP_STATUS.indexOf("200")==-1)
	        {
	        	// Kein HTTP 200: Fehlercode setzen
	        	this.setErrorCode(1);
	        }
	        else
	        {	            	            	
	        	// Only the list is replaced here; ar_list_cnt_neue_plattform_cnt is not reset, so
	        	// it keeps adding up across calls.
	        	XMLStandardClient.ar_cheatsListePlattform = new ArrayList<Plattform>(); // Leeres Objekt erzeugen (zurücksetzen)
	        	// Setting the context before this call is required, because each platform record
	        	// loads a drawable while it is parsed.
	        	this.parsen(out);	        	
	        }
		}
		catch(Exception e)
		{
	        // Setze Fehlercode:
	        this.setErrorCode(1);
			e.printStackTrace();			
		}
		return;
	}
	
	// Spieleliste abfragen:
	public void loadSpielListe()
	{
		try
		{
			DefaultHttpClient httpclient = new DefaultHttpClient();
			if (!postAuthUser.equals("") && !postAuthPwd.equals("")) {
				httpclient.getCredentialsProvider().setCredentials(new AuthScope(postToHost, 443), new UsernamePasswordCredentials(postAuthUser, postAuthPwd));
			}		
			HttpPost httppost = new HttpPost(postToUrl);
	        httppost.setHeader("Host", postToHost);        
	        httppost.setHeader("Content-Type", "application/soap+xml; charset=utf-8");
	        // Die Plattform-ID an entsprechender Stelle "HCID" einfügen:
	        String spielListXml = "<gam:spielListHCID>"+XMLStandardClient.HCID+"</gam:spielListHCID>";
	        // Example: HCID 7 sends <gam:spielListHCID>7</gam:spielListHCID> after an empty
	        // spielListCName element. HCID must be set through setHCID first, or its initial 0 is
	        // sent.
	        StringEntity entity = new StringEntity("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.api.melsarel.de\"  xmlns:gam=\"http://gamelist.api.melsarel.de\"><soapenv:Header/><soapenv:Body><ser:getSpielList><ser:in0><gam:spielListCName></gam:spielListCName>"+spielListXml+"</ser:in0></ser:getSpielList></soapenv:Body></soapenv:Envelope>", "UTF-8");
	        httppost.setEntity(entity);                
	        HttpResponse response = null;
	    	try {
	    		response = httpclient.execute(httppost);
	    	} catch (Exception e) {
	    		// Verbindung konnte nicht aufgebaut werden: Setze Fehlercode:
	            this.setErrorCode(1);
	            e.printStackTrace();
	    	}
	    	String HTTP_STATUS = ""+response.getStatusLine().toString();
	    	HttpEntity responseentity = response.getEntity();                            
	        String out = EntityUtils.toString(responseentity);               
	        if(HTTP_STATUS.indexOf("200")==-1)
	        {
	        	// Kein HTTP 200: Fehlercode setzen
	        	this.setErrorCode(1);
	        }
	        else
	        {	            	            	
	        	// The old game list is dropped only on HTTP 200; the new one fills as ns2:Spiel
	        	// records close.
	        	XMLStandardClient.ar_cheatsListeSpiel = new ArrayList<Spiel>(); // Leeres Objekt erzeugen (zurücksetzen)
	        	this.parsen(out);	        	
	        }
		}
		catch(Exception e)
		{
	        // Setze Fehlercode:
	        this.setErrorCode(1);
			e.printStackTrace();			
		}
		return;
	}
	
	// Cheatsliste abfragen:
	public void loadCheatsListe()
	{
		try
		{
			DefaultHttpClient httpclient = new DefaultHttpClient();
			if (!postAuthUser.equals("") && !postAuthPwd.equals("")) {
				httpclient.getCredentialsProvider().setCredentials(new AuthScope(postToHost, 443), new UsernamePasswordCredentials(postAuthUser, postAuthPwd));
			}		
			HttpPost httppost = new HttpPost(postToUrl);
	        httppost.setHeader("Host", postToHost);        
	        httppost.setHeader("Content-Type", "application/soap+xml; charset=utf-8");
	        // CID anfügen:
	        String cheatsListXml = "<gam:cheatsListCID>"+XMLStandardClient.CID+"</gam:cheatsListCID>";
	        // CID comes from setCID; if it was never set, the request still goes out with its
	        // initial 0.
	        StringEntity entity = new StringEntity("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.api.melsarel.de\"  xmlns:gam=\"http://gamelist.api.melsarel.de\"><soapenv:Header/><soapenv:Body><ser:getCheatsList><ser:in0>"+cheatsListXml+"</ser:in0></ser:getCheatsList></soapenv:Body></soapenv:Envelope>", "UTF-8");
	        httppost.setEntity(entity);            
	        HttpResponse response = null;
	    	try {
	    		response = httpclient.execute(httppost);
	    	} catch (Exception e) {
	    		// Verbindung konnte nicht aufgebaut werden: Setze Fehlercode:
	            this.setErrorCode(1);
	            e.printStackTrace();
	    	}
	    	String HTTP_STATUS = ""+response.getStatusLine().toString();
	    	HttpEntity responseentity = response.getEntity();                            
	        String out = EntityUtils.toString(responseentity);               
	        if(HTTP_STATUS.indexOf("200")==-1)
	        {
	        	// Kein HTTP 200: Fehlercode setzen
	        	this.setErrorCode(1);
	        }
	        else
	        {	            	            	
	        	// The old cheat list is dropped only on HTTP 200; the new one fills as ns2:Cheat
	        	// records close.
	        	XMLStandardClient.ar_cheatsListeCheats = new ArrayList<Cheat>(); // Leeres Objekt erzeugen (zurücksetzen)
	        	this.parsen(out);
	        }
		}
		catch(Exception e)
		{
	        // Setze Fehlercode:
	        this.setErrorCode(1);
			e.printStackTrace();			
		}
		return;
	}
	
	// Cheat bewerten:
	public void voteCheat()
	{
		try
		{
			// Same per-call client and credential setup as the other requests.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			if (!postAuthUser.equals("") && !postAuthPwd.equals("")) {
				httpclient.getCredentialsProvider().setCredentials(new AuthScope(postToHost, 443), new UsernamePasswordCredentials(postAuthUser, postAuthPwd));
			}		
			HttpPost httppost = new HttpPost(postToUrl);
	        httppost.setHeader("Host", postToHost);        
	        httppost.setHeader("Content-Type", "application/soap+xml; charset=utf-8");
	        // CheatID und Rating anfügen:
	        String cheatIdXml = "<vot:cheatId>"+this.getVotingCheatId()+"</vot:cheatId>";
	        String cheatRatingXml = "<vot:cheatRating>"+this.getVotingCheatRating()+"</vot:cheatRating>";
	        // Both values are read through the static getters. For example, cheat 42 rated 4 sends
	        // <vot:cheatId>42</vot:cheatId><vot:cheatRating>4</vot:cheatRating>.
	        StringEntity entity = new StringEntity("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.api.melsarel.de\"  xmlns:vot=\"http://voting.api.melsarel.de\"><soapenv:Header/><soapenv:Body><ser:voteCheat><ser:in0>"+cheatIdXml+cheatRatingXml+"</ser:in0></ser:voteCheat></soapenv:Body></soapenv:Envelope>", "UTF-8");
	        httppost.setEntity(entity);                
	        HttpResponse response = null;
	    	try {
	    		response = httpclient.execute(httppost);
	    	} catch (Exception e) {
	    		// Verbindung konnte nicht aufgebaut werden: Setze Fehlercode:
	            this.setErrorCode(1);
	            e.printStackTrace();
	    	}
	    	// Only the status line is checked; the body is never read or parsed, so no list or
	    	// scratch field changes.
	    	String HTTP_STATUS = ""+response.getStatusLine().toString();
	        // Hier wird keine Response abgefragt:
	        if(HTTP_STATUS.indexOf("200")==-1)
	        {
	        	// Kein HTTP 200: Fehlercode setzen
	        	this.setErrorCode(1);
	        }
	        else
	        {
	        	// This is the only place that sets the error code to 0, so a successful vote also
	        	// clears an earlier failure left by another call.
	        	this.setErrorCode(0);
	        }
		}
		catch(Exception e)
		{
	        // Setze Fehlercode:
	        this.setErrorCode(1);
			e.printStackTrace();			
		}
		return;
	}
	
}
