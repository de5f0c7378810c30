/*
 * Turns a search response into grouped results: up to four sections, built in the fixed order
 * Video, Anchor, Music, Baby, each from the JSON array stored as a string under that key. Each
 * non-empty array becomes one SearchResult with a type from 1 to 4 and a list of ParentCCStruct
 * items. An absent or empty array adds no section. Video and Music items are checked against local
 * ZhuDouDB payment records. Every parse error falls into the single catch, so the return value is
 * either the complete list or null.
 */
package com.elrelor.zhudou.data;

import android.content.Context;
import android.text.TextUtils;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseSearchList {

	/**
	 * Rebuilt on every call and returned by it; after a failed call it still holds the sections
	 * built before the error.
	 */
	public ArrayList<ZDStruct.SearchResult> list;
	/**
	 * Created anew with the constructor on each call, unlike the getInstance lookup the index
	 * parsers use.
	 */
	public ZhuDouDB DB;
	public String[] title = null;

	public ArrayList<ZDStruct.SearchResult> parseSearchList(Context context,
			JSONObject json) {
		DB = new ZhuDouDB(context);
		list = new ArrayList<ZDStruct.SearchResult>();
		try {
			String message = json.optString("message");
			// A missing message reads as the empty string, so parsing goes on; only this exact
			// server text yields null before any section is built. A response with no entries
			// otherwise returns an empty list, not null.
			if (message.equals("search result is empty")) {
				return null;
			}
			String Video = json.optString("Video");
			String Anchor = json.optString("Anchor");
			String Music = json.optString("Music");
			String Baby = json.optString("Baby");
			if (!TextUtils.isEmpty(Video)) {
				// Array text that isn't valid JSON throws here, and the catch returns null for the
				// whole search, discarding sections already built.
				JSONArray vedio = new JSONArray(Video);
				if (vedio.length() > 0) {
					ZDStruct.SearchResult result = new ZDStruct.SearchResult();
					result.search_index_title = "\u770b\u770b";
					result.type=1;
					result.videoList = new ArrayList<ZDStruct.ParentCCStruct>();
					for (int i = 0; i < vedio.length(); i++) {
						// An element that isn't a JSON object makes the cast throw, which also
						// ends the whole search with null.
						JSONObject jo = (JSONObject) vedio.opt(i);
						ZDStruct.ParentCCStruct p = new ZDStruct.ParentCCStruct();
						p.title = jo.optString(ZDColumns.ParentListInfoColumns.TITLE);
						p.media_pic = jo.optString(ZDColumns.ParentListInfoColumns.TITLEPIC);
						p.filePath = jo.optString(ZDColumns.ParentListInfoColumns.FILEPATH);
						p.hdPath = jo.optString(ZDColumns.ParentListInfoColumns.HDPATH);
						p.mSize = jo.optString(ZDColumns.ParentListInfoColumns.MSIZE);
						p.mLength = jo.optString(ZDColumns.ParentListInfoColumns.MLENGTH);
						p.sale_price = jo.optString(ZDColumns.ParentListInfoColumns.SALE_PRICE);
						// In every section the item id comes from the literal "id" key, not from a
						// ZDColumns constant.
						p.materialId = jo.optLong("id");
						p.play_count = jo.optInt("play_count");
						p.intro = jo.optString(ZDColumns.ParentListInfoColumns.INTRO);
						p.ageGroup = jo.optInt(ZDColumns.ParentListInfoColumns.AGEGROUP);
						p.createDate = jo.optString(ZDColumns.ParentListInfoColumns.CREATEDATE);
						p.content = jo.optString(ZDColumns.ParentListInfoColumns.CONTENT);
						p.goodId = jo.optInt(ZDColumns.ParentListInfoColumns.GOODID);
						p.goodName = jo.optString(ZDColumns.ParentListInfoColumns.GOODNAME);
						p.code = jo.optString(ZDColumns.ParentListInfoColumns.CODE);
						p.lrc_path = jo.optString(ZDColumns.ParentListInfoColumns.LRCPATH);
						p.box_intro = jo.optString(ZDColumns.ParentListInfoColumns.BOXINTRO);
						p.tag = jo.optString(ZDColumns.ParentListInfoColumns.TAG);
						p.like_count = jo.optInt(ZDColumns.ParentListInfoColumns.LIKE_COUNT);
						// Runs one database query per item: 2 when a local payment record exists
						// for this id, otherwise 0.
						p.buyed = DB.VedioPaymentExit(context, p.materialId) ? 2 : 0;
						// An empty price, as Utils.isempty judges it, short-circuits before
						// parsing. Otherwise a numeric zero counts as free: "0.00" parses to 0 and
						// gets KANKAN, while "9.9" gets VIPJINGPIN. Text that isn't a number makes
						// Double.valueOf throw NumberFormatException, which the catch turns into a
						// null result.
						if (Utils.isempty(p.sale_price)||Double.valueOf(p.sale_price)==0) {
							p.catalog = Constant.KANKAN;
						}else {
							p.catalog = Constant.VIPJINGPIN;
						}
						p.materialType = Constant.SHIPIN;
						result.videoList.add(p);
					}
					list.add(result);
				}
			}
			if (!TextUtils.isEmpty(Anchor)) {
				JSONArray anchor = new JSONArray(Anchor);
				if(anchor.length()>0){
					ZDStruct.SearchResult result = new ZDStruct.SearchResult();
					result.search_index_title="\u542c\u542c";
					result.type=2;
					result.videoList=new ArrayList<ZDStruct.ParentCCStruct>();
				// Anchor items use literal server keys instead of ZDColumns constants, carry
				// author details, always get the GUSHI catalog and get no payment lookup.
				for(int i=0;i<anchor.length();i++){
						 JSONObject jo = (JSONObject)anchor.opt(i);
					        ZDStruct.ParentCCStruct p = new ZDStruct.ParentCCStruct();
					        p.author_pic=jo.optString("anchor_photo");
					        p.mSize = jo.optString("media_size");
					        p.like_count = jo.optInt("like_count");
					        p.media_pic = jo.optString("media_pic");
					        p.author_follow = jo.optInt("follow_count");
					        p.mLength = jo.optString("media_time");
					        p.author_name = jo.optString("nick_name");
					        p.materialId = jo.optLong("id");
					        p.title = jo.optString("title");
					        p.play_count = jo.optInt("play_count");
					        p.filePath = jo.optString("media_path");
					        p.catalog = Constant.GUSHI;
					        p.materialType = Constant.YINPIN;
					        p.author_pic =jo.optString("anchor_photo");
					        p.author_id = jo.optLong("anchor_id");
					        p.intro = jo.optString("media_info");
					        p.create_time = jo.optString("create_time");
					        // Booleans become 1 or 0; a missing key reads as false and gives 0.
					        p.isFollow =jo.optBoolean("isFollow")?1:0;
					        p.isLike = jo.optBoolean("isLiked")?1:0;
					   		result.videoList.add(p);
				    }
				this.list.add(result);
			}
			}
			if (!TextUtils.isEmpty(Music)) {
				JSONArray music = new JSONArray(Music);
				if(music.length()>0){
					ZDStruct.SearchResult result = new ZDStruct.SearchResult();
					// This is the same title string as the Anchor and Baby sections, so only type
					// tells these three apart.
					result.search_index_title="\u542c\u542c";
					result.type=3;
					result.videoList=new ArrayList<ZDStruct.ParentCCStruct>();	
				for (int i = 0; i < music.length(); i++) {
					JSONObject jo = (JSONObject) music.opt(i);
					jo.optLong(ZDColumns.ParentListInfoColumns.MATERIALID);
			        ZDStruct.ParentCCStruct p = new ZDStruct.ParentCCStruct();
			        p.mSize = jo.optString(ZDColumns.ParentListInfoColumns.MSIZE);
			        p.filePath = jo.optString(ZDColumns.ParentListInfoColumns.FILEPATH);
			        p.like_count = jo.optInt("like_count");
			        p.mLength = jo.optString(ZDColumns.ParentListInfoColumns.MLENGTH);
			        p.media_pic =jo.optString(ZDColumns.ParentListInfoColumns.TITLEPIC);
			        p.title = jo.optString(ZDColumns.ParentListInfoColumns.TITLE);
			        p.play_count = jo.optInt("play_count");
			        p.materialId = jo.optLong("id");
			        p.hdPath = jo.optString(ZDColumns.ParentListInfoColumns.HDPATH);
			        p.sale_price = jo.optString(ZDColumns.ParentListInfoColumns.SALE_PRICE);
			        p.intro = jo.optString(ZDColumns.ParentListInfoColumns.INTRO);
					p.ageGroup = jo.optInt(ZDColumns.ParentListInfoColumns.AGEGROUP);
					p.createDate = jo.optString(ZDColumns.ParentListInfoColumns.CREATEDATE);
					p.content = jo.optString(ZDColumns.ParentListInfoColumns.CONTENT);
					p.goodId = jo.optInt(ZDColumns.ParentListInfoColumns.GOODID);
					p.goodName = jo.optString(ZDColumns.ParentListInfoColumns.GOODNAME);
					p.code = jo.optString(ZDColumns.ParentListInfoColumns.CODE);
					p.lrc_path = jo.optString(ZDColumns.ParentListInfoColumns.LRCPATH);
					p.box_intro = jo.optString(ZDColumns.ParentListInfoColumns.BOXINTRO);
					p.tag = jo.optString(ZDColumns.ParentListInfoColumns.TAG);
					// The value read here is the one kept, since it is assigned after the
					// like_count read from the literal key above.
					p.like_count = jo.optInt(ZDColumns.ParentListInfoColumns.LIKE_COUNT);
			        // Music ids go to the payment lookup unchanged.
			        p.buyed = DB.VedioPaymentExit(context, p.materialId) ? 2 : 0;
			        p.isLike = jo.optBoolean("isLiked")?1:0 ;
			        p.catalog = Constant.ERGE;
			        p.materialType = Constant.YINPIN;
			        result.videoList.add(p);
			     }
				this.list.add(result);
			}
		  }
			if (!TextUtils.isEmpty(Baby)) {
				JSONArray baby = new JSONArray(Baby);
				if(baby.length()>0){
					ZDStruct.SearchResult result = new ZDStruct.SearchResult();
					result.search_index_title="\u542c\u542c";
					result.type=4;
					result.videoList=new ArrayList<ZDStruct.ParentCCStruct>();	
				// Baby items get no payment lookup, so buyed is not set in this loop.
				for(int i=0;i<baby.length();i++){
				     JSONObject jo = (org.json.JSONObject)baby.opt(i);
				     ZDStruct.ParentCCStruct p = new ZDStruct.ParentCCStruct();
				     p.mSize = jo.optString(ZDColumns.ParentListInfoColumns.MSIZE);
				     p.filePath = jo.optString(ZDColumns.ParentListInfoColumns.FILEPATH);
				     p.like_count = jo.optInt("like_count");
				     p.mLength = jo.optString(ZDColumns.ParentListInfoColumns.MLENGTH);
				     // The stored id is the server id plus 100, so 7 becomes 107; code that
				     // matches these items back to server records must allow for the offset.
				     p.materialId = jo.optLong("id")+100;
				     p.media_pic = jo.optString(ZDColumns.ParentListInfoColumns.TITLEPIC);
				     p.title = jo.optString(ZDColumns.ParentListInfoColumns.TITLE);
				     p.play_count = jo.optInt("play_count");
				     p.hdPath = jo.optString(ZDColumns.ParentListInfoColumns.HDPATH);
					 p.sale_price = jo.optString(ZDColumns.ParentListInfoColumns.SALE_PRICE);
					 p.intro = jo.optString(ZDColumns.ParentListInfoColumns.INTRO);
					 p.ageGroup = jo.optInt(ZDColumns.ParentListInfoColumns.AGEGROUP);
					 p.createDate = jo.optString(ZDColumns.ParentListInfoColumns.CREATEDATE);
					 p.content = jo.optString(ZDColumns.ParentListInfoColumns.CONTENT); 
					 p.goodId = jo.optInt(ZDColumns.ParentListInfoColumns.GOODID);
					 p.goodName = jo.optString(ZDColumns.ParentListInfoColumns.GOODNAME);
					 p.code = jo.optString(ZDColumns.ParentListInfoColumns.CODE);
					 p.lrc_path = jo.optString(ZDColumns.ParentListInfoColumns.LRCPATH);
					 p.box_intro = jo.optString(ZDColumns.ParentListInfoColumns.BOXINTRO);
					 p.tag = jo.optString(ZDColumns.ParentListInfoColumns.TAG);
				     p.isLike = jo.optBoolean("isLiked")?1:0 ;
				     p.intro = jo.optString(ZDColumns.MusicStoryList.INTRO);
					 p.catalog = Constant.HUIXINFUMUEKETANG;
				     p.materialType = Constant.YINPIN;
				     result.videoList.add(p);
				}
				this.list.add(result);	
			}
		  }
			// Reached only when all four sections parsed without error; the list may still be
			// empty.
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	

	
}
