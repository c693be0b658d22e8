/*
 * Models one delivery order: ids and status codes as ints, times, phones, prices and picture
 * references as strings, optional money and X/Y values as boxed numbers, plus nested string lists
 * and an OrderTypes object. The Parcel constructor and writeToParcel together form one fixed-order
 * codec, in which every field is read back from exactly the slot it was written to. Each boxed
 * number is preceded by a presence byte. The static indexOf helper finds an order's position by
 * orderID in a list that may also hold null entries.
 */
package com.dorvolio.doucitydelivery.main.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MobileOrder implements Parcelable {
    /**
     * Plain int codes and ids default to 0 when unset, and nothing in this class gives meaning to
     * particular code values.
     */
    int orderType;
    String deliveryDistance;
    String deliverGoodsPic;
    String businessName;
    String orderNum;
    int orderStatus;
    String remark;
    String supportValue;
    String modifyUser;
    String customerPhone;
    /**
     * staBusinessID, thirdPlatformID and the other int ids are parceled as plain ints, so an unset
     * id travels as 0, never as null.
     */
    int staBusinessID;
    String modifyTime;
    String storeTime;
    int thirdPlatformID;
    String businessAddress;
    /**
     * Declared here but parceled near the end, after text1, so its place in the field list says
     * nothing about its slot in the Parcel.
     */
    ArrayList<ArrayList<String>> cargo;
    /**
     * A flat string list, encoded with writeStringList and createStringArrayList rather than the
     * generic list calls used for cargo and text2.
     */
    ArrayList<String> orderInfo;
    String goodsName;
    String goodsNum;
    /**
     * Boxed so that an absent value can stay null. The Parcel code guards this field and the four
     * Double fields with a presence byte.
     */
    Float deliveryMoney;
    String carTypeName;
    String customerAddress;
    /**
     * takeX/takeY and deliveryX/deliveryY are four separate boxed values, each parceled with its
     * own presence byte.
     */
    Double takeX;
    Double takeY;
    String finishTime;
    String deliverGoodsTime;
    String takeFoodTime;
    String isSupportValue;
    int orderID;
    int businessID;
    String actualValue;
    Double deliveryX;
    Double deliveryY;
    String takeGoodsTime;
    int deliverymanID;
    String customerName;
    String takeOrderTime;
    String goodsMoney;
    String createTime;
    String goodsPrice;
    int takeGoodsType;
    String createUser;
    String businessPhone;
    String takeGoodsPic;
    int stationID;
    int status;
    /**
     * A nested Parcelable written with writeParcelable, which records its class so that
     * readParcelable can rebuild it.
     */
    OrderTypes text1;
    /**
     * Has the same nested-list shape as cargo and is parceled right after it, as the final value
     * in the Parcel.
     */
    ArrayList<ArrayList<String>> text2;



    /**
     * Reads the fields in the exact sequence writeToParcel emits them. Adding a field means
     * inserting a read and a write at the same position in both methods; otherwise every later
     * value is misread.
     */
    protected MobileOrder(Parcel in) {
        orderType = in.readInt();
        deliveryDistance = in.readString();
        deliverGoodsPic = in.readString();
        businessName = in.readString();
        orderNum = in.readString();
        orderStatus = in.readInt();
        remark = in.readString();
        supportValue = in.readString();
        modifyUser = in.readString();
        customerPhone = in.readString();
        staBusinessID = in.readInt();
        modifyTime = in.readString();
        storeTime = in.readString();
        thirdPlatformID = in.readInt();
        businessAddress = in.readString();
        // Rebuilds the list written by writeStringList. A list that was null when written comes
        // back as null.
        orderInfo = in.createStringArrayList();
        goodsName = in.readString();
        goodsNum = in.readString();
        // A presence byte of 0 means writeToParcel saw null and wrote nothing more, and any other
        // value means a float follows. For example, 12.5f is stored as byte 1 followed by 12.5,
        // while null is stored as byte 0 alone.
        if (in.readByte() == 0) {
            deliveryMoney = null;
        } else {
            deliveryMoney = in.readFloat();
        }
        carTypeName = in.readString();
        customerAddress = in.readString();
        // takeX and takeY use the same presence-byte scheme and are read independently, so one can
        // be null while the other holds a value.
        if (in.readByte() == 0) {
            takeX = null;
        } else {
            takeX = in.readDouble();
        }
        if (in.readByte() == 0) {
            takeY = null;
        } else {
            takeY = in.readDouble();
        }
        finishTime = in.readString();
        deliverGoodsTime = in.readString();
        takeFoodTime = in.readString();
        isSupportValue = in.readString();
        orderID = in.readInt();
        businessID = in.readInt();
        actualValue = in.readString();
        // deliveryX and deliveryY follow the same 0-or-1 prefix as takeX and takeY.
        if (in.readByte() == 0) {
            deliveryX = null;
        } else {
            deliveryX = in.readDouble();
        }
        if (in.readByte() == 0) {
            deliveryY = null;
        } else {
            deliveryY = in.readDouble();
        }
        takeGoodsTime = in.readString();
        deliverymanID = in.readInt();
        customerName = in.readString();
        takeOrderTime = in.readString();
        goodsMoney = in.readString();
        createTime = in.readString();
        goodsPrice = in.readString();
        takeGoodsType = in.readInt();
        createUser = in.readString();
        businessPhone = in.readString();
        takeGoodsPic = in.readString();
        stationID = in.readInt();
        // status and orderStatus are separate ints, each parceled in its own slot.
        status = in.readInt();
        // The OrderTypes class loader lets readParcelable resolve the class recorded by
        // writeParcelable. A null written there reads back as null.
        text1 = in.readParcelable(OrderTypes.class.getClassLoader());
        // readArrayList returns a raw list, which is assigned to the typed field without a check.
        // Its elements are the inner string lists that writeList stored, and the loader is used to
        // resolve any class-typed values among them.
        cargo = in.readArrayList(MobileOrder.class.getClassLoader());
        text2 = in.readArrayList(MobileOrder.class.getClassLoader());
    }

    public static final Creator<MobileOrder> CREATOR = new Creator<MobileOrder>() {
        @Override
        public MobileOrder createFromParcel(Parcel in) {
            return new MobileOrder(in);
        }

        @Override
        public MobileOrder[] newArray(int size) {
            return new MobileOrder[size];
        }
    };

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getDeliveryDistance() {
        return deliveryDistance;
    }

    public void setDeliveryDistance(String deliveryDistance) {
        this.deliveryDistance = deliveryDistance;
    }

    public String getDeliverGoodsPic() {
        return deliverGoodsPic;
    }

    public void setDeliverGoodsPic(String deliverGoodsPic) {
        this.deliverGoodsPic = deliverGoodsPic;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSupportValue() {
        return supportValue;
    }

    public void setSupportValue(String supportValue) {
        this.supportValue = supportValue;
    }

    public String getModifyUser() {
        return modifyUser;
    }

    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public int getStaBusinessID() {
        return staBusinessID;
    }

    public void setStaBusinessID(int staBusinessID) {
        this.staBusinessID = staBusinessID;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getStoreTime() {
        return storeTime;
    }

    public void setStoreTime(String storeTime) {
        this.storeTime = storeTime;
    }

    public int getThirdPlatformID() {
        return thirdPlatformID;
    }

    public void setThirdPlatformID(int thirdPlatformID) {
        this.thirdPlatformID = thirdPlatformID;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    /**
     * The index of the order with that id in a list whose null entries are footers, or -1.
     */
    public static int indexOf(ArrayList<MobileOrder> orders, int orderID) {
        // Scans from the front, so with duplicate ids the first match wins. For [order 5, null,
        // order 7, order 7] and orderID 7, the result is 2. An empty list returns -1 without
        // iterating.
        for (int i = 0; i < orders.size(); i++) {
            // The null check must come first, because calling getOrderID on a null entry would
            // throw a NullPointerException.
            if (orders.get(i) != null && orders.get(i).getOrderID() == orderID) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the field itself. After unparceling, the inner lists are the ones rebuilt by
     * readArrayList.
     */
    public ArrayList<ArrayList<String>> getCargo() {
        return cargo;
    }

    public void setCargo(ArrayList<ArrayList<String>> cargo) {
        this.cargo = cargo;
    }

    /**
     * Returns the list itself, so changes the caller makes to it are seen by this order.
     */
    public ArrayList<String> getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(ArrayList<String> orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    /**
     * May return null when no delivery money was set or parceled, and unboxing that null into a
     * float would throw.
     */
    public Float getDeliveryMoney() {
        return deliveryMoney;
    }

    public void setDeliveryMoney(Float deliveryMoney) {
        this.deliveryMoney = deliveryMoney;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    /**
     * Returns null when the value is absent, as do getTakeY, getDeliveryX and getDeliveryY.
     */
    public Double getTakeX() {
        return takeX;
    }

    public void setTakeX(Double takeX) {
        this.takeX = takeX;
    }

    public Double getTakeY() {
        return takeY;
    }

    public void setTakeY(Double takeY) {
        this.takeY = takeY;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getDeliverGoodsTime() {
        return deliverGoodsTime;
    }

    public void setDeliverGoodsTime(String deliverGoodsTime) {
        this.deliverGoodsTime = deliverGoodsTime;
    }

    public String getTakeFoodTime() {
        return takeFoodTime;
    }

    public void setTakeFoodTime(String takeFoodTime) {
        this.takeFoodTime = takeFoodTime;
    }

    public String getIsSupportValue() {
        return isSupportValue;
    }

    public void setIsSupportValue(String isSupportValue) {
        this.isSupportValue = isSupportValue;
    }

    public int getOrderID() {
        return orderID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public int getBusinessID() {
        return businessID;
    }

    public void setBusinessID(int businessID) {
        this.businessID = businessID;
    }

    public String getActualValue() {
        return actualValue;
    }

    public void setActualValue(String actualValue) {
        this.actualValue = actualValue;
    }

    public Double getDeliveryX() {
        return deliveryX;
    }

    public void setDeliveryX(Double deliveryX) {
        this.deliveryX = deliveryX;
    }

    public Double getDeliveryY() {
        return deliveryY;
    }

    public void setDeliveryY(Double deliveryY) {
        this.deliveryY = deliveryY;
    }

    public String getTakeGoodsTime() {
        return takeGoodsTime;
    }

    public void setTakeGoodsTime(String takeGoodsTime) {
        this.takeGoodsTime = takeGoodsTime;
    }

    public int getDeliverymanID() {
        return deliverymanID;
    }

    public void setDeliverymanID(int deliverymanID) {
        this.deliverymanID = deliverymanID;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getTakeOrderTime() {
        return takeOrderTime;
    }

    public void setTakeOrderTime(String takeOrderTime) {
        this.takeOrderTime = takeOrderTime;
    }

    public String getGoodsMoney() {
        return goodsMoney;
    }

    public void setGoodsMoney(String goodsMoney) {
        this.goodsMoney = goodsMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getTakeGoodsType() {
        return takeGoodsType;
    }

    public void setTakeGoodsType(int takeGoodsType) {
        this.takeGoodsType = takeGoodsType;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    public String getTakeGoodsPic() {
        return takeGoodsPic;
    }

    public void setTakeGoodsPic(String takeGoodsPic) {
        this.takeGoodsPic = takeGoodsPic;
    }

    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public OrderTypes getText1() {
        return text1;
    }

    public void setText1(OrderTypes text1) {
        this.text1 = text1;
    }

    public ArrayList<ArrayList<String>> getText2() {
        return text2;
    }

    public void setText2(ArrayList<ArrayList<String>> text2) {
        this.text2 = text2;
    }

    @Override
    public int describeContents() {
        // Zero because the fields written here are numbers, strings, lists and a nested object,
        // with no file descriptor among them.
        return 0;
    }

    /**
     * Emits the layout the Parcel constructor reads. Each int, string, list and nested object sits
     * in a fixed slot, and each boxed number is written as byte 0 for null, or byte 1 followed by
     * the value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderType);
        dest.writeString(deliveryDistance);
        dest.writeString(deliverGoodsPic);
        dest.writeString(businessName);
        dest.writeString(orderNum);
        dest.writeInt(orderStatus);
        dest.writeString(remark);
        dest.writeString(supportValue);
        dest.writeString(modifyUser);
        dest.writeString(customerPhone);
        dest.writeInt(staBusinessID);
        dest.writeString(modifyTime);
        dest.writeString(storeTime);
        dest.writeInt(thirdPlatformID);
        dest.writeString(businessAddress);
        // A null orderInfo is written as a marker that createStringArrayList turns back into null.
        dest.writeStringList(orderInfo);
        dest.writeString(goodsName);
        dest.writeString(goodsNum);
        // The 1 written before the float tells the reader that a value follows. Dropping that byte
        // would shift every later field by one position.
        if (deliveryMoney == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(deliveryMoney);
        }
        dest.writeString(carTypeName);
        dest.writeString(customerAddress);
        if (takeX == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(takeX);
        }
        if (takeY == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(takeY);
        }
        dest.writeString(finishTime);
        dest.writeString(deliverGoodsTime);
        dest.writeString(takeFoodTime);
        dest.writeString(isSupportValue);
        // orderID is the key that indexOf matches against.
        dest.writeInt(orderID);
        dest.writeInt(businessID);
        dest.writeString(actualValue);
        if (deliveryX == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(deliveryX);
        }
        if (deliveryY == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(deliveryY);
        }
        // From takeGoodsTime onward, the writes mirror the constructor's reads that follow
        // deliveryY.
        dest.writeString(takeGoodsTime);
        dest.writeInt(deliverymanID);
        dest.writeString(customerName);
        dest.writeString(takeOrderTime);
        dest.writeString(goodsMoney);
        dest.writeString(createTime);
        dest.writeString(goodsPrice);
        dest.writeInt(takeGoodsType);
        dest.writeString(createUser);
        dest.writeString(businessPhone);
        dest.writeString(takeGoodsPic);
        dest.writeInt(stationID);
        dest.writeInt(status);
        // Passing flags along lets the nested object apply the same write flags.
        dest.writeParcelable(text1, flags);
        // cargo and text2 are lists of string lists, written and read back as plain lists.
        dest.writeList(cargo);
        dest.writeList(text2);
    }
}
