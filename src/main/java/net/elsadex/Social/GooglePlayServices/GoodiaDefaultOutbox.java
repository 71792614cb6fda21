/*
 * Keeps one pending leaderboard score in memory and mirrors it to a private SharedPreferences
 * file. Any negative value means empty: the constructor starts at -1, and loadLocal falls back to
 * RESET when nothing is stored. saveLocal filters out the sentinel values before updating both the
 * field and storage, while the setter changes only the field.
 */
package net.elsadex.Social.GooglePlayServices;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * GooglePlayのデフォルトに使用するデータをローカルに保存します
 *
 * リーダーボード WorldRanking のスコアを SharedPreferences に保持します
 */
public class GoodiaDefaultOutbox {

    /**
     * リーダーボード WorldRanking用のデータ
     */
    private static final String LEADERBOARD_WORLD_RANKING_NAME = "leaderboard_world_ranking";
    
    /* saveLocalにNODATA(-998)を渡して保存すると無視されます */
    private static final long NODATA = -998;
    /* キューリセット用のデータです. 保存されている値をクリアする場合はこの値を使用します
     マイナス値のため例えば-1を渡した場合にも空状態にすることができます */
    private static final long RESET = -999;

    private static final String PREFERENCES_NAME = "GoodiaDefaultOutbox";


    /* 各キューデータ */
    private long leaderboard_world_ranking;



    public GoodiaDefaultOutbox(){
        leaderboard_world_ranking = -1;
    }

    /**
     * キューが空状態かの判定
     * @return キューが空ならtrue 空でないならfalse
     */
    boolean isEmpty(){
        // Both -1 from the constructor and -999 from a reset or a missing key count as empty, but
        // a score of 0 is not empty.
        return leaderboard_world_ranking < 0;
    }

    /**
     * NODATAを渡して保存を呼び出すため、何も保存されません
     * @param context Context
     */
    public void saveLocal(Context context){
        saveLocal(context, NODATA);
    }

    /**
     * 受け取った値をキューデータとして保存します
     * 値がNODATA(-998)の場合、またはRESET(-999)未満の場合は無視されます
     * 値がRESET(-999)の場合はそのキューの値をクリアします
     */
    public void saveLocal(Context context, long leaderboard_score){
        // For example, -998 is skipped, -1000 is skipped, -999 is stored and makes the queue
        // empty, and 500 is stored.
        if(leaderboard_score != NODATA && leaderboard_score >= RESET){
            leaderboard_world_ranking = leaderboard_score;
            SharedPreferences setting = context.getSharedPreferences(
                    PREFERENCES_NAME,
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = setting.edit();
            editor.putLong(LEADERBOARD_WORLD_RANKING_NAME, leaderboard_score);
            // commit writes synchronously, so the value is on disk before the method returns.
            editor.commit();
        }
    }

    /**
     * 保存されているキューデータを読み込みます
     * 値の代入はマイナスチェックを行いません
     *
     * 保存されていない場合のデフォルト値は-999(RESET)が入ります
     */
    public void loadLocal(Context context) {
        SharedPreferences setting = context.getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_PRIVATE);

        leaderboard_world_ranking = setting.getLong(LEADERBOARD_WORLD_RANKING_NAME, RESET);
    }

    public long getLeaderboard_world_ranking() {
        return leaderboard_world_ranking;
    }

    /**
     * This does not persist the value, and calling saveLocal(context) afterwards will not persist
     * it either, because that overload passes NODATA.
     */
    public void setLeaderboard_world_ranking(long leaderboard_world_ranking) {
        this.leaderboard_world_ranking = leaderboard_world_ranking;
    }

}
