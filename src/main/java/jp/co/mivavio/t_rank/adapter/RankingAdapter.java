/*
 * Turns a list of Score objects into ranking rows that cannot be selected, each drawn by
 * RankingListItemView. The constructor decides once, from the board's class, whether rows show
 * scores or times, and reads the signed-in user id from Preferences. getView then hands both to
 * the row view, together with the row position.
 */
package jp.co.mivavio.t_rank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.co.mivavio.t_rank.Preferences;
import jp.co.mivavio.t_rank.R;
import jp.co.mivavio.t_rank.model.Score;
import jp.co.mivavio.t_rank.model.TRBoard;
import jp.co.mivavio.t_rank.model.TRBoardNumber;
import jp.co.mivavio.t_rank.view.RankingListItemView;

public class RankingAdapter extends ArrayAdapter<Score> {

  public enum Type {
    Score,
    Time
  }

  private RankingAdapter.Type mType = null;
  private long mUserId;

  public RankingAdapter(Context context, List<Score> objects, TRBoard board) {
    super(context, 0, objects);
    // Only TRBoardNumber gives Score. Any other board, including TRBoardTime or a null board,
    // falls to Time.
    if (board instanceof TRBoardNumber) {
      mType = Type.Score;
    } else {
      mType = Type.Time;
    }
    Preferences pref = new Preferences(context);
    mUserId = pref.loadTwitterUserId();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    RankingListItemView itemView;
    if (null == convertView) {
      itemView = new RankingListItemView(getContext());
      // The tr_image_semaphore tag is set to false only on newly made rows; recycled rows keep
      // whatever value their view last stored.
      ImageView icon = (ImageView)itemView.findViewById(R.id.icon);
      icon.setTag(R.string.tr_image_semaphore, Boolean.valueOf(false));
    } else {
      itemView = (RankingListItemView)convertView;
    }

    switch (mType) {
    case Score:
      itemView.setScoreValues(position, getItem(position), mUserId);
      break;
    case Time:
      itemView.setTimeValues(position, getItem(position), mUserId);
      break;
    default:
      // The constructor always sets mType to Score or Time, so this branch is not reached.
      throw new RuntimeException();
    }

    return itemView;
  }

  @Override
  public boolean isEnabled(int position) {
    return false;
  }
}
