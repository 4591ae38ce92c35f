/*
 * Skill label response carrying two views of the labels: selectList holds the labels already
 * chosen, while allList holds first-level categories with their second-level labels, each marked
 * by an isselect flag. Gson fills these classes from JSON keys matching the field names, and a
 * missing key leaves its field null.
 */
package com.brilavik.helper.mvp.model;

import java.util.List;

public class SkillLabelModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null, not empty, when the response omits the key.
         */
        private List<SelectListBean> selectList;
        private List<AllListBean> allList;

        public List<SelectListBean> getSelectList() {
            return selectList;
        }

        public List<AllListBean> getAllList() {
            return allList;
        }

        /**
         * 已选的技能标签
         */
        public static class SelectListBean {

            private String serveCatyId;
            private String serveCatyName;

            public String getServeCatyId() {
                return serveCatyId;
            }

            public String getServeCatyName() {
                return serveCatyName;
            }
        }

        /**
         * 一级分类及其二级标签
         */
        public static class AllListBean {

            private String serveCatyName;
            /**
             * The second-level labels of this category; each one carries its own isselect flag.
             */
            private List<TwoServerBean> twoServer;

            public String getServeCatyName() {
                return serveCatyName;
            }

            public List<TwoServerBean> getTwoServer() {
                return twoServer;
            }

            /**
             * isselect 为 1 表示已选
             */
            public static class TwoServerBean {

                private String serveCatyId;
                private String serveCatyName;
                private int isselect;

                public String getServeCatyId() {
                    return serveCatyId;
                }

                public String getServeCatyName() {
                    return serveCatyName;
                }

                public int getIsselect() {
                    return isselect;
                }
            }
        }
    }
}
