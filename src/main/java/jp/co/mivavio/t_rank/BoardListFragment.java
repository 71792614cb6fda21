/*
 * Lists the name of each board TRank holds and passes a tap to the parent BoardParentFragment,
 * which opens that board's ranking. A row's position is used as the board index, so the list must
 * keep the order of TRank.getBoards().
 */
package jp.co.mivavio.t_rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import jp.co.mivavio.t_rank.model.TRBoard;

/**
 * ボード一覧. Tapping a board opens its ranking in the parent fragment.
 */
public class BoardListFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		return inflater.inflate(R.layout.tr_fragment_board_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TRBoard[] boards = TRank.getBoards();
		String[] names = new String[boards.length];
		// Names are filled in array order, so list position i always stands for boards[i].
		for (int i = 0; i < boards.length; i++) {
			names[i] = boards[i].getName();
		}
		ListView listView = (ListView) view.findViewById(R.id.listView);
		// ArrayAdapter puts each name into the R.id.text view of a tr_listitem_board row.
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.tr_listitem_board, R.id.text, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The cast requires this fragment to be a child of BoardParentFragment; under any
			// other parent a tap throws ClassCastException.
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				((BoardParentFragment) getParentFragment()).addRankingFragment(position);
			}
		});
	}
}
