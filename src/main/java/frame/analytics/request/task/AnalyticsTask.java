package frame.analytics.request.task;

import frame.net.task.UploadTask;

/**
 * 统计上报任务：按 UploadTask 提交，结果（code 200 为成功）由提交的 Service 处理
 */
public class AnalyticsTask extends UploadTask {
}
