/*
 * Demo screen whose button builds a parameter map and starts a test-environment UnionPay charge of
 * amount 10, then logs the returned code.
 */
package com.BrileZa;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tencent.qqgamemi.R;

import java.util.HashMap;

public class Tencent_BrileZaActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dangle_logo_view);     

        Button button=(Button)findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	HashMap<String,String> mParam = new HashMap<String,String>();
            	mParam.put("cpid", "20000");//必传 微大厅cpid
		    	mParam.put("gameid", "32003");//必传 微大厅gameid
		    	mParam.put("goodsid", "12003");//必传 乐刷商品ID
		    	mParam.put("uin", "123456789");//选传 玩家唯一标识，传给乐刷，
            	
		    	// false selects the test environment. The call returns 0 once the request is
		    	// queued, so ret never reflects whether payment succeeded.
		    	int ret = leshuaSdk.UnionPay(mParam,false,10,Tencent_BrileZaActivity.this);
		    	
		    	Log.i("gifttang", "ret = "+ret);
            }
        });
    }
}
