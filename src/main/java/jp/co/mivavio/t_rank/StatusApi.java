/*
 * Asks the server for the saved Twitter user's invitation status. It posts the stored user id to
 * the user_status endpoint and maps the JSON reply to TRank.InvitedStatus through
 * UserStatusResponse.
 */
package jp.co.mivavio.t_rank;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import jp.co.mivavio.t_rank.model.UserStatusResponse;
import jp.co.mivavio.t_rank.util.TLog;
import jp.co.mivavio.t_rank_io.THttpClient;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusApi extends BaseApi {

    public StatusApi(Context ctx) {
        super(ctx);
    }

    public TRank.InvitedStatus checkUserStatus() throws ClientProtocolException, IOException {

        long userId = new Preferences(mCtx).loadTwitterUserId();

        Map<String, String> params = createBaseParams();
        params.put(BaseParamsKey.TWITTER_USER_ID, userId + "");

        THttpClient httpClient = new THttpClient(mCtx);
        String result = httpClient.getString(THttpClient.Method.POST, createCheckUserStatusEndpoint(), params);

        TLog.d("user_status/ response: " + result);

        // A malformed reply is rethrown as IOException, so callers handle one exception type for
        // both network and parse failures.
        try {
            JSONObject jsonObject = new JSONObject(result);
            UserStatusResponse response = new UserStatusResponse(jsonObject);
            return response.getStatus();
        } catch (JSONException e) {
            throw new IOException("サーバーからのレスポンスが不正です");
        }
    }

    private String createCheckUserStatusEndpoint() {
        StringBuilder sb = getEndpointBase();
        sb.append(Path.USER_STATUS);

        return sb.toString();
    }

    private interface Path {
        static final String USER_STATUS = "user_status/";
    }
}
