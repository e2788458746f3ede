// Stand-in for a business component's own page (see StandInComEntity): a plain text page naming
// the component, the target it was sent and its parameters, one "key=value" a line.
package com.baidu.components.standin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BasePage;

import java.util.TreeSet;

public class StandInComPage extends BasePage {
    static final String KEY_COM = "standin_com";
    static final String KEY_TARGET = "standin_target";
    static final String KEY_PARAMS = "standin_params";

    @Override
    protected View onCreatePageContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setText(describe(getPageArguments()));
        return text;
    }

    /** Component, target, then the parameters sorted by key. */
    static String describe(Bundle args) {
        if (args == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("组件: ").append(args.getString(KEY_COM)).append('\n');
        sb.append("目标: ").append(args.getString(KEY_TARGET));
        Bundle params = args.getBundle(KEY_PARAMS);
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                sb.append('\n').append(key).append('=').append(params.get(key));
            }
        }
        return sb.toString();
    }
}
