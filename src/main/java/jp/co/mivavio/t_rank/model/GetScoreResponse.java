/*
 * Reads a score reply into a map from user id to score, one pair per object in the "data" array.
 */
package jp.co.mivavio.t_rank.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetScoreResponse extends ResponseBase {

  private Map<Long, Double> scoreMap;

  public GetScoreResponse(JSONObject jsonObject) {
    super(jsonObject);
  }

  @Override
  protected void setData(JSONObject jsonObject) {
    JSONArray data = jsonObject.optJSONArray("data");
    if (null != data)  {
      scoreMap = new HashMap<Long, Double>();
      int s = data.length();
      for (int i = 0; i < s; i++) {
        try {
          JSONObject scoreJson = data.getJSONObject(i);
          // A missing user_id gives key 0 and a missing score gives NaN. A later entry with the
          // same id replaces the earlier one, and array items that are not objects are skipped.
          scoreMap.put(scoreJson.optLong("user_id"), scoreJson.optDouble("score"));
        } catch (JSONException e) {
        }
      }
    }
  }

  public Map<Long, Double> getScoreMap() {
    return scoreMap;
  }
}
