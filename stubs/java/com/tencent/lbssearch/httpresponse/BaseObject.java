// Stand-in for Tencent search's BaseObject: the base of every search result.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
