/*
 * Builds every server address from two base URLs, which can be overridden through JVM system
 * properties and otherwise use the defaults shown. Api calls these getters each time it sends a
 * request.
 */
package cn.cd100.promotionassistant.api;

public class URLs {

	//系统属性 promotionassistant.host / promotionassistant.mystore 可指向其他服务器
	private static final String HOST = System.getProperty("promotionassistant.host", "http://api.example:8003/promotionAssistant");
	private static final String MyStore = System.getProperty("promotionassistant.mystore", "http://api.example/mystore");

	//检查升级
	public static String getCheckUpdate() {
		// The update check sends a fixed channelId query parameter to the MyStore server.
		return MyStore+"/version/getVersion?channelId=promotionassistant";
	}

	//登录
	public static String getLogin() {
		return HOST+"/user/login";
	}

	//得到短信验证码
	public static String getGetCheckCode() {
		return HOST+"/sms/send2";
	}

	//修改用户密码
	public static String getResetPwd() {
		return HOST+"/user/editUser";
	}

	//注册用户接口
	public static String getRegister() {
		return HOST+"/user/registerUser";
	}

	//查询当日地推日绾
	public static String getQryTodayOrder() {
		return HOST+"/pAssistant/getPromotionInfoByToday";
	}

	//地推助理数据
	public static String getQryOrder() {
		return HOST+"/pAssistant/getPAssistantInfo";
	}

	//查询收益排行榜
	public static String getRanking() {
		return HOST+"/pAssistant/getRanking";
	}

	//已推广的店铺信息
	public static String getProShop() {
		return HOST+"/user/getStoreInfo";
	}

	//获取账户总余额
	public static String getSysAccount() {
		return HOST+"/user/getBalance";
	}

	/**
	 * Address of the refresh call used by Api.QryRef, which the home page uses to reload its
	 * summary.
	 */
	public static String getQryRef() {
		return HOST+"/user/ref";
	}
}
