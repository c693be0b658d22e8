/*
 * Carries a person's account record and flattens it into a Parcel for passing between Android
 * components. The record holds numeric status and type codes, identity document strings, name,
 * phone and balance strings, several numeric IDs, three short string IDs, two timing ints and an
 * optional deliveryScope. The Parcel constructor and writeToParcel define the wire layout between
 * them, and they must list all 30 fields in the same order with the same types. deliveryScope is
 * the only boxed number, so it is written with a presence byte ahead of its value.
 */
package com.dorvolio.doucitydelivery.main.http.model;

import android.os.Parcel;
import android.os.Parcelable;

public class personalInformation implements Parcelable {
    int workStatus;
    int approveStatus;
    int positionType;
    int groupID;
    int sex;
    String avatar;
    String identityCard;
    String userName;
    String handIdentityCard;
    String identityCardNum;
    int deliverymanID;
    String realName;
    String modifyUser;
    String password;
    int employeeType;
    String modifyTime;
    /**
     * balance is a String rather than a number, so it is parceled with writeString like the other
     * text fields.
     */
    String balance;
    String phone;
    String createTime;
    int positionStatus;
    int cashDeposit;
    String createUser;
    int stationID;
    int status;
    String tid;
    String sid;
    String trid;
    int uploadTime;
    int timeOut;
    /**
     * A boxed Integer can hold no value at all, unlike the int fields, which default to 0 and
     * cannot tell zero apart from unset.
     */
    Integer deliveryScope;

    /**
     * Reads the 29 plain fields in the order writeToParcel writes them: five ints, five strings,
     * then ints and strings mixed; one misplaced read leaves every later field wrong.
     */
    protected personalInformation(Parcel in) {
        workStatus = in.readInt();
        approveStatus = in.readInt();
        positionType = in.readInt();
        groupID = in.readInt();
        sex = in.readInt();
        avatar = in.readString();
        identityCard = in.readString();
        userName = in.readString();
        handIdentityCard = in.readString();
        identityCardNum = in.readString();
        deliverymanID = in.readInt();
        realName = in.readString();
        modifyUser = in.readString();
        password = in.readString();
        employeeType = in.readInt();
        modifyTime = in.readString();
        balance = in.readString();
        phone = in.readString();
        createTime = in.readString();
        positionStatus = in.readInt();
        cashDeposit = in.readInt();
        createUser = in.readString();
        stationID = in.readInt();
        status = in.readInt();
        tid = in.readString();
        sid = in.readString();
        trid = in.readString();
        uploadTime = in.readInt();
        timeOut = in.readInt();
        // A zero marker byte means writeToParcel saw null and wrote no int after it; any other
        // byte means the next int is the value, so bytes 1 then 25 give deliveryScope 25.
        if (in.readByte() == 0) {
            deliveryScope = null;
        } else {
            // readInt returns a primitive that is boxed into the Integer field.
            deliveryScope = in.readInt();
        }
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels the record.
     */
    public static final Creator<personalInformation> CREATOR = new Creator<personalInformation>() {
        @Override
        public personalInformation createFromParcel(Parcel in) {
            return new personalInformation(in);
        }

        @Override
        public personalInformation[] newArray(int size) {
            return new personalInformation[size];
        }
    };

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }

    public int getPositionType() {
        return positionType;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHandIdentityCard() {
        return handIdentityCard;
    }

    public void setHandIdentityCard(String handIdentityCard) {
        this.handIdentityCard = handIdentityCard;
    }

    public String getIdentityCardNum() {
        return identityCardNum;
    }

    public void setIdentityCardNum(String identityCardNum) {
        this.identityCardNum = identityCardNum;
    }

    public int getDeliverymanID() {
        return deliverymanID;
    }

    public void setDeliverymanID(int deliverymanID) {
        this.deliverymanID = deliverymanID;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getModifyUser() {
        return modifyUser;
    }

    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getEmployeeType() {
        return employeeType;
    }

    public void setEmployeeType(int employeeType) {
        this.employeeType = employeeType;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPositionStatus() {
        return positionStatus;
    }

    public void setPositionStatus(int positionStatus) {
        this.positionStatus = positionStatus;
    }

    public int getCashDeposit() {
        return cashDeposit;
    }

    public void setCashDeposit(int cashDeposit) {
        this.cashDeposit = cashDeposit;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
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

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTrid() {
        return trid;
    }

    public void setTrid(String trid) {
        this.trid = trid;
    }

    public int getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(int uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * Returns null when no scope was set, or when the Parcel carried the zero marker; code that
     * unboxes the result has to check for null first.
     */
    public Integer getDeliveryScope() {
        return deliveryScope;
    }

    public void setDeliveryScope(Integer deliveryScope) {
        this.deliveryScope = deliveryScope;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the layout the Parcel constructor reads back; a new field needs its
        // read placed at the matching position there.
        dest.writeInt(workStatus);
        dest.writeInt(approveStatus);
        dest.writeInt(positionType);
        dest.writeInt(groupID);
        dest.writeInt(sex);
        // writeString accepts null, so text fields that were never set come back as null, not as
        // empty strings.
        dest.writeString(avatar);
        dest.writeString(identityCard);
        dest.writeString(userName);
        dest.writeString(handIdentityCard);
        dest.writeString(identityCardNum);
        dest.writeInt(deliverymanID);
        dest.writeString(realName);
        dest.writeString(modifyUser);
        dest.writeString(password);
        dest.writeInt(employeeType);
        dest.writeString(modifyTime);
        dest.writeString(balance);
        dest.writeString(phone);
        dest.writeString(createTime);
        dest.writeInt(positionStatus);
        dest.writeInt(cashDeposit);
        dest.writeString(createUser);
        dest.writeInt(stationID);
        dest.writeInt(status);
        dest.writeString(tid);
        dest.writeString(sid);
        dest.writeString(trid);
        dest.writeInt(uploadTime);
        dest.writeInt(timeOut);
        // For null only the marker byte is written, so the data is one int shorter than in the
        // non-null case; the reader uses the marker to know whether that int is present.
        if (deliveryScope == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // Unboxes deliveryScope; this branch runs only when it is non-null, so the unboxing
            // cannot throw.
            dest.writeInt(deliveryScope);
        }
    }
}
