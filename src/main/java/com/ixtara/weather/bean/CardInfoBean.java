/*
 * One mutable record serves three kinds of entry, chosen by constructor: a weather card identified
 * by signs, a special reminder with no icon, and a daily reminder that adds an icon, a time icon
 * and a time range to the special-reminder fields. Fields a constructor does not set keep Java
 * defaults: null for strings and cardImg, 0 for ints, and false for show. Every field has a
 * setter, so entries are edited in place.
 */
package com.ixtara.weather.bean;

/**
 * 天气卡片或提醒项。卡片用 signs 标识；提醒用 action、时间和 remindingId（闹钟请求码）
 */
public class CardInfoBean {

    private String cardId;
    // 图标，提醒中的特殊提醒没有图标，为 null
    private Integer cardImg;
    private String cardName;
    private String cardContent;
    // 卡片可移动 / 提醒已开启
    private boolean show;
    private String signs;
    /**
     * Stays 0 for weather cards and special reminders unless setTimeImg is called, since their
     * constructors take no argument for it.
     */
    private int timeImg;
    private String timeRange;
    /**
     * Weather cards leave hours and minutes at 0.
     */
    private int hours;
    private int minutes;
    private String action;
    private int remindingId;

    /**
     * Leaves every field at its default, for the setters to fill.
     */
    public CardInfoBean() {
    }

    // 天气卡片
    public CardInfoBean(String cardId, int cardImg, String cardName, String cardContent, boolean show, String signs) {
        this.cardId = cardId;
        this.cardImg = cardImg;
        this.cardName = cardName;
        this.cardContent = cardContent;
        this.show = show;
        this.signs = signs;
    }

    // 特殊提醒
    public CardInfoBean(String cardId, String cardName, String cardContent, boolean show, int hours, int minutes,
                        String action, int remindingId) {
        this.cardId = cardId;
        this.cardName = cardName;
        this.cardContent = cardContent;
        this.show = show;
        this.hours = hours;
        this.minutes = minutes;
        this.action = action;
        this.remindingId = remindingId;
    }

    // 每日提醒
    public CardInfoBean(String cardId, int cardImg, String cardName, String cardContent, boolean show, int timeImg,
                        String timeRange, int hours, int minutes, String action, int remindingId) {
        // Reuses the special-reminder constructor for the eight shared fields, then sets the three
        // it adds. cardImg is boxed from the int argument, so it is never null here.
        this(cardId, cardName, cardContent, show, hours, minutes, action, remindingId);
        this.cardImg = cardImg;
        this.timeImg = timeImg;
        this.timeRange = timeRange;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public Integer getCardImg() {
        return cardImg;
    }

    public void setCardImg(Integer cardImg) {
        this.cardImg = cardImg;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardContent() {
        return cardContent;
    }

    public void setCardContent(String cardContent) {
        this.cardContent = cardContent;
    }

    public boolean getShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getSigns() {
        return signs;
    }

    public void setSigns(String signs) {
        this.signs = signs;
    }

    public int getTimeImg() {
        return timeImg;
    }

    public void setTimeImg(int timeImg) {
        this.timeImg = timeImg;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getRemindingId() {
        return remindingId;
    }

    public void setRemindingId(int remindingId) {
        this.remindingId = remindingId;
    }
}
