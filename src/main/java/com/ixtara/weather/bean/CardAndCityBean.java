/*
 * Carries the two lists of a getCardAndCity response: cards as sign strings, and common cities.
 * All fields have only getters and nothing in these classes sets them, so a list that is never
 * filled reads as null.
 */
package com.ixtara.weather.bean;

import java.util.List;

/**
 * getCardAndCity 结果：登录用户在服务器上保存的卡片和常用城市
 */
public class CardAndCityBean {

    private List<CardBean> cardList;
    private List<CityBean> cityList;

    public List<CardBean> getCardList() {
        return cardList;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    /**
     * 显示的卡片，cardSign 对应 CardInfoBean 的 signs
     */
    public static class CardBean {

        private String cardSign;

        public String getCardSign() {
            return cardSign;
        }
    }

    /**
     * 常用城市
     */
    public static class CityBean {

        /**
         * These five fields match, in the same order, the five arguments of CitySearchBean's
         * five-argument constructor.
         */
        private String displayName;
        private String name;
        private String stationId;
        private String province;
        private String city;

        public String getDisplayName() {
            return displayName;
        }

        public String getName() {
            return name;
        }

        public String getStationId() {
            return stationId;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }
    }
}
