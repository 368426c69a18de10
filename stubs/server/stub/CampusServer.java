/*
 * Stand-in for the campus servers that DataProvider talks to: the dean office's timetable login
 * and the questions (Q&A) server. One small JDK-only HTTP server. Students, their passwords and
 * lessons come from the data file named on the command line; questions are kept in memory.
 *
 * Start by hand: java stubs/server/stub/CampusServer.java stubs/server/sample-data.txt 8080
 *
 * Every request is a form POST; answers are JSON. 403 means a refused login or a refused
 * change, 404 an unknown path or question.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampusServer implements HttpHandler {
	private static final int PAGE_SIZE = 10;
	private static final String[] LESSON_FIELDS = { "weekDay", "dayTime", "code", "name",
			"classNum", "teacher", "campus", "time", "classroom" };

	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, List<String[]>> lessons = new HashMap<String, List<String[]>>();
	private final List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();

	/**
	 * Data file lines, '|' separated: "student|code|password" and
	 * "lesson|stuCode|weekDay|dayTime|code|name|classNum|teacher|campus|time|classroom",
	 * one lesson line for each period the lesson takes. Lines starting with '#' are comments.
	 */
	public static HttpServer start(String dataFile, int port) throws IOException {
		CampusServer campus = new CampusServer();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] parts = line.split("\\|", -1);
			if (parts[0].equals("student")) {
				campus.passwords.put(parts[1], parts[2]);
				campus.lessons.put(parts[1], new ArrayList<String[]>());
			} else if (parts[0].equals("lesson")) {
				String[] lesson = new String[LESSON_FIELDS.length];
				System.arraycopy(parts, 2, lesson, 0, lesson.length);
				campus.lessons.get(parts[1]).add(lesson);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", campus);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Campus server stand-in on http://localhost:" + server.getAddress().getPort() + "/");
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String path = exchange.getRequestURI().getPath();
		String answer;
		if (path.equals("/schedule")) {
			answer = schedule(form);
		} else if (path.equals("/questions")) {
			answer = questionList(form);
		} else if (path.equals("/question")) {
			answer = question(form);
		} else if (path.equals("/question/add")) {
			answer = addQuestion(form);
		} else if (path.equals("/question/solve")) {
			answer = solveQuestion(form);
		} else {
			answer = "404";
		}
		int status = answer.equals("403") || answer.equals("404") ? Integer.parseInt(answer) : 200;
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The student's lessons, one object a period; a wrong code or password is refused. */
	private String schedule(Map<String, String> form) {
		String password = passwords.get(form.get("stuCode"));
		if (password == null || !password.equals(form.get("password"))) {
			return "403";
		}
		List<String> rows = new ArrayList<String>();
		for (String[] lesson : lessons.get(form.get("stuCode"))) {
			Map<String, Object> row = new HashMap<String, Object>();
			for (int i = 0; i < LESSON_FIELDS.length; i++) {
				row.put(LESSON_FIELDS[i], i < 2 ? (Object) Integer.valueOf(lesson[i]) : lesson[i]);
			}
			rows.add(json(row));
		}
		return "[" + String.join(",", rows) + "]";
	}

	/** One page of questions, newest first; a stuCode keeps only that student's. */
	private String questionList(Map<String, String> form) {
		String stuCode = form.get("stuCode");
		int skip = (Integer.parseInt(form.get("pageNo")) - 1) * PAGE_SIZE;
		List<String> rows = new ArrayList<String>();
		for (int i = questions.size() - 1; i >= 0 && rows.size() < PAGE_SIZE; i--) {
			Map<String, Object> question = questions.get(i);
			if (stuCode == null || stuCode.equals(question.get("questionFrom"))) {
				if (skip > 0) {
					skip--;
				} else {
					Map<String, Object> row = new HashMap<String, Object>(question);
					row.remove("content");
					row.remove("replies");
					row.put("replyNum", ((List<?>) question.get("replies")).size());
					rows.add(json(row));
				}
			}
		}
		return "[" + String.join(",", rows) + "]";
	}

	private String question(Map<String, String> form) {
		Map<String, Object> question = find(form.get("id"));
		if (question == null) {
			return "404";
		}
		Map<String, Object> detail = new HashMap<String, Object>(question);
		detail.remove("replies");
		return json(detail);
	}

	private String addQuestion(Map<String, String> form) {
		Map<String, Object> question = new HashMap<String, Object>();
		question.put("id", questions.size() + 1);
		question.put("title", form.get("title"));
		question.put("content", form.containsKey("content") ? form.get("content") : "");
		question.put("questionFrom", form.get("stuCode"));
		question.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		question.put("isSolved", false);
		question.put("replies", new ArrayList<String>());
		questions.add(question);
		return "{\"id\":" + question.get("id") + "}";
	}

	/** Only the student who asked may mark a question solved. */
	private String solveQuestion(Map<String, String> form) {
		Map<String, Object> question = find(form.get("id"));
		if (question == null) {
			return "404";
		}
		if (!question.get("questionFrom").equals(form.get("stuCode"))) {
			return "403";
		}
		question.put("isSolved", true);
		return "{}";
	}

	private Map<String, Object> find(String id) {
		for (Map<String, Object> question : questions) {
			if (String.valueOf(question.get("id")).equals(id)) {
				return question;
			}
		}
		return null;
	}

	/** Numbers and booleans as they are, everything else as an escaped string. */
	private static String json(Map<String, Object> object) {
		List<String> members = new ArrayList<String>();
		for (Map.Entry<String, Object> member : object.entrySet()) {
			Object value = member.getValue();
			String text = value instanceof Number || value instanceof Boolean ? value.toString()
					: "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")
							.replace("\n", "\\n").replace("\r", "\\r") + "\"";
			members.add("\"" + member.getKey() + "\":" + text);
		}
		return "{" + String.join(",", members) + "}";
	}
}
