/*
 * Holds a reply made of an int result, a message string and a list of DataBean records, each
 * record carrying ids, a user name and image, numbered URL slots, a count, content text, two long
 * times and several int flags. Every member is a private field with a plain getter and setter; no
 * method checks, converts or copies anything, so a caller always reads back exactly what was last
 * stored. Until a setter runs, numeric fields read 0 and reference fields read null, so readers of
 * data or any record string must allow for null.
 */
package com.brilavik.helper.mvp.model;

import java.util.List;

/**
 * Outer wrapper: the three top-level values sit beside the record list, so a reply whose list is
 * null or empty can still carry its result and message.
 */
public class CommentModel {

    /**
     * Stays 0 until setResult runs; nothing in this class gives any particular value a meaning.
     */
    private int result;
    private String message;
    /**
     * Null until setData runs; callers that loop over it need a null check first.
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

    /**
     * Returns the stored list reference itself, not a copy, so adding or removing through the
     * returned list changes this object's data as well.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so records can be built with new CommentModel.DataBean() without any outer
     * instance; each record is independent of the wrapper's result and message.
     */
    public static class DataBean {

        /**
         * The int id and the String evaluateId are separate fields; no code here keeps them in
         * step.
         */
        private int id;
        private String evaluateId;
        private String order_id;
        private String helper_id;
        private String user_id;
        private String username;
        private String img;
        /**
         * Kept as an int rather than a boolean; this class places no limit on its range, so any
         * int set here is returned unchanged.
         */
        private int isniming;
        /**
         * Slots 1 to 3 are typed String while slots 4 and 5 and all add slots are Object, so the
         * numbered URLs are not interchangeable when read back.
         */
        private String evaluate_url_1;
        private String evaluate_url_2;
        private String evaluate_url_3;
        /**
         * Declared as Object, so any value can be stored here; a reader must check its runtime
         * type before casting, since a wrong cast throws ClassCastException.
         */
        private Object evaluate_url_4;
        private Object evaluate_url_5;
        private Object add_evaluate_url_1;
        private Object add_evaluate_url_2;
        private Object add_evaluate_url_3;
        private Object add_evaluate_url_4;
        private Object add_evaluate_url_5;
        /**
         * Plain int with default 0; nothing here ties it to how many URL slots are filled.
         */
        private int evaluate_num;
        private String evaluate_content;
        /**
         * A long, so values beyond the int range, such as 1500000000000, fit without overflow; the
         * unit is not fixed by this class.
         */
        private long create_time;
        private int chase;
        private String add_evaluate_content;
        /**
         * Separate from create_time; both default to 0 when unset, so 0 cannot be told apart from
         * a missing value here.
         */
        private long add_time;
        private int status;
        private int version;
        /**
         * A list of strings kept apart from the numbered URL slots; no method copies between them,
         * so they can disagree.
         */
        private List<String> evaluateImg;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEvaluateId() {
            return evaluateId;
        }

        public void setEvaluateId(String evaluateId) {
            this.evaluateId = evaluateId;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getHelper_id() {
            return helper_id;
        }

        public void setHelper_id(String helper_id) {
            this.helper_id = helper_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getIsniming() {
            return isniming;
        }

        public void setIsniming(int isniming) {
            this.isniming = isniming;
        }

        public String getEvaluate_url_1() {
            return evaluate_url_1;
        }

        public void setEvaluate_url_1(String evaluate_url_1) {
            this.evaluate_url_1 = evaluate_url_1;
        }

        public String getEvaluate_url_2() {
            return evaluate_url_2;
        }

        public void setEvaluate_url_2(String evaluate_url_2) {
            this.evaluate_url_2 = evaluate_url_2;
        }

        public String getEvaluate_url_3() {
            return evaluate_url_3;
        }

        public void setEvaluate_url_3(String evaluate_url_3) {
            this.evaluate_url_3 = evaluate_url_3;
        }

        /**
         * Returns Object, unlike slots 1 to 3, so callers wanting a string must test with
         * instanceof or call toString on a non-null value.
         */
        public Object getEvaluate_url_4() {
            return evaluate_url_4;
        }

        public void setEvaluate_url_4(Object evaluate_url_4) {
            this.evaluate_url_4 = evaluate_url_4;
        }

        public Object getEvaluate_url_5() {
            return evaluate_url_5;
        }

        public void setEvaluate_url_5(Object evaluate_url_5) {
            this.evaluate_url_5 = evaluate_url_5;
        }

        public Object getAdd_evaluate_url_1() {
            return add_evaluate_url_1;
        }

        public void setAdd_evaluate_url_1(Object add_evaluate_url_1) {
            this.add_evaluate_url_1 = add_evaluate_url_1;
        }

        public Object getAdd_evaluate_url_2() {
            return add_evaluate_url_2;
        }

        public void setAdd_evaluate_url_2(Object add_evaluate_url_2) {
            this.add_evaluate_url_2 = add_evaluate_url_2;
        }

        public Object getAdd_evaluate_url_3() {
            return add_evaluate_url_3;
        }

        public void setAdd_evaluate_url_3(Object add_evaluate_url_3) {
            this.add_evaluate_url_3 = add_evaluate_url_3;
        }

        public Object getAdd_evaluate_url_4() {
            return add_evaluate_url_4;
        }

        public void setAdd_evaluate_url_4(Object add_evaluate_url_4) {
            this.add_evaluate_url_4 = add_evaluate_url_4;
        }

        public Object getAdd_evaluate_url_5() {
            return add_evaluate_url_5;
        }

        public void setAdd_evaluate_url_5(Object add_evaluate_url_5) {
            this.add_evaluate_url_5 = add_evaluate_url_5;
        }

        public int getEvaluate_num() {
            return evaluate_num;
        }

        public void setEvaluate_num(int evaluate_num) {
            this.evaluate_num = evaluate_num;
        }

        public String getEvaluate_content() {
            return evaluate_content;
        }

        public void setEvaluate_content(String evaluate_content) {
            this.evaluate_content = evaluate_content;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public int getChase() {
            return chase;
        }

        public void setChase(int chase) {
            this.chase = chase;
        }

        public String getAdd_evaluate_content() {
            return add_evaluate_content;
        }

        public void setAdd_evaluate_content(String add_evaluate_content) {
            this.add_evaluate_content = add_evaluate_content;
        }

        public long getAdd_time() {
            return add_time;
        }

        public void setAdd_time(long add_time) {
            this.add_time = add_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        /**
         * Hands back the same list reference that was stored, so edits through it show up in this
         * record.
         */
        public List<String> getEvaluateImg() {
            return evaluateImg;
        }

        public void setEvaluateImg(List<String> evaluateImg) {
            this.evaluateImg = evaluateImg;
        }
    }
}
