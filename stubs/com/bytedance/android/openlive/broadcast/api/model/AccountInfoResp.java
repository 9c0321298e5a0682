// Stand-in for the DouYin broadcast SDK (open live): the signed-in account; statusCode 0 when signed in.
package com.bytedance.android.openlive.broadcast.api.model;

public class AccountInfoResp {
    public int statusCode;
    public String prompts;
    public String nickName;
    public String avatarThumb;
    public String avatarLarge;
    public String avatarMedium;
}
