/*
 * Holds a flat set of string, boolean and int settings and carries them between Android components
 * as a Parcelable, with Gson giving a JSON form for toString. Values come in through the setters
 * or the Parcel constructor, and go out through the getters, writeToParcel or toString. The Parcel
 * constructor and writeToParcel are a pair: they must read and write the same fields in the same
 * order and with the same types, or every value after the first mismatch lands in the wrong field.
 * Nothing checks or defaults the values, so any string a caller never set stays null.
 */
package com.valtara.cast.image.smarttv.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class RemoteConfigModel implements Parcelable {

  /**
   * Static, so neither Gson in toString nor the Parcel methods include it; the Companion class
   * declares no members.
   */
  public static final Companion Companion = new Companion();

  /**
   * Fields are declared in a different order from the parcel layout; the order that matters is the
   * one shared by writeToParcel and the Parcel constructor, not this list.
   */
  private String privacyPolicy;
  private String adAppId;
  private String adBannerAdId1;
  private String adBannerAdId2;
  private String adInterstitialAdId1;
  private String adInterstitialAdId2;
  private String adRewardAdId1;
  private String adRewardAdId2;
  private String adAppOpenAdId1;
  private String adAppOpenAdId2;
  private String adNativeAdId1;
  private String adNativeAdId2;
  /**
   * The three flags travel through the parcel as single bytes, 1 for true and 0 for false, and are
   * false on a fresh instance.
   */
  private boolean versionCheck;
  private boolean versionForceUpdate;
  private boolean appSuspend;
  private String externalPrimaryAPI;
  private String versionName;
  /**
   * Written and read with writeInt and readInt after the three flag bytes; 0 when never set.
   */
  private int versionCode;
  private String versionUpdateMsg;
  private String versionDownloadUrl;
  private String versionUpdateMsgImage;
  private String externalThirdAPI;
  private String bannerCustom;
  private String interstitialCustom;
  private String nativeCustom;
  private String openAdCustom;
  private String quizLink;
  private String gameLink;

  /**
   * Leaves every string null, every flag false and versionCode 0 until the setters fill them.
   */
  public RemoteConfigModel() {}

  /**
   * Reads values back in exactly the order writeToParcel wrote them: privacyPolicy, the eleven ad
   * identifiers, then the version and link block. Parcel.readString returns null where null was
   * written, so unset strings come back as null after a round trip.
   */
  public RemoteConfigModel(Parcel in) {
    privacyPolicy = in.readString();

    adAppId = in.readString();
    adBannerAdId1 = in.readString();
    adBannerAdId2 = in.readString();
    adInterstitialAdId1 = in.readString();
    adInterstitialAdId2 = in.readString();
    adRewardAdId1 = in.readString();
    adRewardAdId2 = in.readString();
    adAppOpenAdId1 = in.readString();
    adAppOpenAdId2 = in.readString();
    adNativeAdId1 = in.readString();
    adNativeAdId2 = in.readString();

    // same order as writeToParcel
    externalPrimaryAPI = in.readString();
    versionName = in.readString();
    versionDownloadUrl = in.readString();
    versionUpdateMsg = in.readString();
    versionUpdateMsgImage = in.readString();
    // A byte of 0 reads as false and any other value as true, matching the 1 or 0 written in
    // writeToParcel.
    versionCheck = in.readByte() != 0;
    versionForceUpdate = in.readByte() != 0;
    appSuspend = in.readByte() != 0;
    // The int sits between the flag bytes and externalThirdAPI; moving this read without moving
    // the matching write shifts every later field.
    versionCode = in.readInt();
    externalThirdAPI = in.readString();
    bannerCustom = in.readString();
    interstitialCustom = in.readString();
    nativeCustom = in.readString();
    openAdCustom = in.readString();
    quizLink = in.readString();
    gameLink = in.readString();
  }

  /**
   * Android uses this to rebuild instances from a Parcel: createFromParcel hands the Parcel to the
   * reading constructor, and newArray only allocates a null-filled array of the requested length.
   */
  public static final Creator<RemoteConfigModel> CREATOR =
      new Creator<RemoteConfigModel>() {
        @Override
        public RemoteConfigModel createFromParcel(Parcel in) {
          return new RemoteConfigModel(in);
        }

        @Override
        public RemoteConfigModel[] newArray(int size) {
          return new RemoteConfigModel[size];
        }
      };

  public final String getAdAppId() {
    return adAppId;
  }

  public final String getAdAppOpenAdId1() {
    return adAppOpenAdId1;
  }

  public final String getAdAppOpenAdId2() {
    return adAppOpenAdId2;
  }

  public final String getAdBannerAdId1() {
    return adBannerAdId1;
  }

  public final String getAdBannerAdId2() {
    return adBannerAdId2;
  }

  public final String getAdInterstitialAdId1() {
    return adInterstitialAdId1;
  }

  public final String getAdInterstitialAdId2() {
    return adInterstitialAdId2;
  }

  public final String getAdRewardAdId1() {
    return adRewardAdId1;
  }

  public final String getAdRewardAdId2() {
    return adRewardAdId2;
  }

  public final String getAdNativeAdId1() {
    return adNativeAdId1;
  }

  public final String getAdNativeAdId2() {
    return adNativeAdId2;
  }

  public final boolean getVersionCheck() {
    return versionCheck;
  }

  public final boolean getVersionForceUpdate() {
    return versionForceUpdate;
  }

  public final boolean getAppSuspend() {
    return appSuspend;
  }

  public final String getExternalPrimaryAPI() {
    return externalPrimaryAPI;
  }

  public final String getVersionName() {
    return versionName;
  }

  public final int getVersionCode() {
    return versionCode;
  }

  public final String getVersionUpdateMsg() {
    return versionUpdateMsg;
  }

  public final String getVersionDownloadUrl() {
    return versionDownloadUrl;
  }

  public final String getVersionUpdateMsgImage() {
    return versionUpdateMsgImage;
  }

  public final String getExternalThirdAPI() {
    return externalThirdAPI;
  }

  public final String getPrivacyPolicy() {
    return privacyPolicy;
  }

  public final String getBannerCustom() {
    return bannerCustom;
  }

  public final String getInterstitialCustom() {
    return interstitialCustom;
  }

  public final String getNativeCustom() {
    return nativeCustom;
  }

  public final String getOpenAdCustom() {
    return openAdCustom;
  }

  public final String getQuizLink() {
    return quizLink;
  }

  public final String getGameLink() {
    return gameLink;
  }

  public final void setAdAppId(String adAppId) {
    this.adAppId = adAppId;
  }

  public final void setAdAppOpenAdId1(String adAppOpenAdId1) {
    this.adAppOpenAdId1 = adAppOpenAdId1;
  }

  public final void setAdAppOpenAdId2(String adAppOpenAdId2) {
    this.adAppOpenAdId2 = adAppOpenAdId2;
  }

  public final void setAdBannerAdId1(String adBannerAdId1) {
    this.adBannerAdId1 = adBannerAdId1;
  }

  public final void setAdBannerAdId2(String adBannerAdId2) {
    this.adBannerAdId2 = adBannerAdId2;
  }

  public final void setAdInterstitialAdId1(String adInterstitialAdId1) {
    this.adInterstitialAdId1 = adInterstitialAdId1;
  }

  public final void setAdInterstitialAdId2(String adInterstitialAdId2) {
    this.adInterstitialAdId2 = adInterstitialAdId2;
  }

  public final void setAdNativeAdId1(String adNativeAdId1) {
    this.adNativeAdId1 = adNativeAdId1;
  }

  public final void setAdNativeAdId2(String adNativeAdId2) {
    this.adNativeAdId2 = adNativeAdId2;
  }

  public final void setAdRewardAdId1(String adRewardAdId1) {
    this.adRewardAdId1 = adRewardAdId1;
  }

  public final void setAdRewardAdId2(String adRewardAdId2) {
    this.adRewardAdId2 = adRewardAdId2;
  }

  public final void setVersionCheck(boolean versionCheck) {
    this.versionCheck = versionCheck;
  }

  public final void setVersionForceUpdate(boolean versionForceUpdate) {
    this.versionForceUpdate = versionForceUpdate;
  }

  public final void setAppSuspend(boolean appSuspend) {
    this.appSuspend = appSuspend;
  }

  public final void setExternalPrimaryAPI(String externalPrimaryAPI) {
    this.externalPrimaryAPI = externalPrimaryAPI;
  }

  public final void setVersionName(String versionName) {
    this.versionName = versionName;
  }

  public final void setVersionCode(int versionCode) {
    this.versionCode = versionCode;
  }

  public final void setVersionUpdateMsg(String versionUpdateMsg) {
    this.versionUpdateMsg = versionUpdateMsg;
  }

  public final void setVersionDownloadUrl(String versionDownloadUrl) {
    this.versionDownloadUrl = versionDownloadUrl;
  }

  public final void setVersionUpdateMsgImage(String versionUpdateMsgImage) {
    this.versionUpdateMsgImage = versionUpdateMsgImage;
  }

  public final void setExternalThirdAPI(String externalThirdAPI) {
    this.externalThirdAPI = externalThirdAPI;
  }

  public final void setPrivacyPolicy(String privacyPolicy) {
    this.privacyPolicy = privacyPolicy;
  }

  public final void setBannerCustom(String bannerCustom) {
    this.bannerCustom = bannerCustom;
  }

  public final void setInterstitialCustom(String interstitialCustom) {
    this.interstitialCustom = interstitialCustom;
  }

  public final void setNativeCustom(String nativeCustom) {
    this.nativeCustom = nativeCustom;
  }

  public final void setOpenAdCustom(String openAdCustom) {
    this.openAdCustom = openAdCustom;
  }

  public final void setQuizLink(String quizLink) {
    this.quizLink = quizLink;
  }

  public final void setGameLink(String gameLink) {
    this.gameLink = gameLink;
  }

  /**
   * Returns 0 because only strings, bytes and an int are written, with no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the fixed layout that the Parcel constructor reads; adding a field means adding a write
   * here and a read there at the same position. The flags argument is not used.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {

    dest.writeString(privacyPolicy);
    dest.writeString(adAppId);
    dest.writeString(adBannerAdId1);
    dest.writeString(adBannerAdId2);
    dest.writeString(adInterstitialAdId1);
    dest.writeString(adInterstitialAdId2);
    dest.writeString(adRewardAdId1);
    dest.writeString(adRewardAdId2);
    dest.writeString(adAppOpenAdId1);
    dest.writeString(adAppOpenAdId2);
    dest.writeString(adNativeAdId1);
    dest.writeString(adNativeAdId2);

    dest.writeString(externalPrimaryAPI);
    dest.writeString(versionName);
    dest.writeString(versionDownloadUrl);
    dest.writeString(versionUpdateMsg);
    dest.writeString(versionUpdateMsgImage);
    // Booleans become bytes, true as 1 and false as 0, because the reader turns each byte back
    // with != 0.
    dest.writeByte((byte) (versionCheck ? 1 : 0));
    dest.writeByte((byte) (versionForceUpdate ? 1 : 0));
    dest.writeByte((byte) (appSuspend ? 1 : 0));
    dest.writeInt(versionCode);
    dest.writeString(externalThirdAPI);
    dest.writeString(bannerCustom);
    dest.writeString(interstitialCustom);
    dest.writeString(nativeCustom);
    dest.writeString(openAdCustom);
    dest.writeString(quizLink);
    dest.writeString(gameLink);
  }

  /**
   * Builds a new Gson on each call and returns the instance as JSON. Gson skips static fields and,
   * by default, null ones, so an empty instance prints only versionCheck, versionForceUpdate and
   * appSuspend as false and versionCode as 0.
   */
  @Override
  public String toString() {
    Gson gson = new Gson();
    String json = gson.toJson(this);
    return json;
  }

  /**
   * Declares no members and cannot be created outside this class; its one instance exists only as
   * the static Companion field.
   */
  public static final class Companion {

    private Companion() {}
  }
}
