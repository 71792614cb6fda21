/*
 * Base for server replies: reads is_success and message, then passes the same JSON to the
 * subclass's setData.
 */
package jp.co.mivavio.t_rank.model;

import org.json.JSONObject;

public abstract class ResponseBase {
  protected boolean success;
  protected String message;

  private ResponseBase() {
  }

  public ResponseBase(JSONObject jsonObject) {
    success = jsonObject.optBoolean("is_success");
    message = jsonObject.optString("message");

    // This runs before subclass field initializers, so a field filled in setData must have no
    // initializer, or it would be overwritten.
    setData(jsonObject);
  }
  public boolean isSuccess() {
    return success;
  }
  public String getMessage() {
    return message;
  }

  protected abstract void setData(JSONObject jsonObject);
}
