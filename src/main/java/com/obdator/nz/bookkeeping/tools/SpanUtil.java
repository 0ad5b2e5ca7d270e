package com.obdator.nz.bookkeeping.tools;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a text from sections, each of which can be coloured or resized, e.g.
 * SpanUtil.create().addSection("¥").setRelSize("¥", 0.6f).addSection("12.5").showIn(view).
 */
public class SpanUtil {

    private final List<String> sections = new ArrayList<>();
    private final List<Object[]> spans = new ArrayList<>();

    public static SpanUtil create() {
        return new SpanUtil();
    }

    public SpanUtil addSection(String section) {
        sections.add(section);
        return this;
    }

    public SpanUtil addForeColorSection(String section, int color) {
        sections.add(section);
        spans.add(new Object[]{section, new ForegroundColorSpan(color)});
        return this;
    }

    /** Resizes the first section equal to the given text, by a factor of the normal size. */
    public SpanUtil setRelSize(String section, float proportion) {
        spans.add(new Object[]{section, new RelativeSizeSpan(proportion)});
        return this;
    }

    public void showIn(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        List<int[]> ranges = new ArrayList<>();
        for (String section : sections) {
            ranges.add(new int[]{builder.length(), builder.length() + section.length()});
            builder.append(section);
        }
        for (Object[] span : spans) {
            int index = sections.indexOf(span[0]);
            if (index >= 0) {
                builder.setSpan(span[1], ranges.get(index)[0], ranges.get(index)[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
    }
}
