/*
 * Stand-in for the app's SOAP service (an ASP.NET web service that can't be had here). It serves,
 * on localhost, the operations the app calls and no others, each reply in the shape and order the
 * app reads. It works on a store that it loads at start from a plain data file and keeps in
 * memory; saves write into that store.
 *
 * Run: java stubs/service/mappservice/MappService.java [port] [data file]
 * (defaults: 8089, the port of R.string.SOAP_ADDRESS, and stubs/service/mapp-data.txt)
 *
 * Data file: "[table]" starts a table (user, word, lesson, student, attendance), its next line
 * names the columns, then one row a line, fields split by ";"; "#" starts a comment line. A
 * lesson's Day is its offset in days from today, Start and End its times (HH:mm).
 */
package mappservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MappService {
	static final String PATH = "/MappService.asmx";
	static final String[] USER = { "Id", "SchoolId", "Initials", "FirstName", "Insertion", "LastName",
			"DateOfBirth", "Password", "UserName", "Information", "Active", "InsertDate", "LastChangeDate",
			"Source", "RoleId", "Error" };
	static final String[] WORD = { "Id", "SchoolId", "Order", "FromText", "ToText", "Error" };
	static final String[] LESSON = { "Id", "SchoolId", "SectionId", "SectionCode", "SectionName",
			"SectionDescription", "TeacherId", "LocationId", "LocationCode", "LocationName",
			"LocationDescription", "ExternalId", "Name", "Code", "Description", "StartDate", "EndDate",
			"StartedAsPlanned", "StartedAsPlanDescription", "OnPlannedLocation",
			"OnPlannedLocationDescription", "FacilityInOrder", "FacilityOrderDescription",
			"NotableStudentAspectDescription", "SatisfactionTeacher", "SatisfactionTeacherDescription",
			"ContentNoRemarkDescription", "Active", "InsertDate", "LastChangeDate", "Source", "Note",
			"LessonNumber", "Error", "ClassIds", "ClassCodes" };
	static final String[] SAVED_LESSON = { "Id", "SchoolId", "SectionId", "TeacherId", "LocationId",
			"ExternalId", "Name", "Code", "Description", "StartDate", "EndDate", "StartedAsPlanned",
			"StartedAsPlanDescription", "OnPlannedLocation", "OnPlannedLocationDescription",
			"FacilityInOrder", "FacilityOrderDescription", "NotableStudentAspectDescription",
			"SatisfactionTeacher", "SatisfactionTeacherDescription", "ContentNoRemarkDescription", "Active",
			"InsertDate", "LastChangeDate", "Source", "Note", "LessonNumber", "Error", "ClassIds",
			"ClassCodes" };
	static final String[] STUDENT = { "Id", "SchoolId", "ExternalId", "ClassId", "ClassExternalId",
			"ClassName", "ClassCode", "ClassDescription", "Initials", "FirstName", "Insertion", "LastName",
			"DateOfBirth", "Password", "StudentName", "Information", "Active", "InsertDate",
			"LastChangeDate", "Source", "Error" };
	static final String[] ATTENDANCE = { "Id", "SchoolId", "StudentId", "LessonId", "Present",
			"PresentDescription", "InsertDate", "LastChangeDate", "Source", "Error" };
	/** SaveLessonV12 parameters that are stored under another name. */
	static final Map<String, String> SAVE_LESSON_COLUMNS = Map.of("StartDateTime", "StartDate",
			"EndDateTime", "EndDate");

	public final Map<String, List<Map<String, String>>> tables;
	private HttpServer server;

	MappService(Map<String, List<Map<String, String>>> tables) {
		this.tables = tables;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/service/mapp-data.txt");
		start(port, data);
		System.out.println("MappService listening on http://localhost:" + port + PATH);
	}

	public static MappService start(int port, Path data) throws IOException {
		MappService service = new MappService(load(data));
		service.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		service.server.createContext(PATH, service::handle);
		service.server.start();
		return service;
	}

	public void stop() {
		server.stop(0);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	static Map<String, List<Map<String, String>>> load(Path file) throws IOException {
		Map<String, List<Map<String, String>>> tables = new HashMap<>();
		for (String t : new String[] { "user", "word", "lesson", "student", "attendance" }) {
			tables.put(t, new ArrayList<>());
		}
		List<Map<String, String>> rows = null;
		String[] columns = null;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			if (line.startsWith("[")) {
				rows = tables.get(line.substring(1, line.indexOf(']')));
				columns = null;
			} else if (columns == null) {
				columns = line.split(";", -1);
			} else {
				String[] values = line.split(";", -1);
				Map<String, String> row = new HashMap<>();
				row.put("Active", "true");
				row.put("DateOfBirth", "2000-01-01T00:00:00");
				row.put("InsertDate", now());
				row.put("LastChangeDate", now());
				row.put("StartedAsPlanned", "true");
				row.put("OnPlannedLocation", "true");
				row.put("FacilityInOrder", "true");
				row.put("SatisfactionTeacher", "0");
				for (int i = 0; i < columns.length && i < values.length; i++) {
					row.put(columns[i], values[i]);
				}
				if (row.containsKey("Day")) {
					row.put("StartDate", onDay(row.get("Day"), row.get("Start")));
					row.put("EndDate", onDay(row.get("Day"), row.get("End")));
				}
				rows.add(row);
			}
		}
		return tables;
	}

	static String onDay(String dayOffset, String time) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(dayOffset));
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + "T" + time + ":00";
	}

	void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element root = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
			Element op = children(children(root).get(0)).get(0);
			Map<String, String> p = new HashMap<>();
			for (Element c : children(op)) {
				p.put(c.getLocalName(), c.getTextContent());
			}
			String result;
			synchronized (this) {
				result = answer(op.getLocalName(), p);
			}
			if (result == null) throw new IllegalArgumentException("Unknown operation " + op.getLocalName());
			String name = op.getLocalName();
			body = "<" + name + "Response xmlns=\"" + esc(op.getNamespaceURI()) + "\"><" + name + "Result>"
					+ result + "</" + name + "Result></" + name + "Response>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(String.valueOf(e))
					+ "</faultstring></soap:Fault>";
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
				+ "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, reply.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply);
		}
	}

	/** The inner XML of the operation's result, or null for an operation this service lacks. */
	String answer(String operation, Map<String, String> p) {
		switch (operation) {
		case "Login": {
			Map<String, String> u = user(p.get("username"));
			return u != null && u.get("Password").equals(p.get("password")) ? ""
					: "<Error>Onbekende gebruikersnaam of wachtwoord</Error>";
		}
		case "GetUserByUserName": {
			Map<String, String> u = user(p.get("username"));
			return u == null ? "<Error>Onbekende gebruiker</Error>" : fields(USER, u);
		}
		case "GetTeacherByUser": {
			Map<String, String> u = find("user", "Id", p.get("userid"));
			return u == null ? "<Error>Onbekende gebruiker</Error>"
					: "<TeacherId>" + u.get("TeacherId") + "</TeacherId><UserId>" + u.get("Id") + "</UserId>"
							+ "<TeacherExternalId>" + esc(u.getOrDefault("TeacherExternalId", ""))
							+ "</TeacherExternalId>";
		}
		case "GetNewPassword": {
			Map<String, String> u = user(p.get("username"));
			if (u == null) return "<Error>Onbekende gebruiker</Error>";
			u.put("Password", Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE, 36));
			System.out.println("MappService: the new password of " + u.get("UserName") + " would be mailed: "
					+ u.get("Password"));
			return "";
		}
		case "SelectChangeWordsBySchoolV12":
			return rows("ChangeWords", WORD, select("word", "SchoolId", Arrays.asList(p.get("SchoolId"))));
		case "SelectLessonsByTeacherForSelectedDateV12": {
			String d = p.get("SelectedDate");
			String day = d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8);
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> l : select("lesson", "TeacherId", Arrays.asList(p.get("TeacherId")))) {
				if (l.get("StartDate").startsWith(day)) found.add(l);
			}
			found.sort(Comparator.comparing(l -> l.get("StartDate")));
			return rows("Lesson", LESSON, found);
		}
		case "SaveLessonV12": {
			Map<String, String> l = saveRow("lesson", p);
			if (l == null) return "<Error>Onbekende les</Error>";
			p.remove("Id");
			for (String key : p.keySet()) {
				l.put(SAVE_LESSON_COLUMNS.getOrDefault(key, key), p.get(key));
			}
			return fields(SAVED_LESSON, l);
		}
		case "SelectStudentsByLessonIdsV11": {
			List<String> classIds = new ArrayList<>();
			for (Map<String, String> l : select("lesson", "Id", ids(p.get("LessonIds")))) {
				classIds.addAll(Arrays.asList(l.getOrDefault("ClassIds", "").split("\\|")));
			}
			return rows("Student", STUDENT, select("student", "ClassId", classIds));
		}
		case "SelectStudentLessonsByLessonIdsV11":
			return rows("StudentLesson", ATTENDANCE, select("attendance", "LessonId", ids(p.get("LessonIds"))));
		case "SaveStudentLesson": {
			Map<String, String> a = saveRow("attendance", p);
			if (a == null) return "<Error>Onbekende aanwezigheid</Error>";
			p.remove("Id");
			a.putAll(p);
			return fields(ATTENDANCE, a);
		}
		default:
			return null;
		}
	}

	Map<String, String> user(String userName) {
		for (Map<String, String> u : tables.get("user")) {
			if (u.get("UserName").equalsIgnoreCase(userName)) return u;
		}
		return null;
	}

	Map<String, String> find(String table, String column, String value) {
		List<Map<String, String>> found = select(table, column, Arrays.asList(value));
		return found.isEmpty() ? null : found.get(0);
	}

	List<Map<String, String>> select(String table, String column, List<String> values) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : tables.get(table)) {
			if (values.contains(row.get(column))) found.add(row);
		}
		return found;
	}

	static List<String> ids(String list) {
		return Arrays.asList(list.split("\\s*,\\s*"));
	}

	/** The stored row with the request's Id, or for Id 0 a new row with the next free Id. */
	Map<String, String> saveRow(String table, Map<String, String> p) {
		if (!p.get("Id").equals("0")) return find(table, "Id", p.get("Id"));
		int max = 0;
		for (Map<String, String> row : tables.get(table)) {
			max = Math.max(max, Integer.parseInt(row.get("Id")));
		}
		Map<String, String> row = new LinkedHashMap<>();
		row.put("Id", Integer.toString(max + 1));
		row.put("InsertDate", now());
		tables.get(table).add(row);
		return row;
	}

	static String rows(String element, String[] names, List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> row : rows) {
			sb.append('<').append(element).append('>').append(fields(names, row)).append("</").append(element)
					.append('>');
		}
		return sb.toString();
	}

	/** One element a field, in the given order; an empty value is an empty element. */
	static String fields(String[] names, Map<String, String> row) {
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			String v = row.getOrDefault(n, "");
			sb.append('<').append(n).append(v.isEmpty() ? "/>" : ">" + esc(v) + "</" + n + ">");
		}
		return sb.toString();
	}

	static List<Element> children(Element e) {
		List<Element> list = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) list.add((Element) n);
		}
		return list;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
