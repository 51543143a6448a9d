package cn.weldetro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PriceListsBean implements Parcelable, Serializable {

    private static final long serialVersionUID = -6922265275188466256L;

    public String description;

    public double money;

    /**
     * Only set through the three-argument constructor or by direct assignment.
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
        // The reduce flag is not written, so a bean read back from a Parcel always has reduce
        // false.
        dest.writeString(description);
        dest.writeDouble(money);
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
