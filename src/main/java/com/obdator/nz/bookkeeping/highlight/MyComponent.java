package com.obdator.nz.bookkeeping.highlight;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blog.www.guideview.Component;
import com.obdator.nz.bookkeeping.R;

/**
 * The hint of one step of the add-goods guide: a title and a content line. Type 1 is a step the
 * user has to take (its title is highlighted), type 2 an optional hint.
 */
public class MyComponent implements Component {

    private final int type;
    private final String title;
    private final String content;

    public MyComponent(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layer_guide, null);
        TextView guide_title = (TextView) view.findViewById(R.id.guide_title);
        TextView guide_content = (TextView) view.findViewById(R.id.guide_content);
        guide_title.setText(title);
        guide_title.setTextColor(type == 1 ? Color.YELLOW : Color.WHITE);
        if (TextUtils.isEmpty(content)) {
            guide_content.setVisibility(View.GONE);
        } else {
            guide_content.setText(content);
        }
        return view;
    }
}
