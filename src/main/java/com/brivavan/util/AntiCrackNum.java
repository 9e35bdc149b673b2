/*
 * Keeps an int next to its product with a per-instance multiplier of 64 plus Tool.getRandom(64).
 * Every write goes through setValue so the pair stays in step. getValue rebuilds value from the
 * product if they disagree: with multiplier 70, value 5 stores 350, and if value becomes 99,
 * getValue restores 350/70 = 5.
 */
package com.brivavan.util;

import com.brivavan.engine.util.Tool;

public class AntiCrackNum {
	private int value;

	private int maskCode;

	private int guardianCode;

	public AntiCrackNum() {
		guardianCode = Tool.getRandom(64) + 64;
		setValue(0);
	}

	public AntiCrackNum(int val) {
		guardianCode = Tool.getRandom(64) + 64;
		setValue(val);
	}

	public void addValue(int val) {
		setValue(value + val);
	}

	public int getValue() {
		int val = value;
		if (val * guardianCode != maskCode) {
			value = maskCode / guardianCode;
		}
		return value;
	}

	public void setValue(int n) {
		value = n;
		maskCode = value * guardianCode;
	}

	public void subValue(int val) {
		setValue(value - val);
	}

	public String toString() {
		return "" + getValue();
	}
}
