/*
 * Holds the base URL, user name and password of an Xtream Codes account and builds the
 * player_api.php address from them. equals, hashCode and toString cover all three fields.
 */
package app.ui2;

import android.net.Uri;

import app.task.HashUtils;

/** Credentials for an Xtream Codes account. */
public final class XtreamCredentials {
  /**
   * Joined as-is before "/player_api.php", so a base URL that ends in a slash produces
   * "//player_api.php".
   */
  public final String baseUrl;

  public final String username;

  public final String password;

  public XtreamCredentials(String baseUrl, String username, String password) {
    this.baseUrl = baseUrl;
    this.username = username;
    this.password = password;
  }

  /** {@code {baseUrl}/player_api.php?username=…&password=…} with URI-encoded credentials. */
  public final String buildPlayerApiUrl() {
    // Uri.encode escapes reserved characters, for example "a&b" becomes "a%26b", so a credential
    // cannot break up the query string.
    String user = Uri.encode(username);
    String pass = Uri.encode(password);
    return baseUrl + "/player_api.php?username=" + user + "&password=" + pass;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof XtreamCredentials)) return false;
    XtreamCredentials other = (XtreamCredentials) o;
    if (!r4.f_2.a(this.baseUrl, other.baseUrl)) return false;
    if (!r4.f_2.a(this.username, other.username)) return false;
    if (!r4.f_2.a(this.password, other.password)) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    // baseUrl and password must be non-null, because their hashCode is called directly.
    return this.password.hashCode() + HashUtils.hashWith(this.baseUrl.hashCode() * 31, 31, this.username);
  }

  @Override
  public final String toString() {
    // The output contains the password exactly as stored.
    return HashUtils.appendAndBuild(
      HashUtils.startBuilder("XtreamCredentials(baseUrl=", this.baseUrl, ", username=", this.username, ", password="),
      this.password, ")");
  }
}
