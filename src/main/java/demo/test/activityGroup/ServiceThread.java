/*
 * Runs one network request on a background thread and reports the outcome to a caller-supplied
 * Handler. The constructor stores a request code and its arguments in fields. run switches on that
 * code, calls one helper and posts a reply with a fixed what code. Each helper is either a SOAP
 * call whose XML reply wraps JSON or an HTTP GET returning JSON. Coordinate conversion goes
 * through convertGeoPoint, which leaves its input and output in the shared inputPoint and
 * convertedPoint fields that the inversion loop and queryTrack read right after each call. Results
 * such as carLocation, trackPoints, imageUrl and errorMessage are also kept in fields for run to
 * hand back.
 */
package demo.test.activityGroup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.GeoPoint;

import demo.test.activityGroup.utils.UserManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ServiceThread extends Thread {
	
	/**
	 * With no request code set, run matches no case and returns without posting anything.
	 */
	public ServiceThread() {
	}
	
	public ServiceThread(Handler handler, int type, Object data) {
		callback = handler;
		requestType = type;
		requestData = data;
	}
	
	public ServiceThread(Handler handler, int type, Object data, String to, String msg) {
		callback = handler;
		requestType = type;
		requestData = data;
		userId = to;
		note = msg;
	}
	
	/**
	 * userId is read by codes 1011, 1012, 1014, 1018 and 1019; for 1019 run passes it to
	 * uploadImage as a local file path.
	 */
	public ServiceThread(Handler handler, int type, String id) {
		callback = handler;
		requestType = type;
		userId = id;
	}
	
	/**
	 * Only fromTime is read, by code 1014; toTime is stored alongside it.
	 */
	public ServiceThread(Handler handler, int type, String id, String from, String to) {
		callback = handler;
		requestType = type;
		userId = id;
		fromTime = from;
		toTime = to;
	}
	
	/**
	 * The id goes into carNumber rather than userId; only code 1017 reads carNumber, lockKey and
	 * lockState.
	 */
	public ServiceThread(Handler handler, int type, String id, String key, boolean on) {
		callback = handler;
		requestType = type;
		carNumber = id;
		lockKey = key;
		lockState = on;
	}
	
	@Override
	public void run() {
		// Gives this worker thread its own Looper; run then handles a single request code and
		// returns.
		Looper.prepare();
		
		switch(requestType) {			
			// reverse the coordinate conversion by repeated correction
			case 1010:
				// requestData must be a GeoPoint here; it is turned into degrees and kept in
				// sourcePoint, the point the converted result should land on.
				GeoPoint originalPoint = (GeoPoint) requestData;
				if(sourcePoint == null) {
					sourcePoint = new Coordinate(this, 
							(originalPoint.getLongitudeE6()/1E6), 
							(originalPoint.getLatitudeE6()/1E6));					
				}
				else {
					sourcePoint.setCoordinates(
							(originalPoint.getLongitudeE6()/1e6), 
							(originalPoint.getLatitudeE6()/1e6));
				}
				Coordinate targetPoint = new Coordinate(this, 
						sourcePoint.getLongitude(), sourcePoint.getLatitude());
				int err = 0;
				// Four fixed passes with no convergence test.
				for(int i = 0 ; i < 4 ; i++) {
					// Any nonzero result stops the loop and posts 10002 with a null payload, so
					// the caller sees failure as a null point.
					if(convertCoordinate(targetPoint) != 0)
					{
						err = 1;
						callback.obtainMessage(10002, null).sendToTarget();
						break;
					}
					// Moves the guess by the offset the service added: guess = source - (converted
					// - sent). E.g. source 120.010 converting to 120.016 gives offset 0.006 and a
					// new guess of 120.004.
					targetPoint.setCoordinates(
							sourcePoint.getLongitude() - (convertedPoint.getLongitude() - inputPoint.getLongitude()), 
							sourcePoint.getLatitude() - (convertedPoint.getLatitude() - inputPoint.getLatitude()));
					
				}
				
				if(err == 0) {
					// GeoPoint takes latitude first; both values are truncated to E6 integers.
					GeoPoint p = new GeoPoint((int)(1e6 * targetPoint.getLatitude()), (int)(1e6 * targetPoint.getLongitude()));
					callback.obtainMessage(10002, p).sendToTarget();
				}
				break;
			
			//sendPOI2Navi
			case 1011:
				// Replies 10003 with sendPoiToNavi's code: 0 when the server answered success, -1
				// otherwise.
				int returned = sendPoiToNavi(userId, (GeoPoint) requestData, note);
				callback.obtainMessage(10003, Integer.valueOf(returned)).sendToTarget();
				break;
				
			//trackWebservice
			case 1012:
				// arg1 carries queryTrack's code (1 position stored, 0 server reason -1, -1
				// failure). Only on 1 is the shared carLocation attached, and this reply also uses
				// what 10003.
				int result = queryTrack(userId);
				Message msg = new Message();
				msg.what = 10003;
				msg.arg1 = result;
				if(result == 1) {
					msg.obj = carLocation;
				}
				callback.sendMessage(msg);
				break;
				
			case 1013:
				if(callback != null)
				{
					// Hands the caller this object's ServiceHandler under code 1008, so messages
					// with code 1 sent to it are relayed back to callback.
					callback.obtainMessage(1008, handler).sendToTarget();
				}
				break;
				
			//QueryTrack
			case 1014:
				// Only the start time is sent. Success yields arg1 1 with the point list; failure
				// yields arg1 -1 with errorMessage as obj.
				if(fetchTrack(userId, fromTime) == 0)
				{
					// fetchTrack returns 0 without creating the list when the server reports zero
					// points, so an empty list is supplied here instead of null.
					if(trackPoints==null){
						trackPoints = new ArrayList();
					}
					Message smsg = new Message();
					smsg.what = 10014;
					smsg.arg1 = 1;
					smsg.obj = trackPoints;
					callback.sendMessage(smsg);
				}
				else
				{
					Message smsg = new Message();
					smsg.what = 10014;
					smsg.arg1 = -1;
					smsg.obj = errorMessage;
					callback.sendMessage(smsg);
				}
				break;

			case 1015:
				// Recipients, truncated text, full text and image URL go out as in0, in1, in2 and
				// in3 of personalImageMsgWeb.
				MessageActivity messageActivity = (MessageActivity)requestData;
				String ids = messageActivity.getRecipientIds();
				String head = messageActivity.getTruncatedText();
				String imgUrl = messageActivity.getUploadedImageUrl();
				String content = messageActivity.getMessageText();
				int rt = sendPersonalImage(ids, head, content, imgUrl, UserManager.getInstance().isSpecialUser());
				// The reply inverts the helper's convention: 10015 carries 1 when the helper
				// returned 0 and 0 for any failure.
				if(rt == 0)
				{
					callback.obtainMessage(10015, Integer.valueOf(1)).sendToTarget();
				}
				else
				{
					callback.obtainMessage(10015, Integer.valueOf(0)).sendToTarget();
				}
				break;
				
			case 1016:
				// Same request as 1015, built from the friend-package object's car id and
				// abbreviated text, and answered with the same 10015 code.
				demo.test.activityGroup.friend.MessageActivity friendMessageActivity = (demo.test.activityGroup.friend.MessageActivity)requestData;
				String recipientIds = friendMessageActivity.getCarId();
				String brief = friendMessageActivity.getAbbreviatedText();
				String uploadImageUrl = friendMessageActivity.getUploadedImageUrl();
				String text = friendMessageActivity.getMessageText();
				int returnedValue = sendPersonalImage(recipientIds, brief, text, uploadImageUrl, UserManager.getInstance().isSpecialUser());
				if(returnedValue == 0)
				{
					callback.obtainMessage(10015, Integer.valueOf(1)).sendToTarget();
				}
				else
				{
					callback.obtainMessage(10015, Integer.valueOf(0)).sendToTarget();
				}
				break;
				
			case 1017:
				// 10017 carries the server's integer result as is, or -1 when the call or parsing
				// failed.
				int returnval = lockCar(carNumber, lockKey, lockState);
				callback.obtainMessage(10017, Integer.valueOf(returnval)).sendToTarget();				
				break;
				
			case 1018:
				// userId must parse as an integer; 10018 carries the server's type value or -1.
				int ret = getCarType(userId);
				callback.obtainMessage(10018, Integer.valueOf(ret)).sendToTarget();				
				break;
				
			case 1019:
				// On success 10019 carries the URL that uploadImage stored in imageUrl; otherwise
				// its payload is null.
				int retval = uploadImage(userId);
				if(retval == 0)
				{
					callback.obtainMessage(10019, imageUrl).sendToTarget();
				}
				else
				{
					callback.obtainMessage(10019, null).sendToTarget();
				}
				break;
		}
	}
	
	/**
	 * Puts longitude in GeoPoint's first constructor slot; convertGeoPoint reads that slot back as
	 * x, so the service receives longitude as x and latitude as y.
	 */
	private int convertCoordinate(Coordinate geo) {
		GeoPoint gp = new GeoPoint(
				(int)(geo.getLongitude() * 1e6),
				(int)(geo.getLatitude() * 1e6));
		
		return convertGeoPoint(gp);
	}
	
	/**
	 * Downloads the track after the given time as JSON and refills trackPoints. Returns 0 on
	 * success, including zero points. Any failure returns -1 with errorMessage set, since every
	 * exception is caught here.
	 */
	private int fetchTrack(String uid, String time) {
		String urlString = String.format(
				"%sget/uid:%s/time:%s",
				"http://www.service-host.example:82/api/", uid, time);
		URLConnection con = null;
		try {
			URL url = new URL(urlString);
			con = url.openConnection();
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			if (con != null) {
				InputStreamReader isr = new InputStreamReader(con.getInputStream(), "UTF-8");
				BufferedReader in = new BufferedReader(isr);
				char[] buf = new char[4096];
				
				// The first line is read on its own and the rest in chunks of up to 4095 chars;
				// the line break after the first line is dropped, which the JSON parser does not
				// need.
				String tmp = in.readLine();
				StringBuilder sb = new StringBuilder();
				sb.append(tmp);
				int len;
				while((len = in.read(buf, 0, 4095)) > 0)
					sb.append(buf, 0, len);
				in.close();
				String result = sb.toString();
				if (result == null) {
					errorMessage = "获取轨迹失败";
					return -1;
				}
				
				// Expected reply: isok, err when not ok, count, isbaidu, then one object per point
				// under keys "0" to count-1, each with x, y and t.
				JSONObject jo = new JSONObject(result);
				Boolean isOk = jo.getBoolean("isok");
				if (isOk == false) {
					errorMessage = jo.getString("err");					
					return -1;
				}
				int count = jo.getInt("count");
				// Returns before clearing, so trackPoints keeps its earlier content, which is null
				// on a fresh thread.
				if (count == 0) {
					return 0;
				}
				
				boolean isBaidu = jo.getBoolean("isbaidu");
				if (trackPoints == null) {
					trackPoints = new ArrayList();
				}
				trackPoints.clear();
				for (int i = 0; i < count; i++) {
					JSONObject o = jo.getJSONObject(String.format("%d", i));
					int x = 0, y = 0;
					String xs = "", ys = "";
					if (isBaidu == false) {
						// Plain points arrive as integers in degrees times 86400: x 10368000 gives
						// 120.0 degrees and 120000000 in E6 units.
						int xtmp = o.getInt("x"), ytmp = o.getInt("y");
						double xd = (double)xtmp / 3600 / 24, yd = (double)ytmp / 3600 / 24;
						x = (int) (xd * 1e6);
						y = (int) (yd * 1e6);
					}
					else {
						// Already-converted points keep x and y as raw strings in address and
						// snippet, leave location at 0,0 and set selected to mark the case.
						xs = o.getString("x");
						ys = o.getString("y");
					}
					String timeStamp = o.getString("t");
					
					PlaceInfo info = new PlaceInfo();
					info.title = timeStamp;
					// GeoPoint takes latitude first, so y goes first.
					info.location = new GeoPoint(y, x);
					info.selected = isBaidu;
					info.address = xs;
					info.snippet = ys;
					trackPoints.add(info);
				}
			}
			else {
				errorMessage = "网络异常，获取轨迹失败";
				return -1;
			}
				
		} catch (Exception e) {
			errorMessage = "获取轨迹失败";
			return -1;
		}
		
		return 0;
	}
	
	private String encodeImage(String imagePath) {
		// Reads the whole file in one read sized by available() and returns its Base64 text, or
		// null when opening or reading throws.
		File file = new File(imagePath);
		FileInputStream imageFile = null;
		byte[] imageByte = null;
		try {
			imageFile = new FileInputStream(imagePath);
			imageByte = new byte[imageFile.available()];
			imageFile.read(imageByte);
			imageFile.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return(Base64.encode(imageByte));
	}

	private int uploadImage(String localImage) {
		// Returns 0 with imageUrl set from the first imgUrl element of the XML reply. Returns -1
		// if encoding fails or anything in the call or parsing throws, including a reply without
		// that element.
		String image = encodeImage(localImage);
		if (image == null) {
			return -1;
		}
		String url = String.format("%s%s", "http://www.service-host.example:8080/", "/PersonalMonitoring/services/PersonMsgWebService");
		SoapObject request = new SoapObject("http://service.personal.vendor.example", "uploadImage");
		request.addProperty("in0", image);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = false;
		// set output SOAP object
		envelope.setOutputSoapObject(request);
      
		try {					
			HttpTransportSE httpTransportSE = new HttpTransportSE(url);
			httpTransportSE.debug = true;
     	
			httpTransportSE.call(null, envelope);
		
			String result = ((SoapPrimitive)envelope.getResponse()).toString();
		
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			StringReader sr = new StringReader(result);
			InputSource is = new InputSource(sr);
			
			Document doc = builder.parse(is);
			Node returnValue = doc.getElementsByTagName("imgUrl").item(0);
			imageUrl = returnValue.getTextContent();
	  
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
	
	public int convertIntPoint(int latitudeE6, int longitudeE6) {
		// The arguments go in as GeoPoint(longitudeE6, latitudeE6), so convertGeoPoint sends the
		// longitudeE6 argument as x.
		GeoPoint gp = new GeoPoint(longitudeE6, latitudeE6);
		return convertGeoPoint(gp);
	}
	
	/**
	 * Sends one point to the conversion service and stores the degrees sent in inputPoint and the
	 * decoded reply in convertedPoint. x is the GeoPoint's first constructor slot and y its
	 * second, each divided by 1e6. Returns 0 on success, -2 for an empty or non-JSON reply, and -1
	 * for a nonzero error field or an I/O failure.
	 */
	public int convertGeoPoint(GeoPoint original) {
		String xc = String.valueOf(original.getLatitudeE6()/1e6);
		String yc = String.valueOf(original.getLongitudeE6()/1e6);
		// inputPoint is set before the request, so it holds the last point sent even when the call
		// then fails.
		if(inputPoint == null) {
		inputPoint = new Coordinate(this, 
				(original.getLatitudeE6()/1e6), 
				(original.getLongitudeE6()/1e6));
		}
		else {
			inputPoint.setCoordinates(original.getLatitudeE6()/1e6, 
					(original.getLongitudeE6()/1e6));
		}
		String urlString = String.format(
				"http://www.service-host.example:82/baidu/convert/x:%s/y:%s",
				xc, yc);
		URLConnection con = null;
	
		try {
			URL url = new URL(urlString);
			con = url.openConnection();
			con.setConnectTimeout(20000);
			con.setReadTimeout(20000);
			if (con != null) {
				InputStreamReader isr = new InputStreamReader(
						con.getInputStream(), "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				// Only the first line of the reply is read.
				String result = br.readLine();
				isr.close();
				br.close();
				if (result == null) {
					return -2;
				}
				try {
					JSONObject jo = new JSONObject(result);
					int err = jo.getInt("error");
					if (err == 0) {
						String x = jo.getString("x"), y = jo.getString("y");
					
						// x and y come back Base64-encoded; the decoded bytes are decimal text
						// that is then parsed as doubles.
						byte[] xs = Base64.decode(x), ys = Base64.decode(y);
						x = new String(xs);
						y = new String(ys);
						if(convertedPoint == null) {
							convertedPoint = new Coordinate(this, Double.parseDouble(x), Double.parseDouble(y));
						}
						else {
							convertedPoint.setCoordinates(Double.parseDouble(x), Double.parseDouble(y));
						}
						return 0;
					}
				} catch (JSONException e) {
					return -2;
				}
			}
		} catch (IOException e) {
			// On I/O failure the caller's handler also gets an empty message with code 0 before -1
			// is returned.
			if(callback != null)
				callback.sendEmptyMessage(0);
			e.printStackTrace();
		}	
		return -1;
	}
	
	/**
	 * Fetches the car's latest position and stores it in carLocation. Returns 1 when a position
	 * was stored and 0 when the server's reason is -1. Returns -1 for reason 0, for a failed
	 * conversion or for any exception.
	 */
	public int queryTrack(String param) {
		int returnValue = -1;
		
		String url = String.format("%s%s", "http://www.service-host.example:8080/", "/PersonalMonitoring/services/HistoryWebService");
		SoapObject request = new SoapObject(
				"http://service. personal.vendor.example", "trackWebservice");
		request.addProperty("in0", param);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = false;
		// set output SOAP object
		envelope.setOutputSoapObject(request);
		
		// Unlike the other SOAP calls here, this transport gets a 20000 ms timeout.
		HttpTransportSE httpTransportSE = new HttpTransportSE(url, 20000);
		try {	
			httpTransportSE.debug = true;
			
			httpTransportSE.call(null, envelope);

			String result = ((SoapPrimitive)envelope.getResponse()).toString();
     	 
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			StringReader sr = new StringReader(result);
			InputSource is = new InputSource(sr);
     	
			// The connection is closed once the reply string is in hand; parsing works only from
			// that string.
			httpTransportSE.getConnection().disconnect();
			Document doc = builder.parse(is);
			Node resultNode = doc.getElementsByTagName("result").item(0);
			
			// The XML reply wraps a JSON string in its first result element.
			result = resultNode.getTextContent();
			JSONObject rtObj = new JSONObject(result);
			
			int err = rtObj.getInt("reason");
			if( err == -1 ) {
				returnValue = 0;
			}
			else if( err == 0){
				returnValue = -1;
			}
			else
			{
				JSONObject pointObj = rtObj.getJSONObject("data");
				if(pointObj == null) {
				}
				else
				{
					int dataType = pointObj.getInt("datatype");
					Boolean isOnline;
					if(pointObj.getInt("onlineStatus") > 0)
					{
						isOnline = true;
					}
					else
					{
						isOnline = false;
					}
					
					int xtmp = pointObj.getInt("pointX"), ytmp = pointObj.getInt("pointY");
					// Same degrees-times-86400 units as fetchTrack, converted to E6 and truncated.
					int lng = (int)(xtmp / 3600.0 / 24.0 * 1e6), lat = (int)(ytmp / 3600.0 / 24.0 * 1e6);
					
					int timeStamp = pointObj.getInt("time");
					
					// datatype 1 points are stored as received; any other type is first sent
					// through convertGeoPoint.
					if(dataType == 1) {
						if(carLocation == null) {
							// The stored id comes from the userId field rather than param; run
							// passes the same value.
							carLocation = new CarLocation(this, userId, isOnline, lng, lat);
							carLocation.timestamp = timeStamp;
						}
						else {
							carLocation.update(userId, isOnline, lng, lat);
							carLocation.timestamp = timeStamp;
						}
						returnValue = 1;
					}
					else
					{
						// Longitude goes in the first slot, so convertGeoPoint sends it as x.
						GeoPoint p = new GeoPoint(lng, lat);
						int e = convertGeoPoint(p);
						if(e != 0)
						{
							int cnt = 0;
							// Up to five retries after the first attempt, six calls in all; if all
							// fail, returnValue stays -1 and carLocation is untouched.
							for(cnt = 0 ; cnt < 5 ; cnt++)
							{
								e = convertGeoPoint(p);
								if(e == 0)
								{
									break;
								}
							}
						}
						
						if(e == 0)
						{
							// convertedPoint holds the result of the successful call just made.
							lat = (int)(convertedPoint.getLatitude() * 1e6);
							lng = (int)(convertedPoint.getLongitude() * 1e6);
							if(carLocation == null) {
								carLocation = new CarLocation(this, userId, isOnline, lng, lat);
								carLocation.timestamp = timeStamp;
							}
							else {
								carLocation.update(userId, isOnline, lng, lat);
								carLocation.timestamp = timeStamp;
							}
							returnValue = 1;
						}				
					}
				}
			}
	  	
		} catch (Exception e) {
			Log.d("err", e.toString());
			returnValue = -1;
		}
	  
		return returnValue;
	}
	
	/**
	 * Sends a named destination to the car's navigation via SOAP. Returns 0 when the JSON in the
	 * reply's result element has command equal to success, ignoring case. Every other reply and
	 * every exception give -1.
	 */
	public int sendPoiToNavi(String carNumber, GeoPoint target, String targetName) {		
		int returnValue = -1;
     
		String url = String.format("%s%s", "http://www.service-host.example:8080/", "/PersonalMonitoring/services/NaviWebService");
		try {
			SoapObject request = new SoapObject(
					"http://service. personal.vendor.example", "sendPOI2Navi");
			request.addProperty("in0", carNumber); //载体ID
			// E6 values become degrees times 86400, truncated: 120500000 gives 10411200.
			request.addProperty("in1",  Integer.valueOf((int) (target.getLongitudeE6() / 1e6 * 3600 * 24))); //经度(乘3600*24)
			request.addProperty("in2",  Integer.valueOf((int) (target.getLatitudeE6() / 1e6 * 3600 * 24)));	//纬度
			request.addProperty("in3","0"); //type POI类型
			request.addProperty("in4", targetName);
			// in5 is the special-user flag and in6 the user id as decimal text.
			request.addProperty("in5", UserManager.getInstance().isSpecialUser());
			request.addProperty("in6", String.format("%d", UserManager.getInstance().getUserId()));
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = false;
			// set output SOAP object
			envelope.setOutputSoapObject(request);
      
			HttpTransportSE httpTransportSE = new HttpTransportSE(url);
			httpTransportSE.debug = true;
      	 
			httpTransportSE.call(null, envelope);

			//解析
			String result = ((SoapPrimitive)envelope.getResponse()).toString();
      	 
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			StringReader sr = new StringReader(result);
			InputSource is = new InputSource(sr);
			Document doc = builder.parse(is);
			Node resultNode = doc.getElementsByTagName("result").item(0);
			result = resultNode.getTextContent();
			JSONObject rtObj = new JSONObject(result);
		
			String rt = rtObj.getString("command");
			if(rt.equalsIgnoreCase("success")) {
				returnValue = 0;
			}
		
		}catch(Exception e) {
		}
		
		return returnValue;
	}
	
	/**
	 * The arguments go out in order as in0 to in4, with the user id as in5. Returns 0 on a success
	 * command and -1 otherwise, logging the command or the exception text.
	 */
	public int sendPersonalImage(String carid, String message,
        String previewImage, String extraInfo, boolean user)
	{
		int returnValue = -1;
     
		String url = String.format("%s%s", "http://www.service-host.example:8080/", "/PersonalMonitoring/services/PersonMsgWebService");
		try {
			SoapObject request = new SoapObject(
					"http://service. personal.vendor.example", "personalImageMsgWeb");
			request.addProperty("in0", carid); //载体ID
			request.addProperty("in1",  message); //消息内容
			request.addProperty("in2",  previewImage);	//预览图片
			request.addProperty("in3",  extraInfo);
			request.addProperty("in4",  user);
			request.addProperty("in5", String.format("%d", UserManager.getInstance().getUserId()));
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = false;
			// set output SOAP object
			envelope.setOutputSoapObject(request);
      
			HttpTransportSE httpTransportSE = new HttpTransportSE(url);
			httpTransportSE.debug = true;
      	 
			httpTransportSE.call(null, envelope);

			//解析
			String result = ((SoapPrimitive)envelope.getResponse()).toString();
		
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			StringReader sr = new StringReader(result);
			InputSource is = new InputSource(sr);
			Document doc = builder.parse(is);
			Node resultNode = doc.getElementsByTagName("result").item(0);
			result = resultNode.getTextContent();
			JSONObject rtObj = new JSONObject(result);
		
			String rt = rtObj.getString("command");
			if(rt.equalsIgnoreCase("success")) {
				returnValue = 0;
			}
			else
			{
				Log.d("message err", rtObj.getString("command"));
			}
		}catch(Exception e) {
			Log.d("message err", e.toString());
		}
	    
		return returnValue;
	}
	
	/**
	 * Sends a lock (1) or unlock (0) order and returns the integer in the reply's result element
	 * as is, so a server value of -1 cannot be told from a local failure. A non-numeric car id
	 * throws inside the try and also gives -1.
	 */
	public int lockCar(String carid, String password, boolean lockCar) {
		int returnValue = -1;
		
		String url = String.format("%s%s", "http://www.service-host.example:8080/", "/PersonalMonitoring/services/LockCarWebServiceToAnd");
		try {
			SoapObject request = new SoapObject(
					"http://service.personal.vendor.example", "lockCarOrder");
			request.addProperty("in0", Integer.parseInt(carid)); //载体ID
			request.addProperty("in1",  password); //密钥
			request.addProperty("in2",  0); //预留字段
			request.addProperty("in3",  lockCar == true ? 1: 0 ); //0:解锁 1:锁定
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = false;
			// set output SOAP object
			envelope.setOutputSoapObject(request);
		
			HttpTransportSE httpTransportSE = new HttpTransportSE(url);
			httpTransportSE.debug = true;
      	 
			httpTransportSE.call(null, envelope);

			//解析
			String result = ((SoapPrimitive)envelope.getResponse()).toString();
		
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			StringReader sr = new StringReader(result);
			InputSource is = new InputSource(sr);
			Document doc = builder.parse(is);
			Node resultNode = doc.getElementsByTagName("result").item(0);
			result = resultNode.getTextContent();
		 
			returnValue = Integer.parseInt(result);
		}catch(Exception e) {
		}       
		return returnValue;
	}
	
	/**
	 * Returns a copy with its own GeoPoint, so later queryTrack updates do not change it.
	 * carLocation must already hold a stored position, or this throws NullPointerException.
	 */
	public CarLocation copyCarLocation() {
		CarLocation retCar =  new CarLocation(this, carLocation.carId, carLocation.online, 
				carLocation.position.getLongitudeE6(), carLocation.position.getLatitudeE6());
		retCar.timestamp = carLocation.timestamp;
		return retCar;
	}
	
	/**
	 * Queries the car type on the same service as lockCar. Returns the reply's result as an
	 * integer, or -1 on any failure, including a non-numeric id.
	 */
	public int getCarType(String param) {
		int returnValue = -1;
		
		String url = String.format("%s%s", "http://www.service-host.example:8080/", "/PersonalMonitoring/services/LockCarWebServiceToAnd");
   
		try {
			SoapObject request = new SoapObject(
					"http://service.personal.vendor.example", "getCarType");
			request.addProperty("in0", Integer.parseInt(param)); //载体ID
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = false;
			// set output SOAP object
			envelope.setOutputSoapObject(request);
      
			HttpTransportSE httpTransportSE = new HttpTransportSE(url);
			httpTransportSE.debug = true;
      	 
			httpTransportSE.call(null, envelope);

			//解析
			String result = ((SoapPrimitive)envelope.getResponse()).toString();
		
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			StringReader sr = new StringReader(result);
			InputSource is = new InputSource(sr);
			Document doc = builder.parse(is);
			Node resultNode = doc.getElementsByTagName("result").item(0);
			result = resultNode.getTextContent();
		 
			returnValue = Integer.parseInt(result);
		}catch(Exception e) {
		}       
		return returnValue;
	}
	
	/**
	 * Target point of the 1010 inversion, in degrees.
	 */
	private Coordinate sourcePoint;
	/**
	 * Last point sent by convertGeoPoint, in degrees; the 1010 loop reads it right after each
	 * call.
	 */
	private Coordinate inputPoint;
	/**
	 * Last successful conversion result, overwritten on every successful convertGeoPoint.
	 */
	Coordinate convertedPoint;
	/**
	 * Reused across queryTrack calls and passed by reference in the 1012 reply.
	 */
	private CarLocation carLocation;
	private int requestType;
	private Object requestData;
	/**
	 * Set by fetchTrack on failure and sent as the 1014 failure payload.
	 */
	private String errorMessage = "";
	private String carNumber;
	private String fromTime;
	private String userId;
	private String note;
	private String toTime;
	private String lockKey;
	private boolean lockState;
	/**
	 * Set by uploadImage on success and sent in the 10019 reply.
	 */
	private String imageUrl;
	/**
	 * Receives every reply; ServiceHandler also forwards to it.
	 */
	Handler callback;
	/**
	 * PlaceInfo entries filled by fetchTrack.
	 */
	private ArrayList trackPoints;
	/**
	 * Created during construction, so it binds to the constructing thread's Looper, not this
	 * worker's.
	 */
	private Handler handler = new ServiceHandler(this);
}
