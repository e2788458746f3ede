/*
 * Builds, in code, a page with a title, a pick button and a count of chosen photos. The button
 * opens the gallery picker. Each picked image's Uri is added to mPhotos in onActivityResult and
 * the count is redrawn. getPhotos hands out a copy of the list, so callers cannot change the
 * page's own list.
 */
package com.baidu.components.uploadpic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BasePage;

import java.util.ArrayList;
import java.util.List;

/**
 * The page where the user adds photos of a place ("shop_id", "place_type" in the arguments): the
 * photos are picked from the gallery and kept with the place for upload.
 */
public class UploadPicFragment extends BasePage {
    static final int REQUEST_PICK = 1;

    private final List<Uri> mPhotos = new ArrayList<Uri>();
    private TextView mCountView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getPageArguments();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        // The title gets a note appended when the arguments are missing or hold no shop_id.
        title.setText("上传图片" + (args != null && args.getString("shop_id") != null ? "" : "（未指定地点）"));
        mCountView = new TextView(getActivity());
        Button pick = new Button(getActivity());
        pick.setText("选择照片");
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                try {
                    startActivityForResult(intent, REQUEST_PICK);
                } catch (RuntimeException e) {
                    mCountView.setText("没有可用的相册");
                }
            }
        });
        root.addView(title);
        root.addView(pick);
        root.addView(mCountView);
        updateCount();
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a result without data or a null Uri adds nothing. Each success adds one photo,
        // even one already in the list, so picking the same image twice counts 2.
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            mPhotos.add(data.getData());
            updateCount();
        }
    }

    public List<Uri> getPhotos() {
        return new ArrayList<Uri>(mPhotos);
    }

    private void updateCount() {
        // mCountView stays null until onCreateView has run.
        if (mCountView != null) {
            mCountView.setText("已选择" + mPhotos.size() + "张");
        }
    }
}
