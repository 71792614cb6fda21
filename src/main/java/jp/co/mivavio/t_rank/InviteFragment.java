/*
 * Shows the invite list. When the activity is created, a background task loads the first page
 * through InviteApi, and scrolling to the end loads more pages. A search replaces the list with
 * matching followed users until the close button brings back the full list. Network calls run on
 * new thread pools, and each UI change is posted back through runOnUiThread. hasTask gates the
 * scroll listener and is cleared by the UI runnable that ends each fetch. The footer stays while
 * more pages may come and is removed once the list ends, a search is shown or the rate-limit
 * message appears.
 */
package jp.co.mivavio.t_rank;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.concurrent.Executors;

import jp.co.mivavio.t_rank.adapter.InviteUserAdapter;
import jp.co.mivavio.t_rank.util.TLog;
import jp.co.mivavio.t_rank.view.AdWebView;

import twitter4j.TwitterException;

public class InviteFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Search results, kept apart from mInviteUsers so that closing a search can show the full list
     * again.
     */
    private InviteApi.InviteUsers mSearchUser;
	private FrameLayout mAdContainer;
	private ListView mListView;
	private ProgressBar mProgress;
    /**
     * The shared InviteApi list; later pages are appended to this same object, so the adapter only
     * needs notifying.
     */
    private InviteApi.InviteUsers mInviteUsers;
	private View mFooter;
	private boolean hasTask;
	private Button mSearchButton;
	private EditText mSearchText;
	/**
	 * Set when a search starts; getSearchResult does nothing if it is false by the time it runs.
	 */
	private boolean search = false;
	private Button mCloseButton;
	private Button mCloseButton2;
	private InviteUserAdapter mAdapter = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tr_fragment_invite, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdContainer = (FrameLayout) view.findViewById(R.id.adContainer);
		mListView = (ListView) view.findViewById(R.id.listView);
		// The footer is attached before any adapter is set.
		mListView.addFooterView(getFooter());
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		mSearchText = (EditText) view.findViewById(R.id.searchText);
		mSearchButton = (Button) view.findViewById(R.id.searchButton);
		mSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank text does nothing; otherwise the keyboard is hidden, progress and the
				// close button are shown, and the search runs off the UI thread.
				if (!TextUtils.isEmpty(mSearchText.getText().toString())) {
					search = true;
					InputMethodManager imm = 
							 	   (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
				    imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
					
					mProgress.setVisibility(View.VISIBLE);
					mCloseButton.setVisibility(View.VISIBLE);
					Executors.newCachedThreadPool().execute(getSearchResult);
				}
			}
		});
		mSearchText.setVisibility(View.GONE);
		mSearchButton.setVisibility(View.GONE);
		mCloseButton = (Button) view.findViewById(R.id.closeButton);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores the full list: re-adds the footer, rebuilds the adapter on mInviteUsers
				// and puts back the scroll listener.
				mSearchText.setText("");
				mListView.addFooterView(getFooter());
				mAdapter = new InviteUserAdapter(getActivity(), mInviteUsers);
				mListView.setAdapter(mAdapter);
				mListView.setOnScrollListener(InviteFragment.this);
				mCloseButton.setVisibility(View.GONE);
				search = false;
			}
		});
		
		mCloseButton2 = (Button) view.findViewById(R.id.closeButton2);
		mCloseButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		// Adds the ad view only when the container has no child yet.
		if (mAdContainer.getChildCount() == 0) {
			TLog.d("RankingFragment: add");
			mAdContainer.addView(AdWebView.getInstance(getActivity()));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load starts here, after the views exist, with hasTask set so that scrolling
		// cannot start another fetch meanwhile.
		mProgress.setVisibility(View.VISIBLE);
		hasTask = true;
		if (mFooter != null) {
			mFooter.setTag(Boolean.valueOf(true));
		}
		Executors.newCachedThreadPool().execute(getFirstInviteUser);
	}
	
	// The footer's tag records whether it is currently attached to the list.
	private View getFooter() {
		if (mFooter == null) {
			mFooter = getActivity().getLayoutInflater().inflate(R.layout.tr_listitem_invite_footer, null);
			mFooter.setTag(Boolean.valueOf(true));
		}
		return mFooter;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The end is reached when the visible rows reach the last item; with 20 items, 15 visible
		// from row 5 gives 5 + 15 = 20. The footer counts as an item.
		if (totalItemCount == firstVisibleItem + visibleItemCount) {
			if (!hasTask) {
				TLog.d("add column");
				hasTask = true;
				Executors.newCachedThreadPool().execute(getInviteUser);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }
	
	/**
	 * Loads or reuses the first list; when no further page exists, the footer is removed right
	 * after the adapter is set. A TwitterException shows the rate-limit message, and any other
	 * failure shows the failure toast.
	 */
	private Runnable getFirstInviteUser = new Runnable() {
		
		@Override
		public void run() {
			try {
				mInviteUsers = new InviteApi(getActivity()).getFirstInviteList();
				if (mInviteUsers.hasNext) {
					runOnUiThread(setListAdapter);
				} else {
					runOnUiThread(setListAdapter);
					runOnUiThread(removeFooter);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof TwitterException) {
					runOnUiThread(twitterApiExceed);
				} else {
					runOnUiThread(fetchFailed);
				}
			}
		}
	};
	
	/**
	 * Uses the text box contents as they are when the task runs.
	 */
	private Runnable getSearchResult = new Runnable() {
		
		@Override
		public void run() {
			try {
				if (search) {
                    mSearchUser = new InviteApi(getActivity()).searchUser(mSearchText.getText().toString());
                    runOnUiThread(setSearchResult);
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(fetchFailed);				
			}
		}
	};

	/**
	 * hasTask is cleared last, so the scroll listener attached here can start the next page.
	 */
	private Runnable setListAdapter = new Runnable() {
		
		@Override
		public void run() {
			mProgress.setVisibility(View.GONE);
			mAdapter = new InviteUserAdapter(getActivity(), mInviteUsers);
			mListView.setAdapter(mAdapter);
			mListView.setOnScrollListener(InviteFragment.this);
			hasTask = false;
		}
	};
	
	private Runnable setSearchResult = new Runnable() {
		
		@Override
		public void run() {
			mProgress.setVisibility(View.GONE);
			mAdapter = new InviteUserAdapter(getActivity(), mSearchUser);
			mListView.setAdapter(mAdapter);
			// The scroll listener is removed and the footer detached, so scrolling through search
			// results loads no friend pages.
			mListView.setOnScrollListener(null);
			View footer = getFooter();
	    	if (footer != null) {
		    	// A true tag means the footer is attached; it is set false after removal, so the
		    	// footer is never removed twice.
		    	if ((Boolean) footer.getTag()) {
		    		mListView.removeFooterView(footer);
		    		footer.setTag(Boolean.valueOf(false));
		    	}
	    	}
			hasTask = false;
			search = true;
		}
	};
	
	

	/**
	 * The adapter holds the same list that received the new page, so notifying it is enough to
	 * show the rows.
	 */
	private Runnable updateList = new Runnable() {
		
		@Override
		public void run() {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				mListView.invalidateViews();
			}
			mListView.setOnScrollListener(InviteFragment.this);
			hasTask = false;
		}
	};
	
    /**
     * Marks the end of paging: the footer comes off and the scroll listener is removed, so no more
     * pages are requested.
     */
    private Runnable removeFooter = new Runnable() {
		
		@Override
		public void run() {
			TLog.d("remove footer");
	    	View footer = getFooter();
	    	if (mListView != null) {
		    	if (footer != null) {
		    		if ((Boolean) footer.getTag()) {
				    	mListView.removeFooterView(footer);
				    	footer.setTag(Boolean.valueOf(false));
		    		}
		    	}
		    	mListView.setOnScrollListener(null);
	    	}
	    	
			hasTask = false;
		}
	};
	
    /**
     * Only hasTask is cleared, so a later scroll can retry; the footer and the listener stay.
     */
    private Runnable fetchFailed = new Runnable() {
		
		@Override
		public void run() {
	    	mProgress.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "通信に失敗しました", Toast.LENGTH_LONG).show();
			hasTask = false;
		}
	};
	 
	/**
	 * Treated as the end of paging: the footer and the scroll listener are removed, so scrolling
	 * stops requesting pages.
	 */
	private Runnable twitterApiExceed = new Runnable() {
		
		@Override
		public void run() {
	    	mProgress.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "Twitter API制限です", Toast.LENGTH_LONG).show();

	    	View footer = getFooter();
	    	if (footer != null) {
		    	if ((Boolean) footer.getTag()) {
		    		mListView.removeFooterView(footer);
		    		footer.setTag(Boolean.valueOf(false));
		    	}
	    	}
	    	mListView.setOnScrollListener(null);
	    	
			hasTask = false;
		}
	};
    
	/**
	 * Appends the next page; when the list reports no next page, removeFooter runs instead of
	 * updateList.
	 */
	private Runnable getInviteUser = new Runnable() {
		
		@Override
		public void run() {
			try {
			    // onScroll has already set hasTask on the UI thread, so no second fetch starts
			    // while this one runs.
			    hasTask = true;
                mInviteUsers = new InviteApi(getActivity()).getInviteUser();
                if (mInviteUsers.hasNext) {
                    runOnUiThread(updateList);
                } else {
                    runOnUiThread(removeFooter);
                }
			} catch (Exception e) {
				if (e instanceof TwitterException) {
					runOnUiThread(twitterApiExceed);
				} else {
					runOnUiThread(fetchFailed);
				}
			}
		}
	};
	
	/**
	 * Posts to the UI thread only while the fragment is attached to an activity; otherwise the
	 * action is dropped, and any exception from posting is ignored.
	 */
	private void runOnUiThread(Runnable action) {
		try {
            Activity a = getActivity();
            if (a != null) {
                a.runOnUiThread(action);
            }
        } catch (Exception e) {
        }
	}
	
}
