package cn.pelderix.meetoftuhao.model;

public class CacheA {

}
