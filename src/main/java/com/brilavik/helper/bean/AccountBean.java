/*
 * One account-change record as plain public fields: changesMoney a double, createTime a long.
 */
package com.brilavik.helper.bean;

public class AccountBean {
    public int accountChanges;
    public long createTime;
    public double changesMoney;
    public int id;
    public int type;
    public String accountId;
    public int status;
    public String helperId;
    public int version;
}
