/*
 * saveLockPattern and checkPattern both run the pattern through hash(), so a check compares hex
 * digests kept under one preferences key.
 */
package com.mitatix.utils.diy.lockpattern;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Keeps the gesture lock: only a SHA-1 hash of the pattern is stored, in private preferences.
 */
public class LockPatternUtils {
	private static final String KEY = "pattern";
	private final SharedPreferences sp;

	public LockPatternUtils(Context context) {
		sp = context.getSharedPreferences("lock_pattern", Context.MODE_PRIVATE);
	}

	private static String hash(List<LockPatternView.Cell> pattern) {
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < bytes.length; i++) {
			// Each cell becomes one byte from 0 to 8 in joining order (row 1, column 2 gives 5),
			// so the same dots joined in another order give another hash.
			bytes[i] = (byte) (pattern.get(i).row * 3 + pattern.get(i).column);
		}
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
				// Two lowercase hex digits per byte turn the 20-byte digest into a 40-character
				// string.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		sp.edit().putString(KEY, hash(pattern)).commit();
	}

	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		// With nothing saved, getString returns null and the check is false.
		return hash(pattern).equals(sp.getString(KEY, null));
	}

	public boolean savedPatternExists() {
		return sp.contains(KEY);
	}

	/** Deletes the saved pattern. */
	public void clearLock() {
		sp.edit().remove(KEY).commit();
	}
}
