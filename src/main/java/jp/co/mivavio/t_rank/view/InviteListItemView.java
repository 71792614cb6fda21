/*
 * Displays one row of the invite list, with the user's icon, @-screen name, name and invite
 * button. The view inflates its own layout when built and keeps the child views in fields, which
 * setValues then fills from an InviteUser. For users not yet invited, tapping the button opens
 * InviteTweetDialogFactory. Its callbacks arrive on a worker thread and are posted back through a
 * Handler, which then swaps in the done image or shows an error.
 */
package jp.co.mivavio.t_rank.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.mivavio.t_rank.R;
import jp.co.mivavio.t_rank.TRank;
import jp.co.mivavio.t_rank.model.InviteUser;
import jp.co.mivavio.t_rank_io.ImageLoader;

/**
 * 招待一覧の各アイテム.
 *
 */
public class InviteListItemView extends LinearLayout{
	private boolean mAlreadyInflated = false;
	private ImageView mIcon;
	private TextView mScreenName;
	private TextView mName;
	private ImageView mInviteButton;

	public InviteListItemView(Context context) {
		super(context);
		// The view is built in code rather than from XML, so the framework never calls
		// onFinishInflate; calling it here inflates the layout, and mAlreadyInflated stops a later
		// call from inflating it a second time.
		onFinishInflate();
	}

	@Override
	public void onFinishInflate() {
		if (!mAlreadyInflated) {
			mAlreadyInflated = true;
			inflate(getContext(), R.layout.tr_listitem_invite, this);
			mIcon = (ImageView)findViewById(R.id.icon);
			mInviteButton = (ImageView)findViewById(R.id.inviteButton);
			mScreenName = (TextView)findViewById(R.id.screenName);
			mName = (TextView)findViewById(R.id.name);
		}
		super.onFinishInflate();
	}

	/**
	 * 値をセット.
	 * @param user 招待ユーザー
	 */
	public void setValues(final InviteUser user){
		// Bound to the looper of the thread that calls setValues; the dialog callbacks run on a
		// worker thread and post their view changes through this handler.
		final Handler handler = new Handler();
		// おなじポジションのアイテムViewが表示すべきイメージのURLを保持するように
		mIcon.setTag(user.getIcon());
		// Unboxing needs this tag to already hold a Boolean; while it is true, an update is marked
		// in progress and clearing the bitmap is skipped.
		final Boolean updateImage = (Boolean)mIcon.getTag(R.string.tr_image_semaphore);
		if (!updateImage){
			mIcon.setTag(R.string.tr_image_semaphore, true);
			//一旦画像をnullにする。これをしないとImageViewがアイテムViewのリサイクルなどにより表示すべきイメージと異なるものを表示し続ける場合がある
			mIcon.setImageBitmap(null);
			//イメージ更新を終了
			mIcon.setTag(R.string.tr_image_semaphore, false);
		}

		// The gray background fills the icon area while its bitmap is null.
		mIcon.setBackgroundColor(getResources().getColor(R.color.tr_gray));
		ImageLoader.loadImage(getContext(), user.getIcon(), mIcon);

		mScreenName.setText("@" + user.getScreenName());
		mName.setText(user.getName());

		// Only users not yet invited get a click listener. Already invited users just show the
		// done image, and lose any listener the row had.
		if (!user.isInvited()){
			final Boolean updateButtonImage = (Boolean)mInviteButton.getTag(R.string.tr_image_semaphore);
			if (!updateButtonImage){
				mInviteButton.setTag(R.string.tr_image_semaphore, true);
				mInviteButton.setImageResource(R.drawable.tr_invite_button);
				mInviteButton.setTag(R.string.tr_image_semaphore, false);
			}

			mInviteButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The prefilled text is the mention, the invite message and a trailing space,
					// e.g. screen name foo gives "@foo " + message + " ".
					InviteTweetDialogFactory.show(getContext(), "@" + user.getScreenName() + " " + TRank.getInviteMessage() + " ", user.getId(), user.getScreenName(), new InviteTweetDialogFactory.Callback(){

						@Override
						public void onSuccess() {
							handler.post(new Runnable(){

								@Override
								public void run() {
									final Boolean updateButtonImage = (Boolean)mInviteButton.getTag(R.string.tr_image_semaphore);
									if (!updateButtonImage){
										mInviteButton.setTag(R.string.tr_image_semaphore, true);
										mInviteButton.setImageResource(R.drawable.tr_invite_done_button);
										mInviteButton.setTag(R.string.tr_image_semaphore, false);
									}

									// Dropping the listener stops a sent invite from being sent
									// again from this button.
									mInviteButton.setOnClickListener(null);
								}});
						}

						@Override
						public void onFailure() {
							// The click listener stays in place on failure, so the user can tap
							// again to retry.
							handler.post(new Runnable(){

								@Override
								public void run() {
									// 失敗
									new AlertDialog.Builder(getContext())
										.setMessage("通信に失敗しました")
										.setPositiveButton("OK", null)
										.show();
								}});
						}});
				}
			});
		} else {
			final Boolean updateButtonImage = (Boolean)mInviteButton.getTag(R.string.tr_image_semaphore);
			if (!updateButtonImage){
				mInviteButton.setTag(R.string.tr_image_semaphore, true);
				mInviteButton.setImageResource(R.drawable.tr_invite_done_button);
				mInviteButton.setTag(R.string.tr_image_semaphore, false);
			}
			mInviteButton.setOnClickListener(null);
		}
	}
}
