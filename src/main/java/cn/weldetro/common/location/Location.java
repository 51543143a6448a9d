/*
 * Describes one position fix: coordinates, optional altitude, speed, bearing and accuracy each
 * paired with a has-flag, address parts, provider, time, plus code, description, from and type. It
 * is Parcelable; writeToParcel and the Parcel constructor handle all 23 values in one fixed order,
 * and toString builds a readable dump for logging.
 */
package cn.weldetro.common.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 位置信息
 */
public class Location implements Parcelable {
    private double longitude;// 经度
    private double latitude;// 纬度
    private double altitude;
    /**
     * Marks whether altitude holds a real value; without it the default 0.0 cannot be told apart
     * from sea level.
     */
    private boolean hasAltitude;
    private String province;// 省份
    private String country;// 国家
    private String city;// 城市
    private String district;// 区县
    private String street;// 街道
    private String streetNumber;// 门牌号
    private String address;// 地址
    private String provider;// 定位提供商
    private long time;// 定位时的系统时间（毫秒）
    /**
     * Each has-flag guards the value after it the same way, since speed, bearing and accuracy
     * default to 0.
     */
    private boolean hasSpeed;
    private float speed;
    private boolean hasBearing;
    private float bearing;
    private boolean hasAccuracy;
    private float accuracy;
    private int code;
    private String description;
    private String from;
    private int type;// 定位类型

    /**
     * Numbers and flags start at zero or false, while every string field is left null and time
     * stays 0.
     */
    public Location() {
        this.longitude = 0.0;
        this.latitude = 0.0;
        this.altitude = 0.0;
        this.hasAltitude = false;
        this.hasSpeed = false;
        this.speed = 0;
        this.hasBearing = false;
        this.bearing = 0;
        this.hasAccuracy = false;
        this.accuracy = 0;
        this.type = 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes; adding a field means adding it at the
     * same position in both methods.
     */
    protected Location(Parcel in) {
        longitude = in.readDouble();
        latitude = in.readDouble();
        altitude = in.readDouble();
        hasAltitude = in.readByte() != 0;
        province = in.readString();
        country = in.readString();
        city = in.readString();
        district = in.readString();
        street = in.readString();
        streetNumber = in.readString();
        address = in.readString();
        provider = in.readString();
        time = in.readLong();
        hasSpeed = in.readByte() != 0;
        speed = in.readFloat();
        hasBearing = in.readByte() != 0;
        bearing = in.readFloat();
        hasAccuracy = in.readByte() != 0;
        accuracy = in.readFloat();
        code = in.readInt();
        description = in.readString();
        from = in.readString();
        type = in.readInt();
    }

    /**
     * Raw Creator; the Parcel-facing methods forward to the typed fromParcel and createArray
     * helpers.
     */
    public static final Creator<Location> CREATOR = new Creator() {
        @SuppressWarnings("unchecked")
        @Override
        public Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public Location fromParcel(Parcel source) {
            return new Location(source);
        }

        public Location[] createArray(int size) {
            return new Location[size];
        }
    };

    @Override
    public String toString() {
        // Prints every field except type; string values are wrapped in single quotes and null
        // strings show as null.
        return "Location{" +
                "mLongitude=" + longitude +
                ", mLatitude=" + latitude +
                ", mAltitude=" + altitude +
                ", mHasAltitude=" + hasAltitude +
                ", mProvince='" + province + '\'' +
                ", mCountry='" + country + '\'' +
                ", mCity='" + city + '\'' +
                ", mDistrict='" + district + '\'' +
                ", mStreet='" + street + '\'' +
                ", mStreetNumber='" + streetNumber + '\'' +
                ", mAddress='" + address + '\'' +
                ", mProvider='" + provider + '\'' +
                ", mTime=" + time +
                ", mHasSpeed=" + hasSpeed +
                ", mSpeed=" + speed +
                ", mHasBearing=" + hasBearing +
                ", mBearing=" + bearing +
                ", mHasAccuracy=" + hasAccuracy +
                ", mAccuracy=" + accuracy +
                ", mCode=" + code +
                ", mDescription='" + description + '\'' +
                ", mFrom='" + from + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 23 values in the same order the Parcel constructor reads them; e.g. with hasSpeed
        // false the speed float is still written, so positions stay aligned.
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeDouble(altitude);
        // Booleans are written as a 1 or 0 byte, and each flag precedes the value it guards.
        dest.writeByte((byte) (hasAltitude ? 1 : 0));
        // Parcel.writeString accepts null, so unset address fields pass through and come back
        // null.
        dest.writeString(province);
        dest.writeString(country);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeString(streetNumber);
        dest.writeString(address);
        dest.writeString(provider);
        dest.writeLong(time);
        dest.writeByte((byte) (hasSpeed ? 1 : 0));
        dest.writeFloat(speed);
        dest.writeByte((byte) (hasBearing ? 1 : 0));
        dest.writeFloat(bearing);
        dest.writeByte((byte) (hasAccuracy ? 1 : 0));
        dest.writeFloat(accuracy);
        dest.writeInt(code);
        dest.writeString(description);
        dest.writeString(from);
        dest.writeInt(type);
    }
}
