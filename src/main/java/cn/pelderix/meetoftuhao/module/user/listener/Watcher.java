package cn.pelderix.meetoftuhao.module.user.listener;

/**
 * 主页上关注本页数据变化的对象
 */
public interface Watcher {
}
