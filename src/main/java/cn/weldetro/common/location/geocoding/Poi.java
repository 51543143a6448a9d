/*
 * Point-of-interest record for geocoding results: name, address, city, type and coordinates, all
 * in public fields. It can be sent through a Parcel and printed with toString. writeToParcel and
 * the Parcel constructor handle the six fields in the same order: three strings, an int, then two
 * doubles.
 */
package cn.weldetro.common.location.geocoding;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地理编码POI对象定义
 */
public class Poi implements Parcelable {
    public String name;
    public String address;
    public String city;
    public int type;
    public double longitude;
    public double latitude;

    @Override
    public String toString() {
        return "Poi{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", type=" + type +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeInt(type);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }

    /**
     * Leaves the strings null and the numbers at 0 until callers assign the public fields.
     */
    public Poi() {

    }

    /**
     * Reads in the same order writeToParcel writes; swapping two fields on one side would silently
     * mix up the values.
     */
    protected Poi(Parcel in) {
        name = in.readString();
        address = in.readString();
        city = in.readString();
        type = in.readInt();
        longitude = in.readDouble();
        latitude = in.readDouble();
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<Poi> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public Poi fromParcel(Parcel source) {
            return new Poi(source);
        }

        public Poi[] createArray(int size) {
            return new Poi[size];
        }
    };
}
