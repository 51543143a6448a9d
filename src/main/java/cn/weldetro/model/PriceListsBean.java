package cn.weldetro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PriceListsBean implements Parcelable, Serializable {

    private static final long serialVersionUID = -6922265275188466256L;

    public String description;

    public double money;

    /**
     * Set through the three-argument constructor, by direct assignment, or when read from a Parcel.
     */
    public boolean reduce = false;

    public PriceListsBean() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; the two must stay in step.
     */
    protected PriceListsBean(Parcel in) {
        description = in.readString();
        money = in.readDouble();
        reduce = in.readByte() != 0;
    }

    public PriceListsBean(String name, double price) {
        this.description = name;
        this.money = price;
    }

    public PriceListsBean(String name, double price, boolean reduce) {
        this.description = name;
        this.money = price;
        this.reduce = reduce;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reduce flag is written as a byte so it survives the round trip through a Parcel.
        dest.writeString(description);
        dest.writeDouble(money);
        dest.writeByte((byte) (reduce ? 1 : 0));
    }

    public static final Creator<PriceListsBean> CREATOR = new Creator<PriceListsBean>() {
        @Override
        public PriceListsBean createFromParcel(Parcel in) {
            return new PriceListsBean(in);
        }

        @Override
        public PriceListsBean[] newArray(int size) {
            return new PriceListsBean[size];
        }
    };
}
