// Stand-in for the app's back end (hosts www.service.example and www.service-host.example, which
// stubs/hosts points at 127.0.0.1): the JSON account/friend API under /citapi/, the track API under
// /api/ and /baidu/convert, /android/version.xml with the new version's download beside it (data
// "apk" names the file; the built app's resource package stands in) and the SOAP services under
// /PersonalMonitoring/services/, on ports 82 and 8080, answering from a data file (see
// stubs/backend-data.json) held in memory, so changes last for the run.
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BackendServer {
	// Stand-in for the map's coordinate shift (GPS to Baidu): a fixed small offset in degrees.
	static final double SHIFT_LNG = 0.0065, SHIFT_LAT = 0.0060;
	static final String IMAGES = "http://www.service-host.example:8080/PersonalMonitoring/images/";

	// What the car devices were sent (navigator: sendPOI2Navi, personalImageMsgWeb; lock:
	// lockCarOrder), oldest first: "method" and the arguments "in0".. as sent.
	public final List<Map<String, String>> commands = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final JSONObject data; // a test may change it while the server runs
	public volatile int bodyDelay; // ms a reply's body follows its head, as on a slow network
	final JSONObject users;
	final List<byte[]> images = new ArrayList<byte[]>();
	private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
	private final List<Thread> threads = new ArrayList<Thread>();
	private int lastFriendId;

	public BackendServer(String dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8"));
		users = data.getJSONObject("users");
		for (Iterator<String> it = users.keys(); it.hasNext();) {
			JSONObject u = users.getJSONObject(it.next());
			if (!u.has("friends"))
				u.put("friends", new JSONArray());
			for (int i = 0; i < u.getJSONArray("friends").length(); i++)
				u.getJSONArray("friends").getJSONObject(i).put("id", ++lastFriendId);
		}
	}

	public static void main(String[] args) throws Exception {
		new BackendServer(args.length > 0 ? args[0] : "stubs/backend-data.json").start();
	}

	public void start() throws IOException {
		for (int port : new int[] { 82, 8080 }) {
			final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			sockets.add(ss);
			Thread t = new Thread(() -> {
				try {
					while (true) {
						Socket s = ss.accept();
						new Thread(() -> serve(s)).start();
					}
				} catch (IOException closed) {
				}
			}, "backend-" + port);
			threads.add(t);
			t.start();
		}
	}

	// returns once the ports are free again
	public void stop() throws IOException, InterruptedException {
		for (ServerSocket ss : sockets)
			ss.close();
		for (Thread t : threads)
			t.join();
		sockets.clear();
		threads.clear();
	}

	private void serve(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			StringBuilder head = new StringBuilder();
			for (int c; head.indexOf("\r\n\r\n") < 0 && (c = in.read()) >= 0;)
				head.append((char) c);
			String[] lines = head.toString().split("\r\n");
			Map<String, String> headers = new HashMap<String, String>();
			for (int i = 1; i < lines.length; i++) {
				int c = lines[i].indexOf(':');
				headers.put(lines[i].substring(0, c).trim().toLowerCase(), lines[i].substring(c + 1).trim());
			}
			byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
			new DataInputStream(in).readFully(body);
			Object r;
			String status = "200 OK";
			try {
				r = handle(lines[0].split(" ")[1], headers.get("content-type"), body);
			} catch (Exception e) {
				e.printStackTrace();
				r = null;
				status = "500 Internal Server Error";
			}
			if (r == null && status.startsWith("2"))
				status = "404 Not Found";
			byte[] out = r instanceof byte[] ? (byte[]) r : String.valueOf(r == null ? "" : r).getBytes("UTF-8");
			String type = !(r instanceof byte[]) ? (out.length > 0 && out[0] == '<' ? "text/xml" : "application/json") + "; charset=utf-8"
					: URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(out));
			if (type == null)
				type = "application/octet-stream";
			s.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length
					+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			s.getOutputStream().flush();
			Thread.sleep(bodyDelay);
			s.getOutputStream().write(out);
			s.close();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}

	// A path is the call's name segments plus "name:value" argument segments; "/key:" ends it.
	synchronized Object handle(String target, String type, byte[] body) throws Exception {
		String key = null;
		int k = target.indexOf("/key:");
		if (k >= 0) {
			key = target.substring(k + 5);
			target = target.substring(0, k);
		}
		Map<String, String> a = new HashMap<String, String>();
		List<String> names = new ArrayList<String>();
		for (String seg : target.split("/")) {
			int c = seg.indexOf(':');
			if (c >= 0)
				a.put(seg.substring(0, c), seg.substring(c + 1));
			else if (seg.length() > 0)
				names.add(seg);
		}
		String call = String.join("/", names);
		JSONObject u = users.optJSONObject(String.valueOf(a.get("uid")));
		if (call.startsWith("PersonalMonitoring/services/"))
			return soap(body);
		if (call.startsWith("PersonalMonitoring/images/")) {
			int n = Integer.parseInt(names.get(2).replaceFirst("\\..*", ""));
			return n < images.size() ? images.get(n) : null;
		}
		if (call.equals("android/version.xml"))
			return !data.has("version") ? null : "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<version>" + data.getString("version") + "</version>\n";
		if (call.startsWith("android/") && call.endsWith(".apk")) // the new version's download: the file named in data
			return data.has("apk") ? Files.readAllBytes(Paths.get(data.getString("apk"))) : null;
		if (call.equals("baidu/convert"))
			return new JSONObject().put("error", 0)
					.put("x", b64(String.valueOf(Double.parseDouble(a.get("x")) + SHIFT_LNG)))
					.put("y", b64(String.valueOf(Double.parseDouble(a.get("y")) + SHIFT_LAT))).toString();
		if (call.equals("api/get"))
			return u == null ? fail("用户不存在") : track(u.optJSONObject("tracks"), a.get("time"));
		if (call.equals("citapi/getAvatar"))
			return u != null && u.has("face") ? Base64.getDecoder().decode(u.getString("face")) : null;
		if (call.equals("citapi/login")) {
			if (u == null)
				return fail("用户不存在");
			if (!u.getString("password").equals(URLDecoder.decode(a.get("pwd"), "UTF-8")))
				return fail("密码错误");
			return ok().put("specialUser", u.getBoolean("special")).put("nickname", u.getString("nickname"))
					.put("flag", u.getInt("flag")).toString();
		}
		if (!call.startsWith("citapi/"))
			return null;
		// the rest need the key: Base64 of "uid@password" of the signed-in user
		String[] who = key == null ? new String[0] : new String(Base64.getMimeDecoder().decode(key), "UTF-8").split("@", 2);
		JSONObject me = who.length == 2 ? users.optJSONObject(who[0]) : null;
		if (me == null || !me.getString("password").equals(who[1]))
			return fail("验证失败");
		if (call.equals("citapi/getUser") || call.equals("citapi/checkAvatar"))
			return u == null ? fail("用户不存在")
					: call.endsWith("getUser") ? ok().put("nickname", u.getString("nickname")).toString()
					: ok().put("face", u.has("face")).toString();
		// the others change the signed-in user's own data
		if (!who[0].equals(a.get("uid")))
			return fail("无权操作");
		JSONArray friends = me.getJSONArray("friends");
		switch (call) {
		case "citapi/getfriends": {
			JSONObject r = ok().put("count", friends.length());
			for (int i = 0; i < friends.length(); i++)
				r.put(String.valueOf(i), friends.get(i));
			return r.toString();
		}
		case "citapi/addFriend": {
			String fid = a.get("fid");
			if (!users.has(fid))
				return fail("用户不存在");
			for (int i = 0; i < friends.length(); i++)
				if (fid.equals(String.valueOf(friends.getJSONObject(i).getInt("frienduid"))))
					return fail("已是好友");
			friends.put(new JSONObject().put("frienduid", Integer.parseInt(fid)).put("id", ++lastFriendId)
					.put("friendname", URLDecoder.decode(a.get("name"), "GBK")).put("status", 0)
					.put("utime", System.currentTimeMillis() / 1000));
			return ok().toString();
		}
		case "citapi/delFriend": {
			List<String> ids = new ArrayList<String>();
			for (String pair : new String(body, "ISO-8859-1").split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2 && URLDecoder.decode(kv[0], "GBK").equals("delete[]"))
					ids.add(kv[1]);
			}
			JSONArray kept = new JSONArray();
			for (int i = 0; i < friends.length(); i++)
				if (!ids.contains(String.valueOf(friends.getJSONObject(i).getInt("frienduid"))))
					kept.put(friends.get(i));
			me.put("friends", kept);
			return ok().toString();
		}
		case "citapi/setpwd":
			if (!me.getString("password").equals(URLDecoder.decode(a.get("opass"), "UTF-8")))
				return fail("原密码错误");
			me.put("password", URLDecoder.decode(a.get("npass"), "UTF-8"));
			return ok().toString();
		case "citapi/setnickname":
			me.put("nickname", URLDecoder.decode(a.get("nickname"), "GBK"));
			return ok().toString();
		case "citapi/uploadAvatar": {
			byte[] face = part(type, body, "File");
			if (face == null)
				return fail("没有图片");
			me.put("face", Base64.getEncoder().encodeToString(face));
			return ok().toString();
		}
		}
		return null;
	}

	// a day's track; points in decimal degrees, sent as degrees*86400 or, on a Baidu day, Base64 text
	private String track(JSONObject tracks, String day) throws Exception {
		JSONObject t = tracks == null ? null : tracks.optJSONObject(day);
		JSONArray points = t == null ? new JSONArray() : t.getJSONArray("points");
		boolean baidu = t != null && t.getBoolean("baidu");
		JSONObject r = ok().put("count", points.length()).put("isbaidu", baidu);
		for (int i = 0; i < points.length(); i++) {
			JSONObject p = points.getJSONObject(i);
			double x = p.getDouble("x"), y = p.getDouble("y");
			r.put(String.valueOf(i), new JSONObject().put("x", baidu ? b64(String.valueOf(x)) : (Object) Math.round(x * 86400))
					.put("y", baidu ? b64(String.valueOf(y)) : (Object) Math.round(y * 86400)).put("t", p.getString("t")));
		}
		return r.toString();
	}

	private String soap(byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element m = firstElement(factory.newDocumentBuilder().parse(new ByteArrayInputStream(request))
				.getElementsByTagNameNS("*", "Body").item(0));
		Map<String, String> in = new LinkedHashMap<String, String>();
		in.put("method", m.getLocalName());
		for (Node n = m.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				in.put(n.getLocalName(), n.getTextContent());
		JSONObject u = users.optJSONObject(String.valueOf(in.get("in0")));
		JSONObject car = u == null ? null : u.optJSONObject("car");
		String r;
		switch (m.getLocalName()) {
		case "trackWebservice": // reason 1: position in data, -1: none known, 0: no such car
			r = new JSONObject().put("reason", car == null ? 0 : car.has("x") ? 1 : -1).put("data", car == null || !car.has("x") ? null
					: new JSONObject().put("datatype", car.getInt("datatype")).put("onlineStatus", car.getInt("online"))
							.put("pointX", Math.round(car.getDouble("x") * 86400)).put("pointY", Math.round(car.getDouble("y") * 86400))
							.put("time", car.getInt("time"))).toString();
			r = "<result>" + r + "</result>";
			break;
		case "sendPOI2Navi":
		case "personalImageMsgWeb": // in0: the receiving cars' ids, comma separated
			commands.add(in);
			boolean known = true;
			for (String id : in.get("in0").split(","))
				known &= users.has(id.trim()) && users.getJSONObject(id.trim()).has("car");
			r = "<result>" + new JSONObject().put("command", known ? "success" : "fail") + "</result>";
			break;
		case "lockCarOrder": // in3: 1 lock, 0 unlock
			if (car != null) {
				commands.add(in);
				car.put("locked", Integer.parseInt(in.get("in3")));
			}
			r = "<result>" + (car == null ? -1 : 0) + "</result>";
			break;
		case "getCarType": // the lock state, 0 unlocked
			r = "<result>" + (car == null ? -1 : car.getInt("locked")) + "</result>";
			break;
		case "uploadImage":
			images.add(Base64.getMimeDecoder().decode(in.get("in0")));
			r = "<imgUrl>" + IMAGES + (images.size() - 1) + ".jpg</imgUrl>";
			break;
		default:
			return null;
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns1:"
				+ m.getLocalName() + "Response xmlns:ns1=\"" + m.getNamespaceURI() + "\"><out>"
				+ r.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</out></ns1:" + m.getLocalName()
				+ "Response></soap:Body></soap:Envelope>";
	}

	// the named part of a multipart/form-data body
	private static byte[] part(String type, byte[] body, String name) throws IOException {
		String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1");
		for (String p : new String(body, "ISO-8859-1").split(Pattern.quote(boundary))) {
			int h = p.indexOf("\r\n\r\n");
			if (h > 0 && p.substring(0, h).contains("name=\"" + name + "\""))
				return p.substring(h + 4, p.length() - 2).getBytes("ISO-8859-1");
		}
		return null;
	}

	private static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (!(n instanceof Element))
			n = n.getNextSibling();
		return (Element) n;
	}

	private static String b64(String s) throws IOException {
		return Base64.getEncoder().encodeToString(s.getBytes("UTF-8"));
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("isok", true);
	}

	private static String fail(String err) throws Exception {
		return new JSONObject().put("isok", false).put("err", err).toString();
	}
}
