/*
 * Sends OkHttp requests, each on a freshly started HandlerThread. executeRequest starts the thread
 * and waits for its looper. It then adds the request to a shared concurrent queue and posts the
 * shared task, which polls the head of that queue and enqueues it on the single OkHttpClient. The
 * OkHttp callback quits the thread once the call fails or its response has been handled. Each add
 * is paired with exactly one poll, so requests leave the queue in the order they were added.
 */
package com.zendedex.trioair.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ClientManager {
    public static final String HT_TAG = "ZendedexNetHandlerThread";

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static ClientManager sharedInstance;

    private OkHttpClient _client = new OkHttpClient();
    private final Queue<Request> _requests = new ConcurrentLinkedQueue<>();

    public static ClientManager getInstance() {
        if(sharedInstance == null) {
            sharedInstance = new ClientManager();
        }
    return sharedInstance;
    }

    /**
     * Shared by every thread that executeRequest starts, and it must run on a HandlerThread
     * because the current thread is cast to one.
     */
    Runnable _task = new Runnable() {
        @Override
        public void run() {
            // Captured so the callback, which runs on an OkHttp thread, can quit the looper of the
            // thread that posted the call.
            final HandlerThread ht = (HandlerThread) Thread.currentThread();
            _client.newCall(_requests.poll()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ht.quit();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        Log.e("OkHttpClient", response.body().string());
                    }
                    // Closing the body releases the response resources whether or not it was read
                    // and logged.
                    response.body().close();
                    ht.quit();
                }
            });
        }
    };

    public void executeRequest(Request request) {
        HandlerThread ht = new HandlerThread(HT_TAG);
        ht.start();
        // getLooper blocks until the new thread has prepared its looper, and it returns null only
        // if the thread is not alive.
        Looper looper = ht.getLooper();
        // Returning here leaves the request unqueued, so no task later polls a null head for it.
        if(looper == null) return;
        Handler handler = new Handler(looper);
        // The request is added before the task is posted so that the task's poll finds it.
        _requests.add(request);
        handler.post(_task);
    }
}
