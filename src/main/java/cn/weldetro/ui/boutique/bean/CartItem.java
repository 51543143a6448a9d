/*
 * Carries one cart line between activities as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order (id, name, quantity, price), because a Parcel is read
 * back in the order it was written.
 */
package cn.weldetro.ui.boutique.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cart line handed to ClearingActivity (extra "clearing"): product id, name, quantity and unit price.
 */
public class CartItem implements Parcelable {
    /**
     * Lets Android rebuild CartItem objects from a Parcel, one at a time or as an array.
     */
    public static final Parcelable.Creator<CartItem> CREATOR = new Parcelable.Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel source) {
            return new CartItem(source);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };

    public int productId;
    public String name;
    public int quantity;
    public double price;

    /**
     * Empty constructor for code that fills the public fields itself.
     */
    public CartItem() {
    }

    protected CartItem(Parcel in) {
        productId = in.readInt();
        name = in.readString();
        quantity = in.readInt();
        price = in.readDouble();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeString(name);
        dest.writeInt(quantity);
        dest.writeDouble(price);
    }
}
