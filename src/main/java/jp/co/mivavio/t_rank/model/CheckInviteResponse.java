/*
 * Reads an invite check reply, collecting the numbers in its "data" array as a set of user ids.
 */
package jp.co.mivavio.t_rank.model;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckInviteResponse extends ResponseBase {

  private Set<Long> userIds;

  public CheckInviteResponse(JSONObject jsonObject) {
    super(jsonObject);
  }

  @Override
  protected void setData(JSONObject jsonObject) {
    JSONArray data = jsonObject.optJSONArray("data");
    // Without a "data" array userIds stays null rather than empty. Entries getLong cannot read are
    // skipped, and repeated ids collapse into one.
    if (null != data)  {
      userIds = new HashSet<Long>();
      int s = data.length();
      for (int i = 0; i < s; i++) {
        try {
          userIds.add(data.getLong(i));
        } catch (JSONException e) {
        }
      }
    }
  }

  public Set<Long> getUserIds() {
    return userIds;
  }
}
