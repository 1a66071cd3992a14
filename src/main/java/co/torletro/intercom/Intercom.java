package co.torletro.intercom;

import android.content.Context;
import android.util.Log;

import co.torletro.R;
import co.torletro.intercom.internal.IntercomCommand;
import co.torletro.intercom.internal.UpdateUserCommand;
import co.torletro.intercom.internal.model.User;
import co.torletro.intercom.internal.tape.GsonConverter;
import co.torletro.intercom.internal.tape.GsonFactory;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.tape.FileObjectQueue;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's Intercom client. Each call becomes a command in a queue file, so nothing is lost while
 * the device is offline or the process dies; one worker thread sends the queue in order to the
 * endpoint in the string resource intercom_endpoint. A command that cannot be sent stays at the
 * head of the queue and is tried again when the next one is queued.
 */
public class Intercom {
    private static final String TAG = "Intercom";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Null until init runs, and getInstance returns null before then.
     */
    private static Intercom instance;

    private final String endpoint;
    private final Gson gson = GsonFactory.createGson();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Every queue access runs here, so the queue file is only ever used by one thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private FileObjectQueue<IntercomCommand> queue;

    /**
     * Called once from BundleApplication.onCreate; commands left from an earlier run are sent.
     */
    public static void init(Context context) {
        // The application context, so the static instance keeps no activity alive.
        instance = new Intercom(context.getApplicationContext());
    }

    public static Intercom getInstance() {
        return instance;
    }

    private Intercom(Context context) {
        endpoint = context.getString(R.string.intercom_endpoint);
        final File file = new File(context.getFilesDir(), "intercom_queue");
        // Opened on the worker, off the calling thread. Commands queued meanwhile run after this
        // task on the same single thread, so they find the queue open.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    queue = new FileObjectQueue<>(file, new GsonConverter<>(gson, IntercomCommand.class));
                } catch (IOException e) {
                    Log.e(TAG, "Could not open the queue", e);
                    // With no queue, queue() drops every later command, since it checks for null.
                    return;
                }
                sendQueue();
            }
        });
    }

    /**
     * The signed-in user, at the start of the app.
     */
    public void setUser(String email, long userId) {
        queueUser(email, userId, null);
    }

    public void updateUser(String email, long userId, boolean newSession) {
        queueUser(email, userId, newSession);
    }

    private void queueUser(String email, long userId, Boolean newSession) {
        User user = new User();
        user.email = email;
        user.userId = userId;
        // Intercom counts in seconds.
        user.requestTime = System.currentTimeMillis() / 1000;
        // Null from setUser, true or false from updateUser.
        user.newSession = newSession;
        queue(new UpdateUserCommand(user));
    }

    private void queue(final IntercomCommand command) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (queue != null) {
                    queue.add(command);
                    sendQueue();
                }
            }
        });
    }

    private void sendQueue() {
        IntercomCommand command;
        // peek leaves the command in the file until a response comes back. If the process dies
        // mid-send, the command is sent again rather than lost.
        while ((command = queue.peek()) != null) {
            Request request = new Request.Builder()
                    .url(endpoint + command.getPath())
                    .post(RequestBody.create(JSON, gson.toJson(command.getBody())))
                    .build();
            try {
                // Blocks the worker, so later commands wait in order behind this one.
                Response response = client.newCall(request).execute();
                // A refused command would be refused again, so it is dropped like a sent one.
                if (!response.isSuccessful()) {
                    Log.w(TAG, "Intercom refused " + command.getPath() + ": " + response.code());
                }
                // Closing the body releases the connection for the next request.
                response.body().close();
            } catch (IOException e) {
                Log.w(TAG, "Could not reach Intercom", e);
                // Stops at the first network error and leaves this command at the head. The next
                // queued command, or the next start, retries from it.
                return;
            }
            // Removed only after the server answered, whether or not it accepted the command.
            queue.remove();
        }
    }
}
