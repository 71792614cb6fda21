/*
 * Maps the reply's data.status number to TRank.InvitedStatus.
 */
package jp.co.mivavio.t_rank.model;

import jp.co.mivavio.t_rank.TRank;

import org.json.JSONObject;

public class UserStatusResponse extends ResponseBase {

  private TRank.InvitedStatus status;

  public UserStatusResponse(JSONObject jsonObject) {
    super(jsonObject);
  }
  @Override
  protected void setData(JSONObject jsonObject) {
    JSONObject data = jsonObject.optJSONObject("data");
    // a response without "data" is treated like a missing status
    int statusInt = (null == data) ? -1 : data.optInt("status", -1);

    // An explicit -1 also gives Unknown, 1 gives Invited, and any other number, such as 0 or 2,
    // gives NotInvited.
    if (statusInt == -1) {
      status = TRank.InvitedStatus.Unknown;
    } else if (statusInt == 1) {
      status = TRank.InvitedStatus.Invited;
    } else {
      status = TRank.InvitedStatus.NotInvited;
    }
  }

  public TRank.InvitedStatus getStatus() {
    return status;
  }
}
