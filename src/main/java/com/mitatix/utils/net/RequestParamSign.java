/*
 * Signs request parameters. createLinkString sorts the keys without regard to case and joins each
 * key directly to its value, and createMD5Sign hashes that string as UTF-8 with MD5 and writes the
 * digest as lowercase hex.
 */
package com.mitatix.utils.net;

import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * @Title: RequestParamSign
 * @Description: 请求参数签名类
 */
public class RequestParamSign {
	
	private static final String TAG = RequestParamSign.class.getSimpleName();
	
	/**
	 * 签名字符串
	 * @param params 需要排序并参与字符拼接的参数组
	 * @return 拼接后字符串的MD5十六进制签名
     */
    public static String createMD5Sign(Map<String,String> params){
            String prestr = createLinkString(params); //把参数按键名排序后以“键值”的形式直接拼接成字符串
            String mysign = "";
            // An empty parameter string returns "" here, while a hashing failure below returns
            // null.
            if(Tools.convertObject(prestr).equals("")) return "";
            MyLog.e(TAG,"linkString=" + prestr);
            StringBuffer sb = new StringBuffer("");
            try {
                //使用Hex
                MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(prestr.getBytes("UTF-8"));
				byte bytes[] = md.digest();
				for (int i = 0; i < bytes.length; ++i) {
					int b = bytes[i];
					// Java bytes are signed, so adding 256 maps them to 0..255, and the zero pad
					// keeps each byte at two digits, giving 32 characters in all. Byte -1 becomes
					// "ff" and byte 10 becomes "0a".
					if (b < 0) {
						b += 256;
					}

					if (b < 16) {

						sb.append("0");

					}

					sb.append(Integer.toHexString(b));

				}
				mysign = sb.toString();
			}catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				mysign = null;
			} catch (Exception e) {
				e.printStackTrace();
				mysign = null;
			}
            
            return mysign;
    }
    
    /**
     * 把参数按键名排序后以“键值”的形式直接拼接成字符串
     * @param params 需要排序并参与字符拼接的参数组
     * @return 拼接后字符串
     */
    public static String createLinkString(Map<String, String> params) {
        int i = 0;
        String[] keys = new String[params.size()];
        for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext();) {
        	keys[i] = iterator.next().getKey();
			i ++;
		}
        // Keys that differ only in case keep their map iteration order, because sorting objects is
        // stable.
        Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);//忽略大小写
        StringBuilder prestrBuilder = new StringBuilder();
        for (int j = 0; j < keys.length; j++) {
            // No separators are added: {"b":"2","A":"1"} gives "A1b2", and a null value appends
            // "null".
            prestrBuilder.append(keys[j]+params.get(keys[j]));
        }
        return prestrBuilder.toString();
    }
}
