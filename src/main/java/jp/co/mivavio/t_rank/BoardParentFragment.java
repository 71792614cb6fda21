package jp.co.mivavio.t_rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BoardParentFragment extends Fragment {

	public static final String BOARD_POSITION = "boardPosition";
    
    private boolean initialized;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tr_fragment_board_parent, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The guard stops the child fragment being added again when the view is recreated while
		// this fragment instance is kept, or when a new instance got it back with its saved state.
		if (!initialized && savedInstanceState == null) {
			int position = getArguments().getInt(BOARD_POSITION, -1);
			// With only one board there is no list to choose from, so its ranking is opened
			// directly.
			if (TRank.getBoards().length == 1) {
				position = 0;
			}
			
			Fragment fragment;
			// A position of -1 means no board was given in the arguments, so the board list is
			// shown.
			if (-1 == position) {
				fragment = new BoardListFragment();
			} else {
				fragment = new RankingFragment();
				Bundle b = new Bundle();
				b.putInt(BOARD_POSITION, position);
				fragment.setArguments(b);
			}
			
			FragmentManager manager = getChildFragmentManager();
			
			manager.beginTransaction()
				.add(R.id.fragment, fragment)
				.commit();
			
			initialized = true;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		 // The view must be focusable in touch mode or it will not receive key events such as
		 // Back.
		 getView().setFocusableInTouchMode(true);
		 getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back pops the child back stack first and is consumed only if something was
				// popped; otherwise it is passed on to the activity.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
	                        &&(keyCode == KeyEvent.KEYCODE_BACK)) {
	                        return getChildFragmentManager().popBackStackImmediate();
	                    }
	                    return false;
			}
		});
	}

	/**
	 * Each call adds another fragment to the same container without replacing the one already
	 * there. Back takes it off again.
	 */
	void addRankingFragment(int position) {
        Bundle b = new Bundle();
        b.putInt(BOARD_POSITION, position);
        Fragment fragment = new RankingFragment();
        fragment.setArguments(b);
        
        getChildFragmentManager().beginTransaction()
            .add(R.id.fragment, fragment)
            .addToBackStack(null)
            .commit();
	}
	
	public void addBoardList() {
		FragmentManager manager = getChildFragmentManager();
		manager.beginTransaction()
				.add(R.id.fragment, new BoardListFragment())
				.commit();
	}
}
