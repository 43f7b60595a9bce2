/*
 * Turns the game's charge arguments into an XMChargeParams priced in RMB yuan and passes it to the
 * given XMCharger.
 */
package com.torberio.game.proxy;

import android.content.Context;

import com.torberio.R;

import java.math.BigDecimal;

public class RMBXMChargerWrapper  implements XMChargerWrapper{

	@Override
	/**
	 * 进入货币为RMB的充值流程
	 */
	public void charge(Context context,String chargeID, String chargeName, String chargeDesc, String itemName, float unitPrice, String callBackInfo, 
			PayCallBack payCallBack,String gameName, XMCharger mXMCharger) {
		// The currency name and unit name come from the app's string resources, so the labels
		// follow the device locale; one unit is worth one yuan.
		XMCurrency mRMBCurrency = new XMCurrency(context.getString(R.string.xm_string_currency_rmb_name),
				context.getString(R.string.xm_string_currency_rmb_unitname), XMMoney.createFromRMBYuan(new BigDecimal(1)));
		// The price goes through Float.toString before BigDecimal so it keeps its short decimal
		// form, and a non-numeric chargeID throws here.
		XMChargeParams params = new XMChargeParams(callBackInfo, 
				XMMoney.createFromRMBYuan(new BigDecimal(Float.toString(unitPrice))), Integer.parseInt(chargeID),
				chargeName, chargeDesc, itemName, XMUtils.getChannel(context),gameName,payCallBack, mRMBCurrency);
		mXMCharger.charge(context, params);
	}

}
