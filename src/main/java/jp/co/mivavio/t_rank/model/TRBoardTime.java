/*
 * Time board that adds the unit its values use, rejecting a null unit just as the base class
 * rejects its null fields.
 */
package jp.co.mivavio.t_rank.model;

public class TRBoardTime extends TRBoard {
  public enum Type {
    HundredthOfSecond,
    Second,
    Minute
  }

  private Type mType;

  public TRBoardTime(String boardId, String name, Order order, Type type) {
    super(boardId, name, order);
    if (null == type) {
      throw new RuntimeException("タイプはnullではいけません");
    }
    mType = type;
  }

  public Type getType() {
    return mType;
  }
}
