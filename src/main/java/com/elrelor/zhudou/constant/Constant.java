/*
 * Gathers app-wide values: local folder suffixes, catalog and material codes, playback control
 * codes and gateway endpoint addresses. Most are compile-time constants, but musiclist, isYidong,
 * newapk_url and newlog are mutable statics that act as state shared by every class in the
 * process. The gateway host, key and secret are read from system properties once, when the class
 * is first loaded. Every endpoint string is built from that host at the same moment, so setting
 * the property later changes nothing.
 */
package com.elrelor.zhudou.constant;

import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全局常量：本地目录、内容分类、播放控制、网关接口地址
 */
public class Constant {

	// 本地目录，接在 FileUtils.getSDPATH() 之后
	public static final String ZHUDOU_PATH = "/zhudou/";
	/**
	 * Each folder is ZHUDOU_PATH plus a name and a slash, e.g. "/zhudou/image/", so a file name
	 * can be appended directly once the storage root is put in front.
	 */
	public static final String ZHUDOU_IMAGE = ZHUDOU_PATH + "image/";
	public static final String ZHUDOU_DOWNLOAD = ZHUDOU_PATH + "download/";
	public static final String ZHUDOU_BOOK = ZHUDOU_PATH + "book/";
	public static final String ZHUDOU_MUSIC = ZHUDOU_PATH + "music/";
	public static final String ZHUDOU_VIDEO = ZHUDOU_PATH + "video/";
	public static final String ZHUDOU_HEAD = ZHUDOU_PATH + "head/";
	public static final String ZHUDOU_TEMP_PATH = ZHUDOU_PATH + "temp/";
	public static final String ZHUDOU_POL_VEDIO = ZHUDOU_PATH + "polyv/";
	public static final String ZHUDOU_POL_TALLEL = ZHUDOU_PATH + "taletelling/";
	public static final String ZHUDOU_BAO_VEDIO = ZHUDOU_PATH + "baovideo/";
	public static final String ZHUDOU_MV = ZHUDOU_PATH + "mv";

	public static final String CURRENT_USER_DB_NAME = "zhudou.db";

	// 内容分类（catalog），下载页各栏目的顺序；育儿音频（ParseMusicstorylist、MusicService）用4
	public static final int KANKAN = 1;
	public static final int VIPJINGPIN = 2;
	public static final int YUEDUXILIE = 3;
	public static final int ZHUDOUSHUOYUER = 4;
	public static final int DONGGANGUDONG = 5;
	public static final int ZAOJIAODONGHUA = 6;
	public static final int GUSHI = 7;
	public static final int ERGE = 8;
	public static final int HUIXINFUMUEKETANG = 9;
	public static final int SHOUCANG = 10;
	public static final int GUSHISHITING = 11;
	public static final int KAIXINXUECHANG = 12;

	// 素材类型（materialType / flag）；音频列表与下载队列以1标记音频
	public static final int YINPIN = 1;
	public static final int SHIPIN = 2;
	public static final int DIANZISHU = 3;
	public static final int WENZHANG = 4;

	// MusicService 的播放控制
	public static final int STATE_PLAY = 0x123;
	public static final int STATE_PAUSE = 0x124;
	public static final int STATE_STOP = 0x125;
	public static final int STATE_SECLECT = 0x200;

	public static final String start_animation = "com.zhudou.start_animation";
	public static final String stop_animation = "com.zhudou.stop_animation";

	// 当前播放列表
	public static ArrayList<DownloadStruct> musiclist = new ArrayList<DownloadStruct>();

	// 仅在移动网络下允许播放一次
	public static boolean isYidong = false;

	// 新版本下载地址与更新说明，检测到新版本时写入
	public static String newapk_url = "";
	public static String newlog = "";

	public static final String customservicetell = "400-000-0000";
	public static final String mall_service = "正品保障|极速发货|七天退换";
	public static final int max_order_item = 99;

	public static final String appid = "YOUR_WEIXIN_APP_ID";

	// API 网关：地址可由系统属性 zhudou.gateway 指定
	public static final String GATEWAY_HOST = System.getProperty("zhudou.gateway", "https://api.host.example");
	/**
	 * System.getProperty returns the given default only when the property is absent.
	 */
	public static final String APP_KEY = System.getProperty("zhudou.appkey", "YOUR_GATEWAY_APP_KEY");
	public static final String APP_SECRET = System.getProperty("zhudou.appsecret", "YOUR_GATEWAY_APP_SECRET");
	// 参与签名的自定义请求头前缀
	public static final List<String> CUSTOM_HEADERS_TO_SIGN_PREFIX = Arrays.asList("X-Ca-");

	public static final String LOGIN = GATEWAY_HOST + "/user/login";
	public static final String REGISETER = GATEWAY_HOST + "/user/register";
	public static final String RESETPSW = GATEWAY_HOST + "/user/resetPwd";
	public static final String CHANGEBINDPHONE = GATEWAY_HOST + "/user/changePhone";
	public static final String EARING = GATEWAY_HOST + "/anchor/earning";
	public static final String EXCHANGECODE = GATEWAY_HOST + "/user/exchange";
	public static final String PAYMENT = GATEWAY_HOST + "/pay/payment";
	public static final String PAYMENTORDER = GATEWAY_HOST + "/pay/order";
}
