/*
 * Feed events; the name becomes part of the stat name.
 */
package cn.alletia.nga.plugin.model;

/**
 * What befell a feed ad, as the app reports it.
 */
public enum AdEventType {
    AdLoadFail, AdClick
}
