package com.kd.koudaibaobiao.component.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the share board shares: title, text, link and an optional image URL, plus the page's
 * award_config. Travels to CommunityActivity as the "shareInfo" Parcelable extra.
 */
public class ShareInfo implements Parcelable {
	private String title;
	private String desc;
	private String url;
	private String summary;
	private String imageUrl;
	private String award_config;

	public ShareInfo() {
	}

	/**
	 * @param imageUrl the image to share; null shares the app's default image
	 */
	public ShareInfo(String title, String desc, String url, String summary, String imageUrl) {
		this.title = title;
		this.desc = desc;
		this.url = url;
		this.summary = summary;
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getAward_config() {
		return award_config;
	}

	public void setAward_config(String award_config) {
		this.award_config = award_config;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(url);
		dest.writeString(summary);
		dest.writeString(imageUrl);
		dest.writeString(award_config);
	}

	public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {
		@Override
		public ShareInfo createFromParcel(Parcel source) {
			ShareInfo info = new ShareInfo(source.readString(), source.readString(), source.readString(),
					source.readString(), source.readString());
			info.award_config = source.readString();
			return info;
		}

		@Override
		public ShareInfo[] newArray(int size) {
			return new ShareInfo[size];
		}
	};
}
