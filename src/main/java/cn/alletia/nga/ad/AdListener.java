/*
 * Success or failure of a single ad load.
 */
package cn.alletia.nga.ad;

/**
 * The outcome of one ad load.
 */
interface AdListener {

    void onSuccess();

    void onFail(Throwable t);
}
