/*
 * Holds one contact card and converts it to and from JSON. fromJson reads a flat object plus
 * optional nested "style" (the theme id) and "geo" (coordinates and place parts) objects. toJson
 * writes back only the fourteen text fields and the style object, so the card id, version, status,
 * portrait id and geo values do not round-trip. getThemeId falls back to "1" whenever the stored
 * theme id is null or empty.
 */
package com.quararex.ttcontact.data;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.quararex.ttcontact.AppLog;

public final class CardInfo
  implements Serializable
{
  public int cardVersion;
  public String company = "";
  public String cardId;
  public String department = "";
  public String email = "";
  public String location = "";
  public String position = "";
  public String mobilePhone = "";
  public String workPhone = "";
  public String qq = "";
  public String msn = "";
  public double latitude;
  public double longitude;
  private String region;
  public String city;
  public String street;
  public String website = "";
  public String school = "";
  public int status;
  /**
   * Starts as "1". fromJson replaces it only when a "style" object is present, and may then store
   * "", which getThemeId maps back to "1".
   */
  private String themeId = "1";
  public String displayName = "";
  public String signature = "";
  public String portrait = "";
  public String portraitId;
  
  public static CardInfo fromJson(JSONObject json)
  {
    // Null input gives null rather than an empty card, so callers must check the result.
    CardInfo ci = null;
    if (json != null)
    {
      ci = new CardInfo();
      // None of the opt calls below throws. A missing key gives "" for strings and 0 for ints, so
      // every text field is non-null after parsing.
      JSONObject str = json.optJSONObject("style");
      if (str != null) {
        ci.themeId = str.optString("theme_id");
      }
      ci.cardVersion = json.optInt("card_version");
      ci.cardId = json.optString("card_id");
      JSONObject str1 = json.optJSONObject("geo");
      // Geo fields are set only when a "geo" object exists. Otherwise latitude and longitude stay
      // 0.0 and region, city and street stay null. A coordinate missing inside a present geo
      // object becomes NaN.
      if (str1 != null)
      {
        AppLog.error("geo is not null");
        ci.latitude = str1.optDouble("latitude");
        ci.longitude = str1.optDouble("longitude");
        ci.region = str1.optString("region");
        ci.city = str1.optString("city");
        ci.street = str1.optString("street");
      }
      ci.status = json.optInt("status");
      ci.displayName = json.optString("display_name");
      ci.signature = json.optString("signature");
      ci.portraitId = json.optString("portrait_id");
      ci.portrait = json.optString("portrait");
      ci.mobilePhone = json.optString("mobile_phone");
      ci.workPhone = json.optString("work_phone");
      ci.email = json.optString("email");
      ci.company = json.optString("company");
      ci.department = json.optString("department");
      ci.position = json.optString("position");
      ci.school = json.optString("school");
      ci.location = json.optString("location");
      ci.website = json.optString("website");
      ci.qq = json.optString("qq");
      ci.msn = json.optString("msn");
    }
    return ci;
  }
  
  public final String getThemeId()
  {
    return TextUtils.isEmpty(this.themeId) ? "1" : this.themeId;
  }
  
  public final void setThemeId(String id)
  {
    this.themeId = id;
  }
  
  public final boolean isBlank()
  {
    // True only when all fourteen text fields are null; an empty string counts as a value. A card
    // from the no-argument constructor or from fromJson is therefore never blank.
    return (this.displayName == null) && (this.signature == null) && (this.portrait == null) && (this.mobilePhone == null) && (this.workPhone == null) && (this.email == null) && (this.company == null) && (this.department == null) && (this.position == null) && (this.school == null) && (this.location == null) && (this.website == null) && (this.qq == null) && (this.msn == null);
  }
  
  public final JSONObject toJson()
    throws JSONException
  {
    // With Android's JSONObject, putting a null value removes the key, so null fields are left out
    // rather than written as JSON null.
    JSONObject json = new JSONObject();
    json.put("display_name", this.displayName);
    json.put("signature", this.signature);
    json.put("portrait", this.portrait);
    json.put("mobile_phone", this.mobilePhone);
    json.put("work_phone", this.workPhone);
    json.put("email", this.email);
    json.put("company", this.company);
    json.put("department", this.department);
    json.put("position", this.position);
    json.put("school", this.school);
    json.put("location", this.location);
    json.put("website", this.website);
    json.put("qq", this.qq);
    json.put("msn", this.msn);
    // Uses the raw field, not getThemeId, so an empty id writes no style key at all instead of
    // "1".
    if (!TextUtils.isEmpty(this.themeId))
    {
      JSONObject theme = new JSONObject();
      theme.put("theme_id", this.themeId);
      json.put("style", theme);
    }
    return json;
  }
}
