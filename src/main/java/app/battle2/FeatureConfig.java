/*
 * Holds feature switches and numeric limits, with defaults set in the field initializers. read
 * overlays them from a JSON object and keeps the current value for each key that is absent, so a
 * partial object changes only the keys it names. write emits nothing, so this type is only ever
 * filled from JSON, never written back.
 */
package app.battle2;

import app.battle.Config;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class FeatureConfig implements Json.Serializable {
	public boolean showPhoneVersion = false; // 显示手机版
	/**
	 * The default depends on the build: it is on whenever Config.release is false.
	 */
	public boolean showCodeLogin = !Config.release; // 显示验证码登录
	public boolean loaded = false;
	public boolean crossPlatform = true;	// 跨平台系统
	public boolean invitePay = false;		//显示内购
	public boolean qrCodePay = false; // 扫码解锁
	public boolean showQRCodeBattle = false; // 显示二维码刷关
	public boolean todayShareReward = false;
	public boolean exchangeVarify = true;
	public boolean gemSpiritBonus = true; // 元素宝石精华加成
	public int travelCount = 4; // 旅行次数
	public int maxOfflineTime = 10800; // 离线最大时间
	public int maxOfflineBattle = 100; // 离线最大场次
	public int maxUnlimitWave = 7000;				// 最大无限波数
	public String qq = "QQ群:100000000"; // 游戏Q群

	@Override
	public void read(Json json, JsonValue value) {
		// loaded is set before any key is read, so it becomes true even when the object holds none
		// of the keys.
		loaded = true;
		showPhoneVersion = value.getBoolean("showPhoneVersion", showPhoneVersion);
		showCodeLogin = value.getBoolean("showCodeLogin", showCodeLogin);
		qrCodePay = value.getBoolean("qrCodePay", qrCodePay);
		invitePay = value.getBoolean("invitePay", invitePay);
		crossPlatform = value.getBoolean("crossPlatform", crossPlatform);
		showQRCodeBattle = value.getBoolean("showQRCodeBattle", showQRCodeBattle);
		todayShareReward = value.getBoolean("todayShareReward", todayShareReward);
		exchangeVarify = value.getBoolean("exchangeVarify", exchangeVarify);
		gemSpiritBonus = value.getBoolean("gemSpiritBonus", gemSpiritBonus);
		maxOfflineTime = value.getInt("maxOfflineTime", maxOfflineTime);
		maxOfflineBattle = value.getInt("maxOfflineBattle", maxOfflineBattle);
		travelCount = value.getInt("travelCount", travelCount);
		qq = value.getString("qq", qq);
		maxUnlimitWave = value.getInt("maxUnlimitWave", maxUnlimitWave);
	}

	/**
	 * Left empty, so serializing this object produces no fields.
	 */
	@Override
	public void write(Json json) {
	}

}
