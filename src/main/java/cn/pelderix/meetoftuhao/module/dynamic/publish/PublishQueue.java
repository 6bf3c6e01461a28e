/*
 * Holds the posts being published, newest first, and runs each submitted post's task at once on
 * the caller's thread.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicPublish;

import java.util.ArrayList;
import java.util.List;

public class PublishQueue {
    public static List<DynamicPublish> tasks = new ArrayList<DynamicPublish>();
    
    public static void submit(DynamicPublish task){
        tasks.add(0, task);
        new DynamicPublishTask(task).run();
    }
}
