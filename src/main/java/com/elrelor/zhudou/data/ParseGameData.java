/*
 * Loads game definitions from the "content" array of a JSON response into the local ZhuDouDB,
 * adding only games whose id is not stored yet. For the first entries, the question and its yes/no
 * answer come from the two parallel built-in arrays rather than from the server.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.struct.ZDStruct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseGameData {

	public ParseGameData() {

	}

	ZhuDouDB DB;
	String[] question_texts = new String[] { "竹兜捡到的树叶是黄色的吗？", "球球的盘子是正方形的吗？", "生鸡蛋孵小鸡的是鸡爸爸吗？",
			"竹兜妈妈出门后，竹兜和爸爸玩的是骑大马游戏吗？", "竹兜跳舞的时候是站在五个小伙伴中间的吗？", "是图图把鼓敲坏了吗？",
			"个子大的兔妈妈吃的是大苹果吗？", "奶牛的叫声是哞哞吗？", "竹兜睡不着，妈妈是通过唱摇篮曲让竹兜睡着的吗？", "竹兜跳舞的时候是站在五个小伙伴中间的吗？",
			"竹兜和他的朋友们最后在绵羊奶奶的花园拔到的是大萝卜吗？", "斑马线是黑色的吗？", "猴子最喜欢吃的是香蕉吗？", "见到好朋友，应该大声说你好？",
			"竹兜跳舞的时候是站在五个小伙伴中间的吗？", "玩累了要多喝牛奶？", "球球飞走的气球是蓝色气球吗？", "熊是会游泳的吗？",
			"是塔塔最后成功地把石头放进了瓶子里的吗？", "竹兜跳舞的时候是站在五个小伙伴中间的吗？" };
	/**
	 * Parallel to question_texts: both hold 20 entries, and answers[i] is the answer to
	 * question_texts[i].
	 */
	boolean[] answers = new boolean[] { true, false, false, true, true, false,
			true, true, false, true, true, false, true, true, true, false,
			true, true, true, true };

	public void parseActivitylist(Context context, JSONObject json) {
		DB = new ZhuDouDB(context);
		try {
			JSONArray response = new JSONArray(json.optString("content"));
			if (response.equals(""))
				return;

			for (int index = 0; index < response.length(); index++) {
				JSONObject game = (JSONObject) response.opt(index);
				ZDStruct.GameStruct f = new ZDStruct.GameStruct();
				f.title = game.optString("title");
				f.id = game.optInt("id");
				f.category = game.optString("category");

				// built-in questions override the server's for the first games
				if (index <= question_texts.length - 1) {
					f.question_text = question_texts[index];
					// Stores the boolean as text, so answers[1] gives "false". Entry 19 is the
					// last built-in one, and entry 20 reads the server's fields.
					f.answer = "" + answers[index];
				} else {
					f.question_text = game.optString("question_text");
					f.answer = game.optString("answer");
				}

				f.video_path = game.optString("video_path");
				f.sound_path = game.optString("sound_path");
				f.breaked = 0;
				f.firstclick = true;
				// Existing ids are skipped, so parsing the same response again adds no duplicates
				// and does not replace a stored game or its breaked and firstclick values.
				if (!DB.GameStructExit(context, f.id)) {
					DB.AddGameData(f);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
