/*
 * Holds five strings that describe one media item, with value equality, a matching hash, a
 * readable toString and Parcel support. writeToParcel and the Parcel constructor must keep the
 * same field order: uri, title, creator, upnpClass, resource.
 */
package cn.rennefen.dlna.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DidlLiteItem implements Parcelable {
    public String uri;
    public String title;
    public String creator;
    public String upnpClass;
    public String resource;
    public DidlLiteItem() {
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DidlLiteItem))
            return false;
        DidlLiteItem item = (DidlLiteItem) obj;
        // TextUtils.equals treats two nulls as equal, so items whose null fields line up still
        // match.
        return TextUtils.equals(item.title, title) &&
                TextUtils.equals(item.upnpClass, upnpClass) &&
                TextUtils.equals(item.creator, creator) &&
                TextUtils.equals(item.resource, resource) &&
                TextUtils.equals(item.uri, uri);
    }

    @Override
    public int hashCode() {
        // Null or empty fields are skipped, and uri starts from 629, which is 37 times 17. With
        // only title "a" set, the result is 37 * 17 + 97 = 726, and a lone uri "a" also gives 629
        // + 97 = 726. A null field and an empty one hash alike while equals tells them apart,
        // which the hash contract allows.
        int result = 17;

        if(!TextUtils.isEmpty(uri)) result = 629 + uri.hashCode();
        if(!TextUtils.isEmpty(title)) result = 37 * result + title.hashCode();
        if(!TextUtils.isEmpty(upnpClass)) result = 37 * result + upnpClass.hashCode();
        if(!TextUtils.isEmpty(creator)) result = 37 * result + creator.hashCode();
        if(!TextUtils.isEmpty(resource)) result = 37 * result + resource.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder("[uri : ").append(uri).append(" title : ")
                .append(title).append(", creator : ").append(creator).append(", class : ")
                .append(upnpClass).append(", res : ").append(resource).append("]").toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor below.
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeString(creator);
        dest.writeString(upnpClass);
        dest.writeString(resource);
    }

    public static final Parcelable.Creator<DidlLiteItem> CREATOR = new Parcelable.Creator<DidlLiteItem>() {
        @Override
        public DidlLiteItem createFromParcel(Parcel source) {
            return new DidlLiteItem(source);
        }

        @Override
        public DidlLiteItem[] newArray(int size) {
            return new DidlLiteItem[size];
        }
    };

    public DidlLiteItem(Parcel source) {
        this.uri = source.readString();
        this.title = source.readString();
        this.creator = source.readString();
        this.upnpClass = source.readString();
        this.resource = source.readString();
    }
}
