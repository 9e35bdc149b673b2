/*
 * Float counterpart of AntiCrackNum that uses an added offset instead of a product. setValue
 * stores value + guardianCode, and getValue restores maskCode - guardianCode on mismatch. With
 * offset 70 and value 2.5, 72.5 is stored; if value becomes 9, getValue returns 2.5.
 */
package com.brivavan.util;

import com.brivavan.engine.util.Tool;

public class AntiCrackNumF {
	private float value;

	private float maskCode;

	private float guardianCode;

	public AntiCrackNumF() {
		guardianCode = (float) Tool.getRandom(64) + 64.0f;
		setValue(0);
	}

	public AntiCrackNumF(float f) {
		guardianCode = (float) Tool.getRandom(64) + 64.0f;
		setValue(f);
	}

	public void addValue(float f) {
		setValue(value + f);
	}

	public float getValue() {
		float val = value;
		if (val + guardianCode != maskCode) {
			value = maskCode - guardianCode;
		}
		return value;
	}

	public void setValue(float f) {
		value = f;
		maskCode = value + guardianCode;
	}

	public void subValue(float f) {
		setValue(value - f);
	}

	public String toString() {
		return "" + getValue();
	}
}
