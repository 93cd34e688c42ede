/*
 * Describes one image: its id, priority, URI, size class and a type code matching a UrlType value.
 * An Image is filled either from a JSON object, with defaults for missing keys, or from a Parcel
 * written by writeToParcel in the same field order. getUri and getImageUrl return the stored
 * address, re-quoted into a legal URI when the raw string is a valid URL that java.net.URI
 * rejects. The two nested enums map names to the integer codes kept in the type and sizeType
 * fields.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.talnetra.app.meitian.android.utils.Utils;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.json.JSONObject;

public class Image implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private final static String LOG_TAG = "Image";

    private long imageId;
    private int priority;
    private String uri;
    private int sizeType;
    private int type;

    public Image() {}

    /**
     * A null object leaves every field at its Java default (0 or null). Missing keys give a null
     * url, size ERROR (-1), priority -1, id -1 and type -1.
     */
    public Image(JSONObject o) {
        if (o == null) {
            return;
        }

        //Retrieve image information
        setUri(o.optString("url", null));
        setSizeType(o.optInt("size", SizeType.ERROR.getSizeType()));
        setPriority(o.optInt("priority", -1));
        // optLong reads the id as a long, matching the long field.
        setImageId(o.optLong("imageId", -1));
        setType(o.optInt("type", -1));
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long v) {
        imageId = v;
    }

    public String getUri() {
        // Parsing is attempted only for a non-empty value; otherwise the raw value, possibly null
        // or empty, is returned at the end.
        if (Utils.isNotEmpty(this.uri)) {
            try {
                // encode the URL
                URL url = new URL(this.uri);
                try {
                    // already a legal URI, so its escapes are kept as they are
                    new URI(this.uri);
                    return this.uri;
                } catch (URISyntaxException notLegal) {
                    // quoted below
                }
                URI uri = new URI(url.getProtocol(), url.getUserInfo(),
                        url.getHost(), url.getPort(), url.getPath(),
                        url.getQuery(), url.getRef());
                return uri.toURL().toString();
            } catch (Exception e) {
                Log.e("url exception", e.getMessage());
            }
        }
        return this.uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getSizeType() {
        return this.sizeType;
    }

    public void setSizeType(int v) {
        this.sizeType = v;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int v) {
        this.priority = v;
    }

    public String getImageUrl() {
        return getUri();
    }

    /**
     * Type codes stored in Image.type; UNDEFINED's -999 is the value that HomePageArticle lookups
     * treat as no specific type.
     */
    public enum UrlType {
        UNDEFINED(-999),
        DISCOVERY(0),
        FOCUS(1),
        HOMEPAGE(2),
        TOP(3),
        BANNER(4);

        private int type;

        private UrlType(int v) {
            this.type = v;
        }

        public int getType() {
            return this.type;
        }
    }

    /**
     * Codes for sizeType; ERROR (-1) is the JSON default when no size is given.
     */
    public enum SizeType {
        ERROR(-1), SMALL(0), MEDIUM(1), LARGE(2);

        private int sizeType;

        private SizeType(int v) {
            this.sizeType = v;
        }

        public int getSizeType() {
            return this.sizeType;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeLong(this.getImageId());
        dest.writeInt(this.getPriority());
        dest.writeInt(this.getSizeType());
        // Writes getUri() rather than the raw field, so a parceled image carries the
        // already-quoted address.
        dest.writeString(this.getUri());
        dest.writeInt(this.getType());
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            // Reads in the exact order writeToParcel writes: id, priority, size type, URI, type.
            Image imageOutput = new Image();
            imageOutput.setImageId(source.readLong());
            imageOutput.setPriority(source.readInt());
            imageOutput.setSizeType(source.readInt());
            imageOutput.setUri(source.readString());
            imageOutput.setType(source.readInt());

            return imageOutput;
        }
        @Override
        public Image[] newArray(int i) {
            return new Image[i];
        }
    };

}
