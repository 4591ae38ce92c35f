/*
 * Holds a reply of an int result, a message and a list of DataBean order records, each with an id,
 * an int state, long times, address and content strings, customer and provider details, image
 * slots, a payable amount, int flags and an image list. All accessors just store and return
 * values, with no validation, conversion or copying. Unset numeric fields read 0 and unset
 * references read null, so list and string readers need null checks.
 */
package com.brilavik.helper.mvp.model;

import java.util.List;

public class YuYueOderList {

    private int result;
    private String message;
    /**
     * Null until setData runs; getData returns this same reference, so edits through it change
     * this object.
     */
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so each record can be created and filled on its own without a wrapper
     * instance.
     */
    public static class DataBean {

        private String orderId;
        /**
         * Stored as a plain int; this class attaches no meaning to particular values and accepts
         * any int.
         */
        private int orderState;
        /**
         * Both times are long values defaulting to 0, so an unset end time reads the same as a
         * stored 0; no ordering between them is enforced.
         */
        private long createOrderTime;
        private long endOrderTime;
        private String distributeAddress;
        private String serviceContent;
        private String customerName;
        private String customerPhone;
        /**
         * Image slots A to D are String while slot E is Object, so reading E as text needs a type
         * check or toString on a non-null value.
         */
        private String serviceImgA;
        private String serviceImgB;
        private String serviceImgC;
        private String serviceImgD;
        private Object serviceImgE;
        /**
         * Two separate address strings beside distributeAddress; nothing here combines or compares
         * them.
         */
        private String address1;
        private String address2;
        /**
         * A long like the order times, so large values such as 1500000000000 fit without overflow;
         * no unit is fixed here.
         */
        private long timeOfAppointment;
        /**
         * Held as a double, so decimal amounts are stored as binary approximations; 0.1 plus 0.2
         * gives 0.30000000000000004, so showing amounts needs explicit rounding.
         */
        private double amountPayable;
        private String serviceTypeName;
        private String serviceProjectName;
        private String serviceProvider;
        /**
         * Object-typed while customerPhone is a String, so the two phone fields are read back
         * differently.
         */
        private Object serviceProviderPhone;
        private String reservationOrderRefusal;
        /**
         * An int, not a boolean; any int set here is returned as is.
         */
        private int is_reservation_order;
        /**
         * Untyped Object; callers must check its runtime type before casting.
         */
        private Object helperLevel;
        private String portrait;
        private String serviceProviderId;
        /**
         * Plain int with default 0; no values are defined or checked by this class.
         */
        private int type;
        /**
         * List of image strings separate from the lettered image slots; no method keeps the two in
         * step.
         */
        private List<String> evaluateImg;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getOrderState() {
            return orderState;
        }

        public void setOrderState(int orderState) {
            this.orderState = orderState;
        }

        public long getCreateOrderTime() {
            return createOrderTime;
        }

        public void setCreateOrderTime(long createOrderTime) {
            this.createOrderTime = createOrderTime;
        }

        public long getEndOrderTime() {
            return endOrderTime;
        }

        public void setEndOrderTime(long endOrderTime) {
            this.endOrderTime = endOrderTime;
        }

        public String getDistributeAddress() {
            return distributeAddress;
        }

        public void setDistributeAddress(String distributeAddress) {
            this.distributeAddress = distributeAddress;
        }

        public String getServiceContent() {
            return serviceContent;
        }

        public void setServiceContent(String serviceContent) {
            this.serviceContent = serviceContent;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getCustomerPhone() {
            return customerPhone;
        }

        public void setCustomerPhone(String customerPhone) {
            this.customerPhone = customerPhone;
        }

        public String getServiceImgA() {
            return serviceImgA;
        }

        public void setServiceImgA(String serviceImgA) {
            this.serviceImgA = serviceImgA;
        }

        public String getServiceImgB() {
            return serviceImgB;
        }

        public void setServiceImgB(String serviceImgB) {
            this.serviceImgB = serviceImgB;
        }

        public String getServiceImgC() {
            return serviceImgC;
        }

        public void setServiceImgC(String serviceImgC) {
            this.serviceImgC = serviceImgC;
        }

        public String getServiceImgD() {
            return serviceImgD;
        }

        public void setServiceImgD(String serviceImgD) {
            this.serviceImgD = serviceImgD;
        }

        public Object getServiceImgE() {
            return serviceImgE;
        }

        public void setServiceImgE(Object serviceImgE) {
            this.serviceImgE = serviceImgE;
        }

        public String getAddress1() {
            return address1;
        }

        public void setAddress1(String address1) {
            this.address1 = address1;
        }

        public String getAddress2() {
            return address2;
        }

        public void setAddress2(String address2) {
            this.address2 = address2;
        }

        public long getTimeOfAppointment() {
            return timeOfAppointment;
        }

        public void setTimeOfAppointment(long timeOfAppointment) {
            this.timeOfAppointment = timeOfAppointment;
        }

        public double getAmountPayable() {
            return amountPayable;
        }

        public void setAmountPayable(double amountPayable) {
            this.amountPayable = amountPayable;
        }

        public String getServiceTypeName() {
            return serviceTypeName;
        }

        public void setServiceTypeName(String serviceTypeName) {
            this.serviceTypeName = serviceTypeName;
        }

        public String getServiceProjectName() {
            return serviceProjectName;
        }

        public void setServiceProjectName(String serviceProjectName) {
            this.serviceProjectName = serviceProjectName;
        }

        public String getServiceProvider() {
            return serviceProvider;
        }

        public void setServiceProvider(String serviceProvider) {
            this.serviceProvider = serviceProvider;
        }

        public Object getServiceProviderPhone() {
            return serviceProviderPhone;
        }

        public void setServiceProviderPhone(Object serviceProviderPhone) {
            this.serviceProviderPhone = serviceProviderPhone;
        }

        public String getReservationOrderRefusal() {
            return reservationOrderRefusal;
        }

        public void setReservationOrderRefusal(String reservationOrderRefusal) {
            this.reservationOrderRefusal = reservationOrderRefusal;
        }

        public int getIs_reservation_order() {
            return is_reservation_order;
        }

        public void setIs_reservation_order(int is_reservation_order) {
            this.is_reservation_order = is_reservation_order;
        }

        public Object getHelperLevel() {
            return helperLevel;
        }

        public void setHelperLevel(Object helperLevel) {
            this.helperLevel = helperLevel;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getServiceProviderId() {
            return serviceProviderId;
        }

        public void setServiceProviderId(String serviceProviderId) {
            this.serviceProviderId = serviceProviderId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Returns the stored list reference itself, so changes through it affect this record; null
         * if never set.
         */
        public List<String> getEvaluateImg() {
            return evaluateImg;
        }

        public void setEvaluateImg(List<String> evaluateImg) {
            this.evaluateImg = evaluateImg;
        }
    }
}
