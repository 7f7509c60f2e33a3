package com.telsarel.babyting.database.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.database.sql.UserInfoSql;
import com.telsarel.babyting.ui.view.DistrictPickerDialog;
import com.telsarel.babyting.utils.TimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile of a baby show author, keyed by userid. Picture addresses are prefixes that get the
 * size appended, as for the other pictures of the same server.
 */
public class UserInfo extends Entity implements Parcelable {
	@Unique(isAutoIncreament = false)
	public long userid;
	public String author = "";
	/**
	 * 1 boy, 2 girl, anything else unknown.
	 */
	public int gender;
	/**
	 * Birth time in seconds, 0 when unknown.
	 */
	public long birthday;
	/**
	 * District code of DistrictPickerDialog, see getRealDistrict.
	 */
	public int district;
	public String figure = "";
	public int viper;
	/**
	 * The server's photo list as JSON text: [{id, url, zoomurl, default, state}]. Public like the
	 * other columns, since upgrades only carry public fields over.
	 */
	public String photos = "";
	/**
	 * {url, zoomurl} of the cover photo, null when the user has none.
	 */
	@Notfield
	public String[] cover;

	public UserInfo() {
	}

	private UserInfo(Parcel in) {
		// Reads in the order writeToParcel writes.
		userid = in.readLong();
		author = in.readString();
		gender = in.readInt();
		birthday = in.readLong();
		district = in.readInt();
		figure = in.readString();
		photos = in.readString();
		viper = in.readInt();
		cover = in.createStringArray();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(userid);
		dest.writeString(author);
		dest.writeInt(gender);
		dest.writeLong(birthday);
		dest.writeInt(district);
		dest.writeString(figure);
		dest.writeString(photos);
		dest.writeInt(viper);
		dest.writeStringArray(cover);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel source) {
			return new UserInfo(source);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	@Override
	public long getUnique() {
		return userid;
	}

	public void setPhotos(String aPhotos) {
		photos = aPhotos;
	}

	public long getBirthday() {
		return birthday;
	}

	public String getAgeString() {
		return TimeUtil.getAgeString(birthday * 1000L);
	}

	public String getGenderString() {
		if (gender == 1) {
			return "男宝宝";
		} else if (gender == 2) {
			return "女宝宝";
		}
		return "";
	}

	public String getDistrict(Context context) {
		return getRealDistrict(context, district);
	}

	/**
	 * Head picture of 131*131.
	 */
	public String get131Figure() {
		return figure == null || figure.equals("") ? "" : figure + "131";
	}

	/**
	 * Head picture at original size.
	 */
	public String getOriginalFigure() {
		return figure == null || figure.equals("") ? "" : figure + "0";
	}

	/**
	 * Original-size addresses of the visible photos (state 0), separated by spaces, as
	 * PlayImageView takes them. When this object carries no photo text, such as after the user
	 * was stored, the stored row's text is used.
	 */
	public String getPhotosUrl() {
		String iPhotos = photos;
		if (iPhotos == null || iPhotos.equals("")) {
			iPhotos = UserInfoSql.getInstance().findPhotos(userid);
		}
		StringBuilder iBuilder = new StringBuilder();
		if (iPhotos != null && !iPhotos.equals("")) {
			try {
				JSONArray iArray = new JSONArray(iPhotos);
				for (int i = 0; i < iArray.length(); i++) {
					JSONObject iPhoto = iArray.optJSONObject(i);
					String iUrl = iPhoto == null ? "" : iPhoto.optString("url", "");
					if (iPhoto != null && iPhoto.optInt("state", 0) == 0 && !iUrl.equals("")) {
						if (iBuilder.length() > 0) {
							iBuilder.append(' ');
						}
						iBuilder.append(iUrl).append('0');
					}
				}
			} catch (Exception e) {
				// unreadable photo text shows no photos
			}
		}
		return iBuilder.toString();
	}

	/**
	 * Names the district the way DistrictPickerDialog shows it. Codes are 1 + two-digit province
	 * + two-digit city, e.g. 10312 is city 12 of province 3 (arrays "province" and "city3"), and
	 * DistrictPickerDialog.OverseasCodeString is overseas. 0 and unknown codes give "".
	 */
	public static String getRealDistrict(Context context, int district) {
		StringBuilder iName = new StringBuilder();
		if (context == null || district <= 0) {
			return "";
		}
		try {
			if (String.valueOf(district).equals(DistrictPickerDialog.OverseasCodeString)) {
				iName.append(context.getResources().getStringArray(R.array.country)[1]);
			} else if (district / 10000 == 1) {
				int iProvince = district / 100 % 100;
				int iCity = district % 100;
				iName.append(context.getResources().getStringArray(R.array.province)[iProvince - 1]);
				int iCitiesId = context.getResources().getIdentifier("city" + iProvince, "array",
						context.getPackageName());
				String[] iCities = context.getResources().getStringArray(iCitiesId);
				if (iCity >= 1 && iCity <= iCities.length) {
					iName.append(iCities[iCity - 1]);
				}
			}
		} catch (Exception e) {
			// a code outside the arrays names what was found so far
		}
		return iName.toString();
	}
}
