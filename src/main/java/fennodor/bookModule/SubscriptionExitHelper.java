/*
 * Starts a background task on the shared AsyncTask thread pool for the given context. The task's
 * constructor creates a BooksSQLiteHelper without keeping a reference to it. Its background and
 * completion steps return without doing further work.
 */
package fennodor.bookModule;

import android.content.Context;
import android.os.AsyncTask;

import fennodor.bookModule.databases.BooksSQLiteHelper;

public class SubscriptionExitHelper {

    public static void deleteSubscriptionBookFile(Context context) {
        DeleteBookFileTask deleteBookFileTask = new DeleteBookFileTask(context);
        deleteBookFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public static class DeleteBookFileTask extends AsyncTask<Void, Void, Void> {

        public DeleteBookFileTask(Context context) {
            new BooksSQLiteHelper(context);
        }

        @Override
        public Void doInBackground(Void... voids) {
            return null;
        }


        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

    }
}
