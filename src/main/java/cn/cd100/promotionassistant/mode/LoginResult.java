/*
 * Login response that adds a data payload, typed as MianResult's DataBean, to the shared
 * HttpResult fields.
 */
package cn.cd100.promotionassistant.mode;

import cn.cd100.promotionassistant.base.HttpResult;

public class LoginResult extends HttpResult {

    public MianResult.DataBean data;
    
}
