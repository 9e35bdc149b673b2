/*
 * Gives Lan.fill one Japanese name and template per GOALS row; the number sits mid-sentence, as in
 * 敵を100体倒す。
 */
package com.dreamstudio.epicdefense.lan;

/**
 * Japanese texts.
 */
public class JP {

	public static void init() {
		Lan.fill(new String[] { "征服者", "ハンター", "建築家", "鍛冶屋", "富豪", "守護者", "魔術師", "ボスキラー" },
				new String[] { "%dステージをクリアする。", "敵を%d体倒す。", "タワーを%d基建てる。", "タワーを%d回強化する。",
						"ゴールドを%d獲得する。", "ライフを失わずに%dウェーブを終える。", "魔法を%d回使う。", "ボスを%d体倒す。" });
	}
}
