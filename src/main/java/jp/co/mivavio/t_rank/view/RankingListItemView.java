/*
 * Displays one row of the ranking list, with icon, screen name, name, rank and score. The view
 * inflates its layout when built. Callers pick setScoreValues for numeric scores or setTimeValues
 * for times; each writes the score text and then calls setValues for the shared fields. The rank
 * shown is the zero-based position plus one, and the row whose user ID matches the caller's gets a
 * blue screen name.
 */
package jp.co.mivavio.t_rank.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.mivavio.t_rank.R;
import jp.co.mivavio.t_rank.model.Score;
import jp.co.mivavio.t_rank_io.ImageLoader;

/**
 * ランキング一覧の各アイテム.
 *
 */
public class RankingListItemView extends LinearLayout{
	private boolean mAlreadyInflated = false;
	private ImageView mIcon;
	private TextView mScreenName;
	private TextView mName;
	private TextView mRank;
	private TextView mScore;

	public RankingListItemView(Context context) {
		super(context);
		onFinishInflate();
	}

	@Override
	public void onFinishInflate() {
		if (!mAlreadyInflated) {
			mAlreadyInflated = true;
			inflate(getContext(), R.layout.tr_listitem_ranking, this);
			mIcon = (ImageView)findViewById(R.id.icon);
			mScreenName = (TextView)findViewById(R.id.screenName);
			mName = (TextView)findViewById(R.id.name);
			mRank = (TextView)findViewById(R.id.rank);
			mScore = (TextView)findViewById(R.id.score);
		}
		super.onFinishInflate();
	}

	/**
	 * 数値をセット.
	 * @param position ポジション
	 * @param score Score
	 * @param userId ユーザーID
	 */
	private void setValues(int position, Score score, long userId){
		mIcon.setTag(score.getIcon());
		final Boolean updateImage = (Boolean)mIcon.getTag(R.string.tr_image_semaphore);
		if (!updateImage){
			mIcon.setTag(R.string.tr_image_semaphore, true);
			//一旦画像をnullにする。これをしないとImageViewがアイテムViewのリサイクルなどにより表示すべきイメージと異なるものを表示し続ける場合がある
			mIcon.setImageBitmap(null);
			//イメージ更新を終了
			mIcon.setTag(R.string.tr_image_semaphore, false);
		}
		mIcon.setBackgroundColor(getResources().getColor(R.color.tr_gray));
		ImageLoader.loadImage(getContext(), score.getIcon(), mIcon);

		mScreenName.setText(score.getScreenName());
		mName.setText(score.getName());
		
		//自分のランクは青くする
		if (userId == score.getUserId()){
			mScreenName.setTextColor(getContext().getResources().getColor(R.color.tr_blue));
		} else {
			// Resetting to black matters because a reused row may still be blue from an earlier
			// user.
			mScreenName.setTextColor(getContext().getResources().getColor(android.R.color.black));
		}
		mRank.setText(String.valueOf(position + 1));
	}

	/**
	 * スコア値をセット.
	 * @param position ポジション
	 * @param score Score
	 * @param userId ユーザーID
	 */
	public void setScoreValues(int position, Score score, long userId){
		// The decimal places go into the format pattern, e.g. 2 places, 3.14159 and unit pt give
		// "3.14pt"; the default locale sets the decimal mark.
		mScore.setText(String.format("%." + score.getDemicialPlace() + "f", score.getScore()) + score.getUnit());
		setValues(position, score, userId);
	}
	
	/**
	 * タイム値をセット.
	 * @param position ポジション
	 * @param score Score
	 * @param userId ユーザーID
	 */
	public void setTimeValues(int position, Score score, long userId){
		double scoreValue = score.getScore();
		boolean negative = false;	//負であるかどうかのフラグ
		//負の場合は絶対値にして符号は別に保持する
		if (scoreValue < 0){
			scoreValue = -scoreValue;
			negative = true;
		}
		//1/100秒単位に丸める
		long timecsec = Math.round(scoreValue * 100);
		// E.g. 3725.678 s gives 372568 cs, so csec 68, sec 5, min 2 and hour 1; Second then shows
		// "1:02:05" and Minute "1:02", dropping the seconds without rounding.
		int csec = (int)timecsec % 100;
		int sec = (int)(timecsec / 100) % 60;
		int min = (int)(timecsec / 6000) % 60;
		int hour = (int)timecsec / 360000;
		String mark = negative ? "-" : "";

		// A type outside these three cases leaves the previous score text in place.
		switch(score.getTimeType()){
		case Minute:
			mScore.setText(mark + String.format("%d:%02d", hour, min));
			break;
		case Second:
			mScore.setText(mark + String.format("%d:%02d:%02d", hour, min, sec));
			break;
		case HundredthOfSecond:
			mScore.setText(mark + String.format("%d:%02d:%02d.%02d", hour, min, sec, csec));
			break;
		}

		setValues(position, score, userId);
	}
}
