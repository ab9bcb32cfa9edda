/*
 * Signs a parameter map. The entries are copied into a TreeMap so they come out sorted by name
 * whatever map the caller passes, then joined as key=value& pairs. The configured key is appended
 * as key=..., and the MD5 of that UTF-8 text is returned as 32 upper-case hex digits.
 */
package com.selbelix.paymd.service;

import com.selbelix.paymd.utils.VnbpayConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignatureService {

	/**
	 * 签名: upper-case hex MD5 of "k1=v1&k2=v2&...&key=" + VnbpayConfig.KEY, the parameters
	 * sorted by name. The gateway checks it the same way.
	 */
	public String generateSignature(Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet())
			text.append(e.getKey()).append('=').append(e.getValue()).append('&');
		text.append("key=").append(VnbpayConfig.KEY);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02X", b & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
