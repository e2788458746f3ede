/*
 * Plain holder for one user's id, nickname, portrait, address and coordinates, all kept as
 * strings.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

public class AddressData implements BaseObject {
    public String id;
    public String nickName;
    public String portrait;
    public String address;
    public String latitude;
    public String longitude;
}
