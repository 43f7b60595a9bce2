/*
 * Builds an RMB charge request and passes it to the given XMCharger. The currency names are the
 * fixed strings "rmb" and "yuan", at a rate of 1 yuan per unit.
 */
package com.torberio.game.proxy;

import android.content.Context;

import java.math.BigDecimal;

public class RMBTestXMChargerWrapper implements XMChargerWrapper{

	@Override
	public void charge(Context context, String chargeID, String chargeName, String chargeDesc, String itemName, float unitPrice, String callBackInfo, 
			PayCallBack payCallBack,String gameName, XMCharger mXMCharger){
		/*
		 * 这里模拟拿到计费点信息之后再执行以下代码
		 */
		XMCurrency mRMBCurrency = new XMCurrency("rmb", "yuan", XMMoney.createFromRMBYuan(new BigDecimal(1)));
		// Float.toString keeps the short decimal form, so 0.1f becomes 0.1 rather than the long
		// binary expansion. Integer.parseInt throws NumberFormatException if chargeID is not
		// numeric.
		XMChargeParams params = new XMChargeParams(callBackInfo, 
				XMMoney.createFromRMBYuan(new BigDecimal(Float.toString(unitPrice))), Integer.parseInt(chargeID), chargeName, 
				chargeDesc, itemName, XMUtils.getChannel(context), gameName, payCallBack, mRMBCurrency);
		mXMCharger.charge(context, params);
	}

}
