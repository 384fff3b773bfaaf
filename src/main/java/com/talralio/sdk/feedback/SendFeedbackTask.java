/*
 * Background task that sends each given report in turn on its worker thread; the progress and
 * completion callbacks are empty, so callers get no result back.
 */
package com.talralio.sdk.feedback;

import android.os.AsyncTask;

final class SendFeedbackTask extends AsyncTask<FeedbackReport, Integer, Void>
{
    @Override
    protected Void doInBackground(final FeedbackReport... reports)
    {
        for (FeedbackReport report : reports)
        {
            report.send();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(final Integer... progress)
    {

    }

    @Override
    protected void onPostExecute(final Void aVoid)
    {

    }
}
