/*
 * Connects the cloud-control channel to the component framework. On construction it subscribes to
 * three cloud commands: component config is stored for later lookups, diagnose payloads are
 * dispatched once the component platform has started, and platform flags switch background and
 * flow updates. Lookups read the stored component config and hand it to ComponentConfigParser. The
 * controller also owns a lazily created CloudUserDataUploader that asks it for component statuses.
 */
package com.baidu.mapframework.component2.cloud;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.mapframework.component2.ComConstants;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.message.ObjectComRequest;
import com.baidu.mapframework.component2.update.ComUpdateHelper;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentCloudController implements ComConstants, CloudControlListener {
  private static final String TAG = ComponentCloudController.class.getName();

  static final String COMPONENTS_COMMAND = "components";
  static final String DIAGNOSE_COMMAND = "diagnose";
  static final String COMPLATFORM_COMMAND = "complatform";

  static final int ENABLE_FLAG = 1;
  static final boolean DEFAULT_ENABLED = true;

  private CloudUserDataUploader userDataUploader;


  public ComponentCloudController() {
    // Registration happens in the constructor, so results for these commands arrive at
    // onCloudControlResult only after an instance exists.
    CloudControlManager.getInstance().registerListener(COMPONENTS_COMMAND, this);
    CloudControlManager.getInstance().registerListener(DIAGNOSE_COMMAND, this);
    CloudControlManager.getInstance().registerListener(COMPLATFORM_COMMAND, this);
  }

  /**
   * Created on first call and reused after that; the uploader keeps a reference back to this
   * controller.
   */
  public CloudUserDataUploader getUserDataUploader() {
    if (userDataUploader == null) {
      userDataUploader = new CloudUserDataUploader(this);
    }
    return userDataUploader;
  }

  /**
   * Reads the last saved "components" content and applies the parser's rules; any exception while
   * reading or parsing yields defaultValue.
   */
  public boolean isComponentEnabled(final String comId, final boolean defaultValue) {
    try {
      final JSONObject jsonObject = CloudControlManager.getInstance().getCloudContent(COMPONENTS_COMMAND);
      return ComponentConfigParser.isComponentEnabled(jsonObject, comId, defaultValue);
    } catch (Exception e) {
      LogUtil2.logError(TAG, "isComponentEnabled exception", e);
    }
    return defaultValue;
  }

  public String getComponentCloudContent(final String comId) {
    try {
      final JSONObject jsonObject = CloudControlManager.getInstance().getCloudContent(COMPONENTS_COMMAND);
      return ComponentConfigParser.getSubcategoryJson(jsonObject, comId);
    } catch (Exception e) {
      LogUtil2.logError(TAG, "getComponentCloudContent exception", e);
    }
    return null;
  }

  @Override
  public void onCloudControlResult(String command, JSONObject content) {
    // An empty command or null content is ignored, so a stored config is never replaced by null.
    if (TextUtils.isEmpty(command) || content == null) return;

    if (command.equals(COMPONENTS_COMMAND)) {
      // Only this branch saves content; isComponentEnabled and getComponentCloudContent read what
      // is saved here.
      CloudControlManager.getInstance().saveCloudContent(command, content);
    } else if (command.equals(DIAGNOSE_COMMAND)) {
      // The callback defers dispatch until ComInitiator has a ComManager; the whole payload is
      // passed as a string parameter named "command".
      ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {
        @Override
        public void onFinish(ComManager platform) {
          ComRequest request = new DefaultComRequestFactory().newComRequest("diagnose", "DISPATCH");
          ComParams params = new ComBaseParams();
          params.putBaseParameter("command", content.toString());
          request.setParams(params);
          platform.dispatch(new ObjectComRequest(request), null);
        }
      });
    } else if (command.equals(COMPLATFORM_COMMAND)) {
      try {
        applyComPlatformConfig(content);
      } catch (JSONException e) {
        LogUtil2.logError(TAG, "onCloudControlResult TYPE_COM_PLATFORM exception", e);
      }
    }
  }

  private void applyComPlatformConfig(JSONObject content) throws JSONException {
    if (content != null) {
      if (content.has("background_update")) {
        // Only a value of 1 enables; any other number, or a non-numeric value (optInt returns 0),
        // disables. An absent key leaves the current setting untouched.
        int enableFlag = content.optInt("background_update");
        ComUpdateHelper.setBackgroundUpdateEnabled(enableFlag == ENABLE_FLAG);
      }
      if (content.has("flow_update")) {
        int enableFlag = content.optInt("flow_update");
        ComUpdateHelper.setFlowUpdateEnabled(enableFlag == ENABLE_FLAG);
      }
    }
  }

  /**
   * 云控中组件应用级更新配置key
   */
  static final class UpdateKeys {
    static final String RUNTIME_UPDATE_KEY = "runtime_update";
    static final String DOWN_COMS_FOREGROUND_KEY = "down_coms_foreground";
  }
}
