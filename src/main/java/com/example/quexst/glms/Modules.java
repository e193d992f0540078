/*
 * Reads module data from the web API. Each method builds its address from the api_path and
 * module_controller strings plus an action name, passes the caller's parameters as path segments,
 * and copies fields of the JSON answer into entities as strings.
 */
package com.example.quexst.glms;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Modules {

	public static List<TopicEntity> GetTopicDetails(Context context,
			String[] parameters) throws Exception {
		List<TopicEntity> ResultList = new ArrayList<TopicEntity>();
		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.module_controller)
					+ "/GetTopicDetails";
			// GetJSONResults is used to parse JSON string into JSON array
			JSONArray jsonArray = CommonFunctions.GetJSONResults(url, parameters);
			// A null array, meaning the answer was not a JSON array, gives an empty list.
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					TopicEntity topic = new TopicEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					topic.setTopicId(jsonObject.getString("TopicId"));
					topic.setContentName(jsonObject.getString("TopicName"));
					topic.setUrlPath(jsonObject.getString("UrlPath"));
					topic.setIsCompleted(jsonObject.getString("IsCompleted"));
					ResultList.add(topic);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("GetTopicDetails", String.valueOf(e.getMessage()));
			// The exception is rethrown after logging, so callers see the failure. GetNoOfAttempt
			// swallows its failures instead and returns an entity whose fields were never set.
			throw e;
		}
		return ResultList;
	}

	public static AttemptsEntity GetNoOfAttempt(Context context,
			String[] parameters) throws Exception {
		AttemptsEntity attempts = new AttemptsEntity();
		try {
			String url = context.getString(R.string.api_path)
					+ context.getString(R.string.module_controller)
					+ "/GetNoOfAttempt";
			// GetJSONResult is used to parse JSON string into JSON object
			JSONObject jsonObj = CommonFunctions.GetJSONResult(url, parameters);
			// A missing key makes getString throw; the catch below still returns the entity with
			// whatever was set before the failure.
			if (jsonObj != null) {
				attempts.setNoOfAttempts(jsonObj.getString("NoOfAttempts"));
				attempts.setCurrentAttempts(jsonObj.getString("CurrentAttempts"));
				attempts.setIsAttemptOver(jsonObj.getString("IsAttemptOver"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("GetNoOfAttempt", String.valueOf(e.getMessage()));
		}
		return attempts;
	}
}
