/*
 * A plain holder filled through setters. Besides the user's score and profile, it carries the
 * board's unit, demicialPlace and time type, so a ranking row can be formatted without looking up
 * its board. The tests expect these values to match the board that produced the score.
 */
package jp.co.mivavio.t_rank.model;

/**
 * One row of a ranking. Two scores are equal when their user ids are, so a list can find the
 * user's own row with indexOf.
 */
public class Score {

  private long userId;
  private double score;
  private String name;
  private String screenName;
  private String icon;
  /**
   * For number boards this is the count of digits after the point; the tests show a board with 1
   * and unit "pt" turning 95 into "95.0pt".
   */
  private int demicialPlace;
  private String unit;
  /**
   * For time boards this picks the fields shown; with Second, 3723.45 becomes "1:02:03".
   */
  private TRBoardTime.Type timeType;

  public long getUserId() {
    return userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public double getScore() {
    return score;
  }

  public void setScore(double score) {
    this.score = score;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getScreenName() {
    return screenName;
  }

  public void setScreenName(String screenName) {
    this.screenName = screenName;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public int getDemicialPlace() {
    return demicialPlace;
  }

  public void setDemicialPlace(int demicialPlace) {
    this.demicialPlace = demicialPlace;
  }

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public TRBoardTime.Type getTimeType() {
    return timeType;
  }

  public void setTimeType(TRBoardTime.Type timeType) {
    this.timeType = timeType;
  }

  @Override
  public boolean equals(Object o) {
    // Only the user id counts, so two entries for the same user with different scores are equal,
    // and a set keeps just one of them.
    return o instanceof Score && ((Score) o).userId == userId;
  }

  @Override
  public int hashCode() {
    // Hashes the same single field that equals compares, so equal scores always land in the same
    // hash bucket.
    return Long.hashCode(userId);
  }
}
