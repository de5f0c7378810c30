/*
 * Holds the table names, content URIs and column-name strings for the app's local tables, with one
 * nested class per table. Each nested class implements BaseColumns, so it also carries the
 * standard _ID and _COUNT names. Each class builds CONTENT_URI when it loads, from the provider
 * authority followed by its TABLE_NAME. Code that uses these constants reads and writes whatever
 * string they hold, so changing a value changes the column or key used. ParentListInfoColumns
 * values are also used as JSON keys when server responses are parsed.
 */
package com.elrelor.zhudou.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 表结构定义类
 *
 */
public class ZDColumns {
    /*
     * 视频点播推荐列表详情表结构
     */
    public final static class ParentListInfoColumns implements BaseColumns {
        /**
         * These values double as JSON keys in Parsezhudoushuoyuerlist. For example, FILEPATH makes
         * the parser read sd_path into filePath, and GOODID makes it read box_id into goodId.
         * Changing a value here therefore changes both the column and the response key that is
         * read.
         */
        public static final String TABLE_NAME = "parent_list_info";
        /**
         * CONTENT_URI is built from TABLE_NAME, so changing the table name also changes the URI.
         * The same holds in every class below.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);
        /**
         * The value here is material_id, while DownloadVideoInfoColumns uses materialId and
         * VedioPayment uses materialid. Each query must use its own table's constant.
         */
        public static String MATERIALID = "material_id";
        public static String TITLE = "title";
        public static String TITLEPIC = "title_pic";//大图路径（比如横屏小图-小图）
        public static String INTRO = "intro";
        public static String MATERIALTYPE = "materialType";
        public static String FILEPATH = "sd_path";//标清下载地址
        public static String HDPATH = "hd_path";//高清下载地址
        public static String MSIZE = "m_size";
        public static String CATALOG = "catalog";
        public static String AGEGROUP = "ageGroup";
        public static String CREATEDATE = "createDate";
        public static String CONTENT = "content";
        public static String MLENGTH = "m_length";
        public static String GOODID = "box_id";
        public static String GOODNAME = "box_name";
        public static String CODE = "code";//关联课程匹配编号
        public static String LRCPATH = "lrc_path";//歌词地址
        public static String BOXINTRO = "box_intro";
        public static String TAG = "tag";
        public static String SALE_PRICE = "sale_price";//价格
        public static String PLAY_COUNT = "play_count";//播放量
        /**
         * LIKE_COUNT and LIKECOUNT hold the same string, so both name the same column.
         */
        public static String LIKE_COUNT = "like_count";//点赞数
        public static String USERACCOUNT = "userAccount";
        public static String PLAYDATE = "playdate";//播放时间
        public static String AUTHORNAME = "author_name";//作者名字
        public static String AUTHORID = "author_id";//作者id
        public static String AUTHORPIC = "author_pic";//作者头像
        public static String LIKECOUNT = "like_count";//点赞数
        public static String ISFOLLOW = "isFollow";//是否关注
        public static String ISLIKE = "isLike";//是否点赞
        public static String FOLLOWCOUNT = "author_follow";//关注数
        public static String COLLECTION_COUNT = "collection_count";//收藏数
        /**
         * The parser fills the matching struct field with 2 for collected and 1 otherwise.
         */
        public static String ISCOLLECTION = "is_collection";//是否收藏

    }

    /*
     * 视频点播推荐下载列表表结构
     */
    public final static class DownloadVideoInfoColumns implements BaseColumns {
        /**
         * Several values here are the same as in the parent table, such as tag, code, catalog,
         * isLike and isFollow. Others are spelled differently, such as materialId, msize and
         * playcount, so constants cannot be swapped between the two classes.
         */
        public static final String TABLE_NAME = "download_video_info";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);
        public static String MATERIALID = "materialId";
        public static String DOWNLOADSTATE = "downloadstate";
        public static String FLAG = "flag";
        public static String NAME = "name";
        public static String ISADDMUSIC = "isaddmusic";
        /**
         * MLENTH holds mlength, not the m_length used in the parent table.
         */
        public static String MLENTH = "mlength";
        public static String PICURL = "picUrl";
        public static String MSIZE = "msize";
        public static String INTRO = "intro";
        public static String CODE = "code";
        public static String DOWNPROGRESS = "downProgress";
        public static String BOXID = "boxid";
        public static String BOXNAME = "boxname";
        public static String TAG = "tag";
        public static String USERACCOUNT = "userAccount";
        public static String CATALOG = "catalog";
        public static String AUTHOR_ID = "author_id";//作者id
        public static String AUTHOR_NAME = "author_name";//作者名字
        public static String AUTHOR_FOLLOW = "author_follow";//关注数
        public static String AUTHOR_PIC = "author_pic";//作者头像
        public static String AUTHOR_ISLIKE = "isLike";//是否点赞
        public static String AUTHOR_ISFOLLOW = "isFollow";//是否关注
        /**
         * Like counts are stored under laudnums here, not like_count.
         */
        public static String LAUDNUM = "laudnums";//点赞数

        public static String COLLECTION_COUNT = "collection_count";//收藏数
        public static String ISCOLLECTION = "is_collection";//是否收藏
        /**
         * This is playcount here but play_count in the parent table. Parsezhudoushuoyuerlist
         * copies the server play count into the download struct field with this name.
         */
        public static String PLAYCOUNT = "playcount";//播放次数

        public static String SALEPRICE = "saleprice";//价格
        public static String FILEPATH = "filepath";//下载路径

        public static String SUBCATEGORYID = "subcategory_id";//subcategory_id
        public static String TEACHERID = "teacher_id";//teacher_id
    }

    /*
     * 城市信息表结构
     */
    public final static class CityInfoColumns implements BaseColumns {
        /**
         * pcdId is a column separate from the _id column inherited from BaseColumns.
         */
        public static final String TABLE_NAME = "city_info";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);
        public static String PCDID = "pcdId";
        public static String PCDPARENTID = "pcdParentId";
        public static String PCDNAME = "pcdName";
        public static String CHILDNAME = "childname";//区下的名字


    }

    /*
     * 活动列表表结构
     */
    public final static class ActivityListInfoColumns implements BaseColumns {
        /**
         * Several constant names here do not match their values: PROVINCE holds schCityName,
         * CITYNAME holds schProvinceName and CITYID holds schIsDeleted. Every lookup uses the
         * string value, not what the constant name suggests.
         */
        public static final String TABLE_NAME = "activity_list_info";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);
        public static String ACTIVESID = "actId";
        public static String KGID = "actSchoolId";
        public static String KGNAME = "schName";
        public static String ADDRESS = "schAddress";
        public static String TITLE = "actTitle";
        public static String TITLEPIC = "actTitleImg";
        public static String STARTDATE = "actStartTime";
        public static String PERSONLIMIT = "actPersonCount";
        public static String APPLYCOUNT = "actReversedCount";
        /**
         * LOCX holds schLatitude and LOCY holds schLongitude.
         */
        public static String LOCX = "schLatitude";
        public static String LOCY = "schLongitude";
        public static String STATUS = "status";
        public static String CONTENT = "content";
        public static String PROVINCE = "schCityName";
        public static String CITYID = "schIsDeleted";
        public static String CITYNAME = "schProvinceName";
        public static String SIGNED = "issign";


    }

    /*
     * 活动订单列表表结构
     */
    public final static class ActivityOrderListInfoColumns implements BaseColumns {
        /**
         * Some names differ from their values here as well: RVCONTACTMOBILE holds schTel and
         * RVACTIVITYID holds rvId.
         */
        public static final String TABLE_NAME = "activityorder_list_info";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);

        public static String SCHADDRESS = "schAddress";
        public static String SCHPROVINCENAME = "schProvinceName";
        public static String SCHCITYNAME = "schCityName";
        public static String SCHID = "schId";
        public static String SCHTYPE = "schType";
        public static String SCHNAME = "schName";
        public static String RVCREATETIME = "rvCreateTime";
        public static String SCHCREATETIME = "schCreateTime";
        public static String RVSCHOOLID = "rvSchoolId";
        public static String SCHDISTINCTNAME = "schDistinctName";
        public static String RVCONTACTMOBILE = "schTel";
        public static String SCHCODE = "schCode";
        public static String RVACTIVITYID = "rvId";
        public static String REVERSED = "reversed";


    }

    /*
     * Binner表结构
     */
    public final static class BinnerListColumns implements BaseColumns {
        /**
         * ID holds id, which is a column separate from the inherited _ID constant.
         */
        public static final String TABLE_NAME = "Binner_info";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);

        public static String UPDATE = "update_time";
        public static String NAME = "name";
        public static String ID = "id";
        public static String SORT = "sort";
        public static String TYPE = "type";
        public static String URL = "url";
        public static String LINK = "link";


    }

    /*
         * 用户信息表结构
         */
    public final static class UserInfoColumns implements BaseColumns {
        /**
         * KIDAGE holds birthday and AUTHOR holds anchor. The lower-case constants in this class
         * are spelled the same as their values.
         */
        public static final String TABLE_NAME = "user_info";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);
        public static String USERID = "userId";
        public static String ACCOUNT = "account";
        public static String MOBILE = "mobile";
        public static String EMAIL = "email";
        public static String PASSWORD = "password";
        public static String NICENAME = "nickname";
        public static String HEADPHOTO = "headPhoto";
        public static String KIDGENDER = "kidGender";
        public static String KIDAGE = "birthday";
        public static String POINTS = "points";
        public static String USERTYPE = "userType";
        public static String REGDATE = "regDate";
        public static String consignee = "consignee";
        public static String consigneeTel = "consigneeTel";
        public static String address = "address";
        public static String city = "city";
        public static String role = "role";
        public static String AMOUNT = "amount";
        public static String AUTHOR = "anchor";

        /**
         * The parent profile fields have their own columns, apart from nickname, kidGender and
         * birthday.
         */
        public static String PARENTNICKNAME = "parentnickname";//家长昵称
        public static String PARENTGENDER = "parentkidGender";//家长性别
        public static String PARENTAREA = "parentArea";//家长地区
        public static String PARENTBIRTHDAY = "parentbirthday";//家长出生年月
        public static String INVCODE = "invCode";//推荐码

    }

    /*
        * 经文列表表结构
        */
    public final static class BibleColumnsListInfoColumns implements BaseColumns {
        /**
         * Each lower-case constant here equals its own value.
         */
        public static final String TABLE_NAME = "bible_columns_list_info";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);
        public static String columnId = "column_id";
        public static String abstr = "abstr";
        public static String orderNum = "order_num";
        public static String columnPic = "column_pic";
        public static String name = "name";
    }

    /*
    * 经文文章列表表结构
    */
    public final static class BibleArticleListInfoColumns implements BaseColumns {
        /**
         * The stored table name is given by this value, whose wording differs from the class name.
         * Lookups must match the value exactly.
         */
        public static final String TABLE_NAME = "bible_arcitle_list";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);
        public static String view_num = "view_num";
        public static String create_time = "create_time";
        public static String end_time = "end_time";
        public static String begin_time = "begin_time";
        public static String join_num = "join_num";
        public static String title_pic = "title_pic";
        public static String sort = "sort";
        public static String title = "title";
        public static String content = "content";
        public static String actives_id = "actives_id";
        public static String status = "status";
    }

    /*
        * 收藏列表表结构
        */
    public final static class CollectionListInfoColumns implements BaseColumns {
        /**
         * Only five columns are defined here, besides the inherited _ID and _COUNT.
         */
        public static final String TABLE_NAME = "Collection_info";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);
        public static String FAVID = "favId";
        public static String USERID = "userId";
        public static String FAVTYPE = "favType";
        public static String RESID = "resId";
        public static String RESTITLE = "resTitle";


    }

    /*
             * od表结构
             */
    public final static class OnDemandColumns implements BaseColumns {
        /**
         * Only a material id and a play number column are defined; the table is named
         * vedio_ondemand.
         */
        public static final String TABLE_NAME = "vedio_ondemand";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);

        public static String MATERIALID = "materialId";
        public static String PLAYNUM = "play_num";


    }

    /*
      *活动订单计数表结构
      */
    public final static class Activityordercount implements BaseColumns {
        /**
         * Besides the inherited names, school_id is the only column defined here.
         */
        public static final String TABLE_NAME = "Activityordercount";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);
        public static String SCHOOLID = "school_id";//学校id


    }

    /*
           * 音频列表表结构
           */
    public final static class MusicStoryList implements BaseColumns {
        /**
         * ID holds id, which is a column separate from the inherited _ID.
         */
        public static final String TABLE_NAME = "music_storylist";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);
        public static String FILE_PATH = "file_path";
        public static String UPDATE_TIME = "update_time";
        public static String INTRO = "intro";
        public static String NAME = "name";
        public static String FILE_PIC = "file_pic";
        public static String ID = "id";
        public static String FILE_LENGTH = "file_length";
        public static String FILE_SIZE = "file_size";

    }

    /*
         * 视频支付详情
         */
    public final static class VedioPayment implements BaseColumns {
        /**
         * MATERIALID is materialid in lower case here, unlike the spellings in the parent and
         * download tables.
         */
        public static final String TABLE_NAME = "vedio_payment";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);

        public static String MATERIALID = "materialid";


    }

    /*
         * 作者中心列表表结构
         */
    public final static class AuthorCenterlist implements BaseColumns {
        /**
         * AUTHORID holds id, not the author_id used in other tables. MEDIA_TIEM holds media_time.
         */
        public static final String TABLE_NAME = "AuthorCenterlist";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);

        public static String AUTHORID = "id";
        public static String TITLE = "title";
        public static String MEDIA_INFO = "media_info";
        public static String MEDIA_PATH = "media_path";
        public static String MEDIA_TIEM = "media_time";
        public static String MEDIA_SIZE = "media_size";
        public static String MEDIA_PIC = "media_pic";
        public static String CREATE_TIME = "create_time";
        public static String ACCOUNT = "account";


    }

    /*
               * 阿里云推送
               */
    public final static class aliymessageColum implements BaseColumns {
        /**
         * TITILE holds msgtitle and TIMAE holds time. Each lookup uses these values as written.
         */
        public static final String TABLE_NAME = "aliymsgcenter";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);

        public static String TITILE = "msgtitle";
        public static String CONTENT = "msgcontent";
        public static String READED = "readed";
        public static String TIMAE = "time";
        public static String ACCOUNT = "account";
        public static String SHOWMESSAGE = "showmessage";
        public static String MESSAGETYPE = "msgtype";
        public static String MSGCATEGORY = "msgcategory";


    }

    /*
            * 游戏数据库
            */
    public final static class gamedata implements BaseColumns {
        /**
         * ID holds id, which sits alongside the _ID inherited from BaseColumns.
         */
        public static final String TABLE_NAME = "gamedata";
        public static final Uri CONTENT_URI = Uri.parse("content://com.elrelor.zhudou.provider.data/" + TABLE_NAME);

        public static String SOUNDPATH = "sound_path";
        public static String QUESTIONTEXT = "question_text";
        public static String ANSWER = "answer";
        public static String VIDEOPATH = "video_path";
        public static String ID = "id";
        public static String TITLE = "title";
        public static String CATEGORY = "category";
        public static String BREAKED = "breaked";


    }
}
