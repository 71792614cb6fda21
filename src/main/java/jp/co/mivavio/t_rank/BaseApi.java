/*
 * Shared base for the server API classes. It picks the API host from TRank's test-mode flag,
 * starts request parameters with the app ID, and builds a Twitter client from TRank's consumer
 * credentials and the access token saved in Preferences. It also keeps a process-wide cache of the
 * IDs of the accounts the user follows. That cache is a static field, so every subclass instance
 * shares it until resetFriendIds clears it.
 */
package jp.co.mivavio.t_rank;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import twitter4j.IDs;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

abstract class BaseApi {
    private static final boolean DEBUG = false;
    public static final String DEV_DOMAIN = "https://dev.api-host.example/";
    public static final String TEST_DOMAIN = "https://test.api-host.example/";
    public static final String DOMAIN = "https://api.api-host.example/";

    protected interface BaseParamsKey {
        String APP_ID = "app_id";
        String TWITTER_USER_ID = "user_id";
    }

    @SuppressWarnings("unused")
    private BaseApi() {
    };

    public BaseApi(Context ctx) {
        mCtx = ctx;
    }

    protected Context mCtx;
    /**
     * Static, so every API instance reads the same set; null means no complete set has been
     * fetched yet.
     */
    private static HashSet<Long> friendIds;

    /**
     * Returns a fresh builder on each call, so callers can append a path without affecting one
     * another; DEV_DOMAIN is never chosen here.
     */
    protected StringBuilder getEndpointBase() {
        StringBuilder buf = new StringBuilder();

        if (TRank.isTestMode()) {
            buf.append(TEST_DOMAIN);
        } else {
            buf.append(DOMAIN);
        }
        return buf;
    }

    protected Map<String, String> createBaseParams() throws IOException {
        Map<String, String> params = new HashMap<String, String>();

        params.put(BaseParamsKey.APP_ID, TRank.getAppId());

        return params;
    }

    /**
     * Builds a new client on each call and reads the token from Preferences each time, so a token
     * saved after login is used by the next call.
     */
    protected Twitter getTwitter() {
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(TRank.getConsumerKey(),
                TRank.getConsumerSecret());
        twitter.setOAuthAccessToken(new Preferences(mCtx)
                .loadTwitterAccessToken());
        return twitter;
    }

    /**
     * Pages through the followed IDs, passing cursor -1 for the first page and then each page's
     * next cursor, until a page reports no more. For example, pages of 5000 and 1200 distinct IDs
     * give one cached set of 6200. On a Twitter error the caller gets the IDs gathered so far.
     */
    protected HashSet<Long> getFriendIds() throws IOException {
        if (friendIds == null) {
            // Filled before it is shared, so that a call running beside this one never takes a
            // half-fetched set for the whole.
            HashSet<Long> fetched = new HashSet<Long>();
            IDs ids = null;
            while (true) {
                try {
                    ids = getTwitter().getFriendsIDs(
                            new Preferences(mCtx).loadTwitterUserId(),
                            null == ids ? -1L : ids.getNextCursor());
                } catch (TwitterException e) {
                    // A failed page is not kept, so that the next call fetches the whole set again.
                    return fetched;
                }

                for (long id : ids.getIDs()) {
                    fetched.add(id);
                }

                if (ids.hasNext() == false) {
                    break;
                }
            }

            friendIds = fetched;
            return fetched;
        } else {
            return friendIds;
        }
    }
    
    /**
     * The next getFriendIds call then fetches from Twitter again.
     */
    public static void resetFriendIds() {
    	friendIds = null;
    }
}
