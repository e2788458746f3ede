/* Stand-in for the sign-in SDK's configuration. */
package com.baidu.sapi2;

import com.baidu.sapi2.utils.enums.FastLoginFeature;

import java.util.ArrayList;
import java.util.List;

public class SapiConfiguration {
    public final List<FastLoginFeature> fastLoginFeatureList = new ArrayList<FastLoginFeature>();
    public String wxAppID = "";
}
