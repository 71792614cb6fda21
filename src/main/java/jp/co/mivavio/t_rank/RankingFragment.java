/*
 * Shows the ranking list for one board together with a shared ad view. onCreateView resolves the
 * board from the BOARD_POSITION argument, and onViewCreated binds the views, adds the ad once and
 * wires the back and close buttons. onActivityCreated starts getScores on a worker thread, which
 * stores the list in mScores. getScores then posts setListAdapter, or fetchFailed on error, back
 * through runOnUiThread. That helper drops the post once the fragment has no activity.
 */
package jp.co.mivavio.t_rank;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.mivavio.t_rank.adapter.RankingAdapter;
import jp.co.mivavio.t_rank.model.Score;
import jp.co.mivavio.t_rank.model.TRBoard;
import jp.co.mivavio.t_rank.util.TLog;
import jp.co.mivavio.t_rank.view.AdWebView;

public class RankingFragment extends Fragment
{
	public final static String BOARD_POSITION = "boardPosition";
	private ListView mListView;
	private ProgressBar mProgress;
	private TextView mEmpty;
	private Button mBackButton;
	private Button mCloseButton;
	private TextView mTitle;
	private List<Score> mScores;
	private TRBoard mTBoard;
	private FrameLayout mAdContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// マイボード取得
		int boardPosition = getArguments().getInt(BOARD_POSITION);
		// getInt returns 0 when the argument is missing, which selects the first board.
		mTBoard = TRank.getBoard(boardPosition);
		return inflater.inflate(R.layout.tr_fragment_ranking, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mAdContainer = (FrameLayout) view.findViewById(R.id.adContainer);
		mListView = (ListView) view.findViewById(R.id.listView);
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		mEmpty = (TextView) view.findViewById(R.id.empty);
		// The shared AdWebView is added only when the container has no child yet, so the container
		// never holds a second copy.
		if (mAdContainer.getChildCount() == 0)
		{
			TLog.d("RankingFragment: add");
			mAdContainer.addView(AdWebView.getInstance(getActivity()));
		}
		mBackButton = (Button) view.findViewById(R.id.backButton);
		mBackButton.setOnClickListener(new View.OnClickListener()
		{

			// The back button assumes the parent fragment is a BoardParentFragment; otherwise the
			// cast throws.
			@Override
			public void onClick(View v)
			{
				((BoardParentFragment) getParentFragment()).addBoardList();
			}
		});
		mCloseButton = (Button) view.findViewById(R.id.closeButton);
		mCloseButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				getActivity().finish();
			}
		});
		// ボードが一つだけの場合は戻るボタンを隠す
		if (TRank.getBoards().length == 1)
		{
			mBackButton.setVisibility(View.INVISIBLE);
		}
		mTitle = (TextView) view.findViewById(R.id.title);
		mTitle.setText(mTBoard.getName());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mProgress.setVisibility(View.VISIBLE);
		// A new cached pool is created on each call, and exactly one task is submitted to it.
		ExecutorService executor = Executors.newCachedThreadPool();
		executor.execute(getScores);
	}

	private Runnable getScores = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				// mScores is written on the worker thread and read by setListAdapter only after
				// this post.
				mScores = new ScoreApi(getActivity()).getScore(mTBoard);
				runOnUiThread(setListAdapter);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any exception from the fetch hides the progress bar and shows a toast instead of
				// the list.
				runOnUiThread(fetchFailed);
			}
		}
	};

	private Runnable setListAdapter = new Runnable()
	{
		@Override
		public void run()
		{
			mProgress.setVisibility(View.GONE);
			// The empty message shows when there are zero scores, but the adapter is still set.
			mEmpty.setVisibility(mScores.size() == 0 ? View.VISIBLE : View.GONE);
			mListView.setAdapter(new RankingAdapter(getActivity(), mScores, mTBoard));
		}
	};

	private Runnable fetchFailed = new Runnable()
	{
		@Override
		public void run()
		{
			mProgress.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "通信に失敗しました", Toast.LENGTH_LONG).show();
		}
	};

	private void runOnUiThread(Runnable action) {
		try
		{
			// getActivity returns null once the fragment is detached; the post is then skipped,
			// and any exception from posting is ignored.
			Activity activity = getActivity();
			if (activity != null)
			{
				activity.runOnUiThread(action);
			}
		}
		catch (Exception e)
		{
			// 例外は無視する
		}
	}
}
