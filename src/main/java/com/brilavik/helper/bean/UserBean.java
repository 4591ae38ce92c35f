/*
 * Models the user response: a result code, a message and a nested DataBean profile, which UserInfo
 * saves as Gson JSON and reads back. Gson reads and writes the private fields directly, by name,
 * so those names are the JSON keys and the getters and setters serve application code only. Boxed
 * fields (helperLevel, workStatus, lighten) stay null when their key is absent from the JSON,
 * while int and double fields default to 0.
 */
package com.brilavik.helper.bean;

public class UserBean {

    /**
     * result : 0
     * message :
     * data : {"id":"","createTime":"","status":"","version":"","token":"","helperId":"","supplierId":"","helperName":"","helperSex":0,"helperPhone":"","blacklist":0,"helperLevel":0,"a":"","helperBirthday":"","cardNumber":"","singleNumber":"","loginPassword":"","loginNumber":"","medal":0,"bankNumber":"","fans":"","address":"","registerType":"","helperType":0,"balance":0,"praiseNumber":"","presentRecord":"","portrait":"","cardfaceUrl":"","cardreverseUrl":"","card":"","reasonZb":"","examine":0}
     */

    private int result;
    private String message;
    /**
     * Null when the response carries no data object; getData then returns null.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be built without a UserBean, as UserInfo.getUserInfo does with new
     * UserBean.DataBean() when nothing is stored.
     */
    public static class DataBean {
        /**
         * id :
         * createTime :
         * status :
         * version :
         * token :
         * helperId :
         * supplierId :
         * helperName :
         * helperSex : 0
         * helperPhone :
         * blacklist : 0
         * helperLevel : 0      等级
         * a :               报销
         * helperBirthday :      生日
         * cardNumber :          身份证号
         * singleNumber :   单号
         * loginPassword :
         * loginNumber :   登录账号
         * medal : 0   保证金
         * bankNumber :  银行卡号
         * fans :      粉丝人数
         * address :    住址
         * registerType :备注
         * helperType : 0    帮手类型
         * balance : 0  余额
         * praiseNumber :   点赞
         * presentRecord :  真实姓名
         * portrait :  帮手头像
         * cardfaceUrl :  证件照正面
         * cardreverseUrl :  证件照反面
         * card :  证件照
         * reasonZb :
         * examine : 0    // 1、是否已提交审核，2、第一次提交，3、审核失败，重新提交 4、等待审核通过
         */

        private String id;
        /**
         * Kept as a String, unlike the long createTime fields of AcceptOrderBean and MsgVo.
         */
        private String createTime;    //创建帮手时间
        private String status;       //是否启用
        private String version;
        /**
         * Saved with the rest of the profile under "user"; UserInfo keeps the login token apart
         * under "TOKEN", and nothing here copies one into the other.
         */
        private String token;
        private String helperId;      //id
        private String supplierId;
        private String helperName;    //姓名
        /**
         * Primitive, so a missing key reads as 0.
         */
        private int helperSex;    //性别
        private String helperPhone;      // 手机号
        private int blacklist;       //是否进入黑名单
        /**
         * A boxed Float so an absent level stays null rather than 0.0.
         */
        private Float helperLevel;         // 等级
        private String a;     //报销
        private String helperBirthday;     //生日
        private String cardNumber; //身份证号
        private String singleNumber;   //单号
        private String loginPassword;//登录密码
        private String loginNumber; //登录账号
        /**
         * An int, while balance below is a double.
         */
        private int medal;           //保证金
        private String bankNumber;     //银行卡号
        private String fans;     //粉丝人数
        private String address;        //住址
        private String registerType;   //备注
        private int helperType;          // 帮手类型，1、国服帮手
        private double balance;        //余额
        private String praiseNumber;  //点赞
        private String presentRecord; //真实姓名
        private String portrait;   //帮手头像
        private String cardfaceUrl;  //证件照正面
        private String cardreverseUrl;  // 身份证反面
        private String card; //证件照
        private String reasonZb;
        /**
         * A missing key leaves 0, which is not one of the codes 1 to 4 listed in the comment
         * above.
         */
        private int examine;
        private String orderId;
        /**
         * The province, city and county ids are Strings, so compare them with equals, not
         * numerically.
         */
        private String provinceId; //省id
        private String cityId;   // 地级id
        private String countryId;  //县级id

        private String type;   //  类型
        private String operationId;  //分配id
        private String operationName;  //分配名称
        /**
         * A String, so test it with equals("1") rather than as a number; a missing key leaves
         * null.
         */
        private String isWork;  //是否派单   0不派单  1可派单
        // 派单状态 1、2下单人数 3尚无订单(昨日接单、本月接单) 4非活跃状态（当前订单）
        private Integer   workStatus;

        /**
         * The accessors come before their field, which Java allows; the field's position has no
         * effect on Gson.
         */
        public int getTxpdStatus() {
            return txpdStatus;
        }

        public void setTxpdStatus(int txpdStatus) {
            this.txpdStatus = txpdStatus;
        }

        /**
         * Primitive, so a profile without this key reads as 0.
         */
        private int txpdStatus;  //是否抢单0不抢单1是可以,正忙

        /**
         * Getters and setters only change this in-memory object; a change is kept across restarts
         * only once the object goes back through UserInfo.saveUserInfo.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getHelperId() {
            return helperId;
        }

        public void setHelperId(String helperId) {
            this.helperId = helperId;
        }

        public String getSupplierId() {
            return supplierId;
        }

        public void setSupplierId(String supplierId) {
            this.supplierId = supplierId;
        }

        public String getHelperName() {
            return helperName;
        }

        public void setHelperName(String helperName) {
            this.helperName = helperName;
        }

        /**
         * Returns 0 when the key was missing, so 0 is not proof that a value was sent.
         */
        public int getHelperSex() {
            return helperSex;
        }

        public void setHelperSex(int helperSex) {
            this.helperSex = helperSex;
        }

        public String getHelperPhone() {
            return helperPhone;
        }

        public void setHelperPhone(String helperPhone) {
            this.helperPhone = helperPhone;
        }

        public int getBlacklist() {
            return blacklist;
        }

        public void setBlacklist(int blacklist) {
            this.blacklist = blacklist;
        }

        /**
         * May return null; assigning the result to a float unboxes it and throws
         * NullPointerException.
         */
        public Float getHelperLevel() {
            return helperLevel;
        }

        public void setHelperLevel(Float helperLevel) {
            this.helperLevel = helperLevel;
        }

        public String getA() {
            return a;
        }

        public void setA(String a) {
            this.a = a;
        }

        public String getHelperBirthday() {
            return helperBirthday;
        }

        public void setHelperBirthday(String helperBirthday) {
            this.helperBirthday = helperBirthday;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public String getSingleNumber() {
            return singleNumber;
        }

        public void setSingleNumber(String singleNumber) {
            this.singleNumber = singleNumber;
        }

        public String getLoginPassword() {
            return loginPassword;
        }

        public void setLoginPassword(String loginPassword) {
            this.loginPassword = loginPassword;
        }

        public String getLoginNumber() {
            return loginNumber;
        }

        public void setLoginNumber(String loginNumber) {
            this.loginNumber = loginNumber;
        }

        /**
         * Like helperSex, a missing value reads as 0 here.
         */
        public int getMedal() {
            return medal;
        }

        public void setMedal(int medal) {
            this.medal = medal;
        }

        public String getBankNumber() {
            return bankNumber;
        }

        public void setBankNumber(String bankNumber) {
            this.bankNumber = bankNumber;
        }

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getRegisterType() {
            return registerType;
        }

        public void setRegisterType(String registerType) {
            this.registerType = registerType;
        }

        /**
         * A missing key gives 0, which is distinct from the type 1 named in the field's comment.
         */
        public int getHelperType() {
            return helperType;
        }

        public void setHelperType(int helperType) {
            this.helperType = helperType;
        }

        /**
         * A double, so money values such as 0.1 + 0.2 give 0.30000000000000004, not 0.3.
         */
        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public String getPraiseNumber() {
            return praiseNumber;
        }

        public void setPraiseNumber(String praiseNumber) {
            this.praiseNumber = praiseNumber;
        }

        public String getPresentRecord() {
            return presentRecord;
        }

        public void setPresentRecord(String presentRecord) {
            this.presentRecord = presentRecord;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getCardfaceUrl() {
            return cardfaceUrl;
        }

        public void setCardfaceUrl(String cardfaceUrl) {
            this.cardfaceUrl = cardfaceUrl;
        }

        public String getCardreverseUrl() {
            return cardreverseUrl;
        }

        public void setCardreverseUrl(String cardreverseUrl) {
            this.cardreverseUrl = cardreverseUrl;
        }

        public String getCard() {
            return card;
        }

        public void setCard(String card) {
            this.card = card;
        }

        public String getReasonZb() {
            return reasonZb;
        }

        public void setReasonZb(String reasonZb) {
            this.reasonZb = reasonZb;
        }

        /**
         * 0 means the key was missing, since the listed codes run from 1 to 4.
         */
        public int getExamine() {
            return examine;
        }

        public void setExamine(int examine) {
            this.examine = examine;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCountryId() {
            return countryId;
        }

        public void setCountryId(String countryId) {
            this.countryId = countryId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOperationId() {
            return operationId;
        }

        public void setOperationId(String operationId) {
            this.operationId = operationId;
        }

        public String getOperationName() {
            return operationName;
        }

        public void setOperationName(String operationName) {
            this.operationName = operationName;
        }

        /**
         * Returns the raw String, for example "0" or "1", or null when absent.
         */
        public String getIsWork() {
            return isWork;
        }

        public void setIsWork(String isWork) {
            this.isWork = isWork;
        }

        /**
         * May return null; unboxing it into an int throws NullPointerException.
         */
        public Integer getWorkStatus() {
            return workStatus;
        }

        public void setWorkStatus(Integer workStatus) {
            this.workStatus = workStatus;
        }


        /**
         * Lists the fields from id to workStatus; txpdStatus, pccName and lighten are left out.
         * String values and workStatus are wrapped in single quotes, so a null workStatus prints
         * as 'null'.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", status='" + status + '\'' +
                    ", version='" + version + '\'' +
                    ", token='" + token + '\'' +
                    ", helperId='" + helperId + '\'' +
                    ", supplierId='" + supplierId + '\'' +
                    ", helperName='" + helperName + '\'' +
                    ", helperSex=" + helperSex +
                    ", helperPhone='" + helperPhone + '\'' +
                    ", blacklist=" + blacklist +
                    ", helperLevel=" + helperLevel +
                    ", a='" + a + '\'' +
                    ", helperBirthday='" + helperBirthday + '\'' +
                    ", cardNumber='" + cardNumber + '\'' +
                    ", singleNumber='" + singleNumber + '\'' +
                    ", loginPassword='" + loginPassword + '\'' +
                    ", loginNumber='" + loginNumber + '\'' +
                    ", medal=" + medal +
                    ", bankNumber='" + bankNumber + '\'' +
                    ", fans='" + fans + '\'' +
                    ", address='" + address + '\'' +
                    ", registerType='" + registerType + '\'' +
                    ", helperType=" + helperType +
                    ", balance=" + balance +
                    ", praiseNumber='" + praiseNumber + '\'' +
                    ", presentRecord='" + presentRecord + '\'' +
                    ", portrait='" + portrait + '\'' +
                    ", cardfaceUrl='" + cardfaceUrl + '\'' +
                    ", cardreverseUrl='" + cardreverseUrl + '\'' +
                    ", card='" + card + '\'' +
                    ", reasonZb='" + reasonZb + '\'' +
                    ", examine=" + examine +
                    ", orderId='" + orderId + '\'' +
                    ", provinceId='" + provinceId + '\'' +
                    ", cityId='" + cityId + '\'' +
                    ", countryId='" + countryId + '\'' +
                    ", type='" + type + '\'' +
                    ", operationId='" + operationId + '\'' +
                    ", operationName='" + operationName + '\'' +
                    ", isWork='" + isWork + '\'' +
                    ", workStatus='" + workStatus + '\'' +
                    '}';
        }

        /**
         * Declared after toString, yet Gson still saves and reads it, since it covers every field
         * wherever it is declared.
         */
        private String  pccName;   //地址名称
        /**
         * A boxed Integer, so a missing key gives null rather than 0.
         */
        private Integer  lighten;   //是否有点灯
        public String getPccName() {
            return pccName;
        }

        public void setPccName(String pccName) {
            this.pccName = pccName;
        }

        /**
         * May return null; check it before unboxing.
         */
        public Integer getLighten() {
            return lighten;
        }

        public void setLighten(Integer lighten) {
            this.lighten = lighten;
        }


    }
}
