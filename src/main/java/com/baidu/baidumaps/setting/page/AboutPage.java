/*
 * Builds the about screen from set_about: the top bar title and back button, and the app version
 * read from the package manager. It also shows three notice strings joined by line breaks and a
 * service-terms link that logs the tap, then opens ServiceItemsTask through the task manager.
 */
package com.baidu.baidumaps.setting.page;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.setting.task.ServiceItemsTask;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;

/**
 * About the app: its version and notices, and the way to the service terms.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class AboutPage extends BaseGPSOffPage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, and the root is returned at the end for
        // the page to place.
        View root = inflater.inflate(R.layout.set_about, container, false);
        ((TextView) root.findViewById(R.id.tv_topbar_middle_detail)).setText(R.string.setting_about);
        root.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ((TextView) root.findViewById(R.id.version_no)).setText(versionName());
        ((TextView) root.findViewById(R.id.text_content)).setText(getString(R.string.about_part1) + "\n"
                + getString(R.string.about_part2) + "\n" + getString(R.string.about_right_reserved));
        root.findViewById(R.id.service_items_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log key is the page tag plus a suffix, "AboutPG.serviceItems".
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".serviceItems");
                TaskManagerFactory.getTaskManager().navigateToTask(getActivity(),
                        new Intent(getActivity(), ServiceItemsTask.class));
            }
        });
        return root;
    }

    private String versionName() {
        try {
            // The version is prefixed with "V", so versionName "10.5" shows as "V10.5".
            return "V" + getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be found, the version field is left blank.
            return "";
        }
    }

    @Override
    public String getPageLogTag() {
        // This tag prefixes the click logs this page writes.
        return "AboutPG";
    }
}
