/*
 * Holds the push server settings and the current session token, and reaches the server in two
 * ways: XML reports over HTTP POST, and UDP heartbeats through HeartBeatService.
 * reportAccountState and reportACK each build an SPPacket XML body, POST it with reportToServer,
 * and read the integer rlt element with decodeReportResponse. Both do nothing until setToken has
 * stored a token. The message helpers convert between a PushMessage and its JSON text, where the
 * bare text 1001 means a forced logout.
 */
package com.velravik.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import com.velravik.camview.App;
import com.liou.CoolCamHA.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 推送相关参数
 */
public class PushTools {
	public static final String TAG = PushTools.class.getSimpleName();
	
	/** The push server; the system property push.server points it at another host. */
	public static final String SERVER = System.getProperty("push.server", "203.0.113.10");
	/**
	 * This is the UDP port for heartbeats, while the HTTP reports use port 8080, set in
	 * reportToServer.
	 */
	public static final int HEART_BEAT_PORT = 8886;
	public static final String CLIENT_TYPE = "100";
	/**
	 * The interval is 28 seconds between heartbeat packets.
	 */
	public static final int HEART_BEAT_TIME = 28 * 1000;
	
	/**
	 * The same 8-second limit applies to connecting and to waiting for data.
	 */
	public static final int REQUEST_TIMEOUT = 8 * 1000;	
	public static final int SO_TIMEOUT = REQUEST_TIMEOUT;
	
	/**
	 * These values go into the Type element of the operate request.
	 */
	public static final int STATE_LOGIN=0;
	public static final int STATE_LOGOFF=1;
	public static final int STATE_FORCED_LOGOFF=2;
	
	/**
	 * The same charset is used to serialize the requests, to build the HTTP entity and to parse
	 * the response.
	 */
	public static final String ENCODING = "GBK";
	public static final String RESPONSE_MSG_TYPE_OPERATE = "Push_ClientOperateReq";	//确认操作
	public static final String RESPONSE_MSG_TYPE_ACK = "Push_ClientAckRecReq";			//接收到消息的响应
	
	/**
	 * The token is shared by every static method here, and null blocks both reports and
	 * stopHeartbeat.
	 */
	private static String token = null;
	
	/**
	 * The method returns the server's rlt value, or -1 when there is no token, the POST fails, the
	 * status is not 200, or no numeric rlt element is found.
	 */
	public static int reportAccountState(String userName, int state) {
		int code = -1;
		if(token == null) return code;
		
	    String request = getOperateRequest(userName, state);
	    InputStream is = reportToServer(request);
	    code = decodeReportResponse(is);
	    Log.d(TAG, "report:" + code);
	    // reportToServer leaves the response stream open, so the caller closes it.
	    if(is != null){
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    
	    return code;
	}
	
	/**
	 * The response code is only logged, and the caller gets nothing back.
	 */
	public static void reportACK(String userName, String messageID) {
		if(token == null) return;
		
	    String request = getConfirmRequest(userName, messageID);
	    InputStream is = reportToServer(request);
	    int code = decodeReportResponse(is);
	    if(is != null){
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    Log.d(TAG, "ack:" + code);
	}

	
	/**开启心跳
	 * @param userName 用户名，用于身份认证
	 * @param TMID 推送服务器分配的token
	 */
	public static void startHeartbeat(Context context, String userName, String TMID){
		// This checks the TMID argument rather than the stored token, so heartbeats can start
		// before setToken is called.
		if(TMID == null) return;
		
		Intent intent = new Intent(context, HeartBeatService.class);
		intent.putExtra("username", userName);
		intent.putExtra("token", TMID);
		context.startService(intent);
	}
	
	public static void stopHeartbeat(Context context){
		// The gate is the stored token, so when it is null the service is not stopped here.
		if(token == null) return;
		
		Intent intent = new Intent(context, HeartBeatService.class);
		context.stopService(intent);
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		PushTools.token = token;
	}
	
	/**生成请求内容
	 * @param userName 用户名
	 * @param state 0：登入、1：登出、2：多设备强制登出（服务器使用）
	 * @return
	 */
    private static String getOperateRequest(String userName, int state){
    	// The method returns null if serialization throws, and a null body then fails inside
    	// reportToServer, which yields a null stream and -1.
    	String operateRequest = null;
        try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(baos, PushTools.ENCODING);
			serializer.startDocument(PushTools.ENCODING, true);
			
			serializer.startTag(null, "SPPacket");
				serializer.startTag(null, "MsgType");
					serializer.text(RESPONSE_MSG_TYPE_OPERATE);
				serializer.endTag(null, "MsgType");
				serializer.startTag(null, "Version");
					serializer.text("1.0");
				serializer.endTag(null, "Version");
				serializer.startTag(null, "UserName");
					serializer.text(userName);
				serializer.endTag(null, "UserName");
				serializer.startTag(null, "TMID");
					serializer.text(token);
				serializer.endTag(null, "TMID");
				serializer.startTag(null, "ClientType");
					serializer.text(CLIENT_TYPE);
				serializer.endTag(null, "ClientType");
				serializer.startTag(null, "Type");
					serializer.text(state + "");
				serializer.endTag(null, "Type");
				serializer.startTag(null, "CurrentTime");
					serializer.text(System.currentTimeMillis() + "");
				serializer.endTag(null, "CurrentTime");
			serializer.endTag(null, "SPPacket");

			serializer.endDocument();
			
			// The buffer is decoded with the same charset it was written in, so non-ASCII user
			// names survive.
			operateRequest = baos.toString(PushTools.ENCODING);
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return operateRequest;
    }
    
    /**
     * This uses the same envelope as getOperateRequest, but carries MessageID in place of Type.
     */
    private static String getConfirmRequest(String userName, String msgID) {
    	String confirmRequest = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(baos, PushTools.ENCODING);
			serializer.startDocument(PushTools.ENCODING, true);
			
			serializer.startTag(null, "SPPacket");
				serializer.startTag(null, "MsgType");
					serializer.text(RESPONSE_MSG_TYPE_ACK);
				serializer.endTag(null, "MsgType");
				serializer.startTag(null, "Version");
					serializer.text("1.0");
				serializer.endTag(null, "Version");
				serializer.startTag(null, "UserName");
					serializer.text(userName);
				serializer.endTag(null, "UserName");
				serializer.startTag(null, "TMID");
					serializer.text(token);
				serializer.endTag(null, "TMID");
				serializer.startTag(null, "ClientType");
					serializer.text(CLIENT_TYPE);
				serializer.endTag(null, "ClientType");
				serializer.startTag(null, "MessageID");
					serializer.text(msgID);
				serializer.endTag(null, "MessageID");
				serializer.startTag(null, "CurrentTime");
					serializer.text(System.currentTimeMillis() + "");
				serializer.endTag(null, "CurrentTime");
			serializer.endTag(null, "SPPacket");
		
			serializer.endDocument();
		
			confirmRequest = baos.toString(PushTools.ENCODING);
		} catch (IOException e) {
				e.printStackTrace();
		}
		return confirmRequest;
	}
    
    /**
     * 上报数据给服务器
     * @param request
     * @return 服务器响应的输入流，失败时为null
     */
    private static InputStream reportToServer(String request){
    	// The method returns the open response stream only on HTTP 200 and null otherwise, with
    	// every exception caught and printed.
    	InputStream is = null;

    	try {
			//url请求地址
			String url = String.format("http://%s:%d/controlServlet", PushTools.SERVER, 8080);
			//建立连接
			HttpPost httpRequest = new HttpPost(url);
			//添加http头信息
			httpRequest.addHeader("Content-Type", "application/xml");
			//设置请求体
			StringEntity entity = new StringEntity(request, PushTools.ENCODING);
			httpRequest.setEntity(entity);
			//定义HttpParams对象
			BasicHttpParams httpParameters = new BasicHttpParams();
			//设置连接超时
			HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
			//设置传输超时
			HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
			//定义获取到服务器请求的对象
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			//定义获取服务器返回信息的对象
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			//如果服务器成功返回响应
			int code = httpResponse.getStatusLine().getStatusCode();
			// Other status codes are logged, and the body is not read.
			if (code == 200) {
				//获取服务器返回信息
				is = httpResponse.getEntity().getContent();
			}else{
				Log.i(TAG, "server http code:" + code);
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
		
		return is;
    }

	/**解析服务器响应中的数据
	 * @param is
	 * @return 服务器返回的"rlt"值，失败时为-1
	 */
	private static int decodeReportResponse(InputStream is){
		// The parser scans events until the first rlt start tag and parses its text as an int. For
		// example, <rlt>0</rlt> returns 0. Text that is not a number is caught and gives -1.
		int result = -1;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, PushTools.ENCODING);
			
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG://获得开始标签			
					String name = parser.getName();
					if ("rlt".equals(name)) {
						result = Integer.parseInt(parser.nextText());
						return result;
					}
					break;
				}
				
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**将消息的各字段拼接为json格式的字符串
	 * @param devSn
	 * @param msgID
	 * @param msgType
	 * @param msgTime
	 * @param msgTitle
	 * @param msgContent
	 * @param picturePath
	 * @return
	 */
	public static String getMsg4Json(String devSn, String msgID, 
			String msgType, long msgTime, String msgTitle, String msgContent, String picturePath){
		
		// Keys are single-quoted, which the lenient org.json tokenizer accepts. String values are
		// escaped with JSONObject.quote, and msgTime is written as a bare number.
		StringBuilder json = new StringBuilder();
		json.append("{").append("'DevSn'").append(":").append(JSONObject.quote(devSn)).append(",")
			.append("'MsgID'").append(":").append(JSONObject.quote(msgID)).append(",")
			.append("'MsgType'").append(":").append(JSONObject.quote(msgType)).append(",")
			.append("'MsgTime'").append(":").append(msgTime).append(",")
			.append("'MsgTitle'").append(":").append(JSONObject.quote(msgTitle)).append(",")
			.append("'MsgContent'").append(":").append(JSONObject.quote(msgContent)).append(",")
			.append("'picturePath'").append(":").append(JSONObject.quote(picturePath))
			.append("}");
		return json.toString();
	}
	
	/**根据服务器给的json消息格式化为Object
	 * @param json
	 * @return
	 */
	public static PushMessage json4PushMessage(String json){

		PushMessage pushMessage = new PushMessage();
		// Surrounding whitespace is ignored, so " 1001 " is also treated as a forced logout.
		if("1001".equals(json.trim())){
			// 账号在其他设备登录，强制下线
			pushMessage.setMsgTime(System.currentTimeMillis());
			pushMessage.setMsgType(1001);
			App app = App.getInstance();
			pushMessage.setMsgTitle(app.getString(R.string.forced_to_log_out));
			pushMessage.setMsgContent(app.getString(R.string.your_account_login_on_another_device));
		}else{
			try {
				JSONTokener jsonParser = new JSONTokener(json);
				// A non-object value throws here, which the catch block handles.
				JSONObject message = (JSONObject) jsonParser.nextValue();
				// Fields are set in order, so a missing key stops the remaining fields and leaves
				// the earlier ones set.
				pushMessage.setDevSn(message.getString("DevSn"));
				pushMessage.setMsgID(message.getString("MsgID"));
				try{
					// A non-numeric MsgType falls back to 0, so the message is not treated as a
					// forced logout.
					pushMessage.setMsgType(Integer.parseInt(message.getString("MsgType").trim()));
				}catch(NumberFormatException e){
					pushMessage.setMsgType(0);
				}
				pushMessage.setMsgTime(message.getLong("MsgTime"));
				pushMessage.setMsgTitle(message.getString("MsgTitle"));
				pushMessage.setMsgContent(message.getString("MsgContent"));
				pushMessage.setPicturePath(message.getString("picturePath"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return pushMessage;
	}
}
