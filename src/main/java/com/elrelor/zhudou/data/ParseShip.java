/*
 * Reads shipment tracking data: the "content" string is parsed as a JSON array of shipments. Each
 * shipment becomes a ShipBean whose shiplist holds its log entries in server order.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.bean.ShipBean;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseShip {
	/**
	 * Keeps its earlier value, null at first, when content is missing, unparsable or empty.
	 * Because it is assigned just after that check, a failure later in the loop leaves it partly
	 * filled.
	 */
	public List<ShipBean> shipBeanlist;
	public void parseActivitylist(Context context, JSONObject result){
		try {
			// A missing content key reads as the empty string, which the JSONArray constructor
			// rejects with JSONException.
			JSONArray array = new JSONArray(result.optString("content"));
			if(array.length()<=0){
				return;
			}
			shipBeanlist = new ArrayList<ShipBean>();
			ShipBean shipBean;
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = (JSONObject) array.opt(i);
				shipBean = new ShipBean();
				shipBean.company_code = jo.optString("company_code");
				shipBean.company = jo.optString("company");
				shipBean.express_code = jo.optString("express_code");
				shipBean.status = jo.optInt("status");
				shipBean.update_time = jo.optString("update_time");
				shipBean.state = jo.optInt("state");
				shipBean.shiplist = new ArrayList<ShipBean.Ship>();
				ShipBean.Ship ship;
				String logstring = jo.optString("log");
				// An empty log leaves shiplist as an empty list rather than null.
				if(!Utils.isempty(logstring)){
					JSONArray log = new JSONArray(logstring);
					for(int j=0;j<log.length();j++){
						// Ship is an inner class, so each entry is created through its owning
						// ShipBean.
						ship = shipBean.new Ship();
						JSONObject logItem = (JSONObject) log.opt(j);
						ship.ftime = logItem.optString("ftime");
						ship.time = logItem.optString("time");
						ship.context = logItem.optString("context");
						shipBean.shiplist.add(ship);
					}
				}
				shipBeanlist.add(shipBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
}
