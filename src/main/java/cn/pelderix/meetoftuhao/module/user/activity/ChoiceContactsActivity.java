/*
 * Lets the user pick one person from a list and returns that person to the calling activity. The
 * list holds the users from makeSampleUsers, and the adapter records the tapped user in its
 * selectedUser field. The top bar's right text reads that field. With no user chosen it shows a
 * toast; otherwise it sets RESULT_OK with the user under the "user" extra and finishes.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.base.view.DefaultTopBar;
import cn.pelderix.meetoftuhao.module.user.adapter.ChoiceContactsAdapter;

import java.util.Random;
import java.util.Vector;

public class ChoiceContactsActivity extends BaseActivity {
    private ListView listView;
    private ChoiceContactsAdapter adapter;
    private UserInfo2 user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_contacts);
        user = (UserInfo2) getIntent().getSerializableExtra("user");
        DefaultTopBar topBar = new DefaultTopBar(getSelf(),findViewById(R.id.yh_top));
        topBar.setBarContent(R.drawable.x_yh_top_back,"");
        topBar.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.rightText.setVisibility(View.VISIBLE);
        topBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the selection lives only in the adapter, this check stops the activity
                // from returning a result with no user.
                if(adapter.selectedUser == null){
                    showToast("请选择赠送的好友");
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("user",adapter.selectedUser);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        listView = (ListView) findViewById(R.id.user_contacts_listview);
        adapter = new ChoiceContactsAdapter(getSelf(), makeSampleUsers());
        listView.setAdapter(adapter);
    }

    /**
     * Builds twenty users and sets only their nickname, which is a random integer from 0 to 999999
     * written as text.
     */
    private Vector<UserInfo2> makeSampleUsers(){
        Vector<UserInfo2> users = new Vector<>();
        for(int i = 0;i < 20;i++){
            UserInfo2 item = new UserInfo2();
            item.setNickname(""+new Random().nextInt(1000000));
            users.add(item);
        }
        return users;
    }
}
