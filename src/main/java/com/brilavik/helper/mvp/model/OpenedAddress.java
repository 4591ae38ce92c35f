/*
 * Wraps a reply of an int result, a message and a list of region records, each holding int ids and
 * counts, a local name, a phone area code, latitude and longitude as strings, an adcode string and
 * two Object fields. Every accessor only stores or returns a field; nothing parses coordinates,
 * checks ids or links one record to another. Unset numbers read 0 and unset references read null.
 */
package com.brilavik.helper.mvp.model;

import java.util.List;

public class OpenedAddress {

    private int result;
    private String message;
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, so changes through the result alter this object; null until
     * setData is called.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested record type, creatable without an outer OpenedAddress instance.
     */
    public static class DataBean {

        private int regionId;
        /**
         * An int like regionId, but no code here looks it up or checks it against any other
         * record.
         */
        private int pRegionId;
        private Object regionPath;
        private int regionPrade;
        private String localName;
        private String phoneAreaCode;
        /**
         * Coordinates are strings, so numeric use needs parsing by the caller; Double.parseDouble
         * on null throws NullPointerException and on non-numeric text throws
         * NumberFormatException.
         */
        private String latitude;
        private String longitude;
        private int levelCount;
        private String adcode;
        /**
         * Untyped Object; a reader must check its runtime type before casting, since nothing here
         * fixes what it holds.
         */
        private Object children;

        public int getRegionId() {
            return regionId;
        }

        public void setRegionId(int regionId) {
            this.regionId = regionId;
        }

        /**
         * The getter spells the capital P form of the field name; it still reads and writes the
         * same pRegionId field as the setter below.
         */
        public int getPRegionId() {
            return pRegionId;
        }

        public void setPRegionId(int pRegionId) {
            this.pRegionId = pRegionId;
        }

        public Object getRegionPath() {
            return regionPath;
        }

        public void setRegionPath(Object regionPath) {
            this.regionPath = regionPath;
        }

        public int getRegionPrade() {
            return regionPrade;
        }

        public void setRegionPrade(int regionPrade) {
            this.regionPrade = regionPrade;
        }

        public String getLocalName() {
            return localName;
        }

        public void setLocalName(String localName) {
            this.localName = localName;
        }

        public String getPhoneAreaCode() {
            return phoneAreaCode;
        }

        public void setPhoneAreaCode(String phoneAreaCode) {
            this.phoneAreaCode = phoneAreaCode;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public int getLevelCount() {
            return levelCount;
        }

        public void setLevelCount(int levelCount) {
            this.levelCount = levelCount;
        }

        public String getAdcode() {
            return adcode;
        }

        public void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        public Object getChildren() {
            return children;
        }

        public void setChildren(Object children) {
            this.children = children;
        }
    }
}
