/*
 * Holds a feedback message, a screenshot and a system info map in final fields until sending. send
 * encodes the screenshot with ImageEncoder and posts all three as a single map to the feedback API
 * path.
 */
package com.talralio.sdk.feedback;

import android.graphics.Bitmap;

import com.talralio.sdk.utils.ApiClient;
import com.talralio.sdk.utils.ImageEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Basic data structure to hold feedback information until it is time to send it to the server.
 */
final class FeedbackReport
{
    public final String description;
    public final Bitmap screenshot;
    public final Map<String, Object> systemInfo;

    public FeedbackReport(final String description, final Bitmap screenshot, final Map<String, Object> systemInfo)
    {
        this.description = description;
        this.screenshot = screenshot;
        this.systemInfo = systemInfo;
    }

    public void send()
    {
        final String base64 = ImageEncoder.encode(screenshot);
        // The screenshot travels as the encoded string under screenshot_data, and the whole system
        // map is nested as one value under system.
        final Map<String, Object> request = new HashMap<String, Object>();
        request.put("description", description);
        request.put("screenshot_data", base64);
        request.put("system", systemInfo);
        ApiClient.send("/api/feedback", request);
    }
}
