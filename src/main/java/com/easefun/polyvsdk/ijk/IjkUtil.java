/*
 * Checks that a downloaded video is fully present under the SDK download directory, builds the
 * URIs used to play it, and reports viewing statistics. An HLS download counts as complete only if
 * its playlist is non-empty, lists at least one segment, every listed segment file exists and a
 * matching key file exists. The first failed check returns a numbered code and, from the
 * empty-playlist check on, is also reported as a QOS error. The MP4 check just finds the file.
 * Both stat methods build a signed query string and pass it to one shared GET helper, which blocks
 * the calling thread.
 */
package com.easefun.polyvsdk.ijk;

import android.net.Uri;
import android.util.Log;

import com.easefun.polyvsdk.PolyvQOSAnalytics;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.SDKUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class IjkUtil {

	private static final String TAG = "IjkUtil";
	
	// 检查m3u8视频的完整性
	static int validateM3U8Video(String vid, int bitrate, String pid, String uid, String session_id){
		if(PolyvSDKClient.getInstance().getDownloadDir() == null)
			return 2;

		// 检查m3u8文件是否存在
		StringBuilder m3u8SB = new StringBuilder();
		// Files are named vid_bitrate plus an extension, so vid "abc" at bitrate 2 gives
		// "abc_2.m3u8" directly in the download directory.
		m3u8SB.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath()).append(File.separator)
		.append(vid).append("_").append(bitrate).append(".m3u8");
		File m3u8 = new File(m3u8SB.toString());
		
		// m3u8文件不存在
		if(!m3u8.exists()){
			return 2;
		}
		
		String m3u8Body = SDKUtil.getFile2String(m3u8);
		
		// m3u8文件为空
		if(SDKUtil.isEmpty(m3u8Body)){
			PolyvQOSAnalytics.error(pid, uid, "LOCAL_M3U8_FILE_CONTENT_EMPTY", "", "", "", "", session_id, m3u8SB.toString());
			return 3;
		}
		
		// 获得ts文件的本地列表
		List<String> tsList = getTSFileList(m3u8Body);
		
		// ts文件列表为空
		if(tsList.size() == 0){
			PolyvQOSAnalytics.error(pid, uid, "LOCAL_M3U8_TS_LIST_EMPTY", "", "", "", "", session_id, m3u8Body);
			return 4;
		}
		
		// Stops at the first missing segment, so one report is sent even if several are gone.
		for (String tsStr : tsList) {
			// ts文件不存在
			if(!new File(tsStr).exists()){
				PolyvQOSAnalytics.error(pid, uid, "LOCAL_M3U8_TS_FILE_NOT_FOUND", "", "", "", "", session_id, tsStr);
				return 5;
			}
		}
		
		// 检查key文件是否存在
		StringBuilder keySB = new StringBuilder();
		keySB.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath()).append(File.separator)
		.append(vid).append("_").append(bitrate).append(".key");
		File key = new File(keySB.toString());
			
		// key文件不存在
		if(!key.exists()){
			PolyvQOSAnalytics.error(pid, uid, "LOCAL_M3U8_KEY_FILE_NOT_FOUND", "", "", "", "", session_id, keySB.toString());
			return 6;
		}
			
		return 1;
	}
	
	// 获得ts文件的本地路径的列表
	private static List<String> getTSFileList(String m3u8data){
		// Each match runs from a slash to the last "ts" on the same line, because the dot does not
		// cross line breaks; every such line adds one path.
		Pattern p = Pattern.compile("/.*ts");
        Matcher m = p.matcher(m3u8data);
        List<String> multimedias = new ArrayList<String>();
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        StringBuilder filePath = new StringBuilder();
        while (m.find()) {
        	String tsPath = m.group();
        	String vpid = SDKUtil.getVpidFromTsUrl(tsPath);
        	// The builder is reused, so it is cleared before each path is built.
        	filePath.delete(0, filePath.length());
        	// A segment path is the download directory, then a folder named after the value
        	// SDKUtil derives from the segment URL, then the matched text.
        	filePath.append(client.getDownloadDir().getAbsolutePath()).append(File.separator)
        	.append(vpid).append(File.separator).append(tsPath);
            multimedias.add(filePath.toString());
        }
		return multimedias;
	}
	
	// 检查mp4视频的完整性
	static File validateMP4Video(String vid, int bitrate){
		if(PolyvSDKClient.getInstance().getDownloadDir() == null)
			return null;
		StringBuilder mp4SB = new StringBuilder();
		mp4SB.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath()).append(File.separator)
		.append(vid).append("_").append(bitrate).append(".mp4");
		File mp4 = new File(mp4SB.toString());
		if(!mp4.exists())
			return null;
		return mp4;
	}
	
	static Uri getLocalM3U8Uri(String pid, String vid, int bitrate){
		// The current time in milliseconds is both sent as the ts parameter and signed, so each
		// call gives a different URL.
		String ts = String.valueOf(System.currentTimeMillis());
		String sign = PolyvSDKClient.getInstance().getSignToString(ts, vid);
		StringBuilder videoUri = new StringBuilder();
		// Points at an HTTP server on the loopback address at the client's port, which serves the
		// local playlist.
		videoUri.append("http://127.0.0.1:").append(PolyvSDKClient.getInstance().getPort())
		.append("/hls/").append(vid).append("_").append(bitrate).append(".m3u8?ts=").append(ts)
		.append("&sign=").append(sign).append("&pid=").append(pid);
		return Uri.parse(videoUri.toString());
	}
	
	static Uri getLocalMP4Uri(File file){
		// Parses the bare absolute path, so the URI has no scheme.
		return Uri.parse(file.getAbsolutePath());
	}
	
	static void statDemand(String pid, String vid, long flow, int pd, int sd, int cts, int duration){
		String ts = String.valueOf(System.currentTimeMillis());
		StringBuilder plainSign = new StringBuilder();
		// The signed text is a fixed prefix followed by pid, vid, flow, pd and cts joined with no
		// separators; sd, ts and duration are sent but not signed.
		plainSign.append("rtas.net").append(pid).append(vid).append(flow).append(pd).append(cts);
		String sign = SDKUtil.MD5(plainSign.toString());
		
		StringBuilder urlSB = new StringBuilder();
		urlSB.append("http://prtas.videocc.net/v1/view")
		.append("?pid=").append(pid)
		.append("&uid=").append(PolyvSDKClient.getInstance().getUserId())
		.append("&vid=").append(vid)
		.append("&flow=").append(flow)
		.append("&pd=").append(pd)
		.append("&sd=").append(sd)
		.append("&ts=").append(ts)
		.append("&sign=").append(sign)
		.append("&session_id=").append("")
		.append("&param1=").append("") // 自定义参数1
		.append("&param2=").append("") // 自定义参数2
		.append("&param3=").append("") // 自定义参数3
		.append("&param4=").append("")  // 自定义参数4
		.append("&param5=").append("polyv-android-sdk1.0.14")
		.append("&cts=").append(cts)
		.append("&duration=").append(duration);
		sendHttpRequest(urlSB.toString());
	}
	
	static void statLive(String pid, String viewtoken, String channelId, long flow, int pd, int sd){
		String ts = String.valueOf(System.currentTimeMillis());
		StringBuilder plainSign = new StringBuilder();
		// Unlike the on-demand sign, this one covers pid, channelId, flow and pd only, and the
		// viewtoken goes in the uid field.
		plainSign.append("rtas.net").append(pid).append(channelId).append(flow).append(pd);
		String sign = SDKUtil.MD5(plainSign.toString());
		
		StringBuilder urlSB = new StringBuilder();
		urlSB.append("http://rtas.videocc.net/v1/view")
		.append("?pid=").append(pid)
		.append("&uid=").append(viewtoken)
		.append("&cid=").append(channelId)
		.append("&flow=").append(flow)
		.append("&pd=").append(pd)
		.append("&sd=").append(sd)
		.append("&ts=").append(ts)
		.append("&sign=").append(sign)
		.append("&session_id=").append("")
		.append("&param1=").append("") // 自定义参数1
		.append("&param2=").append("") // 自定义参数2
		.append("&param3=").append("") // 自定义参数3
		.append("&param4=").append("")  // 自定义参数4
		.append("&param5=").append("polyv_liveplayer_android_sdk1.0.0");
		sendHttpRequest(urlSB.toString());
	}
	
	private static void sendHttpRequest(final String urlStr){
				URL url;
				HttpURLConnection conn = null;
				try {
					url = new URL(urlStr);
					conn = (HttpURLConnection) url.openConnection();
					// Only a 30-second connect timeout is set; the response body is never read,
					// and just the status code is logged.
					conn.setConnectTimeout(30000);
					conn.setRequestMethod("GET");
					conn.addRequestProperty("User-Agent", "polyv-android-sdk");
					conn.connect();
					int code = conn.getResponseCode();
					Log.d(TAG, urlStr + " responseCode = " + code);
				} catch (MalformedURLException e) {
					Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
				} catch (IOException e) {
					Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
				} finally {
					// The connection is released in every case, including when opening or
					// connecting threw.
					if (conn != null) {
						conn.disconnect();
					}
				}
	}
}
