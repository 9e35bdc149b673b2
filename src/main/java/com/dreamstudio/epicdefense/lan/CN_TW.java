/*
 * Gives Lan.fill the eight achievement kinds' names and %d templates, which it expands into 40
 * texts.
 */
package com.dreamstudio.epicdefense.lan;

/**
 * Traditional Chinese texts.
 */
public class CN_TW {

	public static void init() {
		// Both arrays must follow the order of Lan's GOALS rows, because fill pairs them by index.
		Lan.fill(new String[] { "征服者", "獵手", "建造者", "鐵匠", "財主", "守護者", "法師", "首領殺手" },
				new String[] { "通過%d個關卡。", "擊敗%d個敵人。", "建造%d座防禦塔。", "升級防禦塔%d次。",
						"獲得%d金幣。", "完成%d波且不損失生命。", "施放%d次魔法。", "擊敗%d個首領。" });
	}
}
