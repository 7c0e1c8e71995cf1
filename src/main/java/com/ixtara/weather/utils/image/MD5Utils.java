/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters. The text is
 * encoded with the platform default charset, and a null argument throws NullPointerException.
 */
package com.ixtara.weather.utils.image;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description:MD5加密算法工具类
 */
public class MD5Utils {
    public static String md5(String content){
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("md5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        }
        //对字符串加密，返回字节数组
        byte[] bs = md5.digest(content.getBytes());
        //将字节数组转换成16进制的数字字符串。因为一个字节转换成16进制由两位
        //字符表示，而MD5由16个字节组成
        BigInteger bi = new BigInteger(1, bs);
        String hex = bi.toString(16);
        // BigInteger.toString drops leading zeros, so a digest whose first byte is 0x0a yields 31
        // characters and gets one "0" prepended.
        int len = 32 - hex.length();
        for (int i = 0; i < len; i++) {
            hex = "0"+hex;
        }
        return hex;
    }
}
