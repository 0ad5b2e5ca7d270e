package com.obdator.nz.bookkeeping.ui.jchat.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.ui.jchat.JChatBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Home's messages: the signed-in user's chat conversations, each with its latest message, time
 * and unread count.
 */
public class MessageListActivity extends JChatBaseActivity {

    private final List<Conversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    private TextView null_conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initTitle(true, true, "消息", "", false, "");
        ListView conv_list_view = (ListView) findViewById(R.id.conv_list_view);
        null_conversation = (TextView) findViewById(R.id.null_conversation);
        null_conversation.setText("暂无消息");
        adapter = new ConversationAdapter();
        conv_list_view.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        conversations.clear();
        List<Conversation> list = JMessageClient.getConversationList();
        if (list != null) {
            conversations.addAll(list);
        }
        adapter.notifyDataSetChanged();
        null_conversation.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class ConversationAdapter extends BaseAdapter {

        private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageListActivity.this).inflate(R.layout.item_conversation, parent, false);
            }
            Conversation conversation = conversations.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.conv_item_name);
            TextView content = (TextView) convertView.findViewById(R.id.conv_item_content);
            TextView date = (TextView) convertView.findViewById(R.id.conv_item_date);
            TextView unread = (TextView) convertView.findViewById(R.id.conv_item_unread);
            name.setText(conversation.getTitle());
            content.setText(conversation.getLatestText());
            long lastMsgDate = conversation.getLastMsgDate();
            date.setText(lastMsgDate > 0 ? format.format(new Date(lastMsgDate)) : "");
            int unReadMsgCnt = conversation.getUnReadMsgCnt();
            if (unReadMsgCnt > 0) {
                unread.setVisibility(View.VISIBLE);
                unread.setText(String.valueOf(unReadMsgCnt));
            } else {
                unread.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
