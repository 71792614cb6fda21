package jp.co.mivavio.t_rank.model;

/**
 * A friend on the invite list. The screen name is set as the user name and read as the screen
 * name: one value.
 */
public class InviteUser {

  /**
   * A plain holder filled from the invite list. isInvited tells whether an invite for this user is
   * already recorded.
   */
  private long id;
  private String name;
  private String screenName;
  private String icon;
  private boolean invited;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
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

  /**
   * This is the only setter for screenName, so it is the place the screen name is stored.
   */
  public void setUserName(String userName) {
    this.screenName = userName;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public boolean isInvited() {
    return invited;
  }

  public void setInvited(boolean invited) {
    this.invited = invited;
  }

  @Override
  public String toString() {
    // The icon is left out of this text.
    return "InviteUser [id=" + id + ", name=" + name + ", screenName=" + screenName + ", invited=" + invited + "]";
  }
}
