/*
 * Callback that receives a finished request's result on the thread where its AppHandler was
 * created.
 */
package cn.com.jalbevan.handler;

public interface AppCallback<T> {
    void call(T obj);
}
