/*
 * Builds the Android ad endpoint URL by appending its path to the host base chosen in BaseApi.
 */
package jp.co.mivavio.t_rank;

import android.content.Context;

@SuppressWarnings("unused")
public class AdApi extends BaseApi {
    private interface Path {
        String GET_AD = "get_android_ad/";
    }

    public AdApi(Context ctx) {
        super(ctx);
    }
    
    public String getAdUrl() {
    	return getEndpointBase() + Path.GET_AD;
    }
}
