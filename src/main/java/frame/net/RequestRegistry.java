/*
 * Tracks started RetryThread requests per ResultCallback in two static concurrent maps. One holds
 * every task registered for a callback; the other maps request IDs to the latest task under each
 * ID. startTask starts a thread and registers it; when an ID is given, it first cancels the task
 * already held under that ID. cancelTask and cancelByTag cancel a single task, found by reference
 * or by ID. cancelAll cancels every listed task of a callback and drops both of its map entries,
 * and it is the only method that removes tasks from the per-callback list.
 */
package frame.net;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import frame.base.RetryThread;

public class RequestRegistry
{
    /**
     * Every task registered for a callback, tagged or not. A list only grows until cancelAll
     * removes it.
     */
    private static Map<ResultCallback, Vector<RetryThread>> tasksByListener =
            new ConcurrentHashMap<ResultCallback, Vector<RetryThread>>();
    private static Map<ResultCallback, Map<String, RetryThread>> tagsByListener =
            new ConcurrentHashMap<ResultCallback, Map<String, RetryThread>>();

    /**
     * 将请求和回调的相关信息放入本类的两个Map中
     * @param listener 回调接口
     * @param threadTask 所属请求
     * @param requestID 请求的ID
     */
    public static void register(ResultCallback listener, RetryThread threadTask, String requestID)
    {
        if (tasksByListener.containsKey(listener))
        {
            Vector<RetryThread> tasks = tasksByListener.get(listener);
            tasks.add(threadTask);
        }
        else
        {
            Vector<RetryThread> tasks = new Vector();
            tasks.add(threadTask);
            tasksByListener.put(listener, tasks);
        }
        // A null ID leaves the task only in the per-callback list. It can then be cancelled only
        // by cancelAll, or by passing the thread itself to cancelTask.
        if (requestID != null)
        {
            Map<String, RetryThread> tagTasks = tagsByListener.get(listener);
            if (tagTasks == null)
            {
                tagTasks = new ConcurrentHashMap();
                tagTasks.put(requestID, threadTask);
                tagsByListener.put(listener, tagTasks);
            }
            else
            {
                // A repeated ID overwrites the earlier task here without cancelling it. startTask
                // is the path that cancels the older task before this overwrite.
                tagTasks.put(requestID, threadTask);
            }
        }
    }
    
    /**
     * 以取出及去除的方法获得请求线程任务
     * @param listener 回调
     * @param requestID 请求ID
     */
    private static RetryThread takeByTag(ResultCallback listener, String requestID)
    {
        Map<String, RetryThread> threadTasks = (Map<String, RetryThread>) tagsByListener.get(listener);
        return (threadTasks != null) && (requestID != null) ? (RetryThread) threadTasks.remove(requestID) : null;
    }
    
    /**
     * 取消于该回调、请求ID相对应的请求线程
     * @param listener 回调
     * @param requestID 请求ID
     */
    public static void cancelByTag(ResultCallback listener, String requestID)
    {
        cancelTask(listener, null, requestID);
    }
    
    /**
     * 取消请求线程
     * @param listener 回调
     * @param threadTask 所属请求
     * @param requestID 请求ID
     */
    public static void cancelTask(ResultCallback listener, RetryThread threadTask, String requestID)
    {
        // With both arguments null, nothing happens. When an ID is given it takes precedence: the
        // task is taken out of the tag map by ID and any passed-in thread is replaced. For
        // example, cancelTask(cb, t1, "a") cancels whatever is registered under "a", or nothing if
        // "a" is absent, but never t1.
        if ((threadTask != null) || (requestID != null))
        {
            Map<String, RetryThread> threadTasks = (Map <String, RetryThread>) tagsByListener.get(listener);
            if (requestID != null) {
                threadTask = takeByTag(listener, requestID);
            }
            if (threadTask != null)
            {
                threadTask.cancel();
                if ((threadTasks != null) && (requestID != null)) {
                    threadTasks.remove(requestID);
                }
            }
        }
    }
    
    /**
     * 取消所有请求线程
     */
    public static void cancelAll(ResultCallback listener)
    {
        // The tag map is only discarded here. Every registered task, tagged or not, was also added
        // to the task list, so cancelling that list reaches the tagged ones too.
        Map<String, RetryThread> threadTasks = (Map<String, RetryThread>) tagsByListener.remove(listener);
        Vector<RetryThread> allTasks = (Vector<RetryThread>) tasksByListener.remove(listener);
        if (allTasks != null)
        {
            Iterator<RetryThread> iterator = allTasks.iterator();
            while (iterator.hasNext())
            {
                RetryThread task = (RetryThread) iterator.next();
                task.cancel();
            }
            allTasks.clear();
        }
    }
    
    /**
     * 开始请求
     * @param listener 回调
     * @param threadTask 所属请求线程
     * @param requestID 请求ID
     */
    public static void startTask(ResultCallback listener, RetryThread threadTask, String requestID)
    {
        if (threadTask != null)
        {
            if (requestID == null)
            {
                startUntagged(listener, threadTask);
            }
            else
            {
                // Cancels the earlier task under this ID before starting the new one. A second
                // "refresh", for example, then replaces the first instead of running beside it.
                cancelByTag(listener, requestID);
                
                threadTask.start();
                register(listener, threadTask, requestID);
            }
        }
    }
    
    private static void startUntagged(ResultCallback listener, RetryThread threadTask)
    {
        if (threadTask != null)
        {
            threadTask.start();
            register(listener, threadTask, null);
        }
    }
}
