package jp.co.mivavio.t_rank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.co.mivavio.t_rank.R;
import jp.co.mivavio.t_rank.model.InviteUser;
import jp.co.mivavio.t_rank.view.InviteListItemView;

/**
 * Row views are built for display only. The item count is a cached snapshot of the list this
 * adapter was given, refreshed only by notifyDataSetChanged.
 */
public class InviteUserAdapter extends ArrayAdapter<InviteUser> {
  private int count = 0;
  private List<InviteUser> inviteUsers = null;

  public InviteUserAdapter(Context context, List<InviteUser> objects) {
    super(context, 0, objects);
    inviteUsers = objects;
    count = objects.size();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    InviteListItemView itemView;
    if (null == convertView) {
      itemView = new InviteListItemView(getContext());
      ImageView icon = (ImageView)itemView.findViewById(R.id.icon);
      // Every new row starts with the image-semaphore tag set to false on both images. Recycled
      // rows keep whatever tag they already carry.
      icon.setTag(R.string.tr_image_semaphore, Boolean.valueOf(false));
      ImageView inviteButton = (ImageView)itemView.findViewById(R.id.inviteButton);
      inviteButton.setTag(R.string.tr_image_semaphore, Boolean.valueOf(false));
    } else {
      itemView = (InviteListItemView)convertView;
    }

    itemView.setValues(getItem(position));
    return itemView;
  }
  @Override
  public boolean isEnabled(int position) {
    return false;
  }

  @Override
  public int getCount() {
      // Returns the cached size. Changes to the list are not reflected until notifyDataSetChanged
      // runs.
      return count;
  }

  @Override
  public void notifyDataSetChanged() {
    // This re-reads the size of the list passed to the constructor. Changes made through add or
    // remove on the adapter only show up here if they act on that same list. It is read before the
    // observers are told, so that they see the new count.
    count = inviteUsers.size();
    super.notifyDataSetChanged();
  }
}
