/*
 * Holds the one value read from a verification-code reply; it has no ORMLite annotations and is
 * never stored.
 */
package cn.com.jalbevan.model;

import java.io.Serializable;

/**
 * 验证码 result: how long the code stays valid.
 */
public class VerifyCodeEntity implements Serializable {

    /** 有效时间 */
    public int effecticeTime;

    /**
     * A primitive, so it reads 0 when never set.
     */
    public int getEffecticeTime() {
        return effecticeTime;
    }

    public void setEffecticeTime(int effecticeTime) {
        this.effecticeTime = effecticeTime;
    }

    @Override
    public String toString() {
        return "VerifyCodeEntity [effecticeTime=" + effecticeTime + "]";
    }
}
