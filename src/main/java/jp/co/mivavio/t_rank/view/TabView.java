/*
 * Inflates the layout given by ID into itself when built; mLayoutId is set before onFinishInflate
 * runs because inflation reads it, and mAlreadyInflated prevents inflating twice.
 */
package jp.co.mivavio.t_rank.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * タブビュー.
 *
 */
public class TabView extends LinearLayout{
	private boolean mAlreadyInflated = false;
	private int mLayoutId;

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 * @param layoutId Layout ID
	 */
	public TabView(Context context, int layoutId) {
		super(context);
		mLayoutId = layoutId;
		onFinishInflate();
	}

	@Override
	public void onFinishInflate() {
		if (!mAlreadyInflated) {
			mAlreadyInflated = true;
			inflate(getContext(), mLayoutId, this);
		}
		super.onFinishInflate();
	}
}
