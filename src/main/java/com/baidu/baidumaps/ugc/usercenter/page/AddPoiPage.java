/*
 * Collects a place's name, category, address and phone and posts them, added to the common user
 * centre parameters, as one form request. A "poi_name" argument can prefill the name. The category
 * comes from a list that the category text opens and closes. submit() checks the fields in a fixed
 * order, and the submitting flag then keeps a second request from starting. A reply with errno 0
 * closes the page; any other reply or a network failure only shows a toast.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.adapter.AddPoiListAdapter;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterApi;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.newsearch.SearchServerSetting;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Lets the user report a place that search did not find: name (taken from "poi_name" when the
 * caller passes one), category, address and phone, sent to the user center on submit.
 */
public class AddPoiPage extends BaseGPSOffPage implements View.OnClickListener {

    private static final String ADD_POI_URL = "http://user-center.example/api/v1/poi/add";

    private EditText nameEdit;
    private EditText addressEdit;
    private EditText phoneEdit;
    private TextView categoryText;
    private ListView categoryList;
    private AddPoiListAdapter categoryAdapter;
    private String category;
    /**
     * Set just before the post is sent and cleared in both callbacks, so repeated taps while a
     * request is running send it only once.
     */
    private boolean submitting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_poi_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameEdit = (EditText) view.findViewById(R.id.poi_name);
        addressEdit = (EditText) view.findViewById(R.id.add_poi_address);
        phoneEdit = (EditText) view.findViewById(R.id.add_poi_phone);
        categoryText = (TextView) view.findViewById(R.id.add_poi_category);
        categoryList = (ListView) view.findViewById(R.id.add_poi_category_list);

        Bundle bundle = getArguments();
        // Prefills only when the argument is present; otherwise the field keeps what the layout
        // gives it.
        if (bundle != null && bundle.getString("poi_name") != null) {
            nameEdit.setText(bundle.getString("poi_name"));
        }

        categoryAdapter = new AddPoiListAdapter(getActivity());
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // category stays null until the user picks an entry, and submit() rejects a null
                // category.
                category = (String) categoryAdapter.getItem(position);
                categoryText.setText(category);
                // Hides the list once a category is picked, so the form shows again.
                categoryList.setVisibility(View.GONE);
            }
        });
        categoryText.setOnClickListener(this);
        view.findViewById(R.id.add_poi_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_poi_category:
                // Tapping the category text opens the list when it is hidden and closes it when it
                // is shown.
                categoryList.setVisibility(categoryList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.add_poi_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Text is trimmed, so a name made only of spaces counts as empty.
        String name = nameEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        // The checks run in the order name, category, address; the first empty one shows its toast
        // and stops. The phone is never checked.
        if (TextUtils.isEmpty(name)) {
            MToast.show(getActivity(), "请填写地点名称");
            return;
        }
        if (TextUtils.isEmpty(category)) {
            MToast.show(getActivity(), "请选择地点类别");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            MToast.show(getActivity(), "请填写地点地址");
            return;
        }
        // This runs after the field checks, so a tap with an empty field still shows its toast
        // while a request is running.
        if (submitting) {
            return;
        }
        submitting = true;
        HashMap<String, String> params = UserCenterApi.buildCommonParams();
        params.put("name", name);
        params.put("category", category);
        params.put("address", address);
        // The phone is optional and is sent trimmed, possibly as "".
        params.put("phone", phoneEdit.getText().toString().trim());
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(SearchServerSetting.resolve(ADD_POI_URL), new RequestParams(params), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                submitting = false;
                // A null body, or a missing errno (read as -1), counts as a failure, just like a
                // nonzero errno.
                if (response != null && response.optInt("errno", -1) == 0) {
                    MToast.show(getActivity(), "提交成功，感谢您的补充");
                    // Leaves the page only after a confirmed success, so the input survives a
                    // failure and the user can retry.
                    getTask().goBack();
                } else {
                    MToast.show(getActivity(), "提交失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Clearing the flag lets the user send the form again after a network error.
                submitting = false;
                MToast.show(getActivity(), "网络异常，请稍后重试");
            }
        });
    }
}
