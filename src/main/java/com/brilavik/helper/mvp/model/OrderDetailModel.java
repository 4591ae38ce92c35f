/*
 * Order detail response in which Gson fills the nested DataBean and its list of supplementary
 * orders from JSON keys matching the field names, and the detail screen reads them through the
 * getters.
 */
package com.brilavik.helper.mvp.model;

import java.util.List;

public class OrderDetailModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String orderId;
        private String serviceProjectName;
        private double amountPayable;
        /**
         * The detail screen reads 2 as waiting, 3 as in service, 4 as awaiting review and 5 as
         * completed, and shows any other value as cancelled.
         */
        private int orderState;
        /**
         * Null when the response omits the key; the detail screen then substitutes an empty list.
         */
        private List<SupplementList> supplementList;

        public String getOrderId() {
            return orderId;
        }

        public String getServiceProjectName() {
            return serviceProjectName;
        }

        public double getAmountPayable() {
            return amountPayable;
        }

        public int getOrderState() {
            return orderState;
        }

        public List<SupplementList> getSupplementList() {
            return supplementList;
        }

        /**
         * 补单，supplementPayState 为 1 表示已支付
         */
        public static class SupplementList {

            private String supplementContent;
            /**
             * Kept as text rather than as a number.
             */
            private String supplimentCost;
            private int supplementPayState;

            public String getSupplementContent() {
                return supplementContent;
            }

            public String getSupplimentCost() {
                return supplimentCost;
            }

            public int getSupplementPayState() {
                return supplementPayState;
            }
        }
    }
}
