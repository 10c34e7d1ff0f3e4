/*
 * Plain holder for two string lists: banner image entries and their tips.
 */
package cn.com.jalbevan.model;

import java.util.List;

/**
 * Images and captions of the advert banner.
 */
public class BannerModel {

    /**
     * Nothing here ties the lengths of imgs and tips together.
     */
    public List<String> imgs;
    public List<String> tips;

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }
}
