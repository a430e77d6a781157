/*
 * Posts cast playback reports from a dedicated "report" HandlerThread. sendReport packs the title,
 * URL, type and MAC into a ReportMessage and queues it with what code 2, to run five seconds
 * later. The handler callback passes those messages to handleReportMessage, which form-encodes the
 * fields through HttpClient and reschedules the message after an IOException. One params map is
 * reused for every report.
 */
package app.cast.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CastReporter {
    public static final CastReporter INSTANCE = new CastReporter();
    public Map<String, String> params;
    public final HandlerThread handlerThread;
    public final Handler handler;

    public class ReportMessage {
        public String mac;
        public String title;
        public String url;
        public int type;

        ReportMessage() {
        }
    }

    public CastReporter() {
        this.params = new HashMap<>(4);
        this.handlerThread = new HandlerThread("report");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                try {
                    // Other what codes return false, which falls through to the Handler's own
                    // handleMessage.
                    if (message.what != 2) {
                        return false;
                    }
                    CastReporter.this.handleReportMessage(message);
                    return true;
                } catch (Exception e) {
                    // Any other exception raised while handling is only printed, so that report is
                    // dropped without a retry.
                    e.printStackTrace();
                    return false;
                }
            }
        });
    }

    public void sendReport(String title, String url, int type, String mac) {
        ReportMessage reportMessage = new ReportMessage();
        reportMessage.title = title;
        reportMessage.url = url;
        reportMessage.type = type;
        reportMessage.mac = mac;
        Message message = this.handler.obtainMessage();
        message.what = 2;
        message.obj = reportMessage;
        this.handler.sendMessageDelayed(message, 5000);
    }

    public boolean handleReportMessage(Message message) {
        ReportMessage reportMessage = (ReportMessage) message.obj;
        // Cleared first so no key from an earlier report lingers; a type of 3 goes out as "3".
        this.params.clear();
        this.params.put("mac", reportMessage.mac);
        this.params.put("url", reportMessage.url);
        this.params.put("title", reportMessage.title);
        this.params.put("type", String.valueOf(reportMessage.type));
        try {
            Log.d("CastReporter", "msgProc_Report(), res=" + HttpClient.post_URL_Data_FormEncode("http://report.example/term/api/v1/cast/record", this.params));
        } catch (IOException e) {
            // Each failed attempt schedules another one five seconds later, and no attempt count
            // is kept, so retries go on for as long as the post keeps throwing.
            Log.d("CastReporter", "msgProc_Report(), meet exception, retry later");
            // Requeue a copy; the message being handled cannot be sent again
            this.handler.sendMessageDelayed(Message.obtain(message), 5000);
            e.printStackTrace();
        }
        return true;
    }
}
