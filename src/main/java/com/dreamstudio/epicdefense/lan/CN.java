/*
 * Feeds Lan.fill the eight kinds in GOALS order; each %d becomes a tier's goal.
 */
package com.dreamstudio.epicdefense.lan;

/**
 * Simplified Chinese texts.
 */
public class CN {

	public static void init() {
		Lan.fill(new String[] { "征服者", "猎手", "建造者", "铁匠", "财主", "守护者", "法师", "首领杀手" },
				new String[] { "通过%d个关卡。", "击败%d个敌人。", "建造%d座防御塔。", "升级防御塔%d次。",
						"获得%d金币。", "完成%d波且不损失生命。", "施放%d次魔法。", "击败%d个首领。" });
	}
}
