/*
 * Shows a grid of names tied to a uid and returns the user's choice to the previous page through
 * backward arguments. Page flag 1002 lets several entries be toggled and returns the checked ones
 * as a list. Flag 1001 returns a single name, either typed into the input or picked by tapping an
 * entry. The list comes from RecommandCache or, when the cache has nothing, from a
 * CardDetailClient request whose callback fills it. Names passed in are marked checked by
 * markChecked, and the list is written back to the cache when the view is destroyed.
 */
package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.adapter.AddRecommandGridAdapter;
import com.baidu.baidumaps.poi.listener.RecommandListener;
import com.baidu.baidumaps.poi.controller.CardDetailClient;
import com.baidu.baidumaps.poi.controller.RecommandCallback;
import com.baidu.baidumaps.poi.model.RecommandCache;
import com.baidu.baidumaps.poi.model.RecommandHolder;
import com.baidu.baidumaps.poi.model.RecommandResult;
import com.baidu.baidunavis.wrapper.Utils;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;
import java.util.List;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class AddRecommandPage extends BaseGPSOffPage
        implements View.OnClickListener, AdapterView.OnItemClickListener, RecommandListener {

    private View rootView;
    private GridView gridView;
    private EditText inputEdit;
    private ImageView addButton;
    private AddRecommandGridAdapter adapter;
    /**
     * 1002 selects multi-select and 1001 single-name mode; with any other value, item taps do
     * nothing and confirm goes back without a result.
     */
    private int pageFlag;
    /**
     * Shared with the adapter built in initViews, so it is only changed in place (clear, add) and
     * never replaced.
     */
    private List<RecommandHolder> recommandList = new ArrayList<>();
    private String inputName = "";
    /**
     * Names that arrive already checked; markChecked matches entries against them. It starts with
     * the single-name argument and is replaced outright when a checked list is passed.
     */
    private List<RecommandHolder> checkedList = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If both argument keys are present, the list is read second and overwrites the holder
        // built from the name.
        Bundle bundle = getArguments();
        String uidString = null;
        if (bundle != null) {
            pageFlag = bundle.getInt("page_flag");
            uidString = bundle.getString("uid");
            if (bundle.containsKey("checked_recommand_name")) {
                inputName = bundle.getString("checked_recommand_name");
                if (inputName == null) {
                    inputName = "";
                }
                if (!TextUtils.isEmpty(inputName)) {
                    RecommandHolder holder = new RecommandHolder(inputName);
                    checkedList.add(holder);
                }
            }
            if (bundle.containsKey("checked_recommand_list")) {
                checkedList = bundle.getParcelableArrayList("checked_recommand_list");
            }
        }

        List<RecommandHolder> saveData;
        // Cached holders are each taken through copy() before use; the request path runs only for
        // a non-empty uid, so without a uid and cache the grid starts empty.
        saveData = RecommandCache.getInstance().getCachedList(uidString);
        if (saveData.isEmpty()) {
            if (!TextUtils.isEmpty(uidString)) {
                CardDetailClient mController = new CardDetailClient();
                mController.requestCardDetail(uidString, new RecommandCallback(this));
                MProgressDialog.show(getActivity(), "正在加载", "");
            }
        } else {
            if (recommandList != null) {
                recommandList.clear();
                for (int i = 0; i < saveData.size(); i++) {
                    recommandList.add(saveData.get(i).copy());
                }
            }
        }
        // initViews runs after the request is sent, and onSuccess later relies on the adapter it
        // creates.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the inflated view while rootView is kept; a view can have only one parent, so it
        // is detached from the old one before being returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.poi_add_recommand_page, container, false);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    private void initViews() {
        addButton = (ImageView) rootView.findViewById(R.id.iv_add_btn);
        addButton.setOnClickListener(this);
        TextView title = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);
        inputEdit = (EditText) rootView.findViewById(R.id.edit_input);
        // Only mode 1001 hides the add button and prefills the input with the incoming name.
        if (1002 == pageFlag) {
            title.setText("选择菜名");
        } else if (1001 == pageFlag) {
            title.setText("输入菜名");
            addButton.setVisibility(View.GONE);
            inputEdit.setText(inputName);
        }
        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);
        TextView rightBtn = (TextView) rootView.findViewById(R.id.tv_topbar_right_map);
        rightBtn.setText("确定");
        rightBtn.setOnClickListener(this);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        // Checked marks are applied before the adapter is built so the first draw already shows
        // them.
        markChecked();
        adapter = new AddRecommandGridAdapter(getActivity(), recommandList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topbar_left_back:
                getTask().goBack();
                break;
            // Confirm returns the checked list in mode 1002 or the typed text in mode 1001; for
            // other flags the bundle stays null and the page goes back without a result.
            case R.id.tv_topbar_right_map:
                Bundle bundle = null;
                if (1002 == pageFlag) {
                    bundle = buildResultBundle();
                } else if (1001 == pageFlag) {
                    bundle = buildNameBundle(true, -1);
                }

                if (bundle != null) {
                    setBackwardArguments(bundle);
                }
                Utils.hideInputMethod(getActivity());
                getTask().goBack(bundle);
                break;
            case R.id.iv_add_btn:
                String name = inputEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    MToast.show(getActivity(), "请输入菜名");
                    break;
                }
                // If the name already exists, that entry is checked, and with duplicate names the
                // last match is the one checked. Otherwise a new holder is appended at the end.
                // Example: with entries [A, B], typing B checks B and typing C adds a third entry.
                int size = recommandList.size();
                boolean isExist = false;
                int position = 0;
                for (int i = 0; i < size; i++) {
                    if (name.equals(recommandList.get(i).getName())) {
                        isExist = true;
                        position = i;
                    }
                }

                if (isExist) {
                    recommandList.get(position).setChecked(true);
                } else {
                    recommandList.add(size, new RecommandHolder(name, true, true));
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The input is cleared and the grid scrolled toward the end so an appended entry
                // comes into view.
                inputEdit.setText("");
                gridView.setSelection(adapter.getCount());
                Utils.hideInputMethod(getActivity());
                break;
            default:
                break;
        }
    }

    private Bundle buildResultBundle() {
        final Bundle bundle = new Bundle();
        // filterChecked always builds an ArrayList, so the raw cast holds.
        bundle.putParcelableArrayList("checked_recommand_list", (ArrayList) filterChecked(recommandList));

        return bundle;
    }

    /**
     * With isInput true it reads the edit text and ignores position, which the confirm button's
     * call with -1 relies on; with false it reads the name of the adapter item at position.
     */
    private Bundle buildNameBundle(boolean isInput, int position) {
        final Bundle bundle = new Bundle();
        String name;
        if (isInput) {
            name = inputEdit.getText().toString();
        } else {
            RecommandHolder holder = (RecommandHolder) adapter.getItem(position);
            name = holder.getName();
        }

        bundle.putString("checked_recommand_name", name);

        return bundle;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView makes the next onCreateView inflate a new view; the list is then
        // stored in the cache before the cache is told the page is gone.
        rootView = null;

        RecommandCache.getInstance().setCachedList(recommandList);
        RecommandCache.getInstance().onPageDestroyed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In mode 1002 a tap only toggles the entry; in mode 1001 it toggles, then immediately
        // returns that entry's name and leaves the page.
        if (1002 == pageFlag) {
            recommandList.get(position).setChecked(!recommandList.get(position).isChecked());
            adapter.notifyDataSetChanged();
        } else if (1001 == pageFlag) {
            Utils.hideInputMethod(getActivity());
            recommandList.get(position).setChecked(!recommandList.get(position).isChecked());
            adapter.notifyDataSetChanged();
            Bundle bundle = buildNameBundle(false, position);
            if (bundle != null) {
                setBackwardArguments(bundle);
            }
            getTask().goBack(bundle);
        }
    }

    /**
     * Returns a new list of the non-null checked holders in their original order, empty for null
     * or empty input. Example: [A checked, B unchecked, C checked] gives [A, C].
     */
    private List<RecommandHolder> filterChecked(List<RecommandHolder> list) {
        List<RecommandHolder> checkedItems;
        if (list == null || list.isEmpty()) {
            checkedItems = new ArrayList<>();
        } else {
            checkedItems = new ArrayList<>();
            int len = list.size();
            for (int i = 0; i < len; i++) {
                RecommandHolder recommandModel = list.get(i);
                if (recommandModel != null && recommandModel.isChecked()) {
                    checkedItems.add(recommandModel);
                }
            }
        }

        return checkedItems;
    }

    @Override
    public void onSuccess(BaseObject result) {
        RecommandResult backResult = (RecommandResult) result;
        MProgressDialog.dismiss();
        List<RecommandHolder> backResultDishList;
        // Only status 0 with a non-null dish list updates the grid. A non-zero status or null
        // result shows the failure toast, while status 0 with no list changes nothing.
        if (backResult != null && backResult.status == 0) {
            backResultDishList = backResult.dishList;
            if (backResultDishList != null) {
                if (recommandList == null) {
                    recommandList = new ArrayList<>();
                } else {
                    // Clearing and refilling keeps the adapter's reference to the same list object
                    // valid.
                    recommandList.clear();
                }
                recommandList.addAll(backResultDishList);
                markChecked();
                adapter.notifyDataSetChanged();

                RecommandCache.getInstance().setCachedList(recommandList);
            }
        } else {
            MToast.show(getActivity(), "数据获取失败");
        }
    }

    @Override
    public void onFailure(BaseObject result) {
        MToast.show(getActivity(), "数据获取失败");
        MProgressDialog.dismiss();
    }

    /**
     * Compares every entry with every checked name; each match checks the entry and copies that
     * checked holder's state, so with duplicate names the last one wins. Entries are never
     * unchecked here, and with no matches nothing changes.
     */
    private void markChecked() {
        if (checkedList != null) {
            for (int i = 0; i < recommandList.size(); i++) {
                for (int j = 0; j < checkedList.size(); j++) {
                    if (recommandList.get(i).getName().equals(checkedList.get(j).getName())) {
                        recommandList.get(i).setChecked(true);
                        recommandList.get(i).setState(checkedList.get(j).getState());
                    }
                }
            }
        }
    }
}
