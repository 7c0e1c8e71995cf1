/*
 * Generic envelope for every gateway reply; T is the content type the caller asks the parser for.
 */
package com.ixtara.weather.bean;

/**
 * 网关统一返回：{"code": "...", "message": "...", "content": ...}，code 为 Constants.SUCCESS 表示成功
 */
public class CommonResultBean<T> {

    /**
     * The code is a string, so matching it against Constants.SUCCESS takes equals rather than ==.
     */
    private String code;
    private String message;
    private T content;

    public CommonResultBean() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
