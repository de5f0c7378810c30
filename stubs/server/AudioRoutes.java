package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Endpoints of the backend stand-in for the audio screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 *
 * Catalogue keys: "reading_series" (series title -> ids of "media" items; a series with no items
 * is one the app offers for sale as goods) and "book_pages" (pages of a book's PDF, served by
 * ZhudouServer.serveFile). The player's tips list (2_1/anchor/findMediaReward) is AnchorRoutes'.
 */
final class AudioRoutes {

	private AudioRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
		// --- latest stories: ParseAuthorstorynews reads each entry flat (the story's fields at the top
		// level, the anchor as anchorId / nick_name / anchor_photo), newest first
		s.api.put("2_1/anchor/newMediaList", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject story : s.stories) {
				if (story.optInt("state") == 1) {
					JSONObject o = s.storyJson(story, r.user);
					l.add(o.put("anchorId", o.optLong("user_id")).put("anchor_photo", o.optString("photo")));
				}
			}
			l.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
			return ZhudouServer.ok(ZhudouServer.page(l, r.i("page", 1), r.i("size", 10)));
		});

		// --- graded reading series: each series title with its media, this user's flags included
		s.api.put("v3/media/readList", r -> {
			JSONObject series = s.catalog.optJSONObject("reading_series");
			JSONObject out = new JSONObject();
			for (Iterator<String> it = series == null ? new ArrayList<String>().iterator() : series.keys(); it.hasNext();) {
				String title = it.next();
				JSONArray ids = series.getJSONArray(title);
				JSONArray items = new JSONArray();
				for (int i = 0; i < ids.length(); i++) {
					JSONObject m = s.mediaById(ids.getLong(i));
					if (m != null) {
						items.put(s.mediaJson(m, r.user));
					}
				}
				out.put(title, items);
			}
			return ZhudouServer.ok(out);
		});
	}
}
