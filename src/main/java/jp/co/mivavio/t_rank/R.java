package jp.co.mivavio.t_rank;

/**
 * Wrapper for resources.
 */
public final class R
{
	public static final class drawable
	{
		public static final int tr_kakumaru_mask = 0x7f02003b;
		public static final int tr_invite_button = 0x7f020039;
		public static final int tr_invite_done_button = 0x7f02003a;
		public static final int tr_friend = 0x7f020037;
		public static final int tr_friend_selected = 0x7f020038;
		public static final int tr_ranking_selected = 0x7f02003d;
		public static final int tr_ranking = 0x7f02003c;
		public static final int tr_tab_ranking = 0x7f02003f;
		public static final int tr_tab_friend = 0x7f02003e;
		public static final int tr_tab_text = 0x7f020040;
	}

	public static final class color
	{
		public static final int tr_gray = 0x7f060000;
		public static final int tr_blue = 0x7f060001;
		public static final int tr_white = 0x7f060002;
	}

	public static final class layout
	{
		public static final int tr_activity_trank = 0x7f03000a;
		public static final int tr_dialog_tweet = 0x7f03000b;
		public static final int tr_fragment_board_list = 0x7f03000c;
		public static final int tr_fragment_board_parent = 0x7f03000d;
		public static final int tr_fragment_invite = 0x7f03000e;
		public static final int tr_fragment_ranking = 0x7f03000f;
		public static final int tr_listitem_board = 0x7f030010;
		public static final int tr_listitem_invite = 0x7f030011;
		public static final int tr_listitem_invite_footer = 0x7f030012;
		public static final int tr_listitem_ranking = 0x7f030013;
		public static final int tr_tab_invite = 0x7f030014;
		public static final int tr_tab_ranking = 0x7f030015;
	}

	public static final class id
	{
		public static final int content = 0x7f0c0043;
		public static final int editText = 0x7f0c0044;
		public static final int adContainer = 0x7f0c0046;
		public static final int adBackground = 0x7f0c0049;
		public static final int listView = 0x7f0c0045;
		public static final int searchContainer = 0x7f0c004c;
		public static final int fragment = 0x7f0c004b;
		public static final int closeButton2 = 0x7f0c004d;
		public static final int searchText = 0x7f0c004e;
		public static final int searchButton = 0x7f0c0050;
		public static final int progress = 0x7f0c0051;
		public static final int empty = 0x7f0c0052;
		public static final int backButton = 0x7f0c0053;
		public static final int inviteButton = 0x7f0c0055;
		public static final int inviteButtonContainer = 0x7f0c0054;
		public static final int icon = 0x7f0c0056;
		public static final int mask = 0x7f0c0057;
		public static final int namesContainer = 0x7f0c0058;
		public static final int screenName = 0x7f0c0059;
		public static final int name = 0x7f0c005a;
		public static final int progressBar2 = 0x7f0c005b;
		public static final int textView1 = 0x7f0c005c;
		public static final int score = 0x7f0c005d;
		public static final int rank = 0x7f0c005e;
		public static final int image = 0x7f0c005f;
		public static final int text = 0x7f0c0060;
		public static final int bottomLine = 0x7f0c0061;
		public static final int buttonsContainer = 0x7f0c004f;
		public static final int title = 0x7f0c004a;
		public static final int closeButton = 0x7f0c0048;
		public static final int titleBackground = 0x7f0c0047;
	}

	public static final class dimen
	{
		public static final int tr_activity_horizontal_margin = 0x7f070000;
		public static final int tr_activity_vertical_margin = 0x7f070001;
		public static final int tr_listitem_height = 0x7f070002;
	}

	public static final class style
	{
		public static final int tr_AppBaseTheme = 0x7f090000;
		public static final int tr_AppTheme = 0x7f090001;
	}

	public static final class string
	{
		public static final int tr_app_name = 0x7f080000;
		public static final int tr_action_settings = 0x7f080001;
		public static final int tr_image_semaphore = 0x7f080002;
	}
}
