/*
 * Plain data records for the client: each nested class is a set of public mutable fields with no
 * validation, filled by parsing code such as ParseToData. Records nest by holding lists of one
 * another: boxes, search results, expert entries and video indexes carry ParentCCStruct items,
 * HuixinStruct nests Vedio_index lists, ReadingResult holds DownloadStruct items, and CityPrivnce
 * nests itself. Five classes implement Serializable so instances can be written out or passed in
 * serialized form. Apart from the toString methods on three classes there is no behaviour here.
 */
package com.elrelor.zhudou.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZDStruct {

	/**
	 * Filled by ParseToData.BinnerListData from JSON keys with the same names as these fields; id
	 * is the value used there to choose between adding and updating a stored banner.
	 */
	public static class Binner{
		public int id;
		public String name;
		public int type;
		public int sort;
		public String link;
		public String url;
		public String update_time;
	}
	public static class VersionInfoStruct{
		public String mNewVersionName;
		public String mNewContent;
		public String mVersionNewTime;
	}
	
	/**
	 * Flat record whose ids are long (materialid, subcategory_id, author_id) and whose counts are
	 * int, while sizes, lengths and sale_price are kept as strings, so any arithmetic on them
	 * needs parsing first.
	 */
	public static class DownloadStruct{
		public long materialid; 
		public String code;
		public String lrcpath;
		public String userAccount;
		public long subcategory_id;
		public String name;
		public int catalog;
		public int playcount;
		public String mSize;
		public String filepath;
		public String mLength;
		public String intro;
		public String tv_tag;
		public String picUrl;
		public int boxid;
		public String boxname;
		public int downloadstate ;
		public int flag ;
		public int downProgress;
		public int is_collection;
		public int teacher_id;
		public int isdownfrom_collection;
		
		public int collection_count;
		public int isLike;
		public String  author_name;
		public int isFollow;
		public String  author_pic;
		public int author_follow;
		public long author_id;
		public String sale_price;
		public int author_likenums;
		public String musicformat;          //音频文件后缀，如 ".mp3"
		
		public boolean ischeck;
	}
	
	/**
	 * Serializable, and its list holds ParentCCStruct, which is Serializable too, so a whole box
	 * with its items can be serialized; any type put into this list must also be Serializable or
	 * writing the box fails.
	 */
	public static class RYBoxStruct implements Serializable{				 
		    public int boxid;                       //box id                
		    public String boxname;                  //box名称  
		    public String titlePic;
		    public ArrayList<ParentCCStruct> list;
	}
	
	
	/**
	 * Not Serializable, unlike the ParentCCStruct entries it holds; toString prints the list
	 * through each entry's own toString, so output grows with the list.
	 */
	public static class  Vedio_index {
		public String vedio_index_title;
		public ArrayList<ZDStruct.ParentCCStruct> list;
		@Override
		public String toString() {
			return "Vedio_index{vedio_index_title='" + vedio_index_title + "', list=" + list + "}";
		}
		
	}
	
	public static class SearchResult{
		public String search_index_title;
		public int type;
		public ArrayList<ParentCCStruct> videoList;
	}
	
	public static class  ReadingResult{
		public String title;
		public ArrayList<DownloadStruct> videoList;
	}
	
	
	
	/**
	 * Two levels of nesting: each Vedio_index in list carries its own title and its own list of
	 * ParentCCStruct items.
	 */
	public static class HuixinStruct{
		public String title;
		public ArrayList<Vedio_index> list;
	}
	
	/**
	 * Item record shared by boxes, search results, expert lists and video indexes. Primitive
	 * fields default to 0 or false and strings to null, except userAccount, which starts as an
	 * empty string.
	 */
	public static class ParentCCStruct implements Serializable {
		public long materialId;
		public String title;
		public String intro;
		public int materialType;
		public String filePath;
		public String hdPath;
		public String mSize;
		public int catalog;
		public int ageGroup;
		public String createDate;
		public String content;
		public String mLength;
		public int goodId;
		public String goodName;
		public String code;
		public String lrc_path;
		public String tag;
		public String box_intro;
		public String sale_price;
		public int buyed;
		public String media_info;
		public String media_pic;
		public int play_count;
		public int state;
		public String create_time;
		public int like_count;
		public long author_id;
		public String author_name;
		public String author_pic;
		public int author_follow;
		public int isFollow;
		public int isLike;
		public String userAccount="";
		public String playdate;
		public boolean ischeck;
		public int is_collection;
		public int collection_count;
		public String url;
		public int teacher_id;
		public long subcategory_id;
		public boolean is_liked;
		public String titlePic;
		
		/**
		 * Prints every field except titlePic; a field added to the class has to be added here by
		 * hand to appear in logs.
		 */
		@Override
		public String toString() {
			return "ParentCCStruct{materialId=" + materialId + ", title='" + title + "', intro='" + intro
					+ "', materialType=" + materialType + ", filePath='" + filePath + "', hdPath='" + hdPath
					+ "', mSize='" + mSize + "', catalog=" + catalog + ", ageGroup=" + ageGroup + ", createDate='"
					+ createDate + "', content='" + content + "', mLength='" + mLength + "', goodId=" + goodId
					+ ", goodName='" + goodName + "', code='" + code + "', lrc_path='" + lrc_path + "', tag='" + tag
					+ "', box_intro='" + box_intro + "', sale_price='" + sale_price + "', buyed=" + buyed
					+ ", media_info='" + media_info + "', media_pic='" + media_pic + "', play_count=" + play_count
					+ ", state=" + state + ", create_time='" + create_time + "', like_count=" + like_count
					+ ", author_id=" + author_id + ", author_name='" + author_name + "', author_pic='" + author_pic
					+ "', author_follow=" + author_follow + ", isFollow=" + isFollow + ", isLike=" + isLike
					+ ", userAccount='" + userAccount + "', playdate='" + playdate + "', ischeck=" + ischeck
					+ ", is_collection=" + is_collection + ", collection_count=" + collection_count + ", url='" + url
					+ "', teacher_id=" + teacher_id + ", subcategory_id=" + subcategory_id + ", is_liked=" + is_liked
					+ "}";
		}
		
	}
	public static class MessageCenter{
		public String account;
		public int msgcategory;
		public String msgcontent;
		public int msgtype;
		public int readed;
		public int showmessage;
		public String msgtitle;
		public String time;
	}
	
	/**
	 * Filled by ParseToData.ParseActivityDetailsListData, which sets every field except signed, so
	 * signed stays 0 on parsed records; locX and locY are kept as strings, not numbers.
	 */
	public static class ActivityCCStruct {
		public long activesId;
		public long kgId;
		public String kgName;
		public String address;
		public String title;
		public String titlePic;
		public String startDate;
		public int personLimit;
		public int applyCount;
		public String locX;
		public String locY;
		public int status;
		public String content;
		public int province;
		public long cityId;
		public String cityName;
		public int signed;
	}
	
	public static class BibleArticleStruct {
		public long actives_id;
		public String title;
		public String title_pic;
		public String url;
		public String create_time;
		public int status;
		public String begin_time;
		public String end_time;
		public int join_num;
		public int view_num;
		public int sort;
		public String content;
	}
	
	
	/**
	 * Declared with List rather than ArrayList, so any List implementation can be assigned, unlike
	 * the sibling records that require ArrayList.
	 */
	public static class ExpertStruct {
		public long id;
		public String teacher_name;
		public String pic;
		public String intro;
		public List<ParentCCStruct> list;
		
	}
	/**
	 * price is a boxed Double, so it is null until assigned, unlike the primitive fields, which
	 * start at 0; unboxing it before assignment throws NullPointerException.
	 */
	public static class BambooStruct {
		public Double price;
		public String awardType;
		public int type;
		public int times;
	}
	
	public static class BibleColumnsStruct {
		public long columnId;
		public String abstr;
		public int  orderNum;
		public String columnPic;
		public String name;
		@Override
		public String toString() {
			return "BibleColumnsStruct [columnId=" + columnId + ", abstr=" + abstr + ", orderNum=" + orderNum
					+ ", columnPic=" + columnPic + ", name=" + name + "]";
		}
		
	 
	}
	public static class CityInfoStruct{
		public long pcdId;
		public String pcdName;
		public String childname;
		public long pcdParentId; 
		public String sortLetters;
	}
	/**
	 * Recursive: list holds entries of the same type, so a tree of any depth fits; list is null
	 * until assigned, so code walking the tree has to handle both a null and an empty list at the
	 * leaves.
	 */
	public static class CityPrivnce {
		public long id;
		public String name;
		public ArrayList<CityPrivnce> list;
	}
	
	/**
	 * Filled by ParseToData.ParseLoginData, which leaves address, create_time and price untouched:
	 * address keeps its empty-string default while the other two stay null. account must hold
	 * digits there, since it is converted with Long.valueOf before the record is stored.
	 */
	public static class UserInfoStruct implements Serializable {
 
        public long userId;                
        public String account;                      //账号
        public String mobile;                     //手机号
        public String email;                     //邮箱
        public String password;               //密码，字符串
        public String niceName;               //昵称
        public String headPhoto;                //头像存储路径
        public int kidGender;                     //孩子性别
        public String kidAge; 
        public int points;                          //积分
        public int userType;             //用户角色
        public String regDate;                  //注册日期
        public String invCode;
        
        public int anchor;                          //是否为主播
        public String parentbirthday;
        public String parentnickname;
        public int parentkidGender;
        public String parentArea;
 
        // 收货人
        public String consignee = "";
        // 联系电话
        public String consigneeTel = "";
        // 收货地址
        public String address = "";
        // 城市
        public String city = "";
        public String role = "";
        public String create_time;
        public String amount;
        public String price;
	}
	
	public static class ActivityOrderStruct{
		public String schId;
		public String schName;
		public String schType;
		public String schCreateTime;
		public String schCode;
		public String schProvinceName;
		public String schCityName;
		public String schDistinctName;
		public String schAddress;
		public long rvActivityId;
		public String rvSchoolId;
		public String rvContactMobile;
		public String rvCreateTime;
		public int reversed;
	}
	
	public static class ActivityOrder{
		public long school_id;
	}
	
	public static class VedioPayment {
		public long materialid;
	}
	
	/**
	 * Unlike ParentCCStruct, ids such as material_id and subcategory_id are strings here while
	 * box_id is a long, so moving data between the two records needs explicit parsing or
	 * formatting.
	 */
	public static class QinziyanshenStruct{
		public long box_id;
		public String title_pic;
		public String box_name;
		public String intro;
		public String box_intro;
		public String code;
		public String title;
		public String m_length;
		public String m_size;
		public String sd_path;
		public String hd_path;
		public String lrc_path;
		public String url;
		public String tag;
		public String subName;
		public String subcategory_id;
		public String material_id;
		public String sale_price;
		public int play_count ;
		public int like_count;
		public String material_type;
		public int is_buy;
		public boolean is_liked;
	}
	
	public static class Qinziyanshen{
		public String fenlei;
		public List<QinziyanshenStruct> list;
	}
	
	public static class GameStruct{
		public int id;
		public String title;
		public String category;
		public String question_text;           //问题
		public String answer;                  //答案，"true" 或 "false"
		public String video_path;
		public String sound_path;
		public int breaked;                    //是否已闯关
		public boolean firstclick;             //第一次点击显示关卡说明
	}
	
	/**
	 * Serializable like ParentCCStruct; balance is a string, so it keeps the server's formatting
	 * and must be parsed before any arithmetic.
	 */
	public static class Auhor implements Serializable{
		public long user_id;
		public String nick_name;               //昵称
		public String name;                    //真实姓名
		public String photo;                   //头像
		public String address;
		public String contact;
		public int gender;
		public int state;
		public int follow_count;               //粉丝数
		public int isFollow;                   //是否已关注
		public int isLike;
		public long story_id;
		public String balance;                 //余额
		public int name_check;                 //实名认证
		public String updatetime;
	}
	
	public static class ThirrdCount{
		public long id;
		public String open_id;
		public int open_type;                  //1 QQ, 2 微信, 3 微博
	}
	
	public static class MVScene implements Serializable{
		public int id;
		public String title;
		public String title_pic;
		public String zip_path;
		public String create_time;
	}
	
}
