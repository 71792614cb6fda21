/*
 * Base for leaderboard definitions. The constructor throws a RuntimeException for a null or empty
 * id or name, or a null order.
 */
package jp.co.mivavio.t_rank.model;

import android.text.TextUtils;

public abstract class TRBoard {
  public enum Order {
    /**
     * Each order carries a string code that both getName and toString return, so HighToLow turns
     * into "1" in string concatenation.
     */
    HighToLow("1"),
    LowToHigh("0");

    private String name;
    private Order(String name) {
      this.name = name;
    }
    public String getName() {
      return name;
    }
    @Override
    public String toString() {
      return name;
    }
  }

  protected String mBoardId;
  protected String mName;
  protected Order mOrder;

  /**
   * Being private, it forces subclasses through the checking constructor.
   */
  private TRBoard() {
  }

  public TRBoard(String boardId, String name, Order order) {
    if (TextUtils.isEmpty(boardId)) {
      throw new RuntimeException("ボードIDはnullまたは空文字ではいけません");
    }

    if (TextUtils.isEmpty(name)) {
      throw new RuntimeException("ボード名はnullまたは空文字ではいけません");
    }

    if (null == order) {
      throw new RuntimeException("順序はnullではいけません");
    }

    mBoardId = boardId;
    mName = name;
    mOrder = order;
  }

  public String getBoardId() {
    return mBoardId;
  }

  public String getName() {
    return mName;
  }

  public Order getOrder() {
    return mOrder;
  }
}
