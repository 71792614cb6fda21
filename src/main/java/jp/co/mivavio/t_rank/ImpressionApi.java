/*
 * Reports an impression to the server: a background task POSTs the app ID and the platform
 * "android" to the impression path on the API host. sendImpression returns at once, and the
 * response is only logged.
 */
package jp.co.mivavio.t_rank;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import jp.co.mivavio.t_rank.util.TLog;
import jp.co.mivavio.t_rank_io.THttpClient;

public class ImpressionApi extends BaseApi {
    private interface Params {
        String PLATFORM = "platform";
    }

    private interface Path {
        String IMPRESSION = "impression/";
    }


	public ImpressionApi(Context ctx) {
		super(ctx);
	}

	/**
	 * Builds its own map instead of using createBaseParams, adding the platform key next to the
	 * app ID.
	 */
	protected Map<String, String> createParams() throws IOException {
	    Map<String, String> params = new HashMap<String, String>();
	    params.put(BaseParamsKey.APP_ID, TRank.getAppId());
	    params.put(Params.PLATFORM, "android");
	
	    return params;
	}
	
	public String impressionUrl() {
		return getEndpointBase().append(Path.IMPRESSION).toString();
	}
	
	public void sendImpression() {
		TLog.d("send impression");
		// A new cached pool is created for each call, so the caller is never blocked by the
		// network request.
		Executors.newCachedThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					Map<String, String> params = createParams();
					THttpClient client = new THttpClient(mCtx);
					String resString = client.getString(THttpClient.Method.POST, impressionUrl(), params);
					TLog.d(resString);
				} catch (Exception e) {
				}
			}
		});
	}
	
}
