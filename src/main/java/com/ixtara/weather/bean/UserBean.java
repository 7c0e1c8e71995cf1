/*
 * Mutable record of the signed-in member, Serializable so it can be passed in an Intent or written
 * out whole. Every field has a getter and a setter, and nothing is checked or given a default, so
 * unset strings read as null and the setPassword flag reads as false.
 */
package com.ixtara.weather.bean;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserBean implements Serializable {

    private String id;
    private String mobile;
    private String nickName;
    // yyyy-MM-dd
    private String birthday;
    private String addr;
    private String autograph;
    // MD5(MD5(密码))，小写十六进制
    private String password;
    // 是否设置过密码
    private boolean setPassword;
    // 绑定的第三方账号
    private String qq;
    private String wechat;
    private String weibo;

    public UserBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Text in yyyy-MM-dd form, which SimpleDateFormat with that pattern parses.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * isSetPassword and setSetPassword follow bean naming for a boolean field called setPassword,
     * which is why the setter name repeats "set".
     */
    public boolean isSetPassword() {
        return setPassword;
    }

    public void setSetPassword(boolean setPassword) {
        this.setPassword = setPassword;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }
}
