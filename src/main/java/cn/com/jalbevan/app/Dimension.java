/*
 * Holds a screen height and width as two public int fields.
 */
package cn.com.jalbevan.app;

/**
 * 屏幕宽高
 */
public class Dimension {
    public int mHeight;
    public int mWidth;
}
