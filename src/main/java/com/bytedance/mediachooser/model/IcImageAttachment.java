/*
 * Image attachment that writes three strings and a selection flag to a Parcel, reports medium_img
 * as its path and 1 as its type, and treats two attachments as equal by a non-empty img_id.
 */
package com.bytedance.mediachooser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.common.utility.StringUtils;

public class IcImageAttachment extends ImageAttachment implements Parcelable {
    public String small_img;
    public String medium_img;
    public String img_id;
    public boolean mIsSelect;

    /**
     * Reads the fields in the same order writeToParcel writes them; only these four fields travel
     * through the Parcel.
     */
    protected IcImageAttachment(Parcel in) {
        small_img = in.readString();
        medium_img = in.readString();
        img_id = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false.
        mIsSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(small_img);
        dest.writeString(medium_img);
        dest.writeString(img_id);
        dest.writeByte((byte) (mIsSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IcImageAttachment> CREATOR = new Creator<IcImageAttachment>() {
        @Override
        public IcImageAttachment createFromParcel(Parcel in) {
            return new IcImageAttachment(in);
        }

        @Override
        public IcImageAttachment[] newArray(int size) {
            return new IcImageAttachment[size];
        }
    };

    @Override
    public String getAttachmentPath() {
        return medium_img;
    }

    @Override
    public int getAttachmentType() {
        return 1;
    }

    /**
     * An attachment with a null or empty img_id is equal only to itself. hashCode hashes the same
     * img_id, so equal attachments always share a hash.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IcImageAttachment)) {
            return false;
        }
        IcImageAttachment o = (IcImageAttachment) obj;
        if (StringUtils.isEmpty(img_id) || StringUtils.isEmpty(o.img_id)) {
            return false;
        }
        return StringUtils.equal(this.img_id, o.img_id);
    }

    @Override
    public int hashCode() {
        return img_id == null ? 0 : img_id.hashCode();
    }

    @Override
    public void clearCache() {

    }
}
