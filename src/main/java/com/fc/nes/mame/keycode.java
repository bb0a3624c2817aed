/*
 * Supplies one fixed ad unit id string per placement: main screen, game screen, exit screen,
 * search screen, banner and rewarded. The getters are static, so no instance is needed.
 */
package com.fc.nes.mame;

public class keycode {
	//主界面广告
	public static String getMainActCP(){
		return "YOUR_MAIN_ACT_AD_UNIT_ID";
	}
	//运行游戏界面全屏广告
	public static String getMameActCP(){
		return "YOUR_MAME_ACT_AD_UNIT_ID";
	}
	//退出界面全屏广告
	public static String getMameExtiCP(){
		return "YOUR_MAME_EXIT_AD_UNIT_ID";
	}
	//搜索界面全屏广告
	public static String getSearhActCP(){
		return "YOUR_SEARCH_ACT_AD_UNIT_ID";
	}
	//横幅广告
	public static String getBanner(){
		return "YOUR_BANNER_AD_UNIT_ID";
	}
	//激励广告
    public static String getRewardedAd() {
        return "YOUR_REWARDED_AD_UNIT_ID";
    }

}
