package cn.pelderix.meetoftuhao.model;

/** Only the type of a field MyApplication keeps; it holds nothing yet. */
public class CacheA {
}
