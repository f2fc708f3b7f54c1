package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;

/**
 * One guide page from app/adv/advContent/guidePic; pic is relative to Constantce.picBase.
 */
public class LoaddingBean implements Serializable {

    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
