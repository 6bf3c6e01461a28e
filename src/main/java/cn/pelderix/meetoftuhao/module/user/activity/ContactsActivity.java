/*
 * Shows the login user's contact list and lets one contact be deleted. onCreate first fills the
 * list from a cache entry kept per account, then always asks the server for a fresh list under
 * request code 331, whose result replaces the adapter's items. The handler is given to the
 * adapter; on message 223 carrying a UserInfo2 it keeps that user in selectedUser and opens a
 * one-item dialog. Choosing the item sends a delete request under code 99, and onJsonResult takes
 * that user out of the shown list once the server reports success.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.base.view.DefaultTopBar;
import cn.pelderix.meetoftuhao.module.user.adapter.ContactsAdapter;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.Cache;

import java.util.Vector;

import org.json.JSONObject;

/**
 * 通讯录
 */
public class ContactsActivity extends BaseActivity
{
	private Vector<UserInfo2> friends;
	private ListView listView;
	private ContactsAdapter adapter;
	private UserInfo2 selectedUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_contacts);
		DefaultTopBar topBar = new DefaultTopBar(getSelf(),findViewById(R.id.yh_top));
		topBar.setBarContent(Integer.valueOf(R.drawable.x_yh_top_back),"通讯录");
		topBar.leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		listView=(ListView)findViewById(R.id.user_contacts_listview);
		// The cache key is "friendlist" plus the login user id, so each account reads its own
		// list. The read may return null, and the adapter is built with whatever comes back.
		friends = (Vector<UserInfo2>)new Cache<Vector<UserInfo2>>().read("friendlist"+MyApplication.getLoginUserId());
		adapter = new ContactsAdapter(ContactsActivity.this, friends, handler);
		listView.setAdapter(adapter);
		// The progress indicator appears only when nothing is cached. Otherwise the cached rows
		// stay visible while the refresh runs.
		if(friends==null || friends.size()==0)
			showCustomProgress("friendList");
		ApiRequests.myFriends().send(getSelf(), 331, "friendList");
	}
	
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 223://显示解除对话框
				{
					// The chosen user is kept in a field because both the dialog title and the
					// later code-99 response need it.
					selectedUser = (UserInfo2) msg.obj;
					showDeleteContactDialog();
					break;
				}
			}
		};
	};
	
	@Override
	public void onJsonResult(JSONObject json,int errCode,int requestCode)
	{
		// Any non-zero error code shows the server's "msg". The branches below act only when the
		// error code is 0.
		if(errCode!=0)
			showToast(""+json.optString("msg"));
		if(requestCode == 331 && errCode == 0)
		{
			friends = JsonParser.parseFriendList(json);
			adapter.setItems(friends);
		}
		if(requestCode == 99 && errCode == 0)
		{
			// Removes the contact stored when message 223 arrived, then redraws the list.
			friends.remove(selectedUser);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void showDeleteContactDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
		builder.setTitle(selectedUser.getNickname());
		builder.setItems(new String[] {"删除联系人"}, new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    switch (which) 
		    {
			// Index 0 is the only dialog item, "删除联系人".
			case 0:
			    showCustomProgress("deleteFriend");
			    ApiRequests.deleteFriend(selectedUser.getUserNo()).send(getSelf(), 99, "deleteFriend");
			    break;
			}
		    }
		});
		builder.create().show();
	}
}
