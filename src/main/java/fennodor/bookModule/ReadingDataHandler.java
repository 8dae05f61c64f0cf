/*
 * Keeps each book's reading status and reading sessions in local SQLite storage and pushes them to
 * the server. Status changes go through setBookStatus, which can clear a book's delivery flag.
 * setBookStatusToServer posts one book and sets that flag again once the reply carries an output
 * object, and syncDeliveryStateOfReadingBooks resends every book whose flag is still clear.
 * Reading sessions are stored by setStudyState and later sent in one batch by
 * ReadingStateSyncTask, which deletes them locally only after the server confirms. Analytics
 * events follow successful status changes and deliveries.
 */
package fennodor.bookModule;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.fennodor.CoreAnalyticsHandler;
import com.fennodor.FidiboxCheckerMode;
import com.fennodor.helpers.StaticMethods;
import com.fennodor.helpers.UserInfoManager;
import com.fennodor.newAPI.APINameList;

import fennodor.bookModule.databases.BooksSQLiteHelper;
import fennodor.bookModule.helper.ContentHelper;
import fennodor.bookModule.helper.ExtensionsKt;
import fennodor.bookModule.model.HoldBook;
import fennodor.bookModule.model.StudyState;
import fennodor.com.apicoremodule.api.APIClient;
import fennodor.com.apicoremodule.api.APIEntity;
import fennodor.com.apicoremodule.api.LogCenter;
import fennodor.com.apicoremodule.api.SuperInterfaceListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadingDataHandler {


    /**
     * Used by every instance method and handed to the database helper and the API clients; the
     * field keeps this context referenced for as long as the handler lives.
     */
    public Context context;
    /**
     * Opened once in the constructor and used by the status methods; getUndeliveredBooks opens its
     * own helper instead.
     */
    public BooksSQLiteHelper booksHelper;

    public ReadingDataHandler(Context context) {
        this.context = context;
        booksHelper = new BooksSQLiteHelper(context);
    }

    /**
     * Sends the stored reading status of every undelivered book to the server
     * when the network is available, syncing is requested and the user is logged in.
     */
    public void syncDeliveryStateOfReadingBooks(boolean isSyncDelivery) {

        // Each guard returns silently: nothing is sent while offline, when the caller passes
        // false, or for a logged-out user; setBookStatusToServer repeats the login check for each
        // book.
        if (!StaticMethods.isNetworkAvailable(context, false) || !isSyncDelivery || !UserInfoManager.Companion.userIsLogin(context))
            return;
        try {

            // Books are sent one by one, and only a successful reply marks a book delivered, so a
            // failed book stays in this list for the next call.
            ArrayList<HoldBook> undelvBooks = getUndeliveredBooks();
            for (int i = 0; i < undelvBooks.size(); i++) {
                HoldBook book = undelvBooks.get(i);
                setBookStatusToServer(book.bookId, book.reading, book.hasRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final ArrayList<HoldBook> getUndeliveredBooks() {
        BooksSQLiteHelper booksHelper = new BooksSQLiteHelper(context);
        return booksHelper.getAllUnDeliveredBooks();
    }

    public void runSendDataReadingToServerTask(Activity activity) {
        // The task reads every stored study state in its constructor, on the calling thread;
        // THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of queuing on the
        // serial default executor.
        ReadingStateSyncTask syncTask = new ReadingStateSyncTask(activity);
        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void setStudyState(String bookId, boolean isSample,
                              float startpercentage, float endpercentage,
                              long startDate, long endDate) {

        try {
            StudyState studyState = new StudyState();
            // The stored id joins the book id and the box mode flag, so book 123 outside box mode
            // becomes 123|0; ReadingStateSyncTask later sends this composite value as book_id.
            studyState.setBookId(bookId + "|" + (FidiboxCheckerMode.getIsBoxMode(context) ? "1":"0" ));
            studyState.setSample(isSample);
            studyState.setStartPercentage(startpercentage);
            studyState.setEndPercentage(endpercentage);
            studyState.setEndDate(endDate);
            studyState.setStartDate(startDate);
            // A null or empty id ends the call before anything is written, so such a session is
            // dropped and the StudyState built above is discarded.
            if (bookId == null || bookId.isEmpty() || bookId.equals("")) {
                return;
            }
            StudyState.addBookStudyStateToDB(context, studyState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFireBaseEvent(String type) {
        CoreAnalyticsHandler.sendEventToAnalytics(context, type);
    }


    /**
     * Posts one book's state to user/book/{id}/stat/set; reading and hasRead are sent as 1 or 0,
     * while position, index, percentage and last read time come from the local record, not from
     * the caller.
     */
    public void setBookStatusToServer(final String bookId, final boolean reading, final boolean hasRead) {
        if (!UserInfoManager.Companion.userIsLogin(context)) {
            return;
        }
        final HoldBook book = booksHelper.getBookWithID(bookId);

        // Sample books are never reported, and their delivery flag is left as it is.
        if (book.isSample(context))
            return;

        // Seconds since the epoch; last_save_passed subtracts the stored lastReadTime, so with
        // currentTime 1000 and lastReadTime 400 it sends 600.
        long currentTime = System.currentTimeMillis() / 1000L;

        try {
            final APIEntity entity = new APIEntity();
            entity
                    .addParam("book_id", bookId)
                    .addParam("reading", reading ? 1 : 0)
                    .addParam("had_read", hasRead ? 1 : 0)
                    .addParam("position_tmp", book.readPosition)
                    .addParam("last_index", book.lastIndex)
                    .addParam("position", book.percentSpain)
                    .addParam("last_sync_time", book.lastReadTime)
                    .addParam("last_save_passed", currentTime - book.lastReadTime)
                    .addParam("percentage", book.readPercentage);

            APIClient client = new APIClient(context, String.format("user/book/%s/stat/set", bookId), false);
            client.setSuperInterfaceListener(new SuperInterfaceListener() {
                @Override
                public void onSuccessJSONObject(JSONObject response) {
                    try {
                        // The value is read only to confirm that an output object exists; a
                        // missing one throws, skips markDelivered and logs the request and reply
                        // through LogCenter.
                        response.getJSONObject("output");
                        markDelivered(bookId);
                        com.galtemex.analyticsmodule.helper.ExtensionsKt.getAnalyticService(context).sendContentInteractionEvent(book.bookId, book.bookName, book.readPercentage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogCenter.sendFailedDataToServer(context, entity.getEntitiesString(), response, String.format("user/book/%s/stat/set", bookId), e.getMessage());

                    }
                }

                // An error leaves the delivery flag unset, so the next
                // syncDeliveryStateOfReadingBooks retries this book.
                @Override
                public void onError() {
                }
            });
            client.postData(entity, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends all stored study states in one request and deletes the sent ones locally only when the
     * server answers result true. The activity is held weakly, so the task does not keep a closed screen
     * alive.
     */
    public static class ReadingStateSyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled in doInBackground with one JSON object per study state, then posted as a whole in
         * onPostExecute.
         */
        public JSONArray statData = new JSONArray();
        /**
         * Set to true only after every state has been converted; it stays false for an empty list
         * or a JSON error, and then nothing is posted.
         */
        public boolean dataReady = false;
        /**
         * Loaded in the constructor; the same list is later passed to deleteStudyStates, so
         * deletion covers the states read here rather than a fresh query.
         */
        public ArrayList<StudyState> studyStates = new ArrayList<>();
        public WeakReference<Activity> activityRef;

        public ReadingStateSyncTask(Activity activity) {
            new StudyState();
            activityRef = new WeakReference<>(activity);
            studyStates = StudyState.getBookStudyStates(activity);
        }


        @Override
        public Void doInBackground(Void... voids) {
            try {
                if (studyStates.size() < 1) {
                    dataReady = false;
                    return null;
                }

                for (StudyState readingSt : studyStates) {
                    JSONObject stateItem = new JSONObject();
                    int s = (readingSt.getStartDate() < 0 ? -1 : (readingSt.getStartDate() == 0 ? 0 : 1));
                    String message = "send---" + readingSt.getStartDate();
                    stateItem.put("book_id", readingSt.getBookId());
                    stateItem.put("reading_started", readingSt.getStartDate());
                    stateItem.put("reading_stopped", readingSt.getEndDate());
                    stateItem.put("percent_started", readingSt.getStartPercentage());
                    stateItem.put("percent_stopped", readingSt.getEndPercentage());
                    stateItem.put("is_sample", readingSt.isSample());
                    statData.put(stateItem);
                }
                dataReady = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (dataReady) {
                try {
                    final Activity activity = activityRef.get();
                    // onPostExecute runs on the main thread; if the activity has been collected or
                    // is finishing, the upload is dropped and the states stay stored for a later
                    // run.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    final APIEntity entity = new APIEntity();
                    entity
                            .addParam("stat_data", statData);
                    APIClient client = new APIClient(activity, APINameList.ANALYTICS_READ_STATE_SET, false);
                    client.setSuperInterfaceListener(new SuperInterfaceListener() {
                        @Override
                        public void onSuccessJSONObject(JSONObject response) {
                            try {
                                JSONObject outputParent = response.getJSONObject("output");
                                boolean result = outputParent.getBoolean("result");
                                // A false result keeps the states locally, so they are sent again
                                // on the next run together with any newer ones.
                                if (result) {
                                    StudyState.deleteStudyStates(activity, studyStates);
                                    if (studyStates.size() > 0) {
                                        // Only the last state in the list is reported to
                                        // analytics, with its composite book id, its end
                                        // percentage and no book name.
                                        StudyState last = studyStates.get(studyStates.size() - 1);
                                        com.galtemex.analyticsmodule.helper.ExtensionsKt.getAnalyticService(activity.getApplicationContext()).sendContentInteractionEvent(last.getBookId(), null, last.getEndPercentage());
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogCenter.sendFailedDataToServer(activity, entity.getEntitiesString(), response, APINameList.ANALYTICS_READ_STATE_SET, e.getMessage());
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
                    client.postData(entity, false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            super.onPostExecute(aVoid);
        }


    }

    /**
     * Sets the local delivery flag to true; called after the server accepts a book's status.
     */
    public final void markDelivered(String bookId) {
        booksHelper.updateDeliveryStatus(bookId, true);
    }

    /**
     * Only a false isDelivered touches the delivery flag, clearing it so the next sync resends the
     * book; true leaves the current flag unchanged.
     */
    public void setBookStatus(String bookId, boolean reading, boolean hasRead, boolean isDelivered) {
        if (!isDelivered) {
            booksHelper.updateDeliveryStatus(bookId, isDelivered);
        }

        // Read before the update so the analytics call can tell whether the book was already in
        // the reading list.
        Boolean wasReading = booksHelper.isReadingBook(bookId);
        boolean res = booksHelper.updateReadBookStatus(bookId, reading, hasRead);
        // Analytics are sent only when the local update reports success.
        if (res) {
            sendReadingListAnalytics(bookId, reading, isDelivered, wasReading);

        }


    }

    public final void sendReadingListAnalytics(String bookId, Boolean reading, Boolean isDelivered, Boolean wasReading) {
        HoldBook book = booksHelper.getBookWithID(bookId);
        // If reading is true and wasReading is false, an add event is sent; if the book was
        // already being read, nothing is sent; if reading is false, a remove event is always sent,
        // whatever wasReading was.
        if (reading) {
            if (!wasReading) {
                com.galtemex.analyticsmodule.helper.ExtensionsKt.getAnalyticService(context).sendAddToReadingListEvent(isDelivered, ExtensionsKt.toViewItem(book));
            }
        } else {
            com.galtemex.analyticsmodule.helper.ExtensionsKt.getAnalyticService(context).sendRemoveFromReadingListEvent(isDelivered, ExtensionsKt.toViewItem(book));
        }
    }

    public boolean isHasReadBook(String bookId) {
        if (bookId.equals("")) {
            bookId = "01";
        }
        return booksHelper.isHasReadBook(bookId);
    }

    /**
     * The page number is written both as the last position and, as text, as the percentSpain
     * value; page 12 at 40 percent stores position 12, percentSpain "12" and percentage 40.
     */
    public void savePDFReadingState(String bookId, int pageNumber, int percentage) {
        booksHelper.updateLastPosition(bookId, pageNumber);
        booksHelper.updateLastPercentSpain(bookId, String.valueOf(pageNumber));
        booksHelper.updateLastPercentage(bookId, percentage);
    }

    public float getPDFLastPage(String bookId) {

        // Returns the page that savePDFReadingState stored in readPosition, as a float.
        return booksHelper.getBook(bookId).readPosition;
    }

    public float getPDFLastPercentage(String bookId) {
        return ContentHelper.getLastPercentagePDF(context, bookId);
    }


}
