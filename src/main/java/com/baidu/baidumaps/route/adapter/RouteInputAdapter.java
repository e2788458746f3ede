/*
 * Extends SimpleAdapter. super.getView binds the from/to columns first, then getView overwrites
 * the title and address with HTML-parsed text and hides an empty address. bindSubPois then adds,
 * refills or clears a row of numbered child-place buttons. The data list is kept so each row's map
 * can be read by key (ItemTitle, ItemText, ItemSubPoi, ItemAddWord, ItemUid, ItemSubType, flag).
 * Both kinds of pick leave through the SuggestionCallback. With a null callback, long presses are
 * not consumed and child taps do nothing.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.SuggestionCallback;
import com.baidu.entity.pb.SusvrResponse;

import java.util.List;
import java.util.Map;

/**
 * The rows of the route point input list (history, live suggestions, delete-history and
 * my-location rows, as built by RouteSearchController.buildSuggestionList): the title is shown
 * with its highlight markup, an empty address line is hidden, a long press on the title hands the
 * row's text back to be typed, and the child places of a suggestion are shown under it, each
 * reporting its pick through the callback.
 */
public class RouteInputAdapter extends SimpleAdapter {

    /**
     * Marks the container this adapter adds to a row, so a recycled row finds and reuses it
     * instead of getting a second one.
     */
    private static final Object SUB_POI_TAG = "route_input_sub_poi";

    private final Context context;
    private final List<? extends Map<String, ?>> data;
    private final SuggestionCallback callback;

    public RouteInputAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                             String[] from, int[] to, SuggestionCallback callback) {
        super(context, data, resource, from, to);
        this.context = context;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The parent binds the mapped columns here, and the overwrites below must follow it or the
        // raw markup would remain.
        View view = super.getView(position, convertView, parent);
        final Map<String, ?> item = data.get(position);

        final Object title = item.get("ItemTitle");
        View titleView = view.findViewById(R.id.ItemTitle);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title == null ? "" : Html.fromHtml(title.toString()));
            titleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed when there is nothing to
                    // hand back.
                    if (callback == null || title == null) {
                        return false;
                    }
                    // flag "1" marks a live suggestion row; every other row is history.
                    callback.onTextSelected("1".equals(item.get("flag")) ? 1 : 0, title.toString());
                    return true;
                }
            });
        }

        View textView = view.findViewById(R.id.ItemText);
        if (textView instanceof TextView) {
            Object text = item.get("ItemText");
            ((TextView) textView).setText(text == null ? "" : Html.fromHtml(text.toString()));
            // The check is on the parsed text, so markup that parses to nothing also hides the
            // line.
            textView.setVisibility(TextUtils.isEmpty(((TextView) textView).getText())
                    ? View.GONE : View.VISIBLE);
        }

        bindSubPois(view, position, item, title);
        return view;
    }

    @SuppressWarnings("unchecked")
    private void bindSubPois(View view, final int position, final Map<String, ?> item,
                             final Object title) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup row = (ViewGroup) view;
        // A recycled row may already hold a container filled for an earlier item.
        LinearLayout container = (LinearLayout) row.findViewWithTag(SUB_POI_TAG);
        Object subPoiValue = item.get("ItemSubPoi");
        // Any value that is not a List is treated as no children. The element type is not checked
        // by the cast.
        List<SusvrResponse.PoiElement.SubPoi> subPois = subPoiValue instanceof List
                ? (List<SusvrResponse.PoiElement.SubPoi>) subPoiValue : null;
        if (subPois == null || subPois.isEmpty()) {
            if (container != null) {
                // Clearing here keeps a recycled row from showing the previous item's child
                // places.
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
            return;
        }
        if (container == null) {
            container = new LinearLayout(context);
            container.setTag(SUB_POI_TAG);
            container.setOrientation(LinearLayout.HORIZONTAL);
            // The container is appended as the row's last child, so it lands wherever the row
            // layout places its final view.
            row.addView(container);
        }
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);

        // The callback gets the title with its highlight markup stripped.
        final String plainTitle = title == null ? "" : Html.fromHtml(title.toString()).toString();
        final Object addWord = item.get("ItemAddWord");
        final Object uid = item.get("ItemUid");
        final Object subType = item.get("ItemSubType");
        for (int i = 0; i < subPois.size(); i++) {
            final int index = i;
            final SusvrResponse.PoiElement.SubPoi subPoi = subPois.get(i);
            TextView child = new TextView(context);
            // Labels are 1-based while the reported index is 0-based, so the button showing "3"
            // reports index 2.
            child.setText(String.valueOf(i + 1));
            child.setPadding(0, 0, 24, 0);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // An ItemSubType that is not an Integer is reported as 0. A missing word
                        // or uid is reported as null.
                        callback.onChildSelected(position, index,
                                subType instanceof Integer ? (Integer) subType : 0, plainTitle,
                                addWord == null ? null : addWord.toString(),
                                uid == null ? null : uid.toString(), subPoi);
                    }
                }
            });
            container.addView(child);
        }
    }
}
