/*
 * Options for a location request: mode, interval in milliseconds, reverse-geocoding flag and GPS
 * flag. The object can be sent through a Parcel; writeToParcel and the Parcel constructor must
 * handle the fields in the same order, or the values read back shift into the wrong fields.
 */
package cn.weldetro.common.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定位选项
 */
public class LocOptions implements Parcelable {
    public int mode;// 定位方式
    public long intervalMillis;// 定位间隔时间
    public boolean needAddress;// 是否需要逆地理编码
    public boolean useGps; // 使用GPS

    /**
     * Defaults: mode 0, interval 0, no address lookup, GPS on.
     */
    public LocOptions() {
        this.mode = 0;
        this.intervalMillis = 0;
        this.needAddress = false;
        this.useGps = true;
    }

    protected LocOptions(Parcel in) {
        mode = in.readInt();
        intervalMillis = in.readLong();
        // Booleans travel as one byte each; any nonzero byte reads back as true.
        needAddress = in.readByte() != 0;
        useGps = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeLong(intervalMillis);
        dest.writeByte((byte) (needAddress ? 1 : 0));
        dest.writeByte((byte) (useGps ? 1 : 0));
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<LocOptions> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public LocOptions fromParcel(Parcel source) {
            return new LocOptions(source);
        }

        public LocOptions[] createArray(int size) {
            return new LocOptions[size];
        }
    };
}
