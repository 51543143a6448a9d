/*
 * Carries one driver's profile, ratings, balances and quote data as public String fields plus a
 * list of album images, and moves it between Android components through Parcel. writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order, because a Parcel is
 * read back positionally. CREATOR rebuilds instances through that protected constructor, and both
 * constructors leave myalbumList as a non-null list.
 */
package cn.weldetro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机详细信息
 * 
 */
public class CourierInfoEntry implements Parcelable {

	/**
	 * Numeric and flag values such as balance, age, distance and status are stored as Strings, so
	 * code reading them must parse and handle null or empty text itself.
	 */
	public String emergency_contact;
	public String emergency_phone;
	public String couriernum;
	public String username;
	public String workicon;
	public String idcard;
	public String companyname;
	public String tel;
	public String address;
	public String creditmoney;
	public String balanceprice;
	public String status;
	public String headimgurl;
	public String name;
	public String userstatus;
	public String gender;
	public String mobile;
	public String couriergscore;
	public String couriergimg;
	public String sincerity;
	public String sincerityimg;
	public String couriergname;
	public String sendergscore;
	public String sendergimg;
	public String sendergname;
	public String balance;
	public String islocate;
	public String ishideage;
	public String myalbum;
	public String nick;
	public String regdate;
	// 好评率
	public String evaluationscale;
	public String courierrank;
	public String sendrank;
	public String goodstype;
	public String integration;
	public String msg;
	public String satus;

	public String grabtotal;
	public String timely;
	public String pickuptimely;
	public String cancelpercentage;
	public String usedceprice;
	public String platformceprice;
	public String aloneceprice;

	public String offer;

	public String age;
	/** 与个人的距离 */
	public String distance;

	/** 好评数 */
	public String praise;

	/** 订单编号 **/
	public String orderId;
	/** 报价编号 **/
	public String quoteId;

	/**
	 * Holds the parsed images separately from the raw myalbum string; both are parcelled.
	 */
	public List<ImageEntity> myalbumList;

	/**
	 * Starts the album list empty so that writeToParcel and callers never see a null list on a
	 * freshly built object.
	 */
	public CourierInfoEntry() {
		myalbumList = new ArrayList<ImageEntity>();
	}

	/**
	 * Returns 0 because no field is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(emergency_contact);
		dest.writeString(emergency_phone);
		dest.writeString(couriernum);
		dest.writeString(username);
		dest.writeString(workicon);
		dest.writeString(idcard);
		dest.writeString(companyname);
		dest.writeString(tel);
		dest.writeString(address);
		dest.writeString(creditmoney);
		dest.writeString(balanceprice);
		dest.writeString(status);
		dest.writeString(headimgurl);
		dest.writeString(name);
		dest.writeString(userstatus);
		dest.writeString(gender);
		dest.writeString(mobile);
		dest.writeString(couriergscore);
		dest.writeString(couriergimg);
		dest.writeString(sincerity);
		dest.writeString(sincerityimg);
		dest.writeString(couriergname);
		dest.writeString(sendergscore);
		dest.writeString(sendergimg);
		dest.writeString(sendergname);
		dest.writeString(balance);
		dest.writeString(islocate);
		dest.writeString(ishideage);
		dest.writeString(myalbum);
		// The list is written between myalbum and nick, so the constructor reads it at that same
		// point.
		dest.writeList(myalbumList);
		dest.writeString(nick);
		dest.writeString(regdate);
		dest.writeString(evaluationscale);
		dest.writeString(courierrank);
		dest.writeString(sendrank);
		dest.writeString(goodstype);
		dest.writeString(integration);
		dest.writeString(msg);
		dest.writeString(satus);
		dest.writeString(grabtotal);
		dest.writeString(timely);
		dest.writeString(pickuptimely);
		dest.writeString(cancelpercentage);
		dest.writeString(usedceprice);
		dest.writeString(platformceprice);
		dest.writeString(aloneceprice);
		dest.writeString(offer);
		dest.writeString(age);
		dest.writeString(distance);
		dest.writeString(praise);
		dest.writeString(orderId);
		dest.writeString(quoteId);
	}

	/**
	 * Reads the values in exactly the order writeToParcel wrote them. For example, the 30th value
	 * read is the album list, which matches the 30th write.
	 */
	protected CourierInfoEntry(Parcel in) {
		this.emergency_contact = in.readString();
		this.emergency_phone = in.readString();
		this.couriernum = in.readString();
		this.username = in.readString();
		this.workicon = in.readString();
		this.idcard = in.readString();
		this.companyname = in.readString();
		this.tel = in.readString();
		this.address = in.readString();
		this.creditmoney = in.readString();
		this.balanceprice = in.readString();
		this.status = in.readString();
		this.headimgurl = in.readString();
		this.name = in.readString();
		this.userstatus = in.readString();
		this.gender = in.readString();
		this.mobile = in.readString();
		this.couriergscore = in.readString();
		this.couriergimg = in.readString();
		this.sincerity = in.readString();
		this.sincerityimg = in.readString();
		this.couriergname = in.readString();
		this.sendergscore = in.readString();
		this.sendergimg = in.readString();
		this.sendergname = in.readString();
		this.balance = in.readString();
		this.islocate = in.readString();
		this.ishideage = in.readString();
		this.myalbum = in.readString();
		// readList adds into the list it is given rather than returning a new one, so a fresh list
		// is created first. ImageEntity's class loader lets the parcel rebuild those elements.
		myalbumList = new ArrayList<ImageEntity>();
		in.readList(myalbumList, ImageEntity.class.getClassLoader());
		this.nick = in.readString();
		this.regdate = in.readString();
		this.evaluationscale = in.readString();
		this.courierrank = in.readString();
		this.sendrank = in.readString();
		this.goodstype = in.readString();
		this.integration = in.readString();
		this.msg = in.readString();
		this.satus = in.readString();
		this.grabtotal = in.readString();
		this.timely = in.readString();
		this.pickuptimely = in.readString();
		this.cancelpercentage = in.readString();
		this.usedceprice = in.readString();
		this.platformceprice = in.readString();
		this.aloneceprice = in.readString();
		this.offer = in.readString();
		this.age = in.readString();
		this.distance = in.readString();
		this.praise = in.readString();
		// orderId and quoteId are the last two values, matching the final two writes.
		orderId = in.readString();
		quoteId = in.readString();
	}

	/**
	 * Android calls createFromParcel through this CREATOR to rebuild an instance from a Parcel
	 * produced by writeToParcel.
	 */
	public static final Parcelable.Creator<CourierInfoEntry> CREATOR = new Parcelable.Creator<CourierInfoEntry>() {
		public CourierInfoEntry createFromParcel(Parcel source) {
			return new CourierInfoEntry(source);
		}

		// The array has the requested length, and every slot is null until it is filled.
		public CourierInfoEntry[] newArray(int size) {
			return new CourierInfoEntry[size];
		}
	};
}
