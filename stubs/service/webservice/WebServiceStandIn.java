// Stand-in for the app's own SOAP web service, which can't be reached here. A small HTTP server on a
// loopback port that answers the six requests XMLStandardClient posts, from the records of
// stubs/service/service-data.tsv, in the element names that XMLStandardClient.parsen reads.
// Votes are kept in memory while it runs.
// Start: java webservice.WebServiceStandIn [port] [data file]; then point the app at it with
// -Dmelsarel.service.url=http://127.0.0.1:<port>/services/GTACheatAPI -Dmelsarel.service.host=127.0.0.1:<port>
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebServiceStandIn {

	/**
	 * A relative path, so it resolves against the working directory; main uses it when no second
	 * argument is given.
	 */
	public static final Path DATA = Paths.get("stubs/service/service-data.tsv");
	/**
	 * Caps the getCheatsList answer only when every category is asked for (id "0"): the ten with
	 * the greatest date string.
	 */
	static final int LATEST_CHEATS = 10;

	/** The lowest app versionCode still supported. */
	public int supportedVersion;
	/**
	 * Records are kept as the raw tab-split fields: f[0] is the record kind and f[1] its id; a
	 * spiel holds its plattform id in f[2], a cheat its spiel id in f[2] and its date in f[3].
	 */
	private final List<String[]> plattformen = new ArrayList<>();
	private final List<String[]> spiele = new ArrayList<>();
	/**
	 * Keyed by cheat id; a repeated id replaces the earlier record and resets its votes but keeps
	 * the first position.
	 */
	private final Map<Integer, String[]> cheats = new LinkedHashMap<>();
	/**
	 * Per cheat, {sum of ratings, count}; the data's rating is seeded as one vote, so count is
	 * never zero.
	 */
	private final Map<Integer, int[]> votes = new LinkedHashMap<>();
	private final List<String[]> news = new ArrayList<>();
	private final HttpServer server;

	public WebServiceStandIn(int port, Path data) throws IOException {
		// String.split drops trailing empty fields, so a record whose last columns are blank fails
		// later with an index error.
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\t");
			switch (f[0]) {
			case "version": supportedVersion = Integer.parseInt(f[1]); break;
			case "plattform": plattformen.add(f); break;
			case "spiel": spiele.add(f); break;
			case "cheat":
				cheats.put(Integer.parseInt(f[1]), f);
				// Example: a cheat with rating 4 in f[5] starts as {4, 1}.
				votes.put(Integer.parseInt(f[1]), new int[] {Integer.parseInt(f[5]), 1});
				break;
			case "news": news.add(f); break;
			default: throw new IOException("unknown record: " + line);
			}
		}
		// Bound to loopback only; port 0 lets the system pick a free port, which getPort then
		// reports.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// Every path reaches handle; the operation is chosen from the SOAP body, not the URL.
		server.createContext("/", this::handle);
	}

	public WebServiceStandIn start() {
		server.start();
		return this;
	}

	public void stop() {
		// A delay of 0 closes at once without waiting for open exchanges.
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Points XMLStandardClient at this server through its system properties. */
	public String pointAppHere() {
		// Reads the bound port, so it gives the right address even when the server was created
		// with port 0.
		String host = "127.0.0.1:" + getPort();
		System.setProperty("melsarel.service.host", host);
		System.setProperty("melsarel.service.url", "http://" + host + "/services/GTACheatAPI");
		return System.getProperty("melsarel.service.url");
	}

	/**
	 * IllegalArgumentException, which includes NumberFormatException from a bad number in the
	 * request, becomes 404 with the bare message; any other failure, such as a missing Body or a
	 * dangling spiel or plattform id, becomes 500.
	 */
	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Needed for getElementsByTagNameNS and getLocalName to match by local name regardless
			// of prefix.
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
			// firstElement skips whitespace text between Body and the operation element.
			Element operation = firstElement((Element) request.getElementsByTagNameNS("*", "Body").item(0));
			body = answer(operation.getLocalName(), request);
		} catch (IllegalArgumentException e) {
			status = 404;
			body = e.getMessage();
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Synchronized so concurrent votes and rating reads never interleave on the shared votes
	 * arrays.
	 */
	synchronized String answer(String operation, Document request) {
		StringBuilder out = new StringBuilder();
		switch (operation) {
		case "getPlattformList":
			for (String[] p : plattformen) {
				element(out, "ns2:Plattform", "id", p[1], "name", p[2], "description", p[3], "link", p[4]);
			}
			break;
		case "getSpielList":
			String hcid = value(request, "spielListHCID");
			for (String[] s : spiele) {
				// "0" selects every game; otherwise only those whose plattform id in s[2] matches.
				if (hcid.equals("0") || hcid.equals(s[2])) {
					element(out, "ns2:Spiel", "id", s[1], "name", s[3], "description", s[4], "link", s[5]);
				}
			}
			break;
		case "getCheatsList":
			String cid = value(request, "cheatsListCID");
			List<String[]> list = new ArrayList<>();
			for (String[] c : cheats.values()) {
				if (cid.equals("0") || cid.equals(c[2])) list.add(c);
			}
			// Dates compare as strings, so only a sortable form such as year-month-day gives
			// newest first; equal dates keep file order because the sort is stable.
			list.sort(Comparator.comparing((String[] c) -> c[3]).reversed());
			if (cid.equals("0") && list.size() > LATEST_CHEATS) list = list.subList(0, LATEST_CHEATS);
			for (String[] c : list) {
				// The cheat's game and that game's plattform must exist, or record throws and the
				// request answers 500.
				String[] s = record(spiele, c[2]);
				element(out, "ns2:Cheat", "id", c[1], "name", c[6], "description", c[7], "link", c[8],
						"cheat", c[9], "rating", String.valueOf(rating(Integer.parseInt(c[1]))), "buttonType", c[4],
						"catId", c[2], "datum", c[3], "plattformName", record(plattformen, s[2])[2], "spielName", s[3]);
			}
			break;
		case "voteCheat":
			int[] vote = votes.get(Integer.parseInt(value(request, "cheatId")));
			if (vote == null) throw new IllegalArgumentException("unknown cheat " + value(request, "cheatId"));
			// Example: seeded {4, 1}, a vote of 5 makes {9, 2}, and rating then serves round(4.5)
			// = 5.
			vote[0] += Integer.parseInt(value(request, "cheatRating"));
			vote[1]++;
			break;
		case "getNewslist":
			List<String[]> sorted = new ArrayList<>(news);
			sorted.sort(Comparator.comparing((String[] n) -> n[2]).reversed());
			for (String[] n : sorted) {
				element(out, "ns2:News", "id", n[1], "name", n[3], "description", n[4], "link", n[5], "datum", n[2]);
			}
			break;
		case "RequiredAndroidAppVersionRequest":
			// Example: with supportedVersion 12, app version 11 gets errorCode 1 and the update
			// text; 12 or higher gets errorCode 0 and no content.
			if (Integer.parseInt(value(request, "androidAppVersion")) < supportedVersion) {
				return envelope(operation, "1", "<verbText>This app version is no longer supported, please update to version "
						+ supportedVersion + ".</verbText><supportetVersion>" + supportedVersion + "</supportetVersion><closeApp>false</closeApp>");
			}
			break;
		default:
			throw new IllegalArgumentException("unknown operation " + operation);
		}
		return envelope(operation, "0", out.toString());
	}

	/** The served rating: the rounded mean of the data's rating and every vote since. */
	private int rating(int cheatId) {
		int[] vote = votes.get(cheatId);
		// Float division rounded half up.
		return Math.round((float) vote[0] / vote[1]);
	}

	/**
	 * The response element is the operation name plus "Response", with the ns2 prefix declared for
	 * the elements built by element.
	 */
	private static String envelope(String operation, String errorCode, String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ns1:" + operation + "Response xmlns:ns1=\"http://service.api.melsarel.de\" xmlns:ns2=\"http://api.melsarel.de\"><ns1:out>"
				+ "<errorCode>" + errorCode + "</errorCode>" + content + "</ns1:out></ns1:" + operation + "Response></soap:Body></soap:Envelope>";
	}

	/**
	 * fields are name/value pairs, so an odd count throws; only the values are escaped.
	 */
	private static void element(StringBuilder out, String name, String... fields) {
		out.append('<').append(name).append('>');
		for (int i = 0; i < fields.length; i += 2) {
			out.append('<').append(fields[i]).append('>').append(escape(fields[i + 1])).append("</").append(fields[i]).append('>');
		}
		out.append("</").append(name).append('>');
	}

	private static String escape(String text) {
		// The ampersand is replaced first so the entities added afterwards are not escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * A linear search on f[1]; with duplicate ids the first record wins.
	 */
	private static String[] record(List<String[]> records, String id) {
		for (String[] r : records) {
			if (r[1].equals(id)) return r;
		}
		throw new IllegalStateException("no record " + id);
	}

	private static String value(Document request, String localName) {
		// Takes the first element with that local name anywhere in the request, in any namespace;
		// a missing one throws and gives 500.
		return request.getElementsByTagNameNS("*", localName).item(0).getTextContent().trim();
	}

	private static Element firstElement(Element parent) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) return (Element) children.item(i);
		}
		// An IllegalArgumentException, so a body without an operation answers 404.
		throw new IllegalArgumentException("empty SOAP body");
	}

	public static void main(String[] args) throws Exception {
		// Port 8080 and DATA are the defaults when arguments are omitted.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path data = args.length > 1 ? Paths.get(args[1]) : DATA;
		WebServiceStandIn standIn = new WebServiceStandIn(port, data).start();
		System.out.println("web service stand-in on http://127.0.0.1:" + standIn.getPort() + "/services/GTACheatAPI");
	}
}
