/*
 * Gives Lan.fill one Korean name and template per GOALS row; the last kind's tier V reads 보스 50명을
 * 처치하세요.
 */
package com.dreamstudio.epicdefense.lan;

/**
 * Korean texts.
 */
public class KO {

	public static void init() {
		Lan.fill(new String[] { "정복자", "사냥꾼", "건축가", "대장장이", "부자", "수호자", "마법사", "보스 사냥꾼" },
				new String[] { "레벨 %d개를 클리어하세요.", "적 %d명을 처치하세요.", "타워 %d개를 건설하세요.", "타워를 %d번 업그레이드하세요.",
						"골드 %d을 획득하세요.", "생명을 잃지 않고 %d웨이브를 마치세요.", "마법을 %d번 사용하세요.", "보스 %d명을 처치하세요." });
	}
}
