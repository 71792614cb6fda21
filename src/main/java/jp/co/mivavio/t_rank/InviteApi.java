/*
 * Supplies the invite screen with the user's followed accounts and records invites. Friend pages
 * come from Twitter, and each page's user IDs go to the check_invite endpoint, which marks who is
 * already invited. Results build up in a static InviteUsers list that is shared by all instances,
 * together with the last friends page and the time of the last fetch. getFirstInviteList starts or
 * reuses that list and getInviteUser appends the next page. searchUser builds a separate list,
 * sendInvite tweets and then reports the invite, and resetCache drops the shared state.
 */
package jp.co.mivavio.t_rank;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.co.mivavio.t_rank.model.CheckInviteResponse;
import jp.co.mivavio.t_rank.model.InviteUser;
import jp.co.mivavio.t_rank.util.TLog;
import jp.co.mivavio.t_rank_io.THttpClient;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.PagableResponseList;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;

public class InviteApi extends BaseApi {
    private interface Params {
        String INVITE = "invite";
        String INVITE_SCREEN_NAME = "invite_screen_name";
        String SCREEN_NAME = "screen_name";
    }

    private interface Path {
        String SEND_INVITE = "send_invite/";
        String CHECK_INVITE = "check_invite/";
    }
    
    /**
     * Static state: the accumulated list, the last friends page (its cursor drives the next fetch)
     * and the time a page was last added.
     */
    private static InviteUsers inviteUsers;
    private static PagableResponseList<User> friends;
    private static long getListTime;
    /**
     * Starts true and stays false for the rest of the process once a screen-name lookup fails with
     * the error code checked in getInviteUser.
     */
    private static boolean useScreenName = true;

    public InviteApi(Context ctx) {
    	super(ctx);
    }
    
    
    public InviteUsers getFirstInviteList() throws TwitterException, IOException, JSONException {    	
    	// The cache lives 15*60*1000 = 900000 ms, fifteen minutes after the last page was added.
    	// Setting friends to null makes getInviteUser start again from cursor -1.
    	if(inviteUsers == null || (System.currentTimeMillis() - getListTime) > 15*60*1000) {
    		inviteUsers = new InviteUsers();
    		friends = null;
    		TLog.d("follow: from api");
        	return getInviteUser();
    	} else {
    		TLog.d("follow: from cache");
    		return inviteUsers;
    	}
    }
    
    /**
     * Searches Twitter users by text and keeps only those the user follows, each marked as invited
     * or not by the server. Hits outside the followed set are dropped, so the result can be empty
     * even when the search found users.
     */
    public InviteUsers searchUser(String searchText) throws TwitterException, ClientProtocolException, IOException, JSONException {
    	ResponseList<User> users = getTwitter().searchUsers(searchText, -1);
    	
    	// IDs are joined with commas and the last comma is cut before sending, so IDs 12 and 34 go
    	// out as "12,34".
    	StringBuilder userIds = new StringBuilder();
        for (User user : users) {
        	userIds.append(user.getId());
        	userIds.append(",");
        }
    	// A search with no users asks the server nothing.
    	Set<Long> invitedUserIds = userIds.length() == 0 ? new HashSet<Long>() : requestCheck(userIds.substring(0, userIds.length() - 1));

    	InviteUsers foundUsers = new InviteUsers();
    	// Comes from the cache in BaseApi; the first call may page through every followed ID.
    	HashSet<Long> friendIds = getFriendIds();
        
        for (User user : users) {
        	if (!friendIds.contains(user.getId())) {
        		continue;
        	}
    		InviteUser inviteUser = new InviteUser();
    		inviteUser.setId(user.getId());
    		inviteUser.setName(user.getName());
    		inviteUser.setUserName(user.getScreenName());
    		inviteUser.setIcon(user.getProfileImageURLHttps());
    		inviteUser.setInvited(invitedUserIds.contains(user.getId()));

    		TLog.d(inviteUser.toString());
    		
    		foundUsers.add(inviteUser);
    	}
        
		return foundUsers;
    }
    
    /**
     * The tweet is posted first, and if it throws, the server is not told. The report then carries
     * the user's own ID and screen name plus the invited account's ID and screen name.
     */
    public void sendInvite(String tweet, long id, String screenName) throws IOException, TwitterException {
		Twitter twitter = getTwitter();

		twitter.updateStatus(tweet);
		
		Map<String, String> params = createBaseParams();
		params.put(BaseParamsKey.TWITTER_USER_ID, String.valueOf(new Preferences(mCtx).loadTwitterUserId()));
		params.put(Params.SCREEN_NAME, new Preferences(mCtx).loadTwitterScreenName());
		params.put(Params.INVITE, String.valueOf(id));
		params.put(Params.INVITE_SCREEN_NAME, screenName);
		
		THttpClient client = new THttpClient(mCtx);
		String resString = client.getString(THttpClient.Method.POST, getEndpointBase().append(Path.SEND_INVITE).toString(), params);
		TLog.d(resString);
	}

    /**
     * Appends the next page of followed accounts to the shared list and returns that list. When
     * the last page has already been read, it sets hasNext to false and returns the list
     * unchanged. It needs inviteUsers to be non-null, which getFirstInviteList ensures.
     */
    public InviteUsers getInviteUser() throws TwitterException, IOException, JSONException {
		Twitter twitter = getTwitter();
		long cursor;
		
		if (friends == null) {
			cursor = -1;
		} else {
			cursor = friends.getNextCursor();
		}
		
		// friends is null only before the first page, so this end check applies only after a page
		// has been read.
		if (friends != null && !friends.hasNext()) {
			inviteUsers.hasNext = false;
			return inviteUsers;			
		}
		
		if (useScreenName) {
			String screenName = new Preferences(mCtx).loadTwitterScreenName();
			String param = String.format("%s&count=200", screenName);
			// Only a TwitterException with error code 34 turns useScreenName off, so the user-ID
			// lookup below runs in the same call; other Twitter errors are rethrown.
			try {
				friends = twitter.getFriendsList(param, cursor);
			} catch (Exception e) {
				if (e instanceof TwitterException) {
					TwitterException exception = (TwitterException) e;
					if (exception.getErrorCode() != 34) {
						throw exception;
					}
					useScreenName = false;
				}
			}
		}
		
		if (!useScreenName) {
			friends = twitter.getFriendsList(new Preferences(mCtx).loadTwitterUserId(), cursor);
		}
        
        
        // Same comma join as in searchUser: the trailing comma is cut, and an empty page skips the
        // server check.
        StringBuilder userIds = new StringBuilder();
        for (User user : friends) {
        	userIds.append(user.getId());
        	userIds.append(",");
        }
    	// A page with no friends asks the server nothing.
    	Set<Long> invitedUserIds = userIds.length() == 0 ? new HashSet<Long>() : requestCheck(userIds.substring(0, userIds.length() - 1));

        for (User user : friends) {
    		InviteUser inviteUser = new InviteUser();
    		inviteUser.setId(user.getId());
    		inviteUser.setName(user.getName());
    		inviteUser.setUserName(user.getScreenName());
    		inviteUser.setIcon(user.getProfileImageURLHttps());
    		inviteUser.setInvited(invitedUserIds.contains(user.getId()));

    		TLog.d(inviteUser.toString());
    		
    		// Goes into the shared list, so the returned list holds every page read since that
    		// list was created.
    		inviteUsers.add(inviteUser);
    	}
        
        // Refreshed on each page, so the fifteen-minute cache window counts from the last page
        // loaded.
        getListTime = System.currentTimeMillis();
        
		return inviteUsers;
    }
    
    /**
     * POSTs the comma-separated IDs under the user_id key, together with the app ID, to
     * check_invite. It returns the ID set that CheckInviteResponse reads from the reply.
     */
    private Set<Long> requestCheck(String userIds) throws ClientProtocolException, IOException, JSONException {
		Map<String, String> params = createBaseParams();
		params.put(BaseParamsKey.TWITTER_USER_ID, userIds);

		StringBuilder endpoint = getEndpointBase();
		endpoint.append(Path.CHECK_INVITE);

		THttpClient client = new THttpClient(mCtx);
		CheckInviteResponse response =
				new CheckInviteResponse(new JSONObject(client.getString(THttpClient.Method.POST, endpoint.toString(), params)));
		return response.getUserIds();
    }

    
    /**
     * hasNext stays true until getInviteUser finds no further page; as an inner class, each
     * instance belongs to an InviteApi.
     */
    public class InviteUsers extends ArrayList<InviteUser> {
		private static final long serialVersionUID = -9071641412201884550L;
		public boolean hasNext = true;
    }
    
    /**
     * Makes the next getFirstInviteList fetch again from cursor -1; useScreenName is left as it
     * is.
     */
    public static void resetCache() {
    	inviteUsers = null;
    	friends = null;
    	getListTime = 0;
    }
}
