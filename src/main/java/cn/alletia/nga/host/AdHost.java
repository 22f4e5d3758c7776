package cn.alletia.nga.host;

/**
 * The program that a plugin runs in, where that is not the app itself.
 */
public interface AdHost {
}
