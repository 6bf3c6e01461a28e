/*
 * Shows a bank list fetched from the server and returns the chosen bank's name to the caller.
 * onCreate shows a progress indicator and sends the bank list request with code 111. onJsonResult
 * builds TextPair entries from the reply's banklist array and gives them, with the handler, to a
 * BankListAdapter. A handler message with what 333 ends the screen with RESULT_OK and the bank
 * name in the "name" extra.
 */
package cn.pelderix.meetoftuhao.module.exchange.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.TextPair;
import cn.pelderix.meetoftuhao.module.exchange.adapter.BankListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银行列表
 */
public class BanklistActivity extends BaseActivity{
	
	private ListView bankListView;
	private LinearLayout backLayout;
	private List<TextPair> bankList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_exchange_banklist);
		
		bankListView = (ListView)findViewById(R.id.exchange_banklist_lv);
		backLayout = (LinearLayout)findViewById(R.id.exchange_banklist_back_ly);
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showCustomProgress(null);
		// Request code 111 routes the reply to case 111 in onJsonResult, which also dismisses the
		// progress indicator.
		ApiRequests.bankList().send(getSelf(), 111);
	}
	@Override
	public void onJsonResult(JSONObject obj, int errorCode, int requestCode) {

		super.onJsonResult(obj, errorCode, requestCode);
		
		switch(requestCode){
		case 111:
			dismissProgress();
			if(errorCode == 0){
				bankList = new ArrayList<TextPair>();
				
				// A missing or null banklist leaves the list empty, so the adapter is still set,
				// with zero rows.
				if(!obj.isNull("banklist")){
					JSONArray Array = obj.optJSONArray("banklist");
					
					for(int i = 0; i < Array.length(); i++){
						JSONObject object = Array.optJSONObject(i);
						TextPair bank = new TextPair();
						// Each entry keeps abbreviation as content and bankname as title;
						// optString gives an empty string for an absent key.
						bank.setContent(object.optString("abbreviation"));
						bank.setTitle(object.optString("bankname"));
						bankList.add(bank);
					}
				}
				BankListAdapter adapter = new BankListAdapter(getSelf(), bankList,handler);
				this.bankListView.setAdapter(adapter);
				
			}else{
				showToast(""+obj.optString("msg"));
			}
			break;
		}
		
	}
	private TextPair selectedBank;
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 333:
				// msg.obj must be a TextPair; only its title goes back to the caller.
				selectedBank = (TextPair) msg.obj;
				Intent i = new Intent();
				i.putExtra("name", selectedBank.getTitle());
				setResult(Activity.RESULT_OK, i);
				finish();
				break;
			}
		}
	};
	
}
