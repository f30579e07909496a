/*
 * Static client for the app's HTTP API. Most calls build a path-style URL of name:value segments
 * under API_ROOT, add a key from the UserManager login through appendAuthKey, fetch it with
 * httpGet, and reduce the JSON reply to its "isok" flag through getBooleanField. Uploads go
 * through postMultipart, deleteFriends posts a form body, and getLatestVersion reads an XML file
 * on another port. Failures mostly come back as false, null or -1; only postMultipart rethrows.
 */
package demo.test.activityGroup.utils;

import demo.test.activityGroup.data.FriendInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ApiClient {

	private static final String DOMAIN = "http://www.service.example:82";
	/**
	 * LoginTask repeats this root as a literal, so the two must change together.
	 */
	private static final String API_ROOT = DOMAIN + "/citapi/";

	/**
	 * Name of the JSON boolean that every endpoint here uses to report success.
	 */
	public final static String OK = "isok";

	public static int parseSegmentValue(String url) {
		String[] segments = url.split(":");
		if (5 != segments.length) {
			return 0;
		}

		try {
			if (segments[4].equalsIgnoreCase(String.valueOf(Integer.parseInt(segments[4])))) {
				return Integer.parseInt(segments[4]);
			}
		} catch (NumberFormatException e) {
		}
		return 0;
	}

	/**
	 * Builds "uid@password" from the current login and Base64-encodes its default-charset bytes;
	 * uid 12 and password pw give the encoding of "12@pw". A user must already be set in
	 * UserManager.
	 */
	public static String buildAuthToken() {
		String token = String.valueOf(UserManager.getInstance().getUserId()) + "@";
		token += UserManager.getInstance().getPassword();
		return Base64.encode(token.getBytes());
	}

	private static String buildApiUrl(String type) {
		return API_ROOT + type;
	}

	public static String getAvatarUrl(int uid) {
		return buildApiUrl("getAvatar") + "/size:middle/uid:" + String.valueOf(uid);
	}

	/**
	 * Sends a multipart POST with 30-second timeouts, on a client made for this call alone. Each
	 * params entry becomes one text part, and the file becomes part "File" typed image/png when it
	 * exists. Returns the body lines joined without newlines on status 200, else an empty string.
	 */
	public static String postMultipart(String url, Map<String, String> params,
			File file) {
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost post = new HttpPost(url);

			MultipartEntity entity = new MultipartEntity();
			if (params != null && !params.isEmpty()) {
				for (Entry<String, String> e : params.entrySet()) {
					entity.addPart(e.getKey(), new StringBody(e.getValue()));
				}
			}

			if (file != null && file.exists()) {
				FileBody fb = new FileBody(file, "image/png");
				entity.addPart("File", fb);
			}

			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			StringBuffer result = new StringBuffer();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					InputStream stream = resEntity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
					String line = null;
					while ((line = reader.readLine()) != null) {
						result.append(line);
					}
				}
			}
			post.abort();
			client.getConnectionManager().shutdown();
			return result.toString();
		} catch (Throwable e) {
			// checked exceptions reach the caller unchanged
			throw ApiClient.<RuntimeException>sneakyThrow(e);
		}
	}

	/**
	 * Names are URL-encoded as GBK, while setPassword uses UTF-8. An unsupported charset gives
	 * false without sending a request.
	 */
	public static boolean addFriend(int uid, int fid, String name) {
		String encodedName;
		try {
			encodedName = URLEncoder.encode(name, "gbk");
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		return getBooleanField(
				httpGet(appendAuthKey(String.format("%saddFriend/uid:%d/fid:%d/name:%s",
						API_ROOT,
						uid, fid, encodedName))), OK);
	}

	/**
	 * Sends only the file part, since params is empty. Any exception from postMultipart, network
	 * errors included, is swallowed and reported as false.
	 */
	public static boolean uploadAvatar(int uid, String avatarPath) {
		boolean ok = false;
		String url = appendAuthKey(buildApiUrl("uploadAvatar") + "/uid:" + String.valueOf(uid));
		File avatar = new File(avatarPath);
		Map<String, String> params = new HashMap<String, String>();

		try {
			ok = getBooleanField(postMultipart(url, params, avatar), OK);
		} catch (Exception e) {
		}
		return ok;
	}

	public static boolean setPassword(int uid, String newPassword, String oldPassword) {
		try {
			newPassword = URLEncoder.encode(newPassword, "UTF-8");
			oldPassword = URLEncoder.encode(oldPassword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		return getBooleanField(
				httpGet(appendAuthKey(String.format("%ssetpwd/uid:%d/npass:%s/opass:%s",
						API_ROOT,
						uid, newPassword, oldPassword))), OK);
	}

	/**
	 * Posts a form body on its own connection with 5-second timeouts, e.g.
	 * delete%5B%5D=3&delete%5B%5D=9 for ids 3 and 9, with the trailing '&' dropped. Each id is
	 * formatted with %d, so the list must hold Integer or Long values. JSON or IO failures give
	 * false, and the connection is always disconnected.
	 */
	public static boolean deleteFriends(int uid, ArrayList ids) {
		String url = appendAuthKey(String.format("%sdelFriend/uid:%d",
				API_ROOT, uid));
		HttpURLConnection connection = null;
		try {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < ids.size(); i++) {
				sb.append(URLEncoder.encode("delete[]", "gbk"));
				sb.append("=");
				sb.append(String.format("%d", ids.get(i)));
				sb.append("&");
			}
			if (sb.length() > 0) {
				sb = sb.deleteCharAt(sb.length() - 1);
			}

			URL conUrl = new URL(url);
			connection = (HttpURLConnection) conUrl.openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoOutput(true);

			byte[] data = sb.toString().getBytes();
			connection.getOutputStream().write(data, 0, data.length);
			connection.getOutputStream().flush();
			connection.getOutputStream().close();

			InputStream in = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuffer buffer = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null) {
				buffer.append(line);
			}
			String str = buffer.toString();

			br.close();
			in.close();

			JSONObject json = new JSONObject(str);
			return json.getBoolean(OK);

		} catch (JSONException e) {
		} catch (IOException e) {
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return false;
	}

	/**
	 * Requests friends changed since version and expects a count plus entries keyed "0" to
	 * count-1, each appended to friends as a FriendInfo. A count of 0 is success with nothing
	 * added. A missing key ends in false, and entries added before it stay in the list.
	 */
	public static boolean fetchFriends(int uid, List friends, int version) {
		String url = appendAuthKey(String.format("%sgetfriends/uid:%d/utime:%d",
				API_ROOT,
				uid, version));
		String result = httpGet(url);

		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.getBoolean(OK)) {
					int count = json.getInt("count");

					if (count == 0) {
						return true;
					}

					if (friends == null) {
						friends = new ArrayList<FriendInfo>();
					}

					for (int i = 0; i < count; i++) {
						JSONObject friend = json.getJSONObject(String.format("%d", i));
						FriendInfo f = new FriendInfo();
						f.friendId = friend.getInt("frienduid");
						f.id = friend.getInt("id");
						f.status = friend.getInt("status");
						f.friendName = friend.getString("friendname");
						f.utime = friend.getInt("utime");
						friends.add(f);
					}
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;

	}

	/**
	 * Gives false for a null reply, unparsable JSON, or a missing or non-boolean field, so callers
	 * cannot tell a refusal from a failure.
	 */
	private static boolean getBooleanField(String result, String fieldName) {
		boolean ok = false;
		if (result != null) {
			try {
				JSONObject responseObject = new JSONObject(result);
				ok = responseObject.getBoolean(fieldName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ok;
	}

	/**
	 * Returns the number in the first version element of the remote XML file, or -1 when fetching
	 * or parsing fails.
	 */
	public static double getLatestVersion() {
		String UPDATE_NOTIFY_URL = "/android/version.xml";
		String upgradeFileUrl = String.format("%s%s", "http://www.service.example:8080/", UPDATE_NOTIFY_URL);
		try {
			URL url = new URL(upgradeFileUrl);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(7000);
			connection.setReadTimeout(7000);
			if (connection != null) {
				InputStreamReader in = new InputStreamReader(connection.getInputStream(),
						"UTF-8");
				BufferedReader br = new BufferedReader(in);

				StringBuilder xmlResponse = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					xmlResponse.append(line);
				}
				br.close();
				String str = xmlResponse.toString();
				if (str == null) {
					in.close();
					return -1;
				}
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				try {
					// Refusing DOCTYPE declarations stops the downloaded file from declaring DTDs
					// or entities.
					dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// parser cannot refuse DOCTYPEs; keep its defaults
				}
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				StringReader reader = new StringReader(str);
				InputSource inputSource = new InputSource(reader);

				double version = -1;

				try {
					Document doc = dBuilder.parse(inputSource);

					Element versionElement = (Element) doc.getElementsByTagName("version").item(0);
					version = Double.parseDouble(versionElement.getTextContent());
				} catch (SAXException e) {
					e.printStackTrace();
				} 
				return version;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Every authenticated call here appends the key last, after all other segments. The key
	 * changes whenever the stored uid or password does.
	 */
	public static String appendAuthKey(String url) {
		url += "/key:";
		url += buildAuthToken();
		return url;
	}

	public static boolean fetchUser(int uid) {
		String url = appendAuthKey(String.format("%sgetUser/uid:%d",
				API_ROOT,
				uid));
		String result = httpGet(url);
		return getBooleanField(result, OK);
	}

	public static boolean setNickname(int uid, String nickname) {
		String encodedName;
		try {
			encodedName = URLEncoder.encode(nickname, "gbk");
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		String url = appendAuthKey(String.format("%ssetnickname/uid:%d/nickname:%s",
				API_ROOT,
				uid, encodedName));
		return getBooleanField(httpGet(url), OK);
	}

	/**
	 * Reads the whole reply as UTF-8 with 7-second timeouts, joining lines without newlines.
	 * Returns null on any IO error, which getBooleanField then turns into false.
	 */
	private static String httpGet(String url) {
		try {
			URL httpUrl = new URL(url);
			URLConnection connection = httpUrl.openConnection();
			connection.setConnectTimeout(7000);
			connection.setReadTimeout(7000);
			if (connection != null) {
				InputStreamReader in = new InputStreamReader(connection.getInputStream(),
						"UTF-8");
				BufferedReader br = new BufferedReader(in);

				StringBuilder response = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					response.append(line);
				}
				br.close();
				return response.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * True only when the reply has both isok and face set to true; the same reply string is parsed
	 * twice.
	 */
	public static boolean hasFaceAvatar(int uid) {
		String url = appendAuthKey(String.format("%scheckAvatar/uid:%d",
				API_ROOT,
				uid));
		String result = httpGet(url);
		boolean ok = getBooleanField(result, OK);
		return ok ? getBooleanField(result, "face") : false;
	}

	/**
	 * Throws thrown as it is. T is inferred as RuntimeException at the call site, so the compiler
	 * asks for no throws clause, and the erased cast lets any checked exception pass. The declared
	 * return type only lets callers write throw to end their block.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
