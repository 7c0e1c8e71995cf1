/*
 * One selectable unit or language row: a fixed resource name and display text, plus a selected
 * flag that is its only mutable field.
 */
package com.ixtara.weather.bean;

/**
 * 单位或语言选项：resName 为字符串资源名（保存用），unitName 为显示文字
 */
public class UnitInfoBean {

    /**
     * A resource name such as centigrade_degree, the form held in the CURRENT_ fields of
     * Constants.
     */
    private String resName;
    private String unitName;
    private boolean selected;

    public UnitInfoBean(String resName, String unitName, boolean selected) {
        this.resName = resName;
        this.unitName = unitName;
        this.selected = selected;
    }

    public String getResName() {
        return resName;
    }

    public String getUnitName() {
        return unitName;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
