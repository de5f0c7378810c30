/*
 * Builds every server endpoint URL by appending a relative path to one base address, and turns the
 * server's JSON reply envelopes into small result structs. The base address comes from the
 * "zhudou.server" system property, or the built-in default when that property is unset, and all
 * URL constants are computed from it once, when the class is first initialized. ProcessResultJson
 * reads the older envelope (res_status, res_type and so on) strictly, and stores its outcome in
 * the shared static tmpstruct so any caller can read the latest parse. ProcessResultJsons reads
 * the newer code/message/content envelope leniently and leaves that shared state alone.
 */
package com.elrelor.zhudou.svr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器接口地址与返回结果处理
 */
public class SvrInfo {
    public static boolean istest = false;
    public static boolean islog = true;
    /**
     * Must end with a slash, because every constant below is built by plain string concatenation.
     * For example, the default base plus "article?" gives the base followed directly by
     * "article?". The property is read only once, so it has to be set before anything first
     * touches this class.
     */
    public static String SERVER_API_PATH = System.getProperty("zhudou.server", "https://api.service.example/api/");

    /**
     * Static initializers run in textual order, so SERVER_API_PATH is already set when this runs.
     * Assigning a new value to SERVER_API_PATH later does not rebuild this or any other URL field;
     * each one would have to be reassigned separately.
     */
    public static String BIBLEPAGE_DETAIL = SERVER_API_PATH + "article?";
    public static String LAST_TIME = SERVER_API_PATH + "account/userActs?";
    public static String UPLOAD = SERVER_API_PATH + "fs/upload?";
    public static String EXIT_USER = SERVER_API_PATH + "signOut?";
    public static String BANNER_IMGS = SERVER_API_PATH + "common/banner?";
    public static String ONLINE_REGISTRATION = SERVER_API_PATH + "/2_1/active/join?";
    public static String BIBLE_ARTICLE_LIST = SERVER_API_PATH + "v3/actives/indexData?";
    public static String RESETPWD_API = SERVER_API_PATH + "account/resetPwd?";
    public static String GETVERIFYCODE_API = SERVER_API_PATH + "common/sendCode?";


    public static String PARENT_LIST_API = SERVER_API_PATH + "v3/media/freeList?"; //达人看点列表
    public static String PARENT_LIST_GUDONG = SERVER_API_PATH + "v3/media/gudongList?"; //达人看点列表

    public static String SEARCH_LIST_API = SERVER_API_PATH + "v3/search?"; //搜索

    public static String REQUESR_LIST_STORY = SERVER_API_PATH + "v3/media/storyList?";  //世界名著

    public static String EXPENCE_API = SERVER_API_PATH + "media/list?"; //会员兑换

    public static String CDKEY_API = SERVER_API_PATH + "media/activeKey?";  //激活会员

    public static String BOXLIST_API = SERVER_API_PATH + "v3/media/boxList?";  //动物王国

    public static String BOOKLIST_API = SERVER_API_PATH + "2_1/media/bookList?"; //绘本大全

    public static String FREEDATA_URL = SERVER_API_PATH + "media/freeContent?"; //第二个邦达人列表

    public static String EXPENSEDATA_URL = SERVER_API_PATH + "v3/media/zdye?"; //第二个达人看点获取最新数据


    public static String FEEDBACK = SERVER_API_PATH + "account/feedback?"; //反馈
    public static String VERSIONUPDATE = SERVER_API_PATH + "common/version?"; //检测版本更新

    public static String CAPTUREENCODE = SERVER_API_PATH + "tv/regDev?"; //扫描二维码

    public static String LOGINTHREAD = SERVER_API_PATH + "oauth/signIn?"; //第三方登录

    public static String THIRDIDENTIFY = SERVER_API_PATH + "oauth/validAccount?"; //第三方识别

    public static String THIERACCOUNTLIST = SERVER_API_PATH + "oauth/userOAuth?"; //第三方绑定账户列表

    public static String REMOVETHIREDACCOUTN = SERVER_API_PATH + "oauth/removeOAuth?"; //移除第三方

    public static String REGISTER_THIRD = SERVER_API_PATH + "oauth/regist?";  //第三方注册新用户

    public static String ACTIVITY_REVERSE = SERVER_API_PATH + "2_1/active/findLog?";  //我的预约

    public static String ACTIVITY_ORDER = SERVER_API_PATH + "2_1/active/reserve?";  //预约

    public static String VEDIO_INDEX = SERVER_API_PATH + "v3/media?";  // 宝贝列表

    public static String USERBOX_VEDIO = SERVER_API_PATH + "2_1/media/userBox?";

    /**
     * From here on some URLs no longer end in "?", so a caller appending query parameters must add
     * the separator itself, while the "?"-terminated ones accept "key=value" text directly.
     */
    public static String ARTICLE_CONTENT = SERVER_API_PATH + "article/content";  // 邦达人 详情

    public static String QINIUTOKEN = SERVER_API_PATH + "qnToken?";  // 七牛token获取

    public static String LOGIN = SERVER_API_PATH + "signIn?";  // 统一登入

    public static String SUBMITSTORY = SERVER_API_PATH + "2_1/anchor/submitMedia?";  // 上传宝贝

    public static String AUTHORCENACTIVITYTERLIST = SERVER_API_PATH + "v3/actives/applySave?";

    public static String IDENTIFYSTATE = SERVER_API_PATH + "2_1/anchor?";   //主播认证识别

    public static String IDENTIFYSTATE_DATA = SERVER_API_PATH + "2_1/anchor/submitInfo?";   //主播认证 调取资料

    public static String AUTHORCENTERLIST = SERVER_API_PATH + "2_1/anchor/mediaList?";  //主播 我的宝贝列表

    public static String ATTENTIONAUTHORLIST = SERVER_API_PATH + "2_1/anchor/followList?";  //获取我关注的主播列表

    public static String AUTHORSTORYLISTS = SERVER_API_PATH + "2_1/anchor/anchorMediaList?";  //获取主播宝贝列表

    public static String ADDATTENTION = SERVER_API_PATH + "2_1/anchor/addFollow?";  //添加关注

    public static String CANCLEATTENTION = SERVER_API_PATH + "2_1/anchor/cancelFollow?";  //取消关注

    public static String AUTHORLIST = SERVER_API_PATH + "2_1/anchor/anchorList?";  //获取主播列表

    public static String LAUDSTORY = SERVER_API_PATH + "2_1/anchor/addLike?";  //点赞故事

    public static String LAUDYUER = SERVER_API_PATH + "2_1/media/addStoryLikes?";  //悦儿点赞

    public static String LAUDERGE = SERVER_API_PATH + "2_1/media/addMediaLikes?";  //早教点赞

    public static String AUHORDATA = SERVER_API_PATH + "2_1/anchor?"; //主播信息

    public static String UPDATEPLAYNUM = SERVER_API_PATH + "2_1/anchor/updateMediaPlayCount?"; //主播 更新宝贝收听次数

    public static String UPDATEYUER = SERVER_API_PATH + "2_1/media/addStoryPlays?"; //悦儿 增加收听次数

    public static String UPDATEERGE = SERVER_API_PATH + "2_1/media/addMediaPlays?"; //早教 增加收听次数

    public static String DELETESTORY = SERVER_API_PATH + "2_1/anchor/deleteMedia?"; //删除我的宝贝

    public static String TINGTINGSOTRY = SERVER_API_PATH + "2_1/anchor/topicMedia?"; //听听故事

    public static String NICKIDENTIFY = SERVER_API_PATH + "2_1/anchor/checkNick?"; //昵称重复识别

    /**
     * Holds exactly the same URL as THIERACCOUNTLIST. The two are independent fields, though, so
     * reassigning one leaves the other unchanged. The same is true for UNBINDTHIRD and
     * REMOVETHIREDACCOUTN.
     */
    public static String BINDACCOUNTLIST = SERVER_API_PATH + "oauth/userOAuth?"; //绑定第三方账户列表

    public static String UNBINDTHIRD = SERVER_API_PATH + "oauth/removeOAuth?"; //解绑第三方账号

    public static String AUTHORAWARDSLIST = SERVER_API_PATH + "2_1/anchor/findMediaReward?"; //主播获赠的宝贝竹豆列表

    public static String DEPOSITMONEY = SERVER_API_PATH + "2_1/anchor/withdraw?"; //提现

    public static String CLEARCACHER = SERVER_API_PATH + "account/clearCache?"; //清除缓存

    public static String CAPTERREAD = SERVER_API_PATH + "2_1/media/pbList?"; //亲子阅读

    public static String ACTIVATE = SERVER_API_PATH + "2_1/card/picBookCard?"; //绘本激活

    public static String MYAWARDS = SERVER_API_PATH + "2_1/anchor/findUserReward"; //我得到的奖赏列表

    public static String UPDATEPLAYCOUNT = SERVER_API_PATH + "/2_1/media/addMediaPlays"; //更新收听次数

    public static String HUMANAUTHOR = SERVER_API_PATH + "2_1/anchor/anchorTop"; //名人主播

    public static String HUMANAUTHORNEWS = SERVER_API_PATH + "2_1/anchor/newMediaList"; //名人主播 最新消息

    public static String BAMBOO = SERVER_API_PATH + "common/shareContent"; // 分享内容

    public static String USERINFOTEST = SERVER_API_PATH + "account/getInfo"; // 获取个人信息

    public static String REGISTETEST = SERVER_API_PATH + "2_1/account/regist"; //注册

    public static String IDENTIFYPHONECODE = SERVER_API_PATH + "2_1/account/checkCode"; // 注册前验证码检查

    public static String CHECKUSERREGIS = SERVER_API_PATH + "account/checkUser"; //检测是否注册

    public static String RESETPSW = SERVER_API_PATH + "2_1/account/resetPwd"; //更改密码

    public static String CHANGEPHONE = SERVER_API_PATH + "2_1/account/changeMobile"; //更改手机

    public static String DERiVITELISTS = SERVER_API_PATH + "2_1/mall/list"; //周边列表

    public static String GOODSSTATICE = SERVER_API_PATH + "2_1/mall/itemState"; //周边状态

    public static String ORDERLIST = SERVER_API_PATH + "2_1/order/list"; //订单列表

    public static String ADDRESSLIST = SERVER_API_PATH + "2_1/userAddr"; //地址列表

    public static String ADDADDRESS = SERVER_API_PATH + "2_1/userAddr/add"; //新增地址

    public static String DELETEADDRESS = SERVER_API_PATH + "2_1/userAddr/del"; //删除地址

    public static String EXCHANGEADDRESS = SERVER_API_PATH + "2_1/userAddr/update"; //修改地址

    public static String DEFAULTADDRESS = SERVER_API_PATH + "2_1/userAddr/setDefault"; //设置默认地址

    public static String PAY = SERVER_API_PATH + "2_1/order/create"; //创建支付

    public static String PAYCODE = SERVER_API_PATH + "2_1/order/pay"; //支付

    public static String DELETEORDER = SERVER_API_PATH + "2_1/order/delete"; //删除订单

    public static String CANCLEORDER = SERVER_API_PATH + "2_1/order/cancel"; //取消订单

    public static String SHIPORDER = SERVER_API_PATH + "2_1/order/express"; //订单物流

    public static String ORDERDETAIL = SERVER_API_PATH + "2_1/order/info"; //订单详情

    public static String CUSTOMSERVICETELL = SERVER_API_PATH + "common/config"; //客服电话

    public static String READINGSERIES = SERVER_API_PATH + "v3/media/readList"; //阅读系列

    public static String PARENTCLASS = SERVER_API_PATH + "v3/media/fmList"; //家长课堂

    public static String COLLECTIONVEDIO = SERVER_API_PATH + "v3/collection/add"; //收藏视频 和宝贝

    public static String COLLECTIONVEDIOCANCLE = SERVER_API_PATH + "v3/collection/del"; //取消收藏视频 和宝贝

    public static String COLLECTVEDIOLIST = SERVER_API_PATH + "v3/collection/getList"; //收藏的视频列表

    /**
     * Same path as PAY, and ORDERCREATEMONEY matches PAYCODE. The pairs only stay in step because
     * both fields are built from identical literals.
     */
    public static String ORDERCREATE = SERVER_API_PATH + "2_1/order/create"; //订单创建

    public static String ORDERCREATEMONEY = SERVER_API_PATH + "2_1/order/pay";

    public static String UPDATEUSERINFO = SERVER_API_PATH + "account/updateInfo"; //更改用户信息

    public static String ACTIVEZAOJIAOCODE = SERVER_API_PATH + "media/activeKey"; //早教激活码

    public static String HUIXINFUMUEKETANG = SERVER_API_PATH + "v3/media/eClassList"; //慧心父母e课堂列表

    public static String QINZIYANSHENFENLEI = SERVER_API_PATH + "v3/media/classList"; //亲子研讨会分类

    public static String EXPERTCONTENT = SERVER_API_PATH + "/v3/media/eTeacher"; //专家解读

    public static String BAMBOOTASKLIST = SERVER_API_PATH + "v3/account/userGiftLog"; //竹豆任务列表

    public static String CHECKTOKEN = SERVER_API_PATH + "checkToken?"; //token过期检测

    public static String BUYEDVEDIO = SERVER_API_PATH + "2_1/order/getUserItems"; // 已购买视频列表

    public static String GETADDRESS = SERVER_API_PATH + "common/getProvince"; // 获取省份

    /**
     * Same path as EXPENSEDATA_URL but without the trailing "?", so the two strings are not equal.
     */
    public static String GETZHUDOUSHUOYUERCATEGORY = SERVER_API_PATH + "v3/media/zdye"; // 获取竹豆说悦儿 类目

    public static String GAMEDATA = SERVER_API_PATH + "v3/games/getGames"; //获取游戏数据

    public static String UPLOADGAME = SERVER_API_PATH + "v3/games/addLog"; //上传成绩

    public static String DONGGANMVDATA = SERVER_API_PATH + "v3/games/mvResources"; //动感

    public static String DONGGANGUAGNCHANDATA = SERVER_API_PATH + "v3/games/mvList"; //动感广场

    public static String MYWORK = SERVER_API_PATH + "v3/games/myMv"; //我的作品

    public static String SUBMITMV = SERVER_API_PATH + "v3/games/updateMv";

    public static String SINGERPRICCE = SERVER_API_PATH + "v3/games/recMusic";

    public static String MVPRICE = SERVER_API_PATH + "v3/games/recMv";

    public static String LAUDMV = SERVER_API_PATH + "v3/games/mvLike";

    public static String ADDMVPLAY = SERVER_API_PATH + "v3/games/addMvPlays";

    public static String DELETEMYMV = SERVER_API_PATH + "v3/games/delMv";

    public static String ACCOUNT_CLEAN = SERVER_API_PATH + "account/logoff"; //注销账户
    /**
     * Not a URL and not derived from SERVER_API_PATH; its value is simply the literal text of its
     * own name.
     */
    public static String SHOPCARRECEIVER = "SHOPCARRECEIVER";


    /**
     * 处理结果的各种状态
     */
    public static final int SVR_RESULT_SUCCESS = 1;/**成功*/
    public static final int SVR_RESULT_FAILED = 0;/**失败*/

    /**
     * 上传文件失败
     */
    public  static final int SVR_FILE_UPLOAD_FAIL = 4000;


    /**
     * 错误代码
     */
    public static final int SVR_RESULT_NULL_RESULT = -24; /**result is null*/
    /**
     * Negative values keep these error codes apart from the 0/1 outcome codes and from the 4000
     * upload-failure code.
     */
    public static final int SVR_RESULT_DOWNLOAD_FILE_FAILED = -27; /**downfile failed*/
    public static final int SVR_RESULT_NO_FILENAME_SET = -28; /**config filename unset*/


    /**
     * 结果临时封装
     */
    public static SvrResultTmpStruct tmpstruct = new SvrResultTmpStruct();

    /**
     * 结果封装
     */
    public static class SvrResultTmpStruct{
        public int res_status;
        public int res_type;
        public String err_desc;
        public String res_desc;
        /**
         * Set only when res_type is 1. For any other res_type this field and page keep Java's
         * default int value of 0.
         */
        public int list_count;
        public int page;
    }

    /**
     * Uses JSONObject getters, which throw JSONException when a key is missing or has the wrong
     * type. Any such failure turns the whole result into null. Only JSONException is caught, so
     * passing a null json lets the NullPointerException escape to the caller. Whatever the
     * outcome, it also replaces the shared tmpstruct, so the last call from any caller wins.
     */
    public static SvrResultTmpStruct ProcessResultJson(JSONObject json) {
        SvrResultTmpStruct report = null;
        try {
            // Built inside the try block so that a partly filled struct can be discarded by the
            // catch below instead of being returned.
            report = new SvrResultTmpStruct();
            report.res_status = json.getInt("res_status");
            report.res_type = json.getInt("res_type");
            report.err_desc = json.getString("err_desc");
            report.res_desc = json.getString("res_desc");
            // Example: with res_type 1 and list_count 20, page 2 in the JSON, both are copied
            // across. With res_type 0, those keys are ignored even if present, and the fields stay
            // 0.
            if(report.res_type==1){
                report.list_count = json.getInt("list_count");
                report.page = json.getInt("page");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Discards partial data. If res_status parsed but res_desc was missing, the caller
            // gets null rather than a struct with some fields filled.
            report = null;
        }
        // Assigned even when report is null, so a failed parse clears the previously stored result
        // instead of leaving it behind.
        tmpstruct = report;
        return report;
    }


    /**
     * 结果继续封装
     */
    public static class SvrResultStruct{
        /**
         * Filled by ProcessResultJsons. Absent keys leave code at 0 and the strings empty rather
         * than null.
         */
        public int code;
        public String message;
        public String content;

        /**
         * Quotes message and content so that empty strings stay visible in log output.
         */
        @Override
        public String toString() {
            return "SvrResultStruct{" +
                    "code=" + code +
                    ", message='" + message + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }

    /**
     * Uses the opt getters, which fall back to 0 or an empty string instead of throwing, so any
     * non-null JSON object produces a struct. A null json throws NullPointerException inside the
     * try; the broad catch turns that into a null return. This differs from ProcessResultJson,
     * where that exception escapes. tmpstruct is never touched here.
     */
    public static SvrResultStruct ProcessResultJsons(JSONObject json) {
        SvrResultStruct report = null;
        try {
            report = new SvrResultStruct();


            // Example: for {"code":0,"message":"ok"}, code becomes 0, message becomes "ok" and
            // content becomes "", because the key is absent. A nested object under content comes
            // back as its JSON text.
            report.code = json.optInt("code");
            report.message = json.optString("message");
            report.content = json.optString("content");

        }catch (Exception e){
            e.printStackTrace();
            report = null;
        }

        return report;
    }

    /**
     * A fixed absolute image address. It is not built from SERVER_API_PATH, so changing the server
     * property does not affect it.
     */
    public static String sharepicurl="http://resource.service.example/app/images/20170712/1009070053.jpg";


}
