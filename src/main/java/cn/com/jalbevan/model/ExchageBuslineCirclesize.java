/*
 * Holds two public, mutable static circle sizes; a change made anywhere is seen by every reader in
 * the process.
 */
package cn.com.jalbevan.model;

/**
 *  公共线路站点圆圈大小
 */

public class ExchageBuslineCirclesize {

    static public int size = 40;//普通站点大小

    static public int start_or_end_size = 60;//起始站点大小
}
