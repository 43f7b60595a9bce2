/*
 * An XMOrderCreator that supplies its loading and failure messages as fixed Chinese literals, so
 * no string resources are read for them.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class XMOrderCreaterWithoutR extends XMOrderCreator {

	public XMOrderCreaterWithoutR(Context context) {
		super(context);
	}

	public XMOrderCreaterWithoutR(Activity context,
			Map<String, String> extParams) {
		super(context, extParams);
	}

	@Override
	String getLoadingMessage() {
		return "正在创建订单";
	}

	@Override
	String getFailedMessage() {
		return "创建订单失败";
	}

}
