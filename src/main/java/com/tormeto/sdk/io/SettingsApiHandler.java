/*
 * Downloads remote settings off the main thread and reports the outcome. downloadSettings first
 * clears the arrived flag in the shared State. An AsyncTask then performs a GET on a URL built
 * from the endpoint and app key, parses the body into RemoteSetting objects, and stores them in
 * State. onPostExecute runs on the main thread, sets the flag only on SUCCESS, and then notifies
 * the delegate.
 */
package com.tormeto.sdk.io;

import android.os.AsyncTask;

import com.tormeto.sdk.Woodoo;
import com.tormeto.sdk.WoodooDelegate;
import com.tormeto.sdk.model.RemoteSetting;
import com.tormeto.sdk.state.Config;
import com.tormeto.sdk.state.State;

import java.io.IOException;
import java.util.ArrayList;

public class SettingsApiHandler {

    public static void downloadSettings(final WoodooDelegate delegate) {

        // The flag is cleared before the task starts, so it reads false during the download and
        // stays false after any failed attempt.
        State.getInstance().setSettingsArrived(false);

        AsyncTask<Void, Void, Woodoo.WoodooStatus> task = new AsyncTask<Void, Void, Woodoo.WoodooStatus>() {
            @Override
            protected Woodoo.WoodooStatus doInBackground(Void... params) {
                // ERROR is the default and is the result when parsing yields null. Only an
                // IOException turns it into NETWORK_ERROR.
                Woodoo.WoodooStatus resultType = Woodoo.WoodooStatus.ERROR;
                // The app key is read from State on the background thread, when the request is
                // built, not when downloadSettings is called.
                String url = Config.API_ENDPOINT + "settings/" + State.getInstance().getAppKey() + "/";
                try {
                    String resultStr = HttpsClient.getInstance().doGetRequest(url);
                    ArrayList<RemoteSetting> result = RemoteSetting.parseJSON(resultStr);
                    if (result != null) {
                        resultType = Woodoo.WoodooStatus.SUCCESS;
                        // The settings are stored on the background thread, before onPostExecute
                        // sets the arrived flag on the main thread.
                        State.getInstance().setSettings(result);
                    }
                } catch (IOException e) {
                    resultType = Woodoo.WoodooStatus.NETWORK_ERROR;
                }
                return resultType;
            }

            @Override
            protected void onPostExecute(Woodoo.WoodooStatus result) {
                if (result == Woodoo.WoodooStatus.SUCCESS) {
                    State.getInstance().setSettingsArrived(true);
                }
                // A null delegate is allowed: the download then only updates State.
                if (delegate != null) {
                    delegate.woodooArrived(result);
                }
            }
        };
        // Each call creates and starts a fresh task, so overlapping calls each write their own
        // result into State.
        task.execute((Void) null);
    }


}
