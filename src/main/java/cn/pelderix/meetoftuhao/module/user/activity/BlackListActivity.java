/*
 * Loads the logged-in user's blacklist into a list and lets the user remove entries from it.
 * onCreate shows a progress dialog and sends the list request with code 1111, and onResponse fills
 * the adapter when that request succeeds. The adapter reports a tapped user through the handler,
 * which stores it in selectedUser and opens a one-item dialog. Choosing that item sends the
 * unblock request with code 99, and a successful reply removes selectedUser from the adapter's
 * items.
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
import cn.pelderix.meetoftuhao.module.user.adapter.BlacklistAdapter;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.net.http.HttpResponse;

import java.util.Vector;

import org.json.JSONObject;

public class BlackListActivity extends BaseActivity {
    private ListView listView;
    private BlacklistAdapter adapter;
    private UserInfo2 selectedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(MyApplication.getLoginUserId() == null){
            Navigator.toLogin(getSelf(), BlackListActivity.class);
            finish();
        }else{
            setContentView(R.layout.yh_user_blacklist);
            DefaultTopBar topBar = new DefaultTopBar(getSelf(),findViewById(R.id.yh_top));
            topBar.setBarContent(R.drawable.x_yh_top_back,"");
            topBar.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            listView = (ListView) findViewById(R.id.user_blacklist_listview);
            // The adapter starts with no items; setItems in onResponse supplies them, and the
            // handler lets the adapter send item taps back to this activity.
            adapter = new BlacklistAdapter(getSelf(),null,handler);
            listView.setAdapter(adapter);

            showCustomProgress(null);
            ApiRequests.myBlacklist().send(getSelf(),1111);
        }
    }

    @Override
    public void onResponse(HttpResponse httpResponse, int code) {
        // Runs for every response code, so the progress dialog shown for either request is closed
        // before the result is checked.
        dismissProgress();
        JSONObject json = httpResponse.getJson();
        int ret = json.optInt("ret");
        // A non-zero ret shows the server's msg text and then falls through both code checks
        // without changing the list.
        if(ret != 0){
            showToast(""+json.optString("msg"));
        }
        if (code == 1111) {
            if (ret == 0) {         //获取列表成功
                Vector<UserInfo2> result = JsonParser.parsePersonList(json);
                adapter.setItems(result);
                return;
            }
        }
        if (code == 99) {
            if (ret == 0) {
                // Removes the object stored when the dialog was opened, so selectedUser must still
                // refer to the user whose unblock request just succeeded.
                adapter.items.remove(selectedUser);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This what value comes from the adapter's messages. It is separate from request
                // code 1111, which is only checked in onResponse.
                case 1111:
                    selectedUser = (UserInfo2) msg.obj;
                    showUnblockDialog();
                    break;
            }
        }
    };

    private void showUnblockDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
        builder.setTitle(selectedUser.getNickname());
        String [] items = new String[]{""};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item array has only index 0, so this is the unblock choice; the request
                // carries code 99 so onResponse can tell its reply from the list reply.
                switch (which){
                    case 0:             //解除黑名单
                        showCustomProgress("cancelBlack");
                        ApiRequests.unblockUser(selectedUser.getUserNo()).send(getSelf(),99,"cancelBlack");
                        break;
                }
            }
        });
        builder.create().show();
    }
}
