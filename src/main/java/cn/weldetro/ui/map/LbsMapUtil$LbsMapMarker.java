/*
 * Parcelable pair of a map position and a drawable resource id for its icon;
 * LocationMarkerActivity builds these and LbsMapUtil.showMarkers draws them, loading each icon
 * from its id.
 */
package cn.weldetro.ui.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.LatLng;

public class LbsMapUtil$LbsMapMarker implements Parcelable {
	public static final Parcelable.Creator<LbsMapUtil$LbsMapMarker> CREATOR = new Creator<LbsMapUtil$LbsMapMarker>() {

		@Override
		public LbsMapUtil$LbsMapMarker createFromParcel(Parcel source) {
			return new LbsMapUtil$LbsMapMarker(source);
		}

		@Override
		public LbsMapUtil$LbsMapMarker[] newArray(int size) {
			return null;
		}
	};

	private LatLng position;
	private int iconRes;

	/**
	 * Reads the position first and then the icon id, the same order writeToParcel writes them;
	 * changing one order without the other misreads the parcel.
	 */
	protected LbsMapUtil$LbsMapMarker(Parcel in) {
		position = in.readParcelable(LatLng.class.getClassLoader());
		iconRes = in.readInt();
	}

	public LbsMapUtil$LbsMapMarker(LatLng position, int iconRes) {
		this.position = position;
		this.iconRes = iconRes;
	}

	public LatLng getPosition() {
		return position;
	}

	public int getIconRes() {
		return iconRes;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(position, flags);
		dest.writeInt(iconRes);
	}
}
