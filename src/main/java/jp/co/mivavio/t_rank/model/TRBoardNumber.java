/*
 * Numeric score board that adds a unit name and a decimal place count, both stored unchecked;
 * RankingAdapter draws it as score rows.
 */
package jp.co.mivavio.t_rank.model;

public class TRBoardNumber extends TRBoard {

  private String mUnitName;
  private int mDemicialPlace;

  public TRBoardNumber(String boardId, String name, Order order, String unitName, int demicialPlace) {
    super(boardId, name, order);

    mUnitName = unitName;
    mDemicialPlace = demicialPlace;
  }

  public String getUnitName() {
    return mUnitName;
  }

  public int getDemicialPlace() {
    return mDemicialPlace;
  }
}
